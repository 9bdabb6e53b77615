/*
 * Single constant holding 3, the type code that createTask schedules once per day.
 */
package com.caldefen.task.dto;

public enum ScheduledExecuteEveryDayType {
    type(3);

    public int value;

    ScheduledExecuteEveryDayType(int value) {
        this.value = value;
    }
}

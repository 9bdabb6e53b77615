/*
 * Single constant holding 2, the type code that createTask schedules with a fixed delay.
 */
package com.caldefen.task.dto;

public enum ScheduledFixedDelayType {
    type(2);

    public int value;

    ScheduledFixedDelayType(int value) {
        this.value = value;
    }
}

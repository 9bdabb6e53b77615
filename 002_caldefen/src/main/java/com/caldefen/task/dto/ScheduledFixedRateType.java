/*
 * Single constant holding 1, the type code that createTask schedules at a fixed rate.
 */
package com.caldefen.task.dto;

public enum ScheduledFixedRateType {
    type(1);

    public int value;

    ScheduledFixedRateType(int value) {
        this.value = value;
    }
}

/*
 * Three comparison kinds, each carrying a fixed integer code from 1 to 3.
 */
package com.caldefen.dto;

public enum ComparatorListType {
    FIRST_LETTER(1),
    STRING(2),
    INT(3);

    ComparatorListType(int value) {
        this.value = value;
    }

    public int value;
}

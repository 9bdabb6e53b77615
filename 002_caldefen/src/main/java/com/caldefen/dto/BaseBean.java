/*
 * Holds a single table name; getTableName and getDynamicTableName both return that same stored
 * value.
 */
package com.caldefen.dto;

public class BaseBean {
    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public String getDynamicTableName(){
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}

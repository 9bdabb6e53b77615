/*
 * Builds date-partitioned "database.table" names by appending year or date parts to both names.
 * The date comes from today, a Date, or epoch values, each formatted as yyyy-MM-dd.
 */
package com.caldefen.util;

import java.util.Date;

public class TableUtil {

    public static String getNowTableName(String dataBase,String tableName,int accuracy){
        return getTableName(getTimeToString(),dataBase,tableName,accuracy);
    }

    public static String getTableName(Date date,String dataBase,String tableName,int accuracy){
        return getTableName(getTimeToString(date),dataBase,tableName,accuracy);
    }

    /**
     * The database always gets the year. For the table, accuracy 1 adds the year, 2 adds year and
     * month, and 3 or any other value adds the full date. For date Y-M-D, database db, table t and
     * accuracy 2, the result is db_Y.t_YM.
     */
    public static String getTableName(String date,String dataBase,String tableName,int accuracy){
        String[] dateParts=date.split("-");
        dataBase+="_"+dateParts[0];
        if(1==accuracy){
            tableName+="_"+dateParts[0];
        }else if(2==accuracy){
            tableName+="_"+dateParts[0]+dateParts[1];
        }else if(3==accuracy){
            tableName+="_"+dateParts[0]+dateParts[1]+dateParts[2];
        }else {
            tableName+="_"+dateParts[0]+dateParts[1]+dateParts[2];
        }
        return dataBase+"."+tableName;
    }

    /**
     * Takes epoch milliseconds, unlike the int overload below.
     */
    public static String getTimeToString(long dateValue){
        return CommonUtil.formatDate(new Date(dateValue), "yyyy-MM-dd");
    }

    /**
     * Treats the int as epoch seconds and multiplies by 1000 as a long, so the product cannot
     * overflow int.
     */
    public static String getTimeToString(int dateValue){
        return CommonUtil.formatDate(new Date(dateValue*1000l), "yyyy-MM-dd");
    }

    public static String getTimeToString(Date dateValue){
        return CommonUtil.formatDate(dateValue, "yyyy-MM-dd");
    }

    public static String getTimeToString(){
        return CommonUtil.formatDate(new Date(), "yyyy-MM-dd");
    }
}

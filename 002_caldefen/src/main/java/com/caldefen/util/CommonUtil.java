package com.caldefen.util;

import com.caldefen.dto.BaseBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class CommonUtil {

    /**
     * Upper-cases the first letter, so "userName" gives "UserName".
     */
    public static String getName(String name) {
        return StringUtils.capitalize(name);
    }

    /**
     * Camel case to snake case: "SysTaskInfo" gives "sys_task_info", "userName" gives "user_name".
     */
    public static String changTableNameFromClassName(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c) && i > 0) {
                sb.append('_');
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /**
     * A BaseBean's table name when it is set, else the name made from the object's class.
     */
    public static String changTableNameFromObject(Object object) {
        if (object instanceof BaseBean && StringUtils.isNotBlank(((BaseBean) object).getDynamicTableName())) {
            return ((BaseBean) object).getDynamicTableName();
        }
        return changTableNameFromClassName(object.getClass().getSimpleName());
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}

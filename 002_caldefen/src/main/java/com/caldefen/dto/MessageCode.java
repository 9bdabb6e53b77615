/*
 * Pairs each response outcome with an integer code and default text. The codes do not follow
 * declaration order, so rely on code rather than ordinal().
 */
package com.caldefen.dto;

public enum MessageCode {
    DEFAULT_FAIL_CODE(0,"请求失败"),
    DEFAULT_SUCCESS_CODE(1,"请求成功"),
    SESSION_TIME_OUT(2,"会话超时,请刷新令牌"),
    USER_INVALID(4,"用户失效,请重新登录"),
    SYS_ERROR(3,"已知系统错误"),
    REQUEST_METHOD_ERROR(6,"请求方式错误"),
    REQUEST_PATH_ERROR(7,"请求路径错误"),
    UNKNOWN_SYS_ERROR(5,"未知系统错误");

    MessageCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code;
    public String message;
}

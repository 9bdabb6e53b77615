/*
 * Wraps a response as an integer code, a text message and a typed payload. Every constructor
 * except the no-argument one reads its code, and usually its default text, from a MessageCode.
 */
package com.caldefen.dto;

public class Message<T> {
    private int code;
    private String message;
    private T data;

    public Message() {
    }

    public Message(MessageCode code, String message, T data) {
        this.code = code.code;
        this.message=message;
        // A null or empty message falls back to the code's default text, while the (code, message)
        // constructor keeps whatever text it is given, null included.
        if(null==message|| "".equals(message)){
            this.message=code.message;
        }
        this.data = data;
    }

    public Message(MessageCode code, T data) {
        this.code = code.code;
        this.message = code.message;
        this.data = data;
    }

    public Message(MessageCode code, String message) {
        this.code = code.code;
        this.message = message;
        this.data = null;
    }

    public Message(MessageCode code) {
        this.code = code.code;
        this.message = code.message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only the enum's number is stored, so getCode returns an int rather than the MessageCode
     * passed in here.
     */
    public void setCode(MessageCode code) {
        this.code = code.code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

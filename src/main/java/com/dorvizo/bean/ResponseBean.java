/*
 * Generic reply envelope that Gson fills by field name: a status code, a message, a sub-code, a
 * sub-message and a typed data payload, exposed through getters only.
 */
package com.dorvizo.bean;

public class ResponseBean<T> {

    private String code;
    private String msg;
    private String subCode;
    private String subMsg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public T getData() {
        return data;
    }
}

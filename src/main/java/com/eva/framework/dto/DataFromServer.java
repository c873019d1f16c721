package com.eva.framework.dto;

/**
 * One reply of the chat server: code "000000" means success, and returnValue then holds the
 * reply (JSON text or a short code); any other code comes with a message.
 */
public class DataFromServer {
    public static final String CODE_SUCCESS = "000000";

    private String code;
    private String message;
    private Object returnValue;

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    @Override
    public String toString() {
        return "DataFromServer{code=" + code + ", message=" + message + ", returnValue=" + returnValue + "}";
    }
}

package com.renrato.gosell.rest.response;

/** A failed REST answer: its HTTP status and the server's message (or the failure's text). */
public class RestError {
    private final int code;
    private final String message;

    public RestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}

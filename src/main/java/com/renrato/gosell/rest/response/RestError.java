package com.renrato.gosell.rest.response;

import com.google.gson.JsonParser;

import java.io.IOException;

import retrofit2.Response;

/** A failed REST answer: its HTTP status and the server's message (or the failure's text). */
public class RestError {
    private final int code;
    private final String message;
    private String body;

    public RestError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** A refused answer: its status, the "message" of its JSON body (else the body) and the body. */
    public static RestError from(Response<?> response) throws IOException {
        String body = response.errorBody() != null ? response.errorBody().string() : "";
        String message;
        try {
            message = JsonParser.parseString(body).getAsJsonObject().get("message").getAsString();
        } catch (RuntimeException e) {
            message = body;
        }
        RestError error = new RestError(response.code(), message);
        error.body = body;
        return error;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getBody() { return body; }
}

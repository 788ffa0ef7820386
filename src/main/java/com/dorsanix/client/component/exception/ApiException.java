package com.dorsanix.client.component.exception;

/** Any failure of a request, as the subscribers hand it on. */
public class ApiException extends Exception {
    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}

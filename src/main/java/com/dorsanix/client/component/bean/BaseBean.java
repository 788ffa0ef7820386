/*
 * Generic envelope that Gson fills from each answer; subclasses fix T, so Gson knows which type
 * serviceResult becomes.
 */
package com.dorsanix.client.component.bean;

/** The one shape of every answer: {"opFlag":bool,"error":str,"serviceResult":{...}}. */
public class BaseBean<T> {
    private boolean opFlag;
    private String error;
    private T serviceResult;

    public boolean isOpFlag() {
        return opFlag;
    }

    public String getError() {
        return error;
    }

    public T getServiceResult() {
        return serviceResult;
    }
}

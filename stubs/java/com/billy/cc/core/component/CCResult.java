package com.billy.cc.core.component;

/** Stand-in for the CC component bus (not served): the outcome of one call. */
public class CCResult {
    private final boolean success;

    private CCResult(boolean success) {
        this.success = success;
    }

    public static CCResult success() {
        return new CCResult(true);
    }

    static CCResult error() {
        return new CCResult(false);
    }

    public boolean isSuccess() {
        return success;
    }
}

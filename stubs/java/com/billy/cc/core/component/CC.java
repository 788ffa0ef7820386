/*
 * Registers components by name and runs a call synchronously through the named component's onCall,
 * returning the result it posted with sendCCResult.
 */
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CC component bus (not served): components are registered by getName(), and a
 * call runs the named component's onCall on the application context, returning what it sent with
 * sendCCResult.
 */
public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CCResult> RESULTS = new ConcurrentHashMap<>();
    private static Context appContext;

    private final String componentName;
    private final String callId = UUID.randomUUID().toString();
    private String actionName;
    private final Map<String, Object> params = new HashMap<>();

    private CC(String componentName) {
        this.componentName = componentName;
    }

    public static void init(Application application) {
        appContext = application;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(new CC(componentName));
    }

    public static void sendCCResult(String callId, CCResult result) {
        RESULTS.put(callId, result);
    }

    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error();
        }
        component.onCall(this);
        // Only a result sent before onCall returns is found here. A later result is lost and the
        // call reports an error, unlike the real CC bus, which waits for an async result.
        CCResult result = RESULTS.remove(callId);
        return result == null ? CCResult.error() : result;
    }

    public String getActionName() {
        return actionName;
    }

    public Context getContext() {
        return appContext;
    }

    public Object getParamItem(String key) {
        return params.get(key);
    }

    public String getCallId() {
        return callId;
    }

    public static class Builder {
        private final CC cc;

        private Builder(CC cc) {
            this.cc = cc;
        }

        public Builder setActionName(String actionName) {
            cc.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            cc.params.put(key, value);
            return this;
        }

        public CC build() {
            return cc;
        }
    }
}

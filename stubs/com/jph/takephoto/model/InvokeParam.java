/*
 * Stand-in for InvokeParam of the TakePhoto library (com.jph.takephoto.model), which the registry
 * does not serve: the TakePhoto method about to run, handed to InvokeListener for its permission
 * check.
 */
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {

    private final Method method;

    public InvokeParam(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}

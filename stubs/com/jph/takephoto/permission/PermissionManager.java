/*
 * Stand-in for PermissionManager of the TakePhoto library (com.jph.takephoto.permission), which the
 * registry does not serve. The camera and storage permissions belong to the device, and the device
 * here grants them, so every check answers GRANTED.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;

public class PermissionManager {

    public enum TPermissionType {
        GRANTED,
        /** Asked for; the call waits for the user's answer. */
        WAIT
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        return TPermissionType.GRANTED;
    }
}

/*
 * Stand-in for InvokeListener of the TakePhoto library (com.jph.takephoto.permission), which the
 * registry does not serve: asked before each pick or capture whether permission is there.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}

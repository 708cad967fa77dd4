/*
 * Holds two custom permission names as string constants for use in code.
 */
package com.cyrevel.wisdom.minxue;

public final class Manifest {
  public static final class permission {
    public static final String downLoad = "com.cyrevel.permission.downLoad";
    public static final String upload = "com.cyrevel.permission.upload";
  }
}

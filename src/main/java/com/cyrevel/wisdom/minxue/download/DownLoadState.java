/*
 * Holds the int codes for a download's state, from init (0) to error (5).
 */
package com.cyrevel.wisdom.minxue.download;

/**
 * 文件下载的状态
 */
public class DownLoadState {

    public static final int init = 0;
    public static final int start = 1;
    public static final int progress = 2;
    public static final int pause = 3;
    public static final int success = 4;
    public static final int error = 5;
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.cyrevel.wisdom.minxue.download;

public class DownLoadUtils {
}

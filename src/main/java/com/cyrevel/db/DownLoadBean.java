/*
 * Empty public class; it declares no fields or methods.
 */
package com.cyrevel.db;

public class DownLoadBean {
}

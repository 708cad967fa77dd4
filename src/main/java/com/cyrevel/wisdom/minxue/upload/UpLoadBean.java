/*
 * Declares an empty upload type with no fields or methods.
 */
package com.cyrevel.wisdom.minxue.upload;

public class UpLoadBean {
}

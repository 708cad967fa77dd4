/*
 * Names resource types as string constants whose values can differ from their names, so MicroVideo
 * is "microclass", Homework is "hmwk" and Application is "apk".
 */
package com.cyrevel.wisdom.config;

public class ResourceTypeConfig {
    public static final String SoundBook = "sound";
    public static final String Reading = "reading";
    public static final String Eval = "eval";
    public static final String MicroVideo = "microclass";
    public static final String EBook = "ebook";
    public static final String Homework = "hmwk";
    public static final String Topic = "topic";//答题
    public static final String Link = "link";
    public static final String Application = "apk";
    public static final String Home = "homePage";
    public static final String ResourcePackage = "package";
}

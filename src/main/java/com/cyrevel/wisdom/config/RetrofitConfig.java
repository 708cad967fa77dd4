/*
 * Holds base URL strings for Retrofit; each one ends in a slash, as Retrofit requires of a base
 * URL.
 */
package com.cyrevel.wisdom.config;

public class RetrofitConfig {
    public static final String UserBaseUrl = "https://m.app-server.example/";
    public static final String BaseUrl = "https://m.app-server.example/";
    public static final String QiNiuTestUrl = "http://192.168.1.216:8899/";
}

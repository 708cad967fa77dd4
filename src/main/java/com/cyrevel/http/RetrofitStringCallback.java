package com.cyrevel.http;

/**
 * Receives the raw body of a Retrofit call. RetrofitUtil calls it for success and failure alike,
 * failures as {"message":...,"resultCode":"-1"}.
 */
public interface RetrofitStringCallback {

    void praseResone(String response);
}

/*
 * A Retrofit converter factory that turns a response body into a String when the declared type is
 * exactly String. For any other type it returns null, so Retrofit tries the next registered
 * factory.
 */
package com.cyrevel.http;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands response bodies over as raw Strings, so each entry parses the JSON itself.
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                // string() reads the whole body into memory, and finally closes the body even when
                // reading fails.
                try {
                    return value.string();
                } finally {
                    value.close();
                }
            }
        };
    }
}

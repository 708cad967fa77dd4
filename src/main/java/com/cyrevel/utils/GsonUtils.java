package com.cyrevel.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    /**
     * Parses a JSON array into a list of clazz. An empty or non-array string gives an empty list.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonArray()) {
            return list;
        }
        Gson gson = new Gson();
        for (JsonElement element : root.getAsJsonArray()) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}

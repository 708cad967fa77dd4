package com.cyrevel.wisdom.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * The timetable of a user. content is the JSON object the app saves, one entry per cell
 * ("<day>0<lesson>", e.g. "103") holding {"text", "color"}.
 */
public class ScheduleBean {
    private String content = "";
    private HashMap<String, ScheduleCourseBean> courseHashMap = new HashMap<>();

    public ScheduleBean() {
    }

    public HashMap<String, ScheduleCourseBean> getCourseHashMap() {
        return courseHashMap;
    }

    /**
     * Builds courseHashMap from content; each course also gets the day and lesson of its key.
     */
    public void initCourseListBean() {
        courseHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            HashMap<String, ScheduleCourseBean> map = new Gson().fromJson(content, new TypeToken<HashMap<String, ScheduleCourseBean>>() {
            }.getType());
            if (map != null) {
                for (Map.Entry<String, ScheduleCourseBean> entry : map.entrySet()) {
                    String[] dayAndLesson = entry.getKey().split("0");
                    if (entry.getValue() != null && dayAndLesson.length == 2) {
                        entry.getValue().setDay(dayAndLesson[0]);
                        entry.getValue().setCourseNum(dayAndLesson[1]);
                    }
                    courseHashMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}

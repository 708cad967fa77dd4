/*
 * Looks up the teachers and students of a class by its activation code and returns them as two
 * separate ClassNumberBean lists. getClassNumber posts the code. praseResoneString reads
 * teacherList and studentList straight from the top level of the reply rather than from a data
 * field, and reports both to the listener in one call.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.ClassNumberBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetCMClassNumberEntry extends BaseEntry {

    private ClassNumberListener listener;

    public GetCMClassNumberEntry(Activity mContext, ClassNumberListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public void getClassNumber(String activeCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activeCode", activeCode);
        params.put("version", "1.0");
        // The fourth argument is an empty string here, where the data-wrapped requests pass
        // "data"; how it is used is up to the inherited postUrl.
        postUrl("https://m.edu-service.example/", "hyun/school/getClassUsersByActiveCode", params, "");
    }

    @Override
    public void praseResoneString(String responseStr) {
        List<ClassNumberBean> teacherList = new ArrayList<>();
        List<ClassNumberBean> studentList = new ArrayList<>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String teacherListStr = jsonObject.optString("teacherList");
                String studentListStr = jsonObject.optString("studentList");
                // The lists are parsed in order, so if the student list fails after the teacher
                // list succeeded, the catch reports "-1" while the listener still receives the
                // parsed teacher list and an empty student list.
                teacherList = gson.fromJson(teacherListStr, new TypeToken<List<ClassNumberBean>>() {
                }.getType());
                studentList = gson.fromJson(studentListStr, new TypeToken<List<ClassNumberBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            // Both lists go out in one callback, so teachers and students always come from the
            // same reply.
            listener.onClassNumberFinish(resultCode, resultMessage, teacherList, studentList);
        }
    }

    public interface ClassNumberListener {
        void onClassNumberFinish(String resultCode, String message, List<ClassNumberBean> teacherList, List<ClassNumberBean> studentList);
    }
}

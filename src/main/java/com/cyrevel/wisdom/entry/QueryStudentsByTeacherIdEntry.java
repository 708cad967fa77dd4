/*
 * Retrieves the classes and students a teacher sees for a grade and subject, decoding them into
 * ClassInfoBean objects. getTeacherQueryStudentsList posts the teacher id, grade and subject code.
 * praseResoneString checks resultCode and, on "0", runs the "data" field through Gson, then calls
 * the listener whenever one is set.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.ClassInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QueryStudentsByTeacherIdEntry extends BaseEntry {
    private TeacherQueryStudentsListener listener;

    public QueryStudentsByTeacherIdEntry(Activity activity, TeacherQueryStudentsListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getTeacherQueryStudentsList(String userId, String grade, String subjectCode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("grade", grade);
        // The subject code is sent under the key "dicCode", not under the parameter's own name.
        params.put("dicCode", subjectCode);
        params.put("version", "1.0");
        postUrl("https://m.learnhub.example/",
                "hyun/user/queryStudentsByTeacherId", params,
                "");
    }

    @Override
    public void praseResoneString(String responseString) {
        String resultCode = "";
        String resultMessage = "";

        // Empty by default, so a non-zero code or an exception still reaches the listener with an
        // empty list.
        List<ClassInfoBean> classInfoBeanList = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(responseString);
            resultCode = object.optString("resultCode");
            resultMessage = object.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                // optString turns the "data" array back into text for Gson; if the key is missing,
                // the text is an empty string.
                String list = object.optString("data");
                classInfoBeanList = gson.fromJson(list, new TypeToken<List<ClassInfoBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            listener.onGetListFinish(resultCode, resultMessage, classInfoBeanList);
        }
    }

    public interface TeacherQueryStudentsListener {
        void onGetListFinish(String resultCode, String resultMessage, List<ClassInfoBean> classInfoBeanList);
    }
}

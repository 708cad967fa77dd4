/*
 * Fetches, for a teacher and a self-test object, the classes with their students as ClassInfoBean
 * objects. getExamSelfStudentList posts the teacher id, object id and exam source.
 * praseResoneString deserializes the data array on a "0" code and reports it, or an empty list, to
 * the listener.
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

public class GetExamSelfStudentListEntry extends BaseEntry {

    private GetExamSelfStudentsListener listener;

    public GetExamSelfStudentListEntry(Activity mContext, GetExamSelfStudentsListener listener) {
        super(mContext);
        this.listener = listener;
    }

    public void getExamSelfStudentList(String teacherId, String objectId, String examSource) {
        HashMap<String, String> params = new HashMap<>();
        params.put("teacherId", teacherId);
        params.put("objectId", objectId);
        params.put("examSource", examSource);
        params.put("version", "1.0");
        // Unlike the other two self-test requests here, this one passes "data" as the fourth
        // postUrl argument.
        postUrl("https://m.edu-service.example/", "hyun/selftest/getExamSelfStudentList", params, "data");
    }

    @Override
    public void praseResoneString(String responseStr) {
        List<ClassInfoBean> classList = new ArrayList<ClassInfoBean>();
        String resultCode = "";
        String resultMessage = "";
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            resultCode = jsonObject.optString("resultCode");
            resultMessage = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson = new Gson();
                String dataStr = jsonObject.optString("data");
                // data must be a JSON array of class entries; an object or malformed text throws
                // inside the try and turns the result into "-1".
                classList = gson.fromJson(dataStr, new TypeToken<List<ClassInfoBean>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = "-1";
            resultMessage = "无法获取数据,网络连接超时";
        }

        if (listener != null) {
            // The listener is skipped only when none was given to the constructor; otherwise it
            // runs once for each parsed reply.
            listener.onGetStudentsFinish(resultCode, resultMessage, classList);
        }
    }

    public interface GetExamSelfStudentsListener {
        void onGetStudentsFinish(String resultCode, String message, List<ClassInfoBean> classList);
    }
}

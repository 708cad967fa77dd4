/*
 * Fetches the students of one class from the same getStudentsByClassId endpoint as
 * GetStudentByClassIdEntry, but decodes them as HKStudentBean objects. getStudentsByClassId posts
 * the class id and a fixed version; praseResoneString maps the data array on success and reports
 * to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.HKStudentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetStudentsByClassIdEntry extends BaseEntry {
    private GetStudentsByClassIdListener listener;

    public GetStudentsByClassIdEntry(Activity activity,GetStudentsByClassIdListener listener) {
        super(activity);
         this.listener=listener;
    }

    public void getStudentsByClassId(String classId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/user/getStudentsByClassId", params,"data");
    }


    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        // Left empty unless resultCode equals "0" and Gson succeeds; a reply like
        // {"resultCode":"1","message":"..."} yields an empty list with code "1".
        List<HKStudentBean> studentList=new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");

            if (resultCode.equals("0")) {
                Gson gson=new Gson();
                String dataString = jsonObject.optString("data");
                // The element type comes from the TypeToken, so Gson's field mapping fills each
                // array entry into an HKStudentBean.
                studentList =gson.fromJson(dataString,new TypeToken<List<HKStudentBean>>(){}.getType());

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including malformed JSON, is reported as code "-1" with a fixed
                // message.
                resultCode = "-1";
                message = "无法获取数据,网络连接超时";
            }
        if(listener!=null){
            listener.onGetStudentsFinish(resultCode,message, studentList);
            }
        }

        public interface GetStudentsByClassIdListener{
            void onGetStudentsFinish(String resultCode, String message,
                                     List<HKStudentBean> studentList);
    }
}

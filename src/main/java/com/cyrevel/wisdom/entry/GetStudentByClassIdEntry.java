/*
 * Fetches the students of one class and delivers them as StudentBean objects. getStudentByClassId
 * posts the class id with a fixed version through postUrl. On success praseResoneString decodes
 * the data array with Gson, and it hands code, message and list to the listener whenever one was
 * given.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.StudentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetStudentByClassIdEntry extends BaseEntry {
    private GetStudentByClassIdListener listener;

    public GetStudentByClassIdEntry(Activity activity,GetStudentByClassIdListener listener) {
        super(activity);
        this.listener=listener;
    }

    public void getStudentByClassId(String classId){
        HashMap<String, String> params = new HashMap<>();
        params.put("classId", classId);
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/user/getStudentsByClassId", params,"data");
    }


    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        // The empty default keeps the callback's list non-null when resultCode is not "0" or when
        // parsing fails before assignment.
        List<StudentBean> studentList=new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");

            if (resultCode.equals("0")) {
                Gson gson=new Gson();
                String dataString = jsonObject.optString("data");
                // Gson reads the data field, which optString returns as JSON text, into a list
                // typed by the TypeToken.
                studentList =gson.fromJson(dataString,new TypeToken<List<StudentBean>>(){}.getType());

            }
        } catch (Exception e) {
            // Any exception replaces the server's code and message with "-1" and a fixed text.
            e.printStackTrace();
            resultCode = "-1";
            message = "无法获取数据,网络连接超时";
        }
        if(listener!=null){
            listener.onGetStudentFinish(resultCode,message, studentList);
        }
    }

    public interface GetStudentByClassIdListener{
        void onGetStudentFinish(String resultCode, String message,
                                List<StudentBean> studentList);
    }
}

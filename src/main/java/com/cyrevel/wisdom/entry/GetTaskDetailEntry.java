/*
 * Loads the detail of one homework task for one student and delivers it as a HomeworkTaskInfoBean.
 * getTaskDetail posts the task id, student id and a fixed version. praseResoneString decodes the
 * data object with Gson when resultCode is "0" and passes it to the listener.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;

import java.util.HashMap;

import org.json.JSONObject;

public class GetTaskDetailEntry extends BaseEntry {
    private TeacherTaskInfoListListener listener;

    public GetTaskDetailEntry(Activity activity,TeacherTaskInfoListListener listener) {
        super(activity);
        this.listener = listener;
    }

    /**
     * 获取作业信息明细
     * @param taskId
     * @param studentId
     */
    public void getTaskDetail(String taskId, String studentId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("studentId", studentId);
        params.put("version", "1.0");
        postUrl("https://m.service.example/", "hyun/homework/getTaskDetail", params,"");
    }

    @Override
    public void praseResoneString(String json){
        String resultCode;
        String message;
        // A fresh bean, not null, is what the listener receives when the server reports a non-zero
        // code or parsing throws.
        HomeworkTaskInfoBean homeworkTaskInfoBean=new HomeworkTaskInfoBean();

        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.optString("resultCode");
            message = jsonObject.optString("message");
            if (resultCode.equals("0")) {
                Gson gson=new Gson();
                String dataString = jsonObject.optString("data");
                // This is a single-object decode, so data must be a JSON object; an array or
                // another mismatch throws and falls to the catch, leaving the default bean in
                // place.
                homeworkTaskInfoBean=gson.fromJson(dataString,HomeworkTaskInfoBean.class);

                }
            } catch (Exception e) {
                e.printStackTrace();
                resultCode = "-1";
                message = "无法获取数据,网络连接超时";
            }
        // The callback runs on every path, success or not, as long as a listener was supplied.
        if (listener != null) {
            listener.onGetTaskDetailFinish(resultCode, message,homeworkTaskInfoBean
                    );
        }
    }


    public interface TeacherTaskInfoListListener{
        void onGetTaskDetailFinish(String resultCode, String message,
                                   HomeworkTaskInfoBean homeworkTaskInfoBean);
    }
}

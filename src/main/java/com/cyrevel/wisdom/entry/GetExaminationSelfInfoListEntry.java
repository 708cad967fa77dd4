/*
 * Requests one page of a user's self-test examination records and turns the reply into
 * StudentSTRecordBean objects for a listener. getExaminationSelfInfoList packs the caller's
 * strings and a fixed version into a parameter map and hands it to the inherited postUrl.
 * praseResoneString, the BaseEntry override, parses a reply and reports code, message and list
 * through the listener given to the constructor, which is the only state kept.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.StudentSTRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetExaminationSelfInfoListEntry extends BaseEntry {

    /**
     * May be null; the reply is then parsed but no callback fires.
     */
    private ExaminationSelfInfoListListener listener;


    public GetExaminationSelfInfoListEntry(Activity activity, ExaminationSelfInfoListListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void getExaminationSelfInfoList(String userId, String objectId, String examSource, String pageNo, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("objectId", objectId);
        params.put("examSource", examSource);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/selftest/getExaminationSelfInfoList", params, "data");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<StudentSTRecordBean> studentSTRecordBeanList = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            // optString turns a numeric resultCode into text, so both 0 and "0" in the reply take
            // this branch; any other code skips parsing and forwards the server's code and message
            // with an empty list.
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String dataString = jsonObject.optString("data");
                JSONObject dataJsonObject = new JSONObject(dataString);
                // The page number comes from the reply's data object, and optInt yields 0 when it
                // is missing or not numeric. Example: {"pageNo":3,"records":[a,b]} stamps 3 on
                // both beans.
                int pageNo = dataJsonObject.optInt("pageNo");
                String recordsData = dataJsonObject.optString("records");

                studentSTRecordBeanList = gson.fromJson(recordsData, new TypeToken<List<StudentSTRecordBean>>() {
                }.getType());
                for (StudentSTRecordBean bean : studentSTRecordBeanList) {
                    bean.setPageNo(pageNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A reply without a data object also ends here, because new JSONObject rejects the
            // value optString returns for a missing key.
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetListFinish(errCode, resultInfo, studentSTRecordBeanList);
        }

    }

    public interface ExaminationSelfInfoListListener {
        void onGetListFinish(String resultCode, String resultMsg, List<StudentSTRecordBean> studentSTRecordBeanList);
    }
}

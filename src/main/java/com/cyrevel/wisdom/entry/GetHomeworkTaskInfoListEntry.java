/*
 * Fetches a paged list of homework task records, either for a teacher or for a student, and
 * delivers them as HomeworkTaskInfoBean objects. The two request methods differ only in their
 * parameters and endpoint path; both go through the inherited postUrl. Both replies come back
 * through the single praseResoneString override and the single onGetTaskListFinish callback, so
 * one instance cannot tell which request a result belongs to unless the caller tracks it. Each
 * decoded record is stamped with the page number the server reported.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyrevel.wisdom.bean.HomeworkTaskInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GetHomeworkTaskInfoListEntry extends BaseEntry {

    /**
     * Receives the results of both the teacher request and the student request; when null, results
     * are parsed and then dropped.
     */
    private TeacherTaskInfoListListener listener;

    public GetHomeworkTaskInfoListEntry(Activity activity, TeacherTaskInfoListListener listener) {
        super(activity);
        this.listener = listener;
    }

    /*
        获取教师任务列表
     */
    public void getTeacherTaskInfoList(String userId, String isDraft, String keyword,
                                       String searchDate, String dataNum,
                                       String pageNo, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("isDraft", isDraft);
        params.put("keyword", keyword);
        params.put("searchDate", searchDate);
        params.put("dataNum", dataNum);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/homework/getTeacherTaskInfoList", params, "");
    }

    /*
           获取学生任务列表
        */
    public void getStudentTaskInfoList(String userId, String disciplineCode,
                                       String keyword, String searchDate, String dataNum, String isEmphases,
                                       String pageNo, String pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("disciplineCode", disciplineCode);
        params.put("keyword", keyword);
        params.put("searchDate", searchDate);
        params.put("dataNum", dataNum);
        params.put("isEmphases", isEmphases);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("version", "1.0");

        postUrl("https://m.edu-service.example/", "hyun/homework/getStudentTaskInfoList", params, "");
    }

    @Override
    public void praseResoneString(String result) {
        String errCode;
        String resultInfo;
        List<HomeworkTaskInfoBean> taskInfoBeanList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            errCode = jsonObject.optString("resultCode");
            resultInfo = jsonObject.optString("message");
            // Only code 0 is parsed; a reply whose data value is not a JSON object throws in the
            // next lines and is reported as -1 with the fixed timeout message.
            if (errCode.equals("0")) {
                Gson gson = new Gson();
                String dataString = jsonObject.optString("data");
                JSONObject dataJsonObject = new JSONObject(dataString);
                // optInt gives 0 when pageNo is absent, so every bean then carries page 0; with
                // {"pageNo":2,"records":[...]} each bean gets 2.
                int pageNo = dataJsonObject.optInt("pageNo");
                String recordsData = dataJsonObject.optString("records");

                taskInfoBeanList = gson.fromJson(recordsData, new TypeToken<List<HomeworkTaskInfoBean>>() {
                }.getType());
                for (HomeworkTaskInfoBean bean : taskInfoBeanList) {
                    bean.setPageNo(pageNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errCode = "-1";
            resultInfo = "无法获取数据,网络连接超时";
        }
        if (listener != null) {
            listener.onGetTaskListFinish(errCode, resultInfo, taskInfoBeanList);
        }

    }

    /**
     * Despite its name, this interface also receives student task lists.
     */
    public interface TeacherTaskInfoListListener {
        void onGetTaskListFinish(String resultCode, String resultMsg, List<HomeworkTaskInfoBean> taskInfoBeanList);
    }
}

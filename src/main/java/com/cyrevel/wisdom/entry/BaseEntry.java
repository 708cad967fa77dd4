/*
 * Sends GET or POST requests through RetrofitUtil, adds device, user and signature parameters to
 * each, and turns the reply into a callback. The constructor used fixes daoType, which picks both
 * the callback and how praseResone reads the reply: untyped entries get the raw text in
 * praseResoneString, typed ones get code, message and the payload under jsonObjectName. A new
 * request cancels the one in call, so an entry tracks one request at a time. Requests are skipped
 * once the weakly held context is gone or its Activity is finishing.
 */
package com.cyrevel.wisdom.entry;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.http.RetrofitStringCallback;
import com.cyrevel.http.RetrofitUtil;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.utils.MD5Util;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.UserModule;
import com.cyrevel.wisdom.config.ApplicationConfig;
import com.cyrevel.wisdom.im.PostDaoEntryCallBack;
import com.cyrevel.wisdom.im.QueryDaoEntryCallBack;
import com.cyrevel.wisdom.im.QueryDaoListEntryCallBack;
import com.cyrevel.wisdom.im.QueryDaoListPageEntryCallBack;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class BaseEntry implements RetrofitStringCallback {
    protected PostDaoEntryCallBack postDaoEntryCallBack;
    protected QueryDaoEntryCallBack queryDaoEntryCallBack;
    protected QueryDaoListEntryCallBack queryDaoListEntryCallBack;

    protected QueryDaoListPageEntryCallBack queryDaoListPageEntryCallBack;
    /**
     * Payload key for typed replies, set by each send before the request goes out.
     */
    protected String jsonObjectName = "";
    /**
     * Weak so a pending entry does not keep its Activity alive.
     */
    protected WeakReference<Context> context;
    protected Call call;
    /**
     * Set by the constructor together with the one callback it takes.
     */
    protected int daoType = -1;

    public BaseEntry(Context context) {
        this.context = new WeakReference<>(context);
        this.daoType = BaseResponseDaoType.NULL;
    }

    public BaseEntry(Context context, PostDaoEntryCallBack postDaoEntryCallBack) {
        this.context = new WeakReference<>(context);
        this.postDaoEntryCallBack = postDaoEntryCallBack;
        this.daoType = BaseResponseDaoType.EMPTY;
    }

    public BaseEntry(Context context, QueryDaoEntryCallBack queryDaoEntryCallBack) {
        this.context = new WeakReference<>(context);
        this.queryDaoEntryCallBack = queryDaoEntryCallBack;
        this.daoType = BaseResponseDaoType.DAO;
    }

    public BaseEntry(Context context, QueryDaoListEntryCallBack queryDaoListEntryCallBack) {
        this.context = new WeakReference<>(context);
        this.queryDaoListEntryCallBack = queryDaoListEntryCallBack;
        this.daoType = BaseResponseDaoType.DAO_LIST;
    }

    public BaseEntry(Context context, QueryDaoListPageEntryCallBack queryDaoListPageEntryCallBack) {
        this.context = new WeakReference<>(context);
        this.queryDaoListPageEntryCallBack = queryDaoListPageEntryCallBack;
        this.daoType = BaseResponseDaoType.DAO_LIST_PAGE;
    }

    @Override
    public void praseResone(String response) {
        if (daoType == BaseResponseDaoType.NULL) {
            praseResoneString(response);
        } else {

            String resultCode = "";
            String message = "";
            String jsonString = "";
            int pageSize = 0;
            int pageNumber = 0;
            // optString and optInt yield empty text or 0 for missing keys, so a partial reply
            // still reaches the callback.
            try {
                JSONObject jsonObject = new JSONObject(response);
                resultCode = jsonObject.optString("resultCode");
                message = jsonObject.optString("message");

                if(daoType != BaseResponseDaoType.EMPTY) {
                    jsonString = jsonObject.optString(jsonObjectName);
                    // pageNumber wins over pageNum when both exist; with neither, 0 is kept.
                    if (daoType == BaseResponseDaoType.DAO_LIST_PAGE) {
                        pageSize = jsonObject.optInt("pageSize");
                        if (jsonObject.has("pageNumber")) {
                            pageNumber = jsonObject.optInt("pageNumber");
                        } else if (jsonObject.has("pageNum")) {
                            pageNumber = jsonObject.optInt("pageNum");
                        }
                    }

                    // an empty list is reported with its own result code
                    if (jsonString.equals("[]")) {
                        // For example, jsonObjectName data and reply {resultCode:0,data:[]} give
                        // jsonString [] and code -2 instead of 0.
                        resultCode = "-2";
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (daoType == BaseResponseDaoType.EMPTY) {
                    if (postDaoEntryCallBack != null) {
                        postDaoEntryCallBack.postDaoFinish(resultCode, message);
                    }
                } else if (daoType == BaseResponseDaoType.DAO) {
                    if (queryDaoEntryCallBack != null) {
                        queryDaoEntryCallBack.queryDaoFinish(resultCode, message, jsonString);
                    }
                } else if (daoType == BaseResponseDaoType.DAO_LIST) {
                    if (queryDaoListEntryCallBack != null) {
                        queryDaoListEntryCallBack.queryDaoListFinish(resultCode, message, jsonString);
                    }
                } else if (daoType == BaseResponseDaoType.DAO_LIST_PAGE) {
                    if (queryDaoListPageEntryCallBack != null) {
                        queryDaoListPageEntryCallBack.queryDaoListFinish(resultCode, message, jsonString, pageSize, pageNumber);
                    }
                }
            }
        }
    }

    /**
     * NULL is raw text, EMPTY code and message only, DAO one payload, DAO_LIST a list,
     * DAO_LIST_PAGE a list with page size and number.
     */
    public static final class BaseResponseDaoType {
        public static final int DAO_LIST = 1;
        public static final int DAO_LIST_PAGE = 2;
        public static final int DAO = 3;
        public static final int EMPTY = 4;
        public static final int NULL = 0;
    }

    /**
     * No-op by default; untyped subclasses override it.
     */
    public void praseResoneString(String response) {

    }

    public void getUrl(String pathUrl, HashMap<String, String> params, String jsonObjectName, long cacheTime) {
        getUrl("", pathUrl, params, jsonObjectName, cacheTime);
    }

    public void getUrl(String url, String pathUrl, HashMap<String, String> params, String jsonObjectName, long cacheTime) {
        this.jsonObjectName = jsonObjectName;

        // Cancelling comes before the Activity check, so a finishing Activity drops its older
        // request and starts none.
        if (call != null) {
            call.cancel();
        }

        if (context.get() instanceof Activity) {
            Activity activity = (Activity) context.get();
            if (activity.isFinishing()) {
                return;
            }
        }

        if (context.get() != null) {
            // Fills the caller's map in place with device fields, operatorId and the signed token.
            HashMap<String, String> map = addDevieceDefaultParams(params);
            logcatEntry(url, map);
            if (TextUtils.isEmpty(url)) {
                call = RetrofitUtil.build().getUrl(pathUrl, map, cacheTime, this);
            } else {
                call = RetrofitUtil.build().getUrl(url, pathUrl, map, cacheTime, this);
            }
        }
    }

    public void postUrl(String pathUrl, HashMap<String, String> params, String jsonObjectName) {
        postUrl("", pathUrl, params, jsonObjectName);
    }

    public void postUrl(String url, String pathUrl, HashMap<String, String> params, String jsonObjectName) {
        this.jsonObjectName = jsonObjectName;
        if (call != null) {
            call.cancel();
        }

        if (context.get() instanceof Activity) {
            Activity activity = (Activity) context.get();
            if (activity.isFinishing()) {
                return;
            }
        }

        // This entry is passed as the RetrofitStringCallback, so its praseResone handles the
        // reply.
        if (context.get() != null) {
            HashMap<String, String> map = addDevieceDefaultParams(params);
            logcatEntry(url+pathUrl, map);
            if (TextUtils.isEmpty(url)) {
                call = RetrofitUtil.build().postUrl(pathUrl, map, this);
            } else {
                call = RetrofitUtil.build().postUrl(url,pathUrl, map, this);
            }
        }
    }

    /**
     * Logs the request as one URL: for api/x with x=1 and y=2 it gives api/x?x=1&y=2, pairs in
     * HashMap order; a pair gets a leading & only once the URL holds an =.
     */
    private String logcatEntry(String url, HashMap<String, String> hashMap) {
        if (!url.endsWith("?")) {
            url += "?";
        }
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (!url.contains("=")) {
                url += (entry.getKey() + "=" + entry.getValue());
            } else {
                url += ("&" + entry.getKey() + "=" + entry.getValue());
            }
        }

        LogUtil.v(url);
        return url;
    }

    /**
     * Nulling call means later sends and cancels find nothing pending.
     */
    public void cancelEntry() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Adds client version, package, Android version, app type, the user's raw token and operatorId
     * from the user id, then swaps token for the signature of the whole map, so the raw token is
     * signed but not sent. Expects the application's user module to be set, since its methods are
     * called directly.
     */
    public HashMap<String, String> addDevieceDefaultParams(HashMap<String, String> hashMap) {

        hashMap.put("clientVersion", ApplicationConfig.getPackageVersion(context.get()));
        hashMap.put("clientPackage", ApplicationConfig.getPackageName(context.get()));
        hashMap.put("systemVersion", ApplicationConfig.getAndroidVersion());
        hashMap.put("appType", "android");

        UserModule mUserModule = WisDomApplication.getInstance().getUserModule();

        hashMap.put("token", CommonUtils.nullToString(mUserModule.getToken()));
        if (-999 != mUserModule.getUserId()) {
            hashMap.put("operatorId", "" + mUserModule.getUserId());
        } else {
            hashMap.put("operatorId", "-999");
        }

        // Signing comes last; a key added after it would be sent but not covered.
        String tokenScrect = encryptToken(hashMap);
        hashMap.put("token", tokenScrect);
        return hashMap;
    }

    // signs the parameters: MD5 of all keys and values in sorted key order, middle 16 characters
    public static String encryptToken(Map<String, String> hashMap) {
        // Arrays.sort uses the keys' natural String order; {b=2, a=1} yields the text a1b2, and a
        // null value is appended as null.
        Object[] key_arr = hashMap.keySet().toArray();
        Arrays.sort(key_arr);
        StringBuffer stringBuffer = new StringBuffer();
        for (Object key : key_arr) {
            stringBuffer.append(key);
            Object value = hashMap.get(key);
            stringBuffer.append(value);
        }
        // Characters 8 to 23 of the digest; a digest shorter than 24 characters would make
        // subSequence throw.
        return MD5Util.getMD5Code(stringBuffer.toString()).subSequence(8, 24).toString();
    }

}

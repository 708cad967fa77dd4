package com.cyrevel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.AttachBean;
import com.cyrevel.wisdom.bean.TopicBean;
import com.cyrevel.wisdom.bean.TopicOptionBean;
import com.cyrevel.wisdom.config.TopicTypeConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Small helpers shared by the whole app: toasts, strings, dates, screen sizes, files, packages.
 */
public class CommonUtils {

    /**
     * The form the server writes times in, e.g. "2018-03-05 14:20:00".
     */
    private static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Phones of the speech engine (ARPAbet style, any case) whose phonetic symbol differs from the
     * phone itself.
     */
    private static final Map<String, String> PHONE_SYMBOLS = new HashMap<>();

    static {
        String[] pairs = {
                "aa", "ɑ:", "ae", "æ", "ah", "ʌ", "ao", "ɔ:", "aw", "aʊ", "ax", "ə", "ay", "aɪ",
                "eh", "e", "er", "ɜ:", "ey", "eɪ", "ih", "ɪ", "iy", "i:", "ow", "əʊ", "oy", "ɔɪ",
                "uh", "ʊ", "uw", "u:", "ch", "tʃ", "dh", "ð", "hh", "h", "jh", "dʒ", "ng", "ŋ",
                "sh", "ʃ", "th", "θ", "y", "j", "zh", "ʒ"};
        for (int i = 0; i < pairs.length; i += 2) {
            PHONE_SYMBOLS.put(pairs[i], pairs[i + 1]);
        }
    }

    // ---------------------------------------------------------------- messages

    public static void showShortToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A notice with one confirm button.
     */
    public static void showPermissionDialog(Context context, String message) {
        final MaterialDialog mMaterialDialog = new MaterialDialog(context);
        mMaterialDialog.setTitle("提示");
        mMaterialDialog.setMessage(message);
        mMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    // ---------------------------------------------------------------- strings

    public static String nullToString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Appends params to url as a query: "a?" with {x=1, y=2} gives "a?x=1&y=2". Keys and values are
     * URL-encoded.
     */
    public static String HashMapToUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(nullToString(url));
        if (builder.length() > 0 && !url.endsWith("?") && !url.endsWith("&")) {
            builder.append(url.contains("?") ? "&" : "?");
        }
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                builder.append("&");
            }
            builder.append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
            first = false;
        }
        return builder.toString();
    }

    /**
     * The decoded value of key in the url's query, or "" when it is absent.
     */
    public static String getQueryString(String url, String key) {
        if (TextUtils.isEmpty(url) || !url.contains("?")) {
            return "";
        }
        String query = url.substring(url.indexOf('?') + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals >= 0 ? pair.substring(0, equals) : pair;
            if (decode(name).equals(key)) {
                return equals >= 0 ? decode(pair.substring(equals + 1)) : "";
            }
        }
        return "";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(nullToString(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * Phonetic symbol of one speech-engine phone, e.g. "th" gives "θ"; an unknown phone comes back
     * as it is.
     */
    public static String XXPhoneToSymbol(String phone) {
        if (phone == null) {
            return "";
        }
        String symbol = PHONE_SYMBOLS.get(phone.trim().toLowerCase(Locale.US));
        return symbol == null ? phone : symbol;
    }

    // ---------------------------------------------------------------- dates and times

    /**
     * Now, in the given pattern.
     */
    public static String dateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Reads time in pattern and writes it back in the same pattern, so "2018-03-05 14:20:00" with
     * "yyyy-MM-dd" gives "2018-03-05". A time that does not read gives now in the pattern.
     */
    public static String dateFormat(String time, String pattern) {
        return dateFormat(time, pattern, pattern);
    }

    /**
     * Reads time in fromPattern and writes it in toPattern: "9:5" from "HH:mm" to "HH:mm" gives
     * "09:05". A time that does not read gives now in toPattern.
     */
    public static String dateFormat(String time, String fromPattern, String toPattern) {
        SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.getDefault());
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(nullToString(time));
            return to.format(date);
        } catch (ParseException e) {
            return to.format(new Date());
        }
    }

    /**
     * Milliseconds of "yyyy-MM-dd", e.g. "2014-01-01"; 0 when it does not read.
     */
    public static long stringDateformatToLong(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * How long ago a server time was: "刚刚", "5分钟前", "3小时前", "2天前", and the date itself after
     * 30 days. A time that does not read comes back as it is.
     */
    public static String dateDifferent(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.getDefault()).parse(nullToString(time));
        } catch (ParseException e) {
            return nullToString(time);
        }
        long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        } else if (seconds < 30L * 24 * 60 * 60) {
            return seconds / (24 * 60 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * A play position in milliseconds as "mm:ss", or "h:mm:ss" from one hour; 65000 gives "01:05".
     */
    public static String stringFormatterTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A duration in seconds in words: 3725 gives "1小时2分5秒", 65 gives "1分5秒".
     */
    public static String formatDateTime(long totalSeconds) {
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return hours + "小时" + minutes + "分" + seconds + "秒";
        } else if (minutes > 0) {
            return minutes + "分" + seconds + "秒";
        }
        return seconds + "秒";
    }

    /**
     * Monday of the given week, weeks counted as StudyRecordSelectDatePopuWindow counts them: Monday
     * first, week 1 being the first full week of the year.
     */
    public static Date getFirstDayOfWeek(int year, int week) {
        return weekCalendar(year, week).getTime();
    }

    /**
     * Sunday of the given week, counted as in getFirstDayOfWeek.
     */
    public static Date getLastDayOfWeek(int year, int week) {
        Calendar calendar = weekCalendar(year, week);
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.getTime();
    }

    private static Calendar weekCalendar(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(7);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return calendar;
    }

    /**
     * Light theme by day (6:00 to 18:00), dark at night.
     */
    public static boolean nowIsLightTheme() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    // ---------------------------------------------------------------- screen and keyboard

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getDisplayMetricsWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDisplayMetricsHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static void hideSystemSofeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------- attachments and topics

    /**
     * The attachments of one file type ("image", "audio"...), in list order.
     */
    public static ArrayList<AttachBean> getAttachBeanTypeList(List<AttachBean> attachList, String type) {
        ArrayList<AttachBean> result = new ArrayList<>();
        for (AttachBean attachBean : attachList) {
            if (type.equals(attachBean.getFileType())) {
                result.add(attachBean);
            }
        }
        return result;
    }

    /**
     * The attachments of an item from attachUrl, the JSON array of attachments the server keeps for
     * it (the same text the app posts as attachUrl). An empty attachUrl gives an empty list.
     */
    public static List<AttachBean> getAttachBeanList(String attachUrl) {
        List<AttachBean> attachBeanList = new ArrayList<>();
        if (!TextUtils.isEmpty(attachUrl)) {
            List<AttachBean> list = new Gson().fromJson(attachUrl, new TypeToken<List<AttachBean>>() {
            }.getType());
            if (list != null) {
                attachBeanList.addAll(list);
            }
        }
        return attachBeanList;
    }

    /**
     * Position of attachBean in attachList, -1 when it is not there.
     */
    public static int getAttachBeanIndex(List<AttachBean> attachList, AttachBean attachBean) {
        return attachList.indexOf(attachBean);
    }

    /**
     * True while any attachment still has to be uploaded.
     */
    public static boolean hasAttachNotCommit(List<AttachBean> attachList) {
        for (AttachBean attachBean : attachList) {
            if (attachBean.needtoUpload()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The topics of a question-bank list as a new list the screen can own, null entries left out;
     * a null list gives an empty one.
     */
    public static List<TopicBean> initDataBaseTopicBeanList(List<TopicBean> topicBeanList) {
        List<TopicBean> result = new ArrayList<>();
        if (topicBeanList == null) {
            return result;
        }
        for (TopicBean topicBean : topicBeanList) {
            if (topicBean != null) {
                // oral maths keeps one answer per "?" blank of each option
                if (TopicTypeConfig.OralMath.equals(topicBean.getItemType())) {
                    for (TopicOptionBean option : topicBean.getOptionList()) {
                        if (option.getStudentMathsAnswer().length == 0) {
                            option.setStudentMathsAnswer(new String[option.getOptionContent().split("\\?", -1).length - 1]);
                        }
                    }
                }
                result.add(topicBean);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- files

    public static String getUrlContrainFileName(String url) {
        return FileUtils.getUrlContrainFileName(url);
    }

    public static String convertStorage(long size) {
        return FileUtils.convertStorage(size);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteCacheFile(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /**
     * Total bytes of the files under path (or of the file itself); 0 when missing.
     */
    public static long getFolderSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * The raw resource's non-empty lines, trimmed, in file order (e.g. one SQL statement a line).
     * A read failure is thrown as IllegalStateException.
     */
    public static List<String> readFromRaw(Context context, int rawId) {
        List<String> lines = new ArrayList<>();
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read raw resource " + rawId, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }

    /**
     * A new JPEG path in the current user's cache folder.
     */
    public static String getBitmapFilePath() {
        String folder = WisDomApplication.getInstance().getSDFileManager().getLoaclCachePath();
        new File(folder).mkdirs();
        return folder + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * File name of the recording made for one speech evaluation.
     */
    public static String getSpeechEvaluationAudioFileName(String id) {
        return "evaluation_" + id + ".wav";
    }

    /**
     * File name of the MP3 made from a WAV: ".../a.wav" gives "a.mp3".
     */
    public static String transformationWavToMp3Name(String wavPath) {
        String name = new File(wavPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return name + ".mp3";
    }

    /**
     * A unique storage key for an upload that keeps the file's extension, e.g. "3f2a...c1.jpg".
     */
    public static String getQiNiuUpLoadFileName(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        return UUID.randomUUID().toString().replace("-", "") + extension;
    }

    /**
     * The image service's thumbnail address of an uploaded image.
     */
    public static String getQiNiuImageThumbnail(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/2/w/200/h/200";
    }

    // ---------------------------------------------------------------- packages and permissions

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's version name, e.g. "2.0.1"; "" when unknown.
     */
    public static String getPackageVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return nullToString(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean checkAPPExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands an APK file to the system installer.
     */
    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}

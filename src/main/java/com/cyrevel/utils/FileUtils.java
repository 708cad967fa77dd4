/*
 * Static file helpers: readable sizes, suffix and media type by extension, reading a whole file
 * into a String, and a recursive scan collecting FileInfo records for images, audio or video. The
 * scan fills one shared static list that getFileInfoList clears and returns, so each call
 * overwrites the list a caller received before and concurrent scans share it.
 */
package com.cyrevel.utils;

import android.text.TextUtils;

import com.cyrevel.wisdom.bean.FileInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * Result list of getAllFileInfo, shared by all callers and not synchronized.
     */
    private static List<FileInfo> fileInfoList = new ArrayList<>();

    /**
     * Uses 1024-based units with one decimal, dropping it above 100 in MB and KB: 1536 gives "1.5
     * KB", 150 × 1048576 gives "150 MB". Formatting follows the default locale, so the decimal
     * separator can differ.
     */
    public static String convertStorage(long size) {
        long kb = 1024;
        long mb = kb * 1024;
        long gb = mb * 1024;

        if (size >= gb) {
            return String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            // Values under 1024, negatives included, print as whole bytes.
            return String.format("%d B", size);
        }
    }


    public static String getFileSuffix(String filePath) {
        String suffix;
        int dotPosition = filePath.lastIndexOf('.');
        if (dotPosition == -1)
            suffix = "*/*";
        else
            suffix = filePath.substring(dotPosition + 1, filePath.length()).toLowerCase();
        return suffix;
    }

    /**
     * 根据Url 获取文件名
     *
     * @param mUrl
     */
    public static String getUrlContrainFileName(String mUrl) {

        String fileName = "";
        // Keeps everything after the last slash, so a query string stays attached and a trailing
        // slash gives "".
        if (mUrl != null && !mUrl.equals("") && mUrl.contains("/")) {
            int separatorPosition = mUrl.lastIndexOf("/");
            fileName = mUrl.substring(separatorPosition + 1, mUrl.length());
        }

        return fileName;
    }

    public static void createFolder(String filePath) {

        File file = new File(filePath);
        // Existing paths are left untouched; a missing path is created as a directory along with
        // its missing parents.
        if (!file.exists()) {
            if (file.isFile()) {
                File parent = file.getParentFile();
                parent.mkdirs();
            } else {
                file.mkdirs();
            }
        }
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     * @return 是否存在
     */
    public static boolean fileExists(String filePath) {
        // Null or empty paths count as absent.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取 字符串信息
     *
     * @param filePath
     */
    public static String getFileString(String filePath) {

        try {
            File file = new File(filePath);
            // Relative paths return "" without reading.
            if (!file.isAbsolute()) {
                return "";
            }
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            // The buffer is sized from the file length and decoded with the platform default
            // charset; any exception yields "".
            byte[] bytIn = new byte[(int) file.length()];
            bis.read(bytIn);
            bis.close();
            return new String(bytIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取文件信息
     *
     * @param filePath
     */
    public static List<FileInfo> getFileInfoList(String filePath, int fileCategoryType) {
        fileInfoList.clear();
        getAllFileInfo(filePath, fileCategoryType);
        return fileInfoList;
    }

    public static String getFileType(String filePath) {
        String fileType;
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Matching is case-sensitive, so ".MP3" is not reported as audio.
        if (filePath.endsWith(".mp3")) {
            fileType = "audio";
        } else if (filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg")) {
            fileType = "image";
        } else if (filePath.endsWith(".mp4")) {
            fileType = "video";
        } else {
            fileType = "";
        }
        return fileType;
    }

    private static void getAllFileInfo(String filePath, int fileCategoryType) {
        File file = new File(filePath);
        // A path that is itself a file is added whatever the category.
        if (file.isFile()) {
            fileInfoList.add(getFileInfo(filePath));
        } else {
            File[] childFiles = file.listFiles();
            // listFiles gives null for missing or unreadable directories, which ends this branch.
            if (childFiles == null) {
                return;
            }
            for (File childFile : childFiles) {
                if (childFile.isFile()) {
                    String childFilePath = childFile.getAbsolutePath();
                    // 1: 图片, 2: 音频, 3: 视频
                    if (fileCategoryType == 2) {
                        if (childFilePath.endsWith(".mp3")) {
                            fileInfoList.add(FileUtils.getFileInfo(childFile.getAbsolutePath()));
                        }
                    } else if (fileCategoryType == 3) {
                        if (childFilePath.endsWith(".mp4")) {
                            fileInfoList.add(FileUtils.getFileInfo(childFile.getAbsolutePath()));
                        }
                    } else if (fileCategoryType == 1) {
                        if (childFilePath.endsWith(".png") || childFilePath.endsWith(".jpg") || childFilePath.endsWith(".jpeg")) {
                            fileInfoList.add(FileUtils.getFileInfo(childFile.getAbsolutePath()));
                        }
                    }
                } else if (childFile.isDirectory()) {
                    getAllFileInfo(childFile.getAbsolutePath(), fileCategoryType);
                }
            }
        }
    }

    public static FileInfo getFileInfo(String filePath) {
        File file = new File(filePath);
        FileInfo fileInfo = new FileInfo();
        fileInfo.canRead = file.canRead();
        fileInfo.canWrite = file.canWrite();
        fileInfo.fileName = file.getName();
        fileInfo.filePath = file.getAbsolutePath();
        fileInfo.isHidden = file.isHidden();
        fileInfo.fileSize = file.length();
        fileInfo.ModifiedDate = file.lastModified();
        if (file.isDirectory()) {
            // For a directory Count is its number of direct children; otherwise 1.
            fileInfo.Count = file.listFiles().length;
        } else {
            fileInfo.Count = 1;
        }
        return fileInfo;
    }
}

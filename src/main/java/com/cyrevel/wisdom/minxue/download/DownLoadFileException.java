package com.cyrevel.wisdom.minxue.download;

/**
 * A download the server refused (HTTP 400, 404, 410), with a message for the user.
 */
public class DownLoadFileException extends Exception {

    /**
     * detailMessage is what getDetailMessage(code) gave for the status code.
     */
    public DownLoadFileException(String detailMessage, int code) {
        super(detailMessage);
    }

    public String getDetailMessage() {
        return getMessage();
    }

    /**
     * The user's message for a refused status code.
     */
    public static String getDetailMessage(int code) {
        switch (code) {
            case 400:
                return "下载请求有误";
            case 404:
                return "下载文件不存在";
            case 410:
                return "下载文件已被删除";
            default:
                return "下载失败(" + code + ")";
        }
    }
}

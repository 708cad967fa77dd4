package com.cyrevel.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.List;

public class ZipUtils {

    /**
     * Extracts every entry of the zip into destFilePath, using passwd when the zip is encrypted.
     */
    public static void unzip(String zipFilePath, String destFilePath, String passwd) throws ZipException {
        ZipFile zipFile = new ZipFile(zipFilePath);
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("invalid zip file: " + zipFilePath);
        }
        File destDir = new File(destFilePath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(passwd);
        }
        zipFile.extractAll(destFilePath);
    }

    /**
     * True when the zip is a valid archive and every entry of it already sits in destFilePath, i.e.
     * it was fully extracted there. Reading the entry list needs no password, so passwd is unused.
     */
    public static boolean zipFileComplete(String zipFilePath, String destFilePath, String passwd) {
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            if (!zipFile.isValidZipFile()) {
                return false;
            }
            List headers = zipFile.getFileHeaders();
            for (Object header : headers) {
                FileHeader fileHeader = (FileHeader) header;
                if (!new File(destFilePath, fileHeader.getFileName()).exists()) {
                    return false;
                }
            }
            return true;
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }
}

package com.cyrevel.wisdom.bean;

/**
 * What the file picker knows of a file, filled field by field by FileUtils.getFileInfo. Count is
 * the number of children of a folder, 1 for a file.
 */
public class FileInfo {
    public String fileName;
    public String filePath;
    public long fileSize;
    public long ModifiedDate;
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public int Count;
}

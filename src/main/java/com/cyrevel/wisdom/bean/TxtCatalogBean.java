package com.cyrevel.wisdom.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A section of a TXT book: its first line is its name, and it runs from startRowNumber to
 * endRowNumber (0 while it is open, i.e. for the last section, which reads to the end). Once
 * read, bufferStr holds its text and pageBeanList its pages.
 */
public class TxtCatalogBean implements Serializable {
    private String catalogName = "";
    private long startRowNumber;
    private long endRowNumber;
    private int index;
    private boolean lastCatalog = false;
    private String bufferStr = "";
    private int totalPageNum;
    private ArrayList<PageBean> pageBeanList = new ArrayList<>();

    public TxtCatalogBean(String catalogName, long startRowNumber) {
        this.catalogName = catalogName;
        this.startRowNumber = startRowNumber;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public long getStartRowNumber() {
        return startRowNumber;
    }

    public long getEndRowNumber() {
        return endRowNumber;
    }

    public void setEndRowNumber(long endRowNumber) {
        this.endRowNumber = endRowNumber;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLastCatalog() {
        return lastCatalog;
    }

    public void setLastCatalog(boolean lastCatalog) {
        this.lastCatalog = lastCatalog;
    }

    public String getBufferStr() {
        return bufferStr;
    }

    public void setBufferStr(String bufferStr) {
        this.bufferStr = bufferStr;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }

    public void setTotalPageNum(int totalPageNum) {
        this.totalPageNum = totalPageNum;
    }

    public ArrayList<PageBean> getPageBeanList() {
        return pageBeanList;
    }

    public void setPageBeanList(ArrayList<PageBean> pageBeanList) {
        this.pageBeanList = pageBeanList;
    }

    /**
     * One page of a section: its lines and its number in the section.
     */
    public static class PageBean implements Serializable {
        private Vector<String> content;
        private int pageNum;

        public PageBean(Vector<String> content, int pageNum) {
            this.content = content;
            this.pageNum = pageNum;
        }

        public Vector<String> getContent() {
            return content;
        }

        public int getPageNum() {
            return pageNum;
        }
    }
}

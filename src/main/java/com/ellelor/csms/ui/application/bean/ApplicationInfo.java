package com.ellelor.csms.ui.application.bean;

import java.util.List;

/**
 * One page of application versions (client/appInfo/getPage).
 */
public class ApplicationInfo {

    private int pageNo;
    private int totalPage;
    private int totalRecord;
    private List<AppInfoDetailInfo> results;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public List<AppInfoDetailInfo> getResults() {
        return results;
    }

    public void setResults(List<AppInfoDetailInfo> results) {
        this.results = results;
    }
}

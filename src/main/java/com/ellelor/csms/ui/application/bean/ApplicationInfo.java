/*
 * Holds one page of the answer. ApplicationFragment reads totalPage to stop load-more and results
 * to fill the list, and treats null results as a page with no rows.
 */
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

    public int getTotalPage() {
        return totalPage;
    }

    public List<AppInfoDetailInfo> getResults() {
        return results;
    }
}

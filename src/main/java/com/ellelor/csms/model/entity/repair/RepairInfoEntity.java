/*
 * Holds one page of rectification problems, together with the paging totals.
 */
package com.ellelor.csms.model.entity.repair;

import java.util.List;

/**
 * One page of rectification problems (to repair, to review, or records).
 */
public class RepairInfoEntity {

    private int pageNo;
    private int totalPage;
    private int totalRecord;
    /**
     * null until set, so a page with no problems may hold null rather than an empty list.
     */
    private List<RepairEntity> results;

    /**
     * There is no getter, so pageNo is only written and stays 0 until set.
     */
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

    public List<RepairEntity> getResults() {
        return results;
    }

    public void setResults(List<RepairEntity> results) {
        this.results = results;
    }
}

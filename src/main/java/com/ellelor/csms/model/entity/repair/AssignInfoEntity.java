/*
 * Holds one page of orders waiting to be assigned, together with the paging totals.
 */
package com.ellelor.csms.model.entity.repair;

import java.util.List;

/**
 * One page of rectification orders to assign.
 */
public class AssignInfoEntity {

    /**
     * Can only be written; with no getter it is never read here, and it stays 0 until set.
     */
    private int pageNo;
    private int totalPage;
    private int totalRecord;
    /**
     * null until set or filled, so a page with no results may hold null rather than an empty list.
     */
    private List<AssignEntity> results;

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

    public List<AssignEntity> getResults() {
        return results;
    }

    public void setResults(List<AssignEntity> results) {
        this.results = results;
    }
}

/*
 * Holds one page of score records, together with the paging totals.
 */
package com.ellelor.csms.model.entity.score;

import java.util.List;

/**
 * One page of score records.
 */
public class ScoreListEntity {

    private int pageNo;
    /**
     * pageSize has a setter but no getter, so it is only written; pageNo, unlike the other list
     * pages, can also be read back.
     */
    private int pageSize;
    private int totalPage;
    private int totalRecord;
    /**
     * null until set, so an empty page may hold null rather than an empty list.
     */
    private List<ScoreItemEntity> results;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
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

    public List<ScoreItemEntity> getResults() {
        return results;
    }

    public void setResults(List<ScoreItemEntity> results) {
        this.results = results;
    }
}

/*
 * Holds one page of list rows together with its paging numbers. Every value is stored exactly as
 * it is set.
 */
package com.ellelor.csms.model.entity.patrol;

import java.util.List;

/**
 * One page of patrol (or score/acceptance record) rows: page number, page size, page count, row count
 * and the rows.
 */
public class PatrolListEntity {

    /**
     * Nothing here derives totalPage from totalRecord and pageSize, so the three can disagree if
     * they are set separately.
     */
    private int pageNo;
    private int pageSize;
    private int totalPage;
    private int totalRecord;
    /**
     * This field has no initializer, so it stays null until setResults runs; check it before
     * iterating.
     */
    private List<PatrolItemEntity> results;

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

    public List<PatrolItemEntity> getResults() {
        return results;
    }

    public void setResults(List<PatrolItemEntity> results) {
        this.results = results;
    }
}

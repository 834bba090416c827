/*
 * Is a page holder for acceptance batches. JSON deserialization fills it, and the setters can also
 * write it. pageNo has a setter but no getter, so readers page by totalPage and totalRecord only.
 */
package com.ellelor.csms.model.entity.acceptance;

import java.util.List;

/**
 * One page of acceptance batches.
 */
public class SafetyAcceptEntity {

    private int pageNo;
    private int totalPage;
    private int totalRecord;
    /**
     * ProjectStageEntity needs no import because it lives in this same package.
     */
    private List<ProjectStageEntity> results;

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

    public List<ProjectStageEntity> getResults() {
        return results;
    }

    public void setResults(List<ProjectStageEntity> results) {
        this.results = results;
    }
}

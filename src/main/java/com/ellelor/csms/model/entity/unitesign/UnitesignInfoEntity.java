/*
 * Wraps one page of batches with its paging numbers. Like UnitesignEntity it has getters only, so
 * a page that was never filled reports 0 for each count and null for results.
 */
package com.ellelor.csms.model.entity.unitesign;

import java.util.List;

/**
 * One page of batches waiting for a joint sign.
 */
public class UnitesignInfoEntity {

    private int pageNo;
    private int totalPage;
    private int totalRecord;
    private List<UnitesignEntity> results;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public List<UnitesignEntity> getResults() {
        return results;
    }
}

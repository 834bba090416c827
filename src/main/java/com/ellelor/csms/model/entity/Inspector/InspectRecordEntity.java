/*
 * Holds one page of a paged JSON answer. It has no setters, so only a reflective JSON reader such
 * as Gson fills its fields.
 */
package com.ellelor.csms.model.entity.Inspector;

import java.util.List;

/**
 * One page of inspection records.
 */
public class InspectRecordEntity {

    private int pageNo;
    private int totalPage;
    private int totalRecord;
    /**
     * Holds only this page's rows; it stays null when the answer lacks the key.
     */
    private List<InspectBean> results;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public List<InspectBean> getResults() {
        return results;
    }
}

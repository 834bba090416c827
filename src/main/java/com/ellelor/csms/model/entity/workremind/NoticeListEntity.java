/*
 * Pairs one page of notices with the total page count; with no setters, results stays null unless
 * filled reflectively.
 */
package com.ellelor.csms.model.entity.workremind;

import java.util.List;

/**
 * One page of notices.
 */
public class NoticeListEntity {

    private int totalPage;
    private List<WorkRemindInfo> results;

    public int getTotalPage() {
        return totalPage;
    }

    public List<WorkRemindInfo> getResults() {
        return results;
    }
}

package com.ellelor.csms.model.entity.patroldetail;

import java.util.List;

/**
 * Answer of publishing a patrol record: the record id and the uploaded picture paths.
 */
public class PushRes {

    private String id;
    private List<String> picList;

    public String getId() {
        return id;
    }

    public List<String> getPicList() {
        return picList;
    }
}

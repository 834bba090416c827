/*
 * Holds the score part of the score offline download: score tables and the users who go with them.
 * Both lists start empty, so a missing part reads as empty rather than null.
 */
package com.ellelor.csms.model.entity.offline.safetyscore;

import com.ellelor.csms.model.entity.acceptance.PersonInfoEntity;
import com.ellelor.csms.model.entity.score.TableEntity;
import java.util.ArrayList;
import java.util.List;

/**
 * The score part of the score offline download.
 */
public class ScoreDetailData {

    /**
     * Despite its name, this list holds score tables (TableEntity), not acceptance forms.
     */
    private List<TableEntity> acceptanceList = new ArrayList<>();
    private List<PersonInfoEntity> userList = new ArrayList<>();

    public List<TableEntity> getAcceptanceList() {
        return acceptanceList;
    }

    public List<PersonInfoEntity> getUserList() {
        return userList;
    }
}

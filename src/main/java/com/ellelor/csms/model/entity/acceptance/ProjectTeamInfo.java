package com.ellelor.csms.model.entity.acceptance;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A construction team (施工班组) of a project period; the team picker hands the chosen ones back
 * as a Parcelable list.
 */
public class ProjectTeamInfo implements Parcelable {

    public static final Creator<ProjectTeamInfo> CREATOR = new Creator<ProjectTeamInfo>() {
        @Override
        public ProjectTeamInfo createFromParcel(Parcel in) {
            return new ProjectTeamInfo(in);
        }

        @Override
        public ProjectTeamInfo[] newArray(int size) {
            return new ProjectTeamInfo[size];
        }
    };

    private String id;
    private String teamName;
    private String procedureId;

    public ProjectTeamInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ProjectTeamInfo(Parcel in) {
        id = in.readString();
        teamName = in.readString();
        procedureId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(teamName);
        dest.writeString(procedureId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getProcedureId() {
        return procedureId;
    }
}

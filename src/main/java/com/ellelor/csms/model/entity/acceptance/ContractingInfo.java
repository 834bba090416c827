/*
 * Carries a contracting company's details and implements Parcelable so an instance can be put into
 * an Intent or Bundle and rebuilt on the other side. writeToParcel writes every field in a fixed
 * order, and the Parcel constructor reads them back in exactly that order. The platform reaches
 * that constructor through CREATOR. Every field is a String except issuedCapitalStock, which is a
 * float.
 */
package com.ellelor.csms.model.entity.acceptance;

import android.os.Parcel;
import android.os.Parcelable;

public class ContractingInfo implements Parcelable {

    /**
     * Android looks up a public static field named exactly CREATOR when unparceling.
     * createFromParcel delegates to the Parcel constructor, and newArray builds typed arrays of
     * the requested size.
     */
    public static final Creator<ContractingInfo> CREATOR = new Creator<ContractingInfo>() {
        @Override
        public ContractingInfo createFromParcel(Parcel in) {
            return new ContractingInfo(in);
        }

        @Override
        public ContractingInfo[] newArray(int size) {
            return new ContractingInfo[size];
        }
    };

    private String isSealed;
    private String corporateLeader;
    private String updateUserId;
    private String corporateLinker;
    private String corporateCode;
    private float issuedCapitalStock;
    private String updateTime;
    private String corporateAddr;
    private String corporatePhone;
    private String corporateName;
    private String corporateComment;
    private String tenantId;
    private String id;
    private String corporateType;
    private String corporateLegalPerson;

    /**
     * No-argument constructor for code that builds an instance and fills it through setters.
     */
    public ContractingInfo() {
    }

    /**
     * A Parcel stores values without names, so reads must follow writeToParcel one for one. If
     * corporateLinker and corporateCode were swapped only here, each would silently receive the
     * other's value.
     */
    protected ContractingInfo(Parcel in) {
        isSealed = in.readString();
        corporateLeader = in.readString();
        updateUserId = in.readString();
        corporateLinker = in.readString();
        corporateCode = in.readString();
        // readFloat must sit at the same position as writeFloat. Reading a string here instead
        // would throw off every later field.
        issuedCapitalStock = in.readFloat();
        updateTime = in.readString();
        corporateAddr = in.readString();
        corporatePhone = in.readString();
        corporateName = in.readString();
        corporateComment = in.readString();
        tenantId = in.readString();
        id = in.readString();
        corporateType = in.readString();
        corporateLegalPerson = in.readString();
    }

    /**
     * Any field may be null. writeString records a null, and readString returns null for it, so
     * unset fields survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isSealed);
        dest.writeString(corporateLeader);
        dest.writeString(updateUserId);
        dest.writeString(corporateLinker);
        dest.writeString(corporateCode);
        // The one float is written between the strings, at the same position the constructor reads
        // it.
        dest.writeFloat(issuedCapitalStock);
        dest.writeString(updateTime);
        dest.writeString(corporateAddr);
        dest.writeString(corporatePhone);
        dest.writeString(corporateName);
        dest.writeString(corporateComment);
        dest.writeString(tenantId);
        dest.writeString(id);
        dest.writeString(corporateType);
        dest.writeString(corporateLegalPerson);
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    public String getIsSealed() {
        return isSealed;
    }

    public void setIsSealed(String isSealed) {
        this.isSealed = isSealed;
    }

    public String getCorporateLeader() {
        return corporateLeader;
    }

    public void setCorporateLeader(String corporateLeader) {
        this.corporateLeader = corporateLeader;
    }

    public String getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(String updateUserId) {
        this.updateUserId = updateUserId;
    }


    public String getCorporateLinker() {
        return corporateLinker;
    }

    public void setCorporateLinker(String corporateLinker) {
        this.corporateLinker = corporateLinker;
    }

    public String getCorporateCode() {
        return corporateCode;
    }

    public void setCorporateCode(String corporateCode) {
        this.corporateCode = corporateCode;
    }

    public float getIssuedCapitalStock() {
        return issuedCapitalStock;
    }

    /**
     * The parameter is an int while the field is a float, so the value widens on assignment: 1500
     * is stored as 1500.0f. Ints above 2^24 can round, for example 16777217 becomes 16777216.0f.
     */
    public void setIssuedCapitalStock(int issuedCapitalStock) {
        this.issuedCapitalStock = issuedCapitalStock;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCorporateAddr() {
        return corporateAddr;
    }

    public void setCorporateAddr(String corporateAddr) {
        this.corporateAddr = corporateAddr;
    }

    public String getCorporatePhone() {
        return corporatePhone;
    }

    public void setCorporatePhone(String corporatePhone) {
        this.corporatePhone = corporatePhone;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public String getCorporateComment() {
        return corporateComment;
    }

    public void setCorporateComment(String corporateComment) {
        this.corporateComment = corporateComment;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCorporateType() {
        return corporateType;
    }

    public void setCorporateType(String corporateType) {
        this.corporateType = corporateType;
    }

    public String getCorporateLegalPerson() {
        return corporateLegalPerson;
    }

    public void setCorporateLegalPerson(String corporateLegalPerson) {
        this.corporateLegalPerson = corporateLegalPerson;
    }
}

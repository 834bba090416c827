/*
 * Describes one acceptance table in a list of scored tables. It holds the project tree, the
 * acceptance category's name, id and colour, the title, status, check date, accepting party,
 * remark, total table count and creating checker. It also holds string flags for whether the table
 * may be edited and whether it has been submitted. All members are plain accessors. The typeName
 * and typeId pairs are aliases that read and write the same fields as the acceptanceTypeName and
 * acceptanceTypeId pairs.
 */
package com.ellelor.csms.model.entity.score;

public class ScoreItemEntity {

    /**
     * 表格的id
     */
    private String id;

    /**
     * 项目层级名称
     */
    private String projectNameTree;
    /**
     * 类别名称
     */
    private String acceptanceTypeName;
    /**
     * 验收类别id
     */
    private String acceptanceTypeId;
    /**
     * 验收类别颜色
     */
    private String acceptanceTypeColor;
    /**
     *验收标题
     */
    private String acceptanceTitle;
    /**
     * 验收状态id
     */
    private String acceptanceStatusId;
    /**
     * 验收状态
     */
    private String acceptanceStatus;
    /**
     * 验收日期
     */
    private String checkBeginTime;
    /**
     * 验收方
     */
    private String acceptanceFrom;

    /**
     * 备注
     */
    private String remark;
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The colour is stored exactly as given; no format is checked here.
     */
    public String getAcceptanceTypeColor() {
        return acceptanceTypeColor;
    }

    public void setAcceptanceTypeColor(String acceptanceTypeColor) {
        this.acceptanceTypeColor = acceptanceTypeColor;
    }

    public String getAcceptanceTypeName() {
        return acceptanceTypeName;
    }

    public void setAcceptanceTypeName(String acceptanceTypeName) {
        this.acceptanceTypeName = acceptanceTypeName;
    }

    public String getAcceptanceTypeId() {
        return acceptanceTypeId;
    }

    public void setAcceptanceTypeId(String acceptanceTypeId) {
        this.acceptanceTypeId = acceptanceTypeId;
    }

    public void setProjectNameTree(String projectNameTree) {
        this.projectNameTree = projectNameTree;
    }

    public String getProjectNameTree() {

        return projectNameTree;
    }

    public void setAcceptanceTitle(String acceptanceTitle) {
        this.acceptanceTitle = acceptanceTitle;
    }

    public String getAcceptanceTitle() {
        return acceptanceTitle;
    }

    public void setAcceptanceStatusId(String acceptanceStatusId) {
        this.acceptanceStatusId = acceptanceStatusId;
    }

    public String getAcceptanceStatusId() {
        return acceptanceStatusId;
    }

    public void setCheckBeginTime(String checkBeginTime) {
        this.checkBeginTime = checkBeginTime;
    }

    public String getCheckBeginTime() {
        return checkBeginTime;
    }

    public void setAcceptanceFrom(String acceptanceFrom) {
        this.acceptanceFrom = acceptanceFrom;
    }

    public String getAcceptanceFrom() {
        return acceptanceFrom;
    }

    /**
     * Writes acceptanceTypeName, so setTypeName("A") followed by getAcceptanceTypeName() returns
     * "A". The two accessor pairs can never hold different values.
     */
    public void setTypeName(String typeName) {
        this.acceptanceTypeName = typeName;
    }

    public String getTypeName() {
        return acceptanceTypeName;
    }

    /**
     * Aliases acceptanceTypeId the same way. A later call to either setter replaces the value
     * written by the other.
     */
    public void setTypeId(String typeId) {
        this.acceptanceTypeId = typeId;
    }

    public String getTypeId() {
        return acceptanceTypeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * 总的验收项
     */
    private String totalTables;
    /**
     * 验收人id
     */
    private String checkCreateUserId;

    public void setCheckCreateUserId(String checkCreateUserId) {
        this.checkCreateUserId = checkCreateUserId;
    }

    public String getCheckCreateUserId() {
        return checkCreateUserId;
    }

    /**
     * 数据是否可修改
     */
    private String isUpdate = "0";

    /**
     * Starts as the string "0" rather than null, so an entity built without setIsUpdate still
     * returns "0". The flag is a String, not a boolean, and this class does not restrict its
     * values.
     */
    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * 表格是否提交
     */
    private String isSubmit = "0";


    /**
     * Also defaults to "0", so a new entity returns "0" rather than null until setIsSubmit is
     * called.
     */
    public String getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(String isSubmit) {
        this.isSubmit = isSubmit;
    }

    /**
     * The total is kept as a String, so callers must parse it before doing any arithmetic with it.
     */
    public String getTotalTables() {
        return totalTables;
    }

    public void setTotalTables(String totalTables) {
        this.totalTables = totalTables;
    }

    public String getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(String acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }
}

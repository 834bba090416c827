package com.ellelor.csms.business.widget.treeview;

/**
 * One row of the offline project tree: a project (level 0) or a project period (level 1), with
 * its place in the tree, its tick and expand state and the progress of its download, update and
 * upload. Progress values: 0 not started, 1-100 percent (TreeViewAdapter shows -1 and 100 as
 * done). Two rows are equal only when they are the same object.
 */
public class Element {
    /** Parent id of top rows. */
    public static final String NO_PARENT = "-1";

    private String contentText;
    private int level;
    private String id;
    private String parendId;
    private boolean hasChildren;
    private boolean isExpanded;
    private boolean isSelected;
    /** True when every child of this row is ticked. */
    private boolean alltype;
    private int clickCount;
    private int childrenNum;
    /** Address the period's offline data is downloaded from. */
    private String url;
    /** Account the download belongs to. */
    private String phone;
    /** 1 when the period's data is stored on the phone. */
    private int downloaded;
    /** Size of the download in bytes. */
    private int length;
    private int downProgress;
    private int updateProgress;
    private int upProgress;

    public Element(String contentText, int level, String id, String parendId, boolean hasChildren, boolean isExpanded) {
        this.contentText = contentText;
        this.level = level;
        this.id = id;
        this.parendId = parendId;
        this.hasChildren = hasChildren;
        this.isExpanded = isExpanded;
    }

    public String getContentText() {
        return contentText;
    }

    public int getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParendId() {
        return parendId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isAlltype() {
        return alltype;
    }

    public void setAlltype(boolean alltype) {
        this.alltype = alltype;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getChildrenNum() {
        return childrenNum;
    }

    public void setChildrenNum(int childrenNum) {
        this.childrenNum = childrenNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public int getUpdateProgress() {
        return updateProgress;
    }

    public void setUpdateProgress(int updateProgress) {
        this.updateProgress = updateProgress;
    }

    public int getUpProgress() {
        return upProgress;
    }

    public void setUpProgress(int upProgress) {
        this.upProgress = upProgress;
    }
}

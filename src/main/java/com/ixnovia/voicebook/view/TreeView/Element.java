package com.ixnovia.voicebook.view.TreeView;

/**
 * 树形通讯录的一个节点：单位（type "o"）或人员（type "m"）
 */
public class Element {
    /**
     * Every String field starts null, and no setter checks its value.
     */
    private String contentText;
    private String id;
    private String parendId;
    private String level;
    private String type;
    private String position;
    private String mobile;
    /**
     * hasChildren, expanded and select are set only by callers. Nothing here keeps them consistent
     * with each other.
     */
    private boolean hasChildren;
    private boolean expanded;
    private boolean select;
    /**
     * errMsg and status start as null and 0.
     */
    private String errMsg;
    private int status;

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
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

    public void setParendId(String parendId) {
        this.parendId = parendId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

/*
 * Plain holder for one company choice: full name, cmid, corp id and privacy level, all Strings set
 * and read through matching accessors with no checks or defaults, so a field left unset reads back
 * as null.
 */
package com.ixnovia.voicebook.entity;

/**
 * 选择公司
 */
public class CompanyList {
    private String corp_full_name;
    private String cmid;
    private String corp_id;
    private String privacy_level;

    public String getCorp_full_name() {
        return corp_full_name;
    }

    public void setCorp_full_name(String corp_full_name) {
        this.corp_full_name = corp_full_name;
    }

    public String getPrivacy_level() {
        return privacy_level;
    }

    public void setPrivacy_level(String privacy_level) {
        this.privacy_level = privacy_level;
    }

    public String getCorp_id() {
        return corp_id;
    }

    public void setCorp_id(String corp_id) {
        this.corp_id = corp_id;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }
}

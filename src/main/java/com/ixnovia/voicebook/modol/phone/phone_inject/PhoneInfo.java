package com.ixnovia.voicebook.modol.phone.phone_inject;

/**
 * 来电人信息：姓名、部门、职务
 */
public class PhoneInfo {
    private String xm;
    private String depname;
    private String uposition;

    /**
     * Values are fixed at construction because there are no setters.
     */
    public PhoneInfo(String xm, String depname, String uposition) {
        this.xm = xm;
        this.depname = depname;
        this.uposition = uposition;
    }

    public String getXm() {
        return xm;
    }

    public String getDepname() {
        return depname;
    }

    public String getUposition() {
        return uposition;
    }
}

/*
 * Row of a person's details stored in SQLite through SugarRecord, which maps these package-private
 * fields to columns, with the mobile column marked unique so two rows cannot share a number.
 * Values come in through the full constructor; afterwards only version and img can be changed, and
 * every field is read back by its getter.
 */
package com.ixnovia.voicebook.entity;

import com.orm.SugarRecord;
import com.orm.dsl.Unique;

/**
 * 存储在SQLite上的个人信息
 */

public class IncalPersonalInfo extends SugarRecord{
    @Unique
    String mobile;
    String name;
    String corpId;
    String orgName;
    String member_position;
    String gender;
    int avator_version;
    int version;//版本信息，默认为0

    public void setVersion(int version) {
        this.version = version;
    }

    public void setImg(byte[] img) {
        this.img = img;
    }

    byte[] img;

    /**
     * Sugar ORM needs this empty constructor to build records loaded from the database; every
     * field starts null or 0.
     */
    public IncalPersonalInfo(){

    }

    public IncalPersonalInfo(String mobile, String name, String corpId, String orgName, String member_position, String gender, int avator_version, int version, byte[] img) {
        this.mobile = mobile;
        this.name = name;
        this.corpId = corpId;
        this.orgName = orgName;
        this.member_position = member_position;
        this.gender = gender;
        this.avator_version = avator_version;
        this.version = version;
        this.img = img;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getMember_position() {
        return member_position;
    }

    public String getGender() {
        return gender;
    }

    public int getAvator_version() {
        return avator_version;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns the stored array itself, so changing its bytes changes this record.
     */
    public byte[] getImg() {
        return img;
    }
}

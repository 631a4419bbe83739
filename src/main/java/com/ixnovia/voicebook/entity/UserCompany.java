package com.ixnovia.voicebook.entity;

import java.util.List;

/**
 * 当前用户所在的企业列表
 */
public class UserCompany {
    /**
     * LoginActivity chooses one entry by corp_id and treats a null or empty list as no company.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One company of the list: the same fields as CompanyList.
     */
    public static class DataBean extends CompanyList {
    }
}

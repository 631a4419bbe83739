package com.ixnovia.voicebook.entity;

/**
 * 登录返回信息，Gson 按服务器的 JSON 字段名映射
 */
public class LoginInfom {
    private int status;
    private String errMsg;
    private DataBean data;

    /**
     * 200 is the success status that LoginActivity checks. On other statuses, errMsg is the text
     * shown to the user.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data and member may be null on a failed login, so read them only after status 200.
     */
    public static class DataBean {
        private String token;
        private MemberBean member;

        public String getToken() {
            return token;
        }

        public MemberBean getMember() {
            return member;
        }
    }

    public static class MemberBean {
        private String member_id;

        public String getMember_id() {
            return member_id;
        }
    }
}

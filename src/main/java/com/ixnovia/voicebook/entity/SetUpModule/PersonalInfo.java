package com.ixnovia.voicebook.entity.SetUpModule;

/**
 * 登录用户自己的个人信息
 */
public class PersonalInfo {
    /**
     * status is checked before data is read; data may be null otherwise.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int cmid;
        private String name;
        /**
         * mobile, phone and tel are separate numbers, and any of them may be null.
         */
        private String mobile;
        private String phone;
        private String tel;
        private String member_position;
        private String org_name;
        private String sign;
        private String job_number;
        private String work_place;
        private String email;
        private String gender;
        /**
         * avator_url keeps the server's spelling, and renaming the field breaks the mapping.
         */
        private String avator_url;

        public int getCmid() {
            return cmid;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhone() {
            return phone;
        }

        public String getTel() {
            return tel;
        }

        public String getMember_position() {
            return member_position;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getSign() {
            return sign;
        }

        public String getJob_number() {
            return job_number;
        }

        public String getWork_place() {
            return work_place;
        }

        public String getEmail() {
            return email;
        }

        public String getGender() {
            return gender;
        }

        public String getAvator_url() {
            return avator_url;
        }
    }
}

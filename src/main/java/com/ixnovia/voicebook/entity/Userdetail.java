package com.ixnovia.voicebook.entity;

/**
 * 通讯录中一个人员的详情
 */
public class Userdetail {
    /**
     * status and errMsg are used as in LoginInfom; data may be null on failure.
     */
    private int status;
    private String errMsg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a string, gender and install_status included, so compare them as strings.
     */
    public static class DataBean {
        /**
         * avator_url keeps the server's spelling, and renaming the field breaks the mapping.
         */
        private String avator_url;
        private String mobile;
        private String name;
        private String gender;
        private String email;
        private String member_position;
        private String org_name;
        private String job_number;
        private String work_place;
        private String car_id;
        private String install_status;
        private String phone;
        private String tel;
        private String sign;

        public String getAvator_url() {
            return avator_url;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getEmail() {
            return email;
        }

        public String getMember_position() {
            return member_position;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getJob_number() {
            return job_number;
        }

        public String getWork_place() {
            return work_place;
        }

        public String getCar_id() {
            return car_id;
        }

        public String getInstall_status() {
            return install_status;
        }

        public String getPhone() {
            return phone;
        }

        public String getTel() {
            return tel;
        }

        public String getSign() {
            return sign;
        }
    }
}

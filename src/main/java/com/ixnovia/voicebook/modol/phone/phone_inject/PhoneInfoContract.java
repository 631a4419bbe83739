package com.ixnovia.voicebook.modol.phone.phone_inject;

import com.ixnovia.voicebook.base.BaseView;

public interface PhoneInfoContract {

    interface View extends BaseView {
        /**
         * Passes the number along with its result.
         */
        void showPhoneInfoResult(PhoneInfo phoneInfo, String mobile);

        void showError(String msg);
    }
}

package com.lormelio.mx;

import android.app.Activity;

public class ActivityResult {

    /**
     * This val can be return by any activity if there is such need. No
     * difference between RESULT_CANCELED but for some more semantic we return
     * this custom value.
     */
    public static final int INTERNAL_CANCEL = Activity.RESULT_FIRST_USER + 1;
    
    public static final int ECOM_SIGN_IN_ERROR = Activity.RESULT_FIRST_USER + 2;
    
    public static final int ECOM_SIGN_OUT = Activity.RESULT_FIRST_USER + 3;
    
    public static final int ACCOUNT_EXIST = Activity.RESULT_FIRST_USER + 4;

    public static final int FROM_UPDATE_TOKEN = Activity.RESULT_FIRST_USER + 5;

    /**
     *  These is set for ShareActivity request code
     */
    public static final int REQUEST_CODE_SHARE_ACTIVITY = Activity.RESULT_FIRST_USER + 6;
    public static final int REQUEST_CODE_SEND = REQUEST_CODE_SHARE_ACTIVITY + 1;
    public static final int REQUEST_CODE_COPY = REQUEST_CODE_SEND + 1;
    public static final int REQUEST_CODE_MOVE = REQUEST_CODE_COPY + 1;

    public static final int REQUEST_CODE_ERROR = REQUEST_CODE_MOVE + 1;
}

package com.dortetix.android.module.user;

/**
 * Response wrapper of the account calls. The account arrives under "data".
 */
public class User {

    private Data data;

    private String message;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

}

package com.dortetix.android.module.login;

/**
 * Response of the credential validation call.
 */
public class Login {

    private String message;

    public String getMessage() {
        return message;
    }

}

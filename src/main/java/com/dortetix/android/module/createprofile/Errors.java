/*
 * Carries error messages per input, one list of strings for password and one for username; either
 * list is null until set.
 */
package com.dortetix.android.module.createprofile;

import java.util.List;

public class Errors {

    private List<String> password;

    private List<String> username;

    public List<String> getPassword() {
        return password;
    }

    public List<String> getUsername() {
        return username;
    }

    public void setPassword(List<String> password) {
        this.password = password;
    }

    public void setUsername(List<String> username) {
        this.username = username;
    }

}

/*
 * Top-level result of a profile request that pairs a Data payload, an Errors object and a message
 * string; each stays null until it is set.
 */
package com.dortetix.android.module.createprofile;

public class CreateProfile {

    private Data data;

    private Errors errors;

    private String message;

    public Data getData() {
        return data;
    }

    public Errors getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

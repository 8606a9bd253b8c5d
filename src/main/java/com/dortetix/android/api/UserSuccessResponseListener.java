/*
 * Callback with no arguments, run after an account lookup has fully succeeded.
 */
package com.dortetix.android.api;

public interface UserSuccessResponseListener {
    void onSuccessResponse();
}

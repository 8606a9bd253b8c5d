/*
 * Static helpers shared across screens: named HTTP status codes, one static progress dialog
 * managed by showProgress and hideProgress, a short toast, fixed Accept and Authorization header
 * values, and a connectivity check that warns the user when offline.
 */
package com.dortetix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utils {
    public static final int RESPONSE_CODE_200 = 200;
    public static final int RESPONSE_CODE_400 = 400;
    public static final int RESPONSE_CODE_401 = 401;
    public static final int RESPONSE_CODE_403 = 403;
    public static final int RESPONSE_CODE_405 = 405;
    public static final int RESPONSE_CODE_422 = 422;
    public static final int RESPONSE_CODE_460 = 460;
    public static final int RESPONSE_CODE_461 = 461;
    public static final int RESPONSE_CODE_500 = 500;
    public static final int RESPONSE_CODE_503 = 503;
    /**
     * Only the latest dialog is tracked; calling showProgress twice replaces the reference, so
     * hideProgress reaches only the newer one.
     */
    public static ProgressDialog progressDialog;

    public static void showProgress(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("loading");
        progressDialog.show();
        // setCancelable(true) lets the user dismiss the dialog, which is why hideProgress checks
        // isShowing before dismissing.
        progressDialog.setCancelable(true);
    }

    public static void hideProgress() {
        // Dismissing after the owning Activity is gone can throw IllegalArgumentException; it and
        // every other exception are caught so hiding never propagates an error.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void showToast(Context activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static String getAccept() {
        return "application/json";
    }

    public static String getBearerToken() {
        return "Bearer <API_TOKEN>";
    }

    public static boolean isOnline(Activity activity) {
        if (activity != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // isConnectedOrConnecting counts a network that is still coming up as online; a null
            // activity returns false without a toast.
            if (netInfo != null)
                return netInfo.isConnectedOrConnecting();
            else {
                showToast(activity, "Please check internet connection!");
                return false;
            }
        }
        return false;
    }
}

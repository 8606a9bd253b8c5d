/*
 * Lets a new user register: the purchase button validates email, password and repeated password,
 * and only if Utils.isOnline allows it, sends them with a Retrofit call to
 * App.apiInterface.createProfileApi. A successful reply stores the returned id and username
 * through App.sm. It then shows a non-cancelable dialog that, after three seconds, sets the login
 * flag and opens MainActivity, closing the activities below. Failed replies become toasts chosen
 * by HTTP status. The login link just closes this screen.
 */
package com.dortetix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetix.android.base.App;
import com.dortetix.android.module.createprofile.CreateProfile;
import com.dortetix.android.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etCreateProfileEmail, etCreateProfilePw, etCreateProfileRPw;
    private Button btnPurchase;
    private LinearLayout llLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        // Both steps need the layout set above: init looks the views up in it, and setup attaches
        // this activity as click listener to the views init stored.
        init();
        setup();
    }

    private void init() {
        etCreateProfileEmail = findViewById(R.id.etCreateProfileEmail);
        etCreateProfilePw = findViewById(R.id.etCreateProfilePw);
        etCreateProfileRPw = findViewById(R.id.etCreateProfileRPw);

        btnPurchase = findViewById(R.id.btnPurchase);
        llLogin = findViewById(R.id.llLogin);
    }

    private void setup() {
        btnPurchase.setOnClickListener(this);
        llLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Registration starts only when every validation check passes and Utils.isOnline returns
        // true; otherwise nothing is sent and no progress is shown.
        if (v.getId() == R.id.btnPurchase) {
            if (checkValidation()) {
                if (Utils.isOnline(this)) {
                    apiCallCreateProfile();
                }
            }
        } else if (v.getId() == R.id.llLogin) {
            // Closing this screen returns to whatever started it, such as LoginActivity through
            // its sign-up link.
            finish();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so the user sees one toast naming that
     * problem; true means all five passed.
     */
    private boolean checkValidation() {
        if (etCreateProfileEmail.getText().toString().trim().isEmpty()) {
            Utils.showToast(getApplicationContext(), "Please enter email!");
            return false;
        }
        if (etCreateProfilePw.getText().toString().trim().isEmpty()) {
            Utils.showToast(getApplicationContext(), "Please enter password!");
            return false;
        }
        // Length uses the untrimmed text, so spaces count: "abc12" (5) fails, while "  ab  " (6)
        // passes because it is also non-empty after trimming.
        if (etCreateProfilePw.getText().toString().length() < 6) {
            Utils.showToast(getApplicationContext(), "The password must be at least 6 characters.");
            return false;
        }
        if (etCreateProfileRPw.getText().toString().trim().isEmpty()) {
            Utils.showToast(getApplicationContext(), "Please enter repeat password!");
            return false;
        }
        // Exact, case-sensitive comparison of the untrimmed texts, so "Secret1" and "secret1" do
        // not match.
        if (!etCreateProfilePw.getText().toString().equals(etCreateProfileRPw.getText().toString())) {
            Utils.showToast(getApplicationContext(), "Entered Password is not matching!! Try Again");
            return false;
        }
        return true;
    }

    private void apiCallCreateProfile() {
        Utils.showProgress(this);
        // Email and password go out as typed, untrimmed, together with the bearer token and accept
        // value from Utils.
        Call<CreateProfile> call = App.apiInterface.createProfileApi(Utils.getBearerToken(), Utils.getAccept(), etCreateProfileEmail.getText().toString(), etCreateProfilePw.getText().toString());
        call.enqueue(new Callback<CreateProfile>() {
            @Override
            public void onResponse(Call<CreateProfile> call, Response<CreateProfile> response) {
                try {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            CreateProfile createProfile = response.body();
                            // The id and username from the response data are stored before the
                            // dialog is shown; if the data object is null this line throws, and
                            // the catch below shows an "Error:" toast instead of the dialog.
                            App.sm.setUserId(createProfile.getData().getId());
                            App.sm.setUserName(createProfile.getData().getUsername());

                            showCongratulationsDialog(CreateProfileActivity.this);

                        } else {
                            if (response.code() == Utils.RESPONSE_CODE_400) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else {
                                Utils.showToast(getApplicationContext(), "server issue!");
                            }
                        }
                    } else {
                        // With no parsed body, the message depends only on the status: 400 gives
                        // "Bad Request.", 422 a username-taken message, and every other code
                        // "server issue!".
                        if (response.code() == Utils.RESPONSE_CODE_400) {
                            Utils.showToast(getApplicationContext(), "Bad Request.");
                        } else if (response.code() == Utils.RESPONSE_CODE_422) {
                            Utils.showToast(getApplicationContext(), "The username has already been taken.");
                        } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                            Utils.showToast(getApplicationContext(), "server issue!");
                        } else {
                            Utils.showToast(getApplicationContext(), "server issue!");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is shown to the user with its
                    // message instead of escaping the callback.
                    e.printStackTrace();
                    Utils.showToast(getApplicationContext(), "Error: " + e.getMessage());
                }
                // Placed after the try so the progress indicator is hidden on every onResponse
                // path, including after an exception.
                Utils.hideProgress();
            }

            @Override
            public void onFailure(Call<CreateProfile> call, Throwable t) {
                t.printStackTrace();

                // Calls that end without any response also hide progress before showing the
                // generic message.
                Utils.hideProgress();
                Utils.showToast(getApplicationContext(), "server issue!");
            }
        });
    }

    /**
     * Shows a title-less dialog over a transparent window, so only the congratulations layout is
     * visible. After a fixed delay, it completes registration by moving to the main screen.
     */
    public void showCongratulationsDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches cannot close it; only the delayed
        // task below dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_congratulations);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        // A Handler built with no arguments posts to the current thread's looper; the delay is 3 *
        // 1000 = 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

                // The login flag is set only when the timer fires, after the id and username were
                // already stored.
                App.sm.setLogin(true);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                // finishAffinity closes this activity and those below it in the task, such as
                // LoginActivity, so going back from MainActivity does not return to sign-up.
                finishAffinity();
            }
        }, 3 * 1000);

    }
}

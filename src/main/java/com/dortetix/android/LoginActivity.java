/*
 * Signs a user in: after checking that username and password are not blank, it hands them to
 * UserDetailsApi with a listener. When that listener reports success, it opens MainActivity and
 * closes the activities below. The sign-up link opens CreateProfileActivity on top of this screen,
 * so closing that screen returns here. apiCallUserDetails is a separate path: it requests details
 * for the user id held by this activity's SessionManager and saves the username and typed password
 * there. It then sets the login flag through App.sm and opens MainActivity the same way.
 */
package com.dortetix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetix.android.api.UserDetailsApi;
import com.dortetix.android.api.UserSuccessResponseListener;
import com.dortetix.android.base.App;
import com.dortetix.android.module.user.User;
import com.dortetix.android.util.SessionManager;
import com.dortetix.android.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etLoginUserNm, etLoginPw;
    private Button btnLogin;
    private LinearLayout llSignUp;
    private SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sm = new SessionManager(this);
        setContentView(R.layout.activity_login);

        init();
        setup();
    }

    private void init() {
        etLoginUserNm = findViewById(R.id.etLoginUserNm);
        etLoginPw = findViewById(R.id.etLoginPw);
        btnLogin = findViewById(R.id.btnLogin);
        llSignUp = findViewById(R.id.llSignUp);
    }

    private void setup() {
        btnLogin.setOnClickListener(this);
        llSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLogin) {
            if (checkValidation()) {
                // Values are sent as typed; validation only looked at trimmed copies, so
                // surrounding spaces reach the request.
                String username = etLoginUserNm.getText().toString();
                String password = etLoginPw.getText().toString();
                // This activity navigates only when the listener's onSuccessResponse is called; no
                // other outcome is handled here.
                new UserDetailsApi(LoginActivity.this, username, password, new UserSuccessResponseListener() {
                    @Override
                    public void onSuccessResponse() {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                });
            }
        } else if (v.getId() == R.id.llSignUp) {
            // This screen is not finished, so the create-profile screen's login link comes back to
            // it.
            startActivity(new Intent(getApplicationContext(), CreateProfileActivity.class));
        }
    }

    /**
     * Only checks that both fields are non-blank after trimming; the first empty field shows one
     * toast and stops.
     */
    private boolean checkValidation() {
        if (etLoginUserNm.getText().toString().trim().isEmpty()) {
            Utils.showToast(getApplicationContext(), "Please enter email!");
            return false;
        }
        if (etLoginPw.getText().toString().trim().isEmpty()) {
            Utils.showToast(getApplicationContext(), "Please enter password!");
            return false;
        }
        return true;
    }

    private void apiCallUserDetails() {
        Call<User> call;
        Utils.showProgress(this);
        // The user id held by sm is sent as its string form, so 42 becomes "42".
        call = App.apiInterface.getUserDetails(Utils.getBearerToken(), Utils.getAccept(), String.valueOf(sm.getUserId()));
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            User userDetails = response.body();
                            sm.setUserName(userDetails.getData().getUsername());
                            // The password saved is whatever is in the field when the response
                            // arrives, not a value returned by the server.
                            sm.setPassword(etLoginPw.getText().toString());

                            // The login flag goes through App.sm, while username and password went
                            // through this activity's own sm.
                            App.sm.setLogin(true);
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finishAffinity();

                        } else {
                            // These codes show the server's own message from the body; any other
                            // code falls back to "server issue!".
                            if (response.code() == Utils.RESPONSE_CODE_400) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_460) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_461) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                                Utils.showToast(getApplicationContext(), response.body().getMessage());
                            } else {
                                Utils.showToast(getApplicationContext(), "server issue!");
                            }
                        }
                    } else {
                        // Without a body, fixed texts are chosen by status: 400 bad request, 422
                        // taken username, 460 username not found, 461 username not validated,
                        // anything else "server issue!".
                        if (response.code() == Utils.RESPONSE_CODE_400) {
                            Utils.showToast(getApplicationContext(), "Bad Request.");
                        } else if (response.code() == Utils.RESPONSE_CODE_422) {
                            Utils.showToast(getApplicationContext(), "The username has already been taken.");
                        } else if (response.code() == Utils.RESPONSE_CODE_460) {
                            Utils.showToast(getApplicationContext(), "Username has not been found.");
                        } else if (response.code() == Utils.RESPONSE_CODE_461) {
                            Utils.showToast(getApplicationContext(), "Username has not been validated.");
                        } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                            Utils.showToast(getApplicationContext(), "server issue!");
                        } else {
                            Utils.showToast(getApplicationContext(), "server issue!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(getApplicationContext(), "Error: " + e.getMessage());
                }
                // After the try, so every onResponse path clears the progress indicator.
                Utils.hideProgress();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                t.printStackTrace();

                // Calls that end without any response hide progress and show the generic message.
                Utils.hideProgress();
                Utils.showToast(getApplicationContext(), "server issue!");
            }
        });
    }
}

/*
 * Prepares the app's entry screen and then routes the user on. On creation it saves the device
 * language into the session if none is stored yet, shows the splash layout and posts a 3-second
 * delayed task on a handler. That task opens the main screen or the login screen from the
 * session's login flag and finishes the splash. The same handler is cleared in onDestroy. A second
 * path, setServerList, fetches the server list over Retrofit, replaces the shared App.serverList
 * with it, then routes the same way; on any error it shows a toast and stays on the splash.
 */
package com.dortetix.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetix.android.base.App;
import com.dortetix.android.module.server.Server;
import com.dortetix.android.util.SessionManager;
import com.dortetix.android.util.Utils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private SessionManager sm;
    /**
     * Created while the activity is built on the main thread, so it binds to that thread's looper
     * and the delayed routing task runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sm = new SessionManager(this);
        // Only an empty saved language is replaced, so a language the user already chose is kept;
        // the default is the two- or three-letter code from Locale, e.g. "en".
        if (sm.getLanguage().length() == 0) {
            sm.setLanguage(Locale.getDefault().getLanguage());
        }

        setContentView(R.layout.activity_splash);
        // Routing waits 3000 ms after the layout is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callActivity();
            }
        }, 3000);
    }

    /**
     * A splash that is closed or recreated within the three seconds does not route on.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // delayed routing task.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The login flag alone picks the destination; the intro flag is only logged. Both branches
     * call finish() so pressing Back from the next screen does not return to the splash.
     */
    private void callActivity() {
        Log.d("TAG", "run: -=-==->>>" + sm.isIntro());
        if (sm.isLogin()) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }

    }

    /**
     * Sends the server-list request with the bearer token and accept header; Retrofit runs it off
     * the UI thread and delivers the callbacks on the main thread on Android.
     */
    private void setServerList() {
        Call<Server> call = App.apiInterface.getServerListApi(Utils.getBearerToken(), Utils.getAccept());
        call.enqueue(new Callback<Server>() {
            @Override
            public void onResponse(Call<Server> call, Response<Server> response) {
                try {

                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // Clearing first replaces the shared list rather than appending, so
                            // repeated fetches do not duplicate entries.
                            App.serverList.clear();
                            Server server = response.body();
                            App.serverList.addAll(server.getData());
                            callActivity();
                        } else {
                            // With a body but a non-success status, the server's own message is
                            // toasted for 400, 405, 460, 461, 500 and 503; any other code gets the
                            // generic text.
                            if (response.code() == Utils.RESPONSE_CODE_400) {
                                Utils.showToast(SplashActivity.this.getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_405) {
                                Utils.showToast(SplashActivity.this.getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_460) {
                                Utils.showToast(SplashActivity.this.getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_461) {
                                Utils.showToast(SplashActivity.this.getApplicationContext(), response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                                Utils.showToast(SplashActivity.this.getApplicationContext(), response.body().getMessage());
                            } else {
                                Utils.showToast(SplashActivity.this.getApplicationContext(), "server issue!");
                            }
                        }
                    } else {
                        // Without a body, a fixed message is chosen per status code; 500, 503 and
                        // every unlisted code share "server issue!".
                        if (response.code() == Utils.RESPONSE_CODE_400) {
                            Utils.showToast(SplashActivity.this.getApplicationContext(), "Bad Request.");
                        } else if (response.code() == Utils.RESPONSE_CODE_405) {
                            Utils.showToast(SplashActivity.this.getApplicationContext(), "Method Not Allowed.");
                        } else if (response.code() == Utils.RESPONSE_CODE_460) {
                            Utils.showToast(SplashActivity.this.getApplicationContext(), "Username has not been found.");
                        } else if (response.code() == Utils.RESPONSE_CODE_461) {
                            Utils.showToast(SplashActivity.this.getApplicationContext(), "Username has not been validated.");
                        } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                            Utils.showToast(SplashActivity.this.getApplicationContext(), "server issue!");
                        } else {
                            Utils.showToast(SplashActivity.this.getApplicationContext(), "server issue!");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(SplashActivity.this.getApplicationContext(), "Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Server> call, Throwable t) {
                t.printStackTrace();
                Utils.showToast(SplashActivity.this.getApplicationContext(), "server issue!");
            }
        });
    }

}

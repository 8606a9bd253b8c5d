/*
 * Checks a username and password against the API in two chained asynchronous calls and, when both
 * succeed, saves the account into the shared session and notifies a listener. The constructor
 * starts the chain at once if the device is online. Otherwise nothing is sent and the listener is
 * never called. The first call validates the credentials through App.apiInterface with the bearer
 * token. Only a successful response starts the second call, which fetches the account by username
 * with HTTP Basic credentials on a newly built client.
 */
package com.dortetix.android.api;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.dortetix.android.base.App;
import com.dortetix.android.module.login.Login;
import com.dortetix.android.module.user.User;
import com.dortetix.android.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserDetailsApi {

    /**
     * Context for the progress dialog and for every toast shown by both callbacks.
     */
    Activity activity;
    /**
     * Called only after the second request succeeds and the session has been written.
     */
    UserSuccessResponseListener userSuccessResponseListener;

    public UserDetailsApi(Activity activity, String userNm, String pw, UserSuccessResponseListener userSuccessResponseListener) {
        this.activity = activity;
        this.userSuccessResponseListener = userSuccessResponseListener;
        // When offline the constructor returns without a request, a toast or a listener call.
        if (Utils.isOnline(activity)) {
            apiCallLogin(userNm, pw);
        }
    }

    private void apiCallLogin(String userNm, String pw) {
        Utils.showProgress(activity);
        App.apiInterface.loginApi(Utils.getBearerToken(), Utils.getAccept(), userNm, pw).enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                try {
                    // Progress is hidden first because a successful response shows it again for
                    // the second request.
                    Utils.hideProgress();
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // The credentials passed validation, so the account details are
                            // fetched with the same username and password.
                            apiCallUserDetailsBase64(userNm, pw);
                        } else {
                            if (response.code() == Utils.RESPONSE_CODE_400) {
                                Utils.showToast(activity, response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                Utils.showToast(activity, response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_460) {
                                Utils.showToast(activity, response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_461) {
                                Utils.showToast(activity, response.body().getMessage());
                            } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                                Utils.showToast(activity, response.body().getMessage());
                            } else {
                                Utils.showToast(activity, "server issue!");
                            }
                        }
                    } else {
                        // Retrofit leaves body() null for non-2xx statuses, so these messages come
                        // from the status code alone. A 2xx response with an empty body also lands
                        // here and falls through to the generic message.
                        if (response.code() == Utils.RESPONSE_CODE_400) {
                            Utils.showToast(activity, "Bad Request.");
                        } else if (response.code() == Utils.RESPONSE_CODE_422) {
                            Utils.showToast(activity, "The username has already been taken.");
                        } else if (response.code() == Utils.RESPONSE_CODE_460) {
                            Utils.showToast(activity, "Username has not been found.");
                        } else if (response.code() == Utils.RESPONSE_CODE_461) {
                            Utils.showToast(activity, "Username has not been validated.");
                        } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                            Utils.showToast(activity, "server issue!");
                        } else {
                            Utils.showToast(activity, "server issue!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(activity, "Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                t.printStackTrace();
                Utils.hideProgress();
                Utils.showToast(activity, "server issue!");
            }
        });
    }

    private void apiCallUserDetailsBase64(String userNm, String pw) {
        try {
            Utils.showProgress(activity);
            // Builds an HTTP Basic header. For user a and password b, the string a:b encodes to
            // YTpi, which gives Basic YTpi. NO_WRAP keeps a line break out of the header value.
            String base = userNm + ":" + pw;
            String auth = "Basic " + Base64.encodeToString(base.getBytes("UTF-8"), Base64.NO_WRAP);
            Log.d("TAG", "apiCallUserDetailsBase64: =-=->>>>");

            // Sets the shared prefix before building the client, so this request goes to the v3_1
            // route. App.apiInterface, built earlier, keeps its own base URL. Every client that
            // getClient builds after this line also uses v3_1 until version is changed again.
            APIClient.version = "v3_1/";
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            apiService.getUserDetailsUserNm(auth, Utils.getAccept(), userNm).enqueue(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    try {
                        if (response.body() != null) {
                            if (response.isSuccessful()) {
                                User user = response.body();
                                // Stores the account id, the credentials as typed, and the
                                // WireGuard address and keys, then marks the session logged in.
                                // This happens before the listener runs, so listener code reads
                                // the new values.
                                App.sm.setUserId(user.getData().getId());
                                App.sm.setUserName(userNm);
                                App.sm.setPassword(pw);
                                App.sm.setWgIp(user.getData().getWgIp());
                                App.sm.setWgPrivateKey(user.getData().getWgPrivateKey());
                                App.sm.setWgPublicKey(user.getData().getWgPublicKey());
                                App.sm.setLogin(true);
                                userSuccessResponseListener.onSuccessResponse();
                            } else {
                                if (response.code() == Utils.RESPONSE_CODE_400) {
                                    Utils.showToast(activity, response.body().getMessage());
                                } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                    Utils.showToast(activity, response.body().getMessage());
                                } else if (response.code() == Utils.RESPONSE_CODE_460) {
                                    Utils.showToast(activity, response.body().getMessage());
                                } else if (response.code() == Utils.RESPONSE_CODE_461) {
                                    Utils.showToast(activity, response.body().getMessage());
                                } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                                    Utils.showToast(activity, response.body().getMessage());
                                } else {
                                    Utils.showToast(activity, "server issue!");
                                }
                            }
                        } else {
                            // Uses the same status-code messages as the validation call, because
                            // error statuses carry no parsed body.
                            if (response.code() == Utils.RESPONSE_CODE_400) {
                                Utils.showToast(activity, "Bad Request.");
                            } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                Utils.showToast(activity, "The username has already been taken.");
                            } else if (response.code() == Utils.RESPONSE_CODE_460) {
                                Utils.showToast(activity, "Username has not been found.");
                            } else if (response.code() == Utils.RESPONSE_CODE_461) {
                                Utils.showToast(activity, "Username has not been validated.");
                            } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                                Utils.showToast(activity, "server issue!");
                            } else {
                                Utils.showToast(activity, "server issue!");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showToast(activity, "Error: " + e.getMessage());
                    }
                    // Placed after the try block so that progress closes even when reading the
                    // body throws.
                    Utils.hideProgress();
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    t.printStackTrace();
                    Utils.hideProgress();
                    Utils.showToast(activity, "server issue!");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

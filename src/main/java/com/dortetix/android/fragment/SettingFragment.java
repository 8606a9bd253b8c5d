/*
 * Settings page with General and Advanced tabs, a form that re-checks and saves the account
 * credentials, and a choice between WireGuard and OpenVPN stored as App.sm.isVpn (true for
 * OpenVPN). The host activity must implement OnDataUpdateListener; onAttach enforces this, and
 * both radio buttons call it after changing the stored protocol. Saving credentials runs them
 * through UserDetailsApi, which validates them, rewrites the session and then triggers the success
 * toast here. Both the protocol change and the credential update raise App.serverChangeFlag.
 */
package com.dortetix.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortetix.android.MainActivity;
import com.dortetix.android.R;
import com.dortetix.android.api.UserDetailsApi;
import com.dortetix.android.api.UserSuccessResponseListener;
import com.dortetix.android.base.App;
import com.dortetix.android.module.user.User;
import com.dortetix.android.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends Fragment implements View.OnClickListener {

    View view;
    ImageView ivSettingsBack;
    TextView tvGeneralTab;
    TextView tvAdvancedTab;
    View vGeneralLine;
    View vAdvancedLine;
    LinearLayout llGeneralView;
    LinearLayout llAdvancedView;
    EditText etSettingUserNm;
    EditText etSettingPw;
    Button btnSettingUpdate;
    RadioGroup rgVpn;
    RadioButton rbWireguard;
    RadioButton rbOpenVpn;
    /**
     * Holds the host activity after the cast in onAttach; the protocol radio buttons call it.
     */
    private OnDataUpdateListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_setting, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initData();
        return view;
    }

    private void initView() {
        ivSettingsBack = view.findViewById(R.id.ivSettingsBack);
        tvGeneralTab = view.findViewById(R.id.tvGeneralTab);
        tvAdvancedTab = view.findViewById(R.id.tvAdvancedTab);
        vGeneralLine = view.findViewById(R.id.vGeneralLine);
        vAdvancedLine = view.findViewById(R.id.vAdvancedLine);
        llGeneralView = view.findViewById(R.id.llGeneralView);
        llAdvancedView = view.findViewById(R.id.llAdvancedView);
        etSettingUserNm = view.findViewById(R.id.etSettingUserNm);
        etSettingPw = view.findViewById(R.id.etSettingPw);
        btnSettingUpdate = view.findViewById(R.id.btnSettingUpdate);
        rgVpn = view.findViewById(R.id.rgVpn);
        rbWireguard = view.findViewById(R.id.rbWireguard);
        rbOpenVpn = view.findViewById(R.id.rbOpenVpn);
    }

    private void initData() {
        ivSettingsBack.setOnClickListener(this);
        tvGeneralTab.setOnClickListener(this);
        tvAdvancedTab.setOnClickListener(this);
        btnSettingUpdate.setOnClickListener(this);

        // Prefills the form with the credentials saved in the session, which UserDetailsApi writes
        // after a successful check.
        etSettingUserNm.setText(App.sm.getUserName());
        etSettingPw.setText(App.sm.getPassword());
        rbWireguard.setOnClickListener(mView -> {
            // Acts only when the stored choice actually changes, so tapping the protocol that is
            // already selected neither sets the flag nor calls updateData.
            if (App.sm.isVpn()) {
                App.sm.setVpn(false);
                Log.d("TAG", "onCheckedChanged1: " + App.sm.isVpn());
                App.serverChangeFlag = true;
                mListener.updateData();
            }
        });
        // Mirrors the WireGuard handler: it switches the stored choice to OpenVPN only when the
        // current choice is WireGuard.
        rbOpenVpn.setOnClickListener(mView -> {
            if (!App.sm.isVpn()) {
                App.sm.setVpn(true);
                Log.d("TAG", "onCheckedChanged2: " + App.sm.isVpn());
                App.serverChangeFlag = true;
                mListener.updateData();
            }
        });

        // setChecked does not fire the click listeners, so restoring the stored choice here never
        // calls updateData.
        rbOpenVpn.setChecked(App.sm.isVpn());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails at attach time with a clear message if the activity lacks the interface,
            // rather than with a NullPointerException on the first protocol tap.
            mListener = (OnDataUpdateListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnDataUpdateListener");
        }
    }

    /**
     * Implemented by the host activity and called after the stored VPN protocol changes.
     */
    public interface OnDataUpdateListener {
        void updateData();
    }

    @Override
    public void onClick(View mView) {
        // One listener serves the back arrow, both tabs and the update button, dispatched by view
        // id. The back arrow returns the ViewPager to page 0.
        int id = mView.getId();
        if (id == R.id.ivSettingsBack) {
            MainActivity.vpMain.setCurrentItem(0);
        } else if (id == R.id.tvGeneralTab) {
            setTabView(tvGeneralTab, vGeneralLine);
        } else if (id == R.id.tvAdvancedTab) {
            setTabView(tvAdvancedTab, vAdvancedLine);
        } else if (id == R.id.btnSettingUpdate) {
            // Validation only rejects blank fields. The untrimmed text is what gets sent, so " bob
            // " passes and is sent with its spaces.
            if (checkValidation()) {
                String userNm = etSettingUserNm.getText().toString();
                String pw = etSettingPw.getText().toString();
                // UserDetailsApi starts its requests in the constructor, so no reference to it is
                // kept. This callback runs only if both requests succeed; failures show their own
                // toasts.
                new UserDetailsApi(getActivity(),userNm, pw, new UserSuccessResponseListener() {
                    @Override
                    public void onSuccessResponse() {
                        Utils.showToast(getActivity(), "update successfully!");
                        App.serverChangeFlag=true;
                    }
                });
            }
        }
    }

    /**
     * Returns false and shows a toast for the first blank field, checking the username before the
     * password. A value made only of spaces counts as blank.
     */
    private boolean checkValidation() {
        String userNm = etSettingUserNm.getText().toString();
        String pw = etSettingPw.getText().toString();
        if (userNm.trim().isEmpty()) {
            Utils.showToast(getActivity(), "Please enter username!");
            return false;
        } else if (pw.trim().isEmpty()) {
            Utils.showToast(getActivity(), "Please enter password!");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets both tabs to the unselected colors, then highlights the given label and underline.
     * The Advanced panel shows only when tv is tvAdvancedTab by reference; any other label shows
     * General.
     */
    private void setTabView(TextView tv, View view) {
        tvGeneralTab.setTextColor(getResources().getColor(R.color.settings_tab_unsel_text_color));
        vGeneralLine.setBackgroundColor(getResources().getColor(R.color.settings_line_unsel_text_color));
        tvAdvancedTab.setTextColor(getResources().getColor(R.color.settings_tab_unsel_text_color));
        vAdvancedLine.setBackgroundColor(getResources().getColor(R.color.settings_line_unsel_text_color));
        tv.setTextColor(getResources().getColor(R.color.settings_tab_sel_text_color));
        view.setBackgroundColor(getResources().getColor(R.color.settings_line_sel_text_color));
        if (tv == tvAdvancedTab) {
            llGeneralView.setVisibility(View.GONE);
            llAdvancedView.setVisibility(View.VISIBLE);
        } else {
            llGeneralView.setVisibility(View.VISIBLE);
            llAdvancedView.setVisibility(View.GONE);
        }
    }

    private void apiUpdateUserPwCall() {
        Utils.showProgress(getActivity());
        App.apiInterface.updateUserPw(Utils.getBearerToken(), Utils.getAccept(), String.valueOf(App.sm.getUserId()), etSettingPw.getText().toString()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                try {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            Utils.showToast(getActivity(), "Update successfully!");
                        } else {
                            if (response.code() == Utils.RESPONSE_CODE_400) {
                                Utils.showToast(getActivity(), "Bad Request.");
                            } else if (response.code() == Utils.RESPONSE_CODE_401) {
                                Utils.showToast(getActivity(), "Unauthorized.");
                            } else if (response.code() == Utils.RESPONSE_CODE_405) {
                                Utils.showToast(getActivity(), "Method Not Allowed.");
                            } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                Utils.showToast(getActivity(), "The server id field is required.");
                            } else {
                                Utils.showToast(getActivity(), "server issue!");
                            }
                        }
                    } else {
                        if (response.code() == Utils.RESPONSE_CODE_400) {
                            Utils.showToast(getActivity(), "Bad Request.");
                        } else if (response.code() == Utils.RESPONSE_CODE_401) {
                            Utils.showToast(getActivity(), "Unauthorized.");
                        } else if (response.code() == Utils.RESPONSE_CODE_405) {
                            Utils.showToast(getActivity(), "Method Not Allowed.");
                        } else if (response.code() == Utils.RESPONSE_CODE_422) {
                            Utils.showToast(getActivity(), "The server id field is required.");
                        } else {
                            Utils.showToast(getActivity(), "server issue!");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "Error: " + e.getMessage());
                }
                Utils.hideProgress();
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                t.printStackTrace();
                Utils.hideProgress();
                Utils.showToast(getActivity(), "server issue!");
            }
        });
    }

}

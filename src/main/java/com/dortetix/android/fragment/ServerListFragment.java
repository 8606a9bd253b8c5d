/*
 * Shows the shared server list, lets the user narrow it by city, and picks a server by writing its
 * index in App.serverList to App.countrySelectedPosition. Typing in the search box gives the
 * adapter a filtered list and sets App.searchFlag, so adapter positions then refer to that
 * filtered list rather than the full one. Choosing a different server clears the search, raises
 * App.serverChangeFlag and switches the ViewPager in MainActivity to page 0.
 */
package com.dortetix.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetix.android.MainActivity;
import com.dortetix.android.R;
import com.dortetix.android.adapter.CountryListAdapter;
import com.dortetix.android.base.App;
import com.dortetix.android.module.server.ServersItem;

import java.util.ArrayList;
import java.util.List;

public class ServerListFragment extends Fragment {


    View view;

    private ImageView ivServerListBack;
    private ImageView ivServerListSetting;
    private EditText etServerListSearch;
    private RecyclerView rvAllServers;
    private CountryListAdapter countryListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_server_list, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initData();
        return view;
    }

    private void initView() {
        ivServerListBack = view.findViewById(R.id.ivServerListBack);
        ivServerListSetting = view.findViewById(R.id.ivServerListSetting);
        etServerListSearch = view.findViewById(R.id.etServerListSearch);
        rvAllServers = view.findViewById(R.id.rvAllServers);
    }

    private void initData() {
        // The adapter starts on the shared list itself; the search filter later hands it newly
        // built sublists of that list.
        countryListAdapter = new CountryListAdapter(App.serverList, getActivity(), 0);
        rvAllServers.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvAllServers.setAdapter(countryListAdapter);

        countryListAdapter.setOnItemClickListner(new CountryListAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position) {
                ServersItem clickedServer = countryListAdapter.getItem(position);
                // Clicking the server whose IP matches the current selection does nothing.
                if (clickedServer.getIp().equals(App.serverList.get(App.countrySelectedPosition).getIp())) {
                } else {
                    App.countrySelectedPosition = position;
                    // While a search is active, the position indexes the filtered list, so it is
                    // replaced by the index of the entry in App.serverList with the same IP
                    // (case-insensitive, last match wins). For example, if item 0 of a one-result
                    // search is entry 7 in the full list, the selection becomes 7.
                    if (!App.searchFlag) {
                        for (int i = 0; i < App.serverList.size(); i++) {
                            if (clickedServer.getIp().equalsIgnoreCase(App.serverList.get(i).getIp())) {
                                App.countrySelectedPosition = i;
                            }
                        }
                        View viewKeyBoard = getActivity().getCurrentFocus();
                        if (viewKeyBoard != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(viewKeyBoard.getWindowToken(), 0);
                        }
                    }
                    // Clearing the box runs the text watcher, which sets searchFlag to true and
                    // gives the adapter every server again before the page switches.
                    etServerListSearch.setText("");
                    App.searchFlag = true;
                    App.serverChangeFlag = true;
                    MainActivity.vpMain.setCurrentItem(0);
                    countryListAdapter.notifyDataSetChanged();
                }
            }
        });

        ivServerListBack.setOnClickListener(mView -> {
            MainActivity.vpMain.setCurrentItem(0);
        });

        ivServerListSetting.setOnClickListener(mView -> {
            MainActivity.vpMain.setCurrentItem(2);
        });

        etServerListSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }

            private void filter(String text) {
                Log.d("TAG", "filter: -=-=->>>" + text);
                // An empty query counts as no search. Because every string contains the empty
                // string, it also keeps every server.
                if (text.length() == 0) {
                    App.searchFlag = true;
                } else {
                    App.searchFlag = false;
                }
                List<ServersItem> filteredServers = new ArrayList<>();
                for (ServersItem s : App.serverList) {
                    // Case-insensitive substring match on the city name only.
                    if (s.getCity().toLowerCase().contains(text.toLowerCase())) {
                        filteredServers.add(s);
                    }
                }
                countryListAdapter.updateList(filteredServers);
                Log.d("TAG", "filter: -=-=->>>" + filteredServers.size());
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the rows when the page becomes visible so they reflect the current shared
        // selection. The activity check skips calls made before the fragment is attached.
        if (getActivity() != null && isVisibleToUser) {
            countryListAdapter.notifyDataSetChanged();
        }
    }

}

/*
 * Hosts the main screen: a three-page ViewPager fed by MainViewpagerAdapter and a bottom menu of
 * three tabs. Tapping a tab sets the pager's page, and each page change re-tints the menu so that
 * only the matching icon uses the selected color and shows its marker. Activity results are passed
 * on to every attached fragment. updateData, the SettingFragment.OnDataUpdateListener callback,
 * refreshes the fragment on page 0.
 */
package com.dortetix.android;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dortetix.android.adapter.MainViewpagerAdapter;
import com.dortetix.android.fragment.HomeFragment;
import com.dortetix.android.fragment.SettingFragment;

import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends AppCompatActivity implements SettingFragment.OnDataUpdateListener {

    /**
     * Static, so it can be reached through the class without an instance; initView assigns it on
     * each onCreate.
     */
    public static ViewPager vpMain;
    private ImageView ivMenuHomeImg,ivMenuServerListImg,ivMenuSettingImg;
    private ImageView ivMenuHomeSel, ivMenuServerListSel, ivMenuSettingSel;
    private RelativeLayout rlMenuHome, rlMenuServerList, rlMenuSetting;

    private MainViewpagerAdapter viewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
    }

    private void initView() {
        vpMain = findViewById(R.id.vpMain);
        rlMenuHome = findViewById(R.id.rlMenuHome);
        rlMenuServerList = findViewById(R.id.rlMenuServerList);
        rlMenuSetting = findViewById(R.id.rlMenuSetting);
        ivMenuHomeImg = findViewById(R.id.ivMenuHomeImg);
        ivMenuServerListImg = findViewById(R.id.ivMenuServerListImg);
        ivMenuSettingImg = findViewById(R.id.ivMenuSettingImg);
        ivMenuHomeSel = findViewById(R.id.ivMenuHomeSel);
        ivMenuServerListSel = findViewById(R.id.ivMenuServerListSel);
        ivMenuSettingSel = findViewById(R.id.ivMenuSettingSel);
    }

    private void initData() {
        viewPagerAdapter = new MainViewpagerAdapter(MainActivity.this, getSupportFragmentManager(), 3);
        vpMain.setAdapter(viewPagerAdapter);
        // With three pages, a limit of 3 covers every other page from any position, so all pages
        // are kept rather than destroyed when off screen.
        vpMain.setOffscreenPageLimit(3);
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("TAG", "onPageSelected: -=-=>>>" + position);
                // Positions 0, 1 and 2 map to home, server list and setting; this listener is the
                // only caller of callSelectMenu, so tab taps are highlighted through it too.
                if (position == 0) {
                    callSelectMenu(ivMenuHomeImg, ivMenuHomeSel);
                }
                if (position == 1) {
                    callSelectMenu(ivMenuServerListImg, ivMenuServerListSel);
                }
                if (position == 2) {
                    callSelectMenu(ivMenuSettingImg, ivMenuSettingSel);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        callOnClickListener();
    }

    private void setServerList() {



    }

    public String inputStreamToString(InputStream is) {
        try {
            // The buffer is sized from available() and filled by a single read call; the bytes are
            // decoded with the platform default charset, and an IOException yields null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer, 0, size);

            return new String(buffer);
        } catch (IOException e) {
            return null;
        }
    }

    private void callOnClickListener() {
        // Tabs only change the page; the highlighting follows from onPageSelected.
        rlMenuHome.setOnClickListener(view -> {
            vpMain.setCurrentItem(0);
        });

        rlMenuServerList.setOnClickListener(view -> {
            vpMain.setCurrentItem(1);
        });

        rlMenuSetting.setOnClickListener(view -> {
            vpMain.setCurrentItem(2);
        });
    }

    private void callSelectMenu(ImageView ivMenuImg, ImageView ivMenuSelImg) {
        // All three icons are reset to the unselected color and all markers hidden first, so
        // exactly one tab is highlighted afterwards.
        ivMenuHomeImg.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.main_menu_unselected_color), PorterDuff.Mode.SRC_IN);
        ivMenuServerListImg.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.main_menu_unselected_color), PorterDuff.Mode.SRC_IN);
        ivMenuSettingImg.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.main_menu_unselected_color), PorterDuff.Mode.SRC_IN);

        ivMenuHomeSel.setVisibility(View.GONE);
        ivMenuServerListSel.setVisibility(View.GONE);
        ivMenuSettingSel.setVisibility(View.GONE);

        ivMenuImg.setColorFilter(ContextCompat.getColor(MainActivity.this, R.color.main_menu_selected_color), PorterDuff.Mode.SRC_IN);
        ivMenuSelImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each fragment currently in the fragment manager receives the result, whether or not it
        // made the request.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void updateData() {
        // instantiateItem is asked for position 0 and the result cast to HomeFragment, so this
        // relies on page 0 of the adapter being a HomeFragment.
        HomeFragment homeFragment = (HomeFragment) viewPagerAdapter.instantiateItem(vpMain,0);
        if (homeFragment != null){
            homeFragment.updateData();
        }
    }
}

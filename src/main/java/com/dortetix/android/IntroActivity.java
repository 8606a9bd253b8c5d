/*
 * Shows a two-page onboarding pager built from local resources, with a dots indicator and a next
 * button. Each tap moves one page forward; on the last page it records through SessionManager that
 * the intro was seen, opens LoginActivity and closes itself.
 */
package com.dortetix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.dortetix.android.adapter.IntroAdapter;
import com.dortetix.android.module.IntroDetails;
import com.dortetix.android.util.SessionManager;

import java.util.ArrayList;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager vpGetStarted;
    DotsIndicator dotsIndicator;
    Button btnIntroNext;
    ArrayList<IntroDetails> introDetailsList = new ArrayList<>();
    IntroAdapter introAdapter;

    private SessionManager sm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        sm = new SessionManager(this);

        init();
        setup();
    }

    private void init() {
        vpGetStarted = findViewById(R.id.vpGetStarted);
        dotsIndicator = findViewById(R.id.dots_indicator);
        btnIntroNext = findViewById(R.id.btnIntroNext);
    }

    private void setup() {
        setListItem();
        btnIntroNext.setOnClickListener(this);

        // setListItem has already filled the list, so the adapter is built over both pages.
        introAdapter = new IntroAdapter(IntroActivity.this, introDetailsList);
        vpGetStarted.setAdapter(introAdapter);

        // Attached after the adapter is set, so the dots follow the pager's pages.
        dotsIndicator.attachTo(vpGetStarted);
    }

    private void setListItem() {
        addItem(R.drawable.intro1, getString(R.string.intro_title1), null);
        // The second page passes 0 as its image id and, like the first, has no description.
        addItem(0, getString(R.string.intro_title2), null);
    }

    private void addItem(int imageId, String imageTitle, String imageDescription) {
        IntroDetails itemDetails = new IntroDetails();
        itemDetails.setImage(imageId);
        itemDetails.setTitle(imageTitle);
        itemDetails.setDescription(imageDescription);
        introDetailsList.add(itemDetails);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnIntroNext) {
            nextScreenProcess();
        }

    }

    private void nextScreenProcess() {
        int currentItem = vpGetStarted.getCurrentItem();
        // With two pages the last index is 1: a tap on page 0 moves to page 1, and a tap on page 1
        // ends the intro.
        if (currentItem == introDetailsList.size() - 1) {
            sm.setIntro(true);
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            vpGetStarted.setCurrentItem(currentItem + 1);
        }
    }

}

/*
 * Builds the pages of an intro pager from a list of IntroDetails. Each page inflates the same
 * layout, shows the first or second content block depending on its position, and fills an image
 * and title from the matching list entry. Every page also wires light and dark buttons that switch
 * the whole app's night mode through AppCompatDelegate and restyle the two buttons on that page.
 * Pages are added to the container in instantiateItem and removed in destroyItem, and the page
 * view itself serves as the key that isViewFromObject compares.
 */
package com.dortetix.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.dortetix.android.R;
import com.dortetix.android.module.IntroDetails;

import java.util.ArrayList;

public class IntroAdapter extends PagerAdapter {

    Activity context;
    ArrayList<IntroDetails> introDetailsList;

    public IntroAdapter(Activity context, ArrayList<IntroDetails> introDetailsList) {
        this.context = context;
        this.introDetailsList = introDetailsList;
    }

    @Override
    public int getCount() {
        // The page count follows the list size, so an empty list gives no pages.
        return introDetailsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return object == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; it is attached to the container explicitly before being
        // returned.
        View view = LayoutInflater.from(context).inflate(R.layout.item_intro, null);

        RelativeLayout rlIntro1 = view.findViewById(R.id.rlIntro1);
        LinearLayout llIntro2 = view.findViewById(R.id.llIntro2);
        ImageView ivIntroImage = view.findViewById(R.id.ivIntroImage);
        TextView tvIntroTitle = view.findViewById(R.id.tvIntroTitle);
        LinearLayout llLightMode = view.findViewById(R.id.llLightMode);
        ImageView ivLightModeImg = view.findViewById(R.id.ivLightModeImg);
        TextView tvLightMode = view.findViewById(R.id.tvLightMode);
        LinearLayout llDarkMode = view.findViewById(R.id.llDarkMode);

        // An exception here, e.g. an index past the list's end or a bad resource id, is only
        // logged, and the page is still returned with its buttons wired.
        try {
            // Position 0 shows the first block and 1 the second; any other position keeps the
            // layout's default visibility.
            if (position == 0) {
                rlIntro1.setVisibility(View.VISIBLE);
                llIntro2.setVisibility(View.GONE);
            }else if(position == 1){
                rlIntro1.setVisibility(View.GONE);
                llIntro2.setVisibility(View.VISIBLE);
            }

            IntroDetails introDetails = introDetailsList.get(position);

            ivIntroImage.setImageResource(introDetails.getImage());
            tvIntroTitle.setText(introDetails.getTitle());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Light mode is applied app-wide, but the button restyling only touches this page's views:
        // the light button turns green-outlined with green icon and text, the dark button gets its
        // plain dark style.
        llLightMode.setOnClickListener(v -> {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            llLightMode.setBackgroundResource(R.drawable.btn_green_line_tran_green_bg);
            ivLightModeImg.setColorFilter(ContextCompat.getColor(context, R.color.intro2_green_selected_text_color), android.graphics.PorterDuff.Mode.SRC_IN);
            tvLightMode.setTextColor(context.getResources().getColor(R.color.intro2_green_selected_text_color));
            llDarkMode.setBackgroundResource(R.drawable.btn_dark_line_dark_bg);
        });

        llDarkMode.setOnClickListener(v -> {
            // The mirror of the light handler: the light button goes gray and the dark button gets
            // the green outline.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            llLightMode.setBackgroundResource(R.drawable.btn_gray_line_tran_bg);
            ivLightModeImg.setColorFilter(ContextCompat.getColor(context, R.color.intro2_light_mode_text_color), android.graphics.PorterDuff.Mode.SRC_IN);
            tvLightMode.setTextColor(context.getResources().getColor(R.color.intro2_light_mode_text_color));
            llDarkMode.setBackgroundResource(R.drawable.btn_green_line_dark_bg);
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }
}

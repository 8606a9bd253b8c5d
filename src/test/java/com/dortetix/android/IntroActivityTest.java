/*
 * Checks the two-page intro. The first page shows the first image and title with the second block
 * hidden. Next moves to the second page, and from there it stores the intro flag and hands over to
 * login. The light and dark buttons on the second page set the app-wide night mode and restyle
 * both buttons. The night mode is a static default, so it is set back to following the system
 * after each test.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dortetix.android.base.App;

import org.junit.After;
import org.junit.Test;

public class IntroActivityTest extends AppTestBase {

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void nextShowsBothPagesThenStoresTheFlagAndOpensLogin() {
        IntroActivity intro = launch(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.vpGetStarted);
        // Both pages are laid out at once, so children 0 and 1 of the pager are the two pages.
        // Each page holds both blocks, with only one of them visible.
        View page1 = pager.getChildAt(0);
        assertEquals(View.VISIBLE, page1.findViewById(R.id.rlIntro1).getVisibility());
        assertEquals(View.GONE, page1.findViewById(R.id.llIntro2).getVisibility());
        assertEquals(R.drawable.intro1, drawableRes(page1.findViewById(R.id.ivIntroImage)));
        assertEquals(intro.getString(R.string.intro_title1),
                ((TextView) page1.findViewById(R.id.tvIntroTitle)).getText().toString());

        click(intro, R.id.btnIntroNext);
        assertEquals(1, pager.getCurrentItem());
        View page2 = pager.getChildAt(1);
        assertEquals(View.GONE, page2.findViewById(R.id.rlIntro1).getVisibility());
        assertEquals(View.VISIBLE, page2.findViewById(R.id.llIntro2).getVisibility());
        assertEquals(intro.getString(R.string.intro_title2),
                ((TextView) page2.findViewById(R.id.tvIntroTitle)).getText().toString());
        // Reaching the second page does not yet store the flag.
        assertFalse(App.sm.isIntro());

        // On the last page Next stores the flag, finishes the intro and starts LoginActivity.
        click(intro, R.id.btnIntroNext);
        assertTrue(App.sm.isIntro());
        assertTrue(intro.isFinishing());
        launchNext(LoginActivity.class);
    }

    @Test
    public void lightAndDarkSetTheNightModeAndRestyleBothButtons() {
        IntroActivity intro = launch(IntroActivity.class);
        View page2 = ((ViewPager) intro.findViewById(R.id.vpGetStarted)).getChildAt(1);
        View light = page2.findViewById(R.id.llLightMode);
        View dark = page2.findViewById(R.id.llDarkMode);
        TextView lightText = page2.findViewById(R.id.tvLightMode);

        // Dark gives the dark button the green outline and greys the light one, and light reverses
        // that. The light label's color follows which button is selected.
        dark.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.drawable.btn_gray_line_tran_bg, backgroundRes(light));
        assertEquals(R.drawable.btn_green_line_dark_bg, backgroundRes(dark));
        assertEquals(ContextCompat.getColor(intro, R.color.intro2_light_mode_text_color), lightText.getCurrentTextColor());

        light.performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(R.drawable.btn_green_line_tran_green_bg, backgroundRes(light));
        assertEquals(R.drawable.btn_dark_line_dark_bg, backgroundRes(dark));
        assertEquals(ContextCompat.getColor(intro, R.color.intro2_green_selected_text_color), lightText.getCurrentTextColor());
    }
}

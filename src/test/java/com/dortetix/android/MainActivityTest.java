/*
 * Checks that the bottom menu switches MainActivity's pager between Home, the server list and
 * settings, and that only the current page's marker is shown.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    /**
     * vpMain is static, so the page is read from the class. Each of the three markers must be
     * visible only when it is the expected one.
     */
    private static void assertMarked(MainActivity main, int page, int marker) {
        assertEquals(page, MainActivity.vpMain.getCurrentItem());
        for (int id : new int[]{R.id.ivMenuHomeSel, R.id.ivMenuServerListSel, R.id.ivMenuSettingSel}) {
            assertEquals(id == marker ? View.VISIBLE : View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void bottomMenuSwitchesPagesAndMarksTheShownOne() throws Exception {
        MainActivity main = openMain();
        assertMarked(main, 0, R.id.ivMenuHomeSel);
        click(main, R.id.rlMenuServerList);
        assertMarked(main, 1, R.id.ivMenuServerListSel);
        click(main, R.id.rlMenuSetting);
        assertMarked(main, 2, R.id.ivMenuSettingSel);
        click(main, R.id.rlMenuHome);
        assertMarked(main, 0, R.id.ivMenuHomeSel);
    }
}

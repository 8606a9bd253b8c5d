/*
 * Tests the server list page. Every server is shown with the selected one marked, and typing
 * filters rows by city ignoring case. Tapping a filtered row selects that server, clears the
 * search and returns to Home, and the back and settings icons switch pages. showServerList and
 * search are shared with other tests. They wait until every adapter item has a laid-out row, so
 * the child count equals the number of matches.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetix.android.base.App;

import org.junit.Test;

public class ServerListFragmentTest extends AppTestBase {

    static RecyclerView showServerList(MainActivity main) throws Exception {
        click(main, R.id.rlMenuServerList);
        RecyclerView list = main.findViewById(R.id.rvAllServers);
        waitUntil("rows laid out", () -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    static void search(MainActivity main, RecyclerView list, String text) throws Exception {
        ((EditText) main.findViewById(R.id.etServerListSearch)).setText(text);
        waitUntil("rows laid out", () -> list.getChildCount() == list.getAdapter().getItemCount());
    }

    private static String city(View row) {
        return ((TextView) row.findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void rowsShowEveryServerWithTheSelectedOneMarked() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = showServerList(main);
        assertEquals(5, list.getChildCount());
        for (int i = 0; i < 5; i++) {
            View row = list.getChildAt(i);
            assertEquals(App.serverList.get(i).getCity(), city(row));
            // Only the row at position 0, the default selection, gets the green outline.
            int marked = i == 0 ? R.drawable.btn_green_line_tran_green_bg_13dp : R.drawable.btn_gray_line_tran_bg_13dp;
            assertEquals(marked, backgroundRes(row.findViewById(R.id.rlServerItem)));
        }
        // The flag images arrive after the rows, so the last row's image is waited for.
        waitUntil("flags", () -> ((ImageView) list.getChildAt(4).findViewById(R.id.ivFlag)).getDrawable() != null);
    }

    @Test
    public void typingFiltersByCityIgnoringCase() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = showServerList(main);
        search(main, list, "AM");
        assertEquals(1, list.getChildCount());
        assertEquals("Amsterdam", city(list.getChildAt(0)));
        // "o" matches London, New York and Tokyo but not Frankfurt or Amsterdam, and the filtered
        // rows keep the full list's order.
        search(main, list, "o");
        assertEquals(3, list.getChildCount());
        assertEquals("London", city(list.getChildAt(0)));
        assertEquals("New York", city(list.getChildAt(1)));
        assertEquals("Tokyo", city(list.getChildAt(2)));
    }

    @Test
    public void clickingAFilteredRowSelectsThatServerAndShowsItOnHome() throws Exception {
        MainActivity main = openMain();
        RecyclerView list = showServerList(main);
        search(main, list, "tok");
        list.getChildAt(0).performClick();

        assertEquals(4, App.countrySelectedPosition);
        assertEquals("", text(main, R.id.etServerListSearch));
        assertEquals(0, MainActivity.vpMain.getCurrentItem());
        waitUntil("Home shows Tokyo", () -> "Tokyo".equals(text(main, R.id.tvHomeServerNm)));
        assertEquals("127.0.5.1", App.sm.getIp());
        assertTrue(App.sm.getWireGServerFile().contains("\"Endpoint\":\"127.0.5.1:55888\""));
    }

    @Test
    public void backAndSettingsIconsSwitchPages() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.rlMenuServerList);
        // The settings icon leads to page 2, and the back icon returns to page 0.
        click(main, R.id.ivServerListSetting);
        assertEquals(2, MainActivity.vpMain.getCurrentItem());
        click(main, R.id.rlMenuServerList);
        click(main, R.id.ivServerListBack);
        assertEquals(0, MainActivity.vpMain.getCurrentItem());
    }
}

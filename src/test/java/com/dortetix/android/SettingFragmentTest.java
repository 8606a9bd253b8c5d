/*
 * Tests for the settings page that MainActivity opens from its menu. They drive the real screens
 * through the AppTestBase helpers and check two pieces of process-wide state: the choices stored
 * in App.sm, and App.serverChangeFlag. The settings page raises that flag and the home page clears
 * it. Covered here are tab switching, the update form's checks and sign-in, and the WireGuard or
 * OpenVPN choice, including how the home page reacts to it.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dortetix.android.base.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingFragmentTest extends AppTestBase {

    @Test
    public void tabsSwitchViewsAndBackReturnsHome() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.rlMenuSetting);
        click(main, R.id.tvAdvancedTab);
        assertEquals(View.GONE, main.findViewById(R.id.llGeneralView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAdvancedView).getVisibility());
        click(main, R.id.tvGeneralTab);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llGeneralView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llAdvancedView).getVisibility());
        click(main, R.id.ivSettingsBack);
        // Back leaves settings by moving the shared static pager to page 0, not by finishing the
        // activity.
        assertEquals(0, MainActivity.vpMain.getCurrentItem());
    }

    @Test
    public void updateChecksTheFieldsThenSignsInAgain() throws Exception {
        MainActivity main = openMain();
        EditText username = main.findViewById(R.id.etSettingUserNm);
        EditText password = main.findViewById(R.id.etSettingPw);
        assertEquals(App.sm.getUserName(), username.getText().toString());
        assertEquals(PASSWORD, password.getText().toString());

        // A single space is enough to raise the username toast, so text holding only blanks counts
        // as empty.
        username.setText(" ");
        click(main, R.id.btnSettingUpdate);
        assertEquals("Please enter username!", ShadowToast.getTextOfLatestToast());
        // The username is put back so that the next click gets past the username check and reaches
        // the password check.
        username.setText(App.sm.getUserName());
        password.setText("");
        click(main, R.id.btnSettingUpdate);
        assertEquals("Please enter password!", ShadowToast.getTextOfLatestToast());

        // The second account exists on the API server, so the update must pass the server's check
        // before it switches the stored user and raises the flag.
        String other = createAccount();
        username.setText(other);
        password.setText(PASSWORD);
        click(main, R.id.btnSettingUpdate);
        waitForToast("update successfully!");
        assertEquals(other, App.sm.getUserName());
        assertTrue(App.serverChangeFlag);
    }

    @Test
    public void protocolChoiceIsStoredAndReachesHome() throws Exception {
        MainActivity main = openMain();
        assertTrue(((RadioButton) main.findViewById(R.id.rbWireguard)).isChecked());
        click(main, R.id.rlMenuSetting);
        click(main, R.id.rbOpenVpn);
        assertTrue(App.sm.isVpn());
        assertTrue(App.serverChangeFlag);

        click(main, R.id.ivSettingsBack);
        // The home page consumes the flag by fetching the selected server's OpenVPN config, which
        // the API builds as "remote <ip> <port>", so the test waits for that line before checking
        // that the flag was cleared.
        waitUntil("OpenVPN config of the selected server", () -> App.sm.getOpenVpnServerFile().contains("remote 127.0.1.1 1194"));
        assertFalse(App.serverChangeFlag);

        click(main, R.id.rbWireguard);
        assertFalse(App.sm.isVpn());
    }

    @Test
    public void choosingOpenVpnWhileWireGuardIsUpParsesTheConfigOnHome() throws Exception {
        MainActivity main = openMain();
        // WireGuard is connected first, so that choosing OpenVPN happens while a WireGuard tunnel
        // is up.
        click(main, R.id.ivHomeDisConnectServer);
        waitUntil("connected", () -> drawableRes(main.findViewById(R.id.ivHomeDisConnectServer)) == R.drawable.connected);
        click(main, R.id.rlMenuSetting);
        click(main, R.id.rbOpenVpn);
        click(main, R.id.ivSettingsBack);
        // Once parsed, the first profile on the home page carries the host named in the config's
        // remote line.
        waitUntil("OpenVPN config parsed", () -> "127.0.1.1".equals(HomeWireGuardTest.homeOf(main).vpnProfileList.get(0).mServerName));
    }
}

/*
 * Drives the login screen against the stub server. A newly created account signs in, and the
 * stored session is checked. Empty fields and server refusals each show their toast, and the
 * sign-up link opens CreateProfileActivity.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortetix.android.base.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInStoresTheAccountAndOpensMain() throws Exception {
        String username = createAccount();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.etLoginUserNm, username);
        type(login, R.id.etLoginPw, PASSWORD);
        click(login, R.id.btnLogin);

        waitUntil("sign-in", () -> login.isFinishing());
        assertTrue(App.sm.isLogin());
        assertTrue(App.sm.getUserId() > 0);
        assertEquals(username, App.sm.getUserName());
        assertEquals(PASSWORD, App.sm.getPassword());
        // Signing in also stores WireGuard data: an address starting with 10.66 and a key pair of
        // 44 characters each, the Base64 length of a 32-byte key.
        assertTrue(App.sm.getWgIp().startsWith("10.66."));
        assertEquals(44, App.sm.getWgPrivateKey().length());
        assertEquals(44, App.sm.getWgPublicKey().length());
        launchNext(MainActivity.class);
    }

    @Test
    public void emptyFieldsAndServerRefusalsShowTheirToasts() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btnLogin);
        assertEquals("Please enter email!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.etLoginUserNm, "someone@example.com");
        // A password made only of spaces counts as empty.
        type(login, R.id.etLoginPw, "  ");
        click(login, R.id.btnLogin);
        assertEquals("Please enter password!", ShadowToast.getTextOfLatestToast());

        // A name that was never registered is refused as not found. A registered name with the
        // wrong password is refused as not validated, and neither refusal signs the user in.
        type(login, R.id.etLoginUserNm, newUsername());
        type(login, R.id.etLoginPw, PASSWORD);
        click(login, R.id.btnLogin);
        waitForToast("Username has not been found.");

        type(login, R.id.etLoginUserNm, createAccount());
        type(login, R.id.etLoginPw, "wrong-password");
        click(login, R.id.btnLogin);
        waitForToast("Username has not been validated.");
        assertFalse(App.sm.isLogin());
    }

    @Test
    public void signUpLinkOpensCreateProfile() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.llSignUp);
        launchNext(CreateProfileActivity.class);
    }
}

/*
 * Drives the sign-up screen against the stub API server. A fresh address creates the account and
 * leads on to Main. Each local rule and a taken username produce their own toast, and the login
 * link closes the screen. Every attempt goes through fill, which sets all three fields and presses
 * the button.
 */
package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dortetix.android.base.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateProfileActivityTest extends AppTestBase {

    private static void fill(CreateProfileActivity activity, String email, String password, String repeat) {
        type(activity, R.id.etCreateProfileEmail, email);
        type(activity, R.id.etCreateProfilePw, password);
        type(activity, R.id.etCreateProfileRPw, repeat);
        click(activity, R.id.btnPurchase);
    }

    @Test
    public void signUpStoresTheAccountShowsTheDialogThenOpensMain() throws Exception {
        String username = newUsername();
        CreateProfileActivity activity = launch(CreateProfileActivity.class);
        fill(activity, username, PASSWORD, PASSWORD);

        // The account is stored before sign-in is marked: the user name and id are already set
        // while the dialog shows and isLogin is still false.
        waitUntil("account created", () -> username.equals(App.sm.getUserName()));
        assertTrue(App.sm.getUserId() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(App.sm.isLogin());

        // After 3000 ms of looper time the dialog is gone and the user counts as signed in.
        // MainActivity is then the next started activity.
        idleFor(3000);
        assertFalse(dialog.isShowing());
        assertTrue(App.sm.isLogin());
        launchNext(MainActivity.class);
    }

    @Test
    public void eachRuleAndATakenUsernameShowTheirToasts() throws Exception {
        CreateProfileActivity activity = launch(CreateProfileActivity.class);
        // Each row holds email, password, repeat and the expected toast. The toast is read right
        // after the click with no waiting, because these rules are checked before any request. A
        // single space counts as an empty email or password.
        String[][] cases = {
                {" ", PASSWORD, PASSWORD, "Please enter email!"},
                {"a@example.com", " ", PASSWORD, "Please enter password!"},
                {"a@example.com", "12345", "12345", "The password must be at least 6 characters."},
                {"a@example.com", PASSWORD, "", "Please enter repeat password!"},
                {"a@example.com", PASSWORD, PASSWORD + "x", "Entered Password is not matching!! Try Again"},
        };
        for (String[] input : cases) {
            fill(activity, input[0], input[1], input[2]);
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
        }

        // An address already registered through createAccount passes every local rule, so the
        // refusal comes back from the server and has to be waited for.
        fill(activity, createAccount(), PASSWORD, PASSWORD);
        waitForToast("The username has already been taken.");
        assertFalse(App.sm.isLogin());
    }

    @Test
    public void loginLinkReturns() {
        CreateProfileActivity activity = launch(CreateProfileActivity.class);
        // The link only finishes this screen; no next activity is checked.
        click(activity, R.id.llLogin);
        assertTrue(activity.isFinishing());
    }
}

package com.dortetix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.android.api.APIClient;
import com.dortetix.android.base.App;
import com.dortetix.android.util.Utils;
import com.dortetix.android.wireguard.PersistentConnectionProperties;
import com.dortetix.stubs.api.StubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Runs the app under Robolectric against the stub API server, and puts back the process-wide
 * state that outlives one test (static fields of the app and of the engine stand-ins).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static final AtomicInteger accounts = new AtomicInteger();

    protected static final String PASSWORD = "secret123";

    /** The user has granted the VPN permission before; a test that needs the consent screen asks for it. */
    @Before
    public void startStubServer() throws Exception {
        StubApiServer.startFromSetting();
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void resetProcessState() throws Exception {
        APIClient.version = "v3_2/";
        App.serverList.clear();
        App.serverSelectedPosition = 0;
        App.countrySelectedPosition = 0;
        App.serverChangeFlag = false;
        App.searchFlag = true;
        App.isStart = false;
        PersistentConnectionProperties.getInstance().setBackend(null);
        for (String name : new String[]{"stateListeners", "byteCountListeners"}) {
            Field field = VpnStatus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    /** Runs the main looper until the condition holds; HTTP replies and AsyncTasks come in meanwhile. */
    protected static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts the activity that the app asked for last, as Android would, and checks its class. */
    protected static <T extends Activity> T launchNext(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    protected static String newUsername() {
        return "user" + accounts.incrementAndGet() + "-" + System.nanoTime() + "@example.com";
    }

    /** Creates the account through the app's own API interface. */
    protected static String createAccount() throws Exception {
        String username = newUsername();
        assertEquals(201, App.apiInterface.createProfileApi(Utils.getBearerToken(), Utils.getAccept(),
                username, PASSWORD).execute().code());
        return username;
    }

    /** Signs a new account in on the login screen. */
    protected static String signIn() throws Exception {
        String username = createAccount();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.etLoginUserNm, username);
        type(login, R.id.etLoginPw, PASSWORD);
        click(login, R.id.btnLogin);
        waitUntil("sign-in", () -> App.sm.isLogin());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return username;
    }

    /** Signs in and opens the main screen; Home has loaded the server list. */
    protected static MainActivity openMain() throws Exception {
        return openMainController().get();
    }

    /** As openMain, for a test that also pauses, resumes or destroys the main screen. */
    protected static ActivityController<MainActivity> openMainController() throws Exception {
        signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("server list on Home", () -> App.serverList.size() > 0);
        return main;
    }
}

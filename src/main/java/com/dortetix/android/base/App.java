/*
 * Application subclass whose static fields hold the state shared across screens: the context, the
 * session store, one API proxy, and the server list with its selected positions and flags.
 */
package com.dortetix.android.base;

import android.content.Context;

import com.dortetix.android.api.APIClient;
import com.dortetix.android.api.APIInterface;
import com.dortetix.android.module.server.ServersItem;
import com.dortetix.android.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class App extends de.blinkt.openvpn.core.App {

    public static Context context;
    public static SessionManager sm;
    public static APIInterface apiInterface;

    public static List<ServersItem> serverList = new ArrayList<>();
    public static int serverSelectedPosition;
    public static int countrySelectedPosition;
    public static boolean serverChangeFlag = false;
    public static boolean searchFlag = true;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Built once here, so it keeps the base URL prefix that APIClient.version held at startup.
        apiInterface = APIClient.getClient().create(APIInterface.class);
        sm = new SessionManager(this);
    }
}

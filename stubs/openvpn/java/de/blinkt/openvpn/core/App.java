/*
 * Stand-in for the de.blinkt.openvpn engine (stubs/openvpn): the Application base class, with the
 * process-wide flag that tells whether an OpenVPN connection was started.
 */
package de.blinkt.openvpn.core;

import android.app.Application;

public class App extends Application {

    public static boolean isStart = false;
}

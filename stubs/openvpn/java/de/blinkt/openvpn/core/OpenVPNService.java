/*
 * Stand-in for the de.blinkt.openvpn engine (stubs/openvpn): the service the app binds to stop a
 * connection, and the byte count formatter.
 */
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;

import de.blinkt.openvpn.R;

public class OpenVPNService extends Service {

    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";

    private final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        /** Reports DISCONNECTED only when the engine was connected. */
        @Override
        public boolean stopVPN(boolean replaceConnection) {
            if (!VpnStatus.isConnected()) {
                return false;
            }
            VpnStatus.updateStateString("DISCONNECTED", "stopped", R.string.state_disconnected,
                    ConnectionStatus.LEVEL_NOTCONNECTED);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Example: 1536 gives "1.5 kB". With si the unit is 1000, otherwise 1024.
     */
    public static String humanReadableByteCount(long bytes, boolean si, Resources res) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), "kMGTPE".charAt(exp - 1));
    }
}

/*
 * Process-wide singleton holding one WgTunnel and one GoBackend; getBackend returns null until
 * setBackend stores one.
 */
package com.dortetix.android.wireguard;

import com.wireguard.android.backend.GoBackend;

public class PersistentConnectionProperties {
    private static PersistentConnectionProperties mInstance;
    private WgTunnel tunnel;
    private GoBackend backend;

    public WgTunnel getTunnel() {
        try{
            // A null tunnel makes getName throw, which triggers creating the WgTunnel on first
            // use.
            tunnel.getName();
        }catch (NullPointerException e){
            tunnel = new WgTunnel();
        }
       return tunnel;
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PersistentConnectionProperties getInstance() {
        if (mInstance == null) {
            mInstance = new PersistentConnectionProperties();
        }
         return mInstance;
    }

    public GoBackend getBackend() {
        return backend;
    }

    public void setBackend(GoBackend backend) {
        this.backend = backend;
    }
}

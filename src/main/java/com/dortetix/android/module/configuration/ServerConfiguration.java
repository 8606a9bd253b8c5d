package com.dortetix.android.module.configuration;

/**
 * Response wrapper of the configuration call. The file arrives under "data".
 */
public class ServerConfiguration {

    private Data data;

    public Data getData() {
        return data;
    }

}

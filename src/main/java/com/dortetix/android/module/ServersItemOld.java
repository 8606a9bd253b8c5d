package com.dortetix.android.module;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of ServerOld's "servers" list.
 */
public class ServersItemOld {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}

/*
 * Response wrapper whose message, status and list of ServersItemOld entries are bound by Gson to
 * the JSON keys of the same names.
 */
package com.dortetix.android.module;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ServerOld {
    @SerializedName("message")
    private String message;
    /**
     * When built through its no-argument constructor the list starts empty, so getServers returns
     * an empty list until setServers replaces the reference, which can also store null.
     */
    @SerializedName("servers")
    private List<ServersItemOld> servers = new ArrayList<ServersItemOld>();
    @SerializedName("status")
    private String status;

    public String getMessage() {
        return message;
    }

    public List<ServersItemOld> getServers() {
        return servers;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setServers(List<ServersItemOld> servers) {
        this.servers = servers;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

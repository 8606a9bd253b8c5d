/*
 * Wraps a list of ServersItem entries under data together with a message string; the list has no
 * initializer, so it is null until set.
 */
package com.dortetix.android.module.server;

import java.util.List;

public class Server {

    private List<ServersItem> data;

    private String message;

    public List<ServersItem> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setData(List<ServersItem> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

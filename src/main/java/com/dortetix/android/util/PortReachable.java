/*
 * Background task that picks a port for one IP. Before running it checks connectivity and reports
 * failure if offline; in the background it walks the R.array.port entries, trying a TCP connect to
 * each with a two-second timeout; back on the main thread it stores the result through
 * SessionManager and notifies the listener.
 */
package com.dortetix.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.dortetix.android.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PortReachable extends AsyncTask<Void, Void, Boolean> {

    private int port;
    private String portEntry;
    private Context context;
    private OnPortFindListener onPortFindListener;
    private String ip;
    private SessionManager sessionManager;
    private int pos = 0;
    private int size;

    private boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
    }

    public PortReachable(Context context, String ip, OnPortFindListener onPortFindListener) {
        this.context = context;
        sessionManager = new SessionManager(context);
        this.ip = ip;
        this.onPortFindListener = onPortFindListener;
        size = context.getResources().getStringArray(R.array.port).length;
        Log.v("xml", "PortReachable ");
    }

    /**
     * Each entry is lowercased and kept whole in portEntry, and its first space-separated token is
     * parsed as the port; an entry "80 TCP" gives portEntry "80 tcp" and port 80. A non-numeric
     * first token throws NumberFormatException.
     */
    private void setPort() {
        portEntry = context.getResources().getStringArray(R.array.port)[pos].toLowerCase();
        port = Integer.parseInt(portEntry.split(" ")[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        boolean isOnline = isNetworkAvailable(context);
        if (!isOnline) {
            // Cancelling here means onPostExecute is not called, so onPortFindFailed is the only
            // callback the listener receives for this run.
            cancel(true);
            final String message = "No Network";
            onPortFindListener.onPortFindFailed(message);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        boolean portReachable = false;
        // Ports are tried from index 1 of the list until one answers or the list ends
        while (pos != size - 1) {
            // With an array of a single entry the loop body never runs, so the task returns false
            // and portEntry stays null.
            pos++;
            setPort();
            portReachable = isAvailable();
            if (portReachable) {
                break;
            }
        }
        // When no port answers, this is false and portEntry still holds the last entry probed.
        return portReachable;
    }

    private boolean isAvailable() {
        boolean portReachable = false;
        Log.v("xml", "doInBackground ");
        // try-with-resources closes the socket whether or not the connect succeeds; any
        // IOException, including a timeout after 2000 ms or an unresolvable host, leaves the
        // result false.
        try (Socket socket = new Socket()) {
            InetSocketAddress sockaddr = new InetSocketAddress(ip, port);
            int timeoutMs = 2000;
            socket.connect(sockaddr, timeoutMs);
            portReachable = true;
        } catch (IOException e) {
            Log.v("xml", "IOException ");
        }
        return portReachable;
    }

    @Override
    protected void onPostExecute(Boolean portReachable) {
        super.onPostExecute(portReachable);
        Log.v("xml", ip + "port rechable " + portReachable + " " + portEntry);
        // Both branches store "auto," plus portEntry and call onPortFindSuccess, so a reachable
        // entry "80 tcp" is saved as "auto,80 tcp", and when nothing answers the last probed entry
        // is saved instead.
        if (portReachable) {
            sessionManager.setPort("auto," + portEntry);
            onPortFindListener.onPortFindSuccess();
        } else {
            sessionManager.setPort("auto," + portEntry);
            onPortFindListener.onPortFindSuccess();
        }
    }

    public interface OnPortFindListener {
        void onPortFindSuccess();

        void onPortFindFailed(String message);
    }
}

/*
 * Runs the home screen of a VPN client that drives either OpenVPN or WireGuard, chosen each time
 * by App.sm.isVpn(). On creation it loads the server list from the API, builds one OpenVPN profile
 * per server, and fetches or assembles the selected server's config. The connect button then
 * toggles the OpenVPN service through LaunchVPN, or sets the WireGuard tunnel state through the
 * shared backend. State is shared through App statics (serverList, countrySelectedPosition,
 * isStart, serverChangeFlag) and SessionManager, which keeps the connection start time and traffic
 * totals. disConnectFlag records whether the screen treats the link as up and drives the button
 * look.
 */
package com.dortetix.android.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dortetix.android.MainActivity;
import com.dortetix.android.R;
import com.dortetix.android.base.App;
import com.dortetix.android.module.configuration.ServerConfiguration;
import com.dortetix.android.module.server.Server;
import com.dortetix.android.module.server.ServersItem;
import com.dortetix.android.util.PortReachable;
import com.dortetix.android.util.SessionManager;
import com.dortetix.android.util.Utils;
import com.dortetix.android.wireguard.DataSource;
import com.dortetix.android.wireguard.PersistentConnectionProperties;
import com.dortetix.android.wireguard.TunnelModel;
import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;
import com.wireguard.config.InetEndpoint;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VpnStatus delivers byte counts and state changes to this fragment once onResume registers it in
 * OpenVPN mode. Both callbacks hop to the UI thread before touching views.
 */
public class HomeFragment extends Fragment implements VpnStatus.ByteCountListener,
        VpnStatus.StateListener {

    View view;
    LinearLayout llHomeServerDetails, llHomeDisConnectBg;
    TextView tvConnectionTime, tvHomeServerNm, tvUploadSpeed, tvUploadSpeed2, tvDownloadSpeed, tvDownloadSpeed2;
    ImageView ivHomeFlag, ivHomeDisConnectServer;
    private SessionManager sm;
    /**
     * True while the screen shows the connected look. It is set by the WireGuard toggle, the
     * onResume state check and showConnectedView/showDisconnectedView. It also gates the OpenVPN
     * timer label and whether setData restarts the connection.
     */
    boolean disConnectFlag = false;
    Tunnel tunnel;
    /**
     * Read once when the fragment is constructed from the shared singleton; wireGuardSetup
     * replaces it when it turns out to be missing.
     */
    Backend backend = PersistentConnectionProperties.getInstance().getBackend();
    TunnelModel tunnelModel;
    Interface.Builder interfaceBuilder;
    Peer.Builder peerBuilder;
    ServersItem selectedServer;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // view must be assigned before initView and initData, since both look up or change widgets
        // through it.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        super.onCreateView(inflater, container, savedInstanceState);
        // sm holds this screen's timer start, traffic totals and selected-server fields; mode, key
        // and config-file values are read through App.sm.
        sm = new SessionManager(getActivity());

        // initView must run first: initData calls setDisConnectView, which uses the button widgets
        // found here.
        initView();
        initData();

        return view;
    }

    private void initView() {
        tvConnectionTime = view.findViewById(R.id.tvConnectionTime);
        llHomeServerDetails = view.findViewById(R.id.llHomeServerDetails);
        ivHomeFlag = view.findViewById(R.id.ivHomeFlag);
        tvHomeServerNm = view.findViewById(R.id.tvHomeServerNm);

        llHomeDisConnectBg = view.findViewById(R.id.llHomeDisConnectBg);
        ivHomeDisConnectServer = view.findViewById(R.id.ivHomeDisConnectServer);

        tvDownloadSpeed = view.findViewById(R.id.tvDownloadSpeed);
        tvDownloadSpeed2 = view.findViewById(R.id.tvDownloadSpeed2);
        tvUploadSpeed = view.findViewById(R.id.tvUploadSpeed);
        tvUploadSpeed2 = view.findViewById(R.id.tvUploadSpeed2);
    }

    private void initData() {

        // Offline, no list request is made, so App.serverList and vpnProfileList keep whatever
        // they already hold.
        if (Utils.isOnline(getActivity())) {
            setServerList();
        }

        setDisConnectView();

        // Creates handler, which onResume, the WireGuard toggle and the timer loop all post to, so
        // it must exist before onResume runs.
        wireGuardSetup();

        llHomeServerDetails.setOnClickListener(view -> {
            // Switches MainActivity's pager to page index 1.
            MainActivity.vpMain.setCurrentItem(1);
        });

        ivHomeDisConnectServer.setOnClickListener(view -> {
            if (Utils.isOnline(getActivity())) {
                // The same button drives whichever protocol the stored mode selects at the moment
                // of the tap.
                if (App.sm.isVpn()) {
                    openVPNServerConnectDisconnect();
                } else {
                    wgServerConnectDisconnect();
                }
            }
        });
    }

    private void wireGuardSetup() {
        // Created on the main thread during onCreateView, so everything posted to it runs on the
        // UI thread.
        handler = new Handler();

        // A missing backend shows up as a NullPointerException; create one in that case
        try {
            // A cheap call used only to probe whether backend is null.
            backend.getRunningTunnelNames();
        } catch (NullPointerException e) {
            // The new GoBackend is stored in the singleton first, so later readers of
            // PersistentConnectionProperties get the same instance this field now holds.
            PersistentConnectionProperties.getInstance().setBackend(new GoBackend(getActivity()));
            backend = PersistentConnectionProperties.getInstance().getBackend();
        }

    }


    private void openVPNServerConnectDisconnect() {
        // The Runnable is invoked directly with run(), so it executes synchronously on the calling
        // thread; no thread switch happens.
        new Runnable() {
            @Override
            public void run() {

                // App.isStart is the toggle: false means start, true means stop. It is set before
                // startVPN because startVPN puts it back to false when there is no profile or
                // launching throws.
                if (!App.isStart) {
                    App.isStart = true;
                    startVPN();
                } else {
                    stopVPN();
                    App.isStart = false;
                }
            }
        }.run();

    }


    private void wgServerConnectDisconnect() {

        try {
            // This local shadows the tunnelModel field, and the background block below reads the
            // local.
            TunnelModel tunnelModel = DataSource.getTunnelModel();
            tunnel = PersistentConnectionProperties.getInstance().getTunnel();

            // prepare returns null once VPN permission has been granted. Otherwise the system
            // consent screen is launched with request code 0 and the tunnel stays down until the
            // next tap.
            Intent intent = GoBackend.VpnService.prepare(getActivity());
            if (intent != null) {
                startActivityForResult(intent, 0);
                return;
            }

            // Fresh builders on each toggle keep addresses and peers from an earlier connect out
            // of the new config.
            interfaceBuilder = new Interface.Builder();
            peerBuilder = new Peer.Builder();

            // The backend state change runs off the main thread. View updates after it go through
            // handler: the look at once, the labels with a 500 ms delay.
            AsyncTask.execute(new Runnable() {

                public void run() {
                    try {
                        // UP means the tap disconnects; any other state means it connects with a
                        // config built from tunnelModel.
                        Tunnel.State state = backend.getState(PersistentConnectionProperties.getInstance().getTunnel());
                        if (state == Tunnel.State.UP) {

                            // Taking the tunnel down needs no config, so null is passed.
                            backend.setState(tunnel, Tunnel.State.DOWN, null);
                            disConnectFlag = false;

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Clearing the stored start time makes the next connect start
                                    // its timer at 00:00:00. The view fields and both loops are
                                    // touched only here on the main thread.
                                    sm.setStartTime(0);
                                    MillisecondTime = 0L;
                                    TimeBuff = 0L;
                                    UpdateTime = 0L;
                                    Seconds = 0;
                                    Minutes = 0;
                                    Hours = 0;
                                    tvConnectionTime.setText("00:00:00");
                                    handler.removeCallbacks(runnable);

                                    tvDownloadSpeed.setText("00");
                                    tvDownloadSpeed2.setText("KBs");
                                    tvUploadSpeed.setText("00");
                                    tvUploadSpeed2.setText("KBs");
                                    mHandler.removeCallbacks(mRunnable);
                                }
                            }, 500);

                        } else {

                            // Parsing the address, endpoint or keys can throw; the catch below
                            // then skips the flag change and the button refresh that follow.
                            backend.setState(tunnel, Tunnel.State.UP, new Config.Builder()
                                    .setInterface(interfaceBuilder
                                            .addAddress(InetNetwork.parse(tunnelModel.IP))
                                            .parsePrivateKey(tunnelModel.privateKey)
                                            .build()
                                    )
                                    .addPeer(peerBuilder
                                            .addAllowedIps(tunnelModel.allowedIPs)
                                            .setEndpoint(InetEndpoint.parse(tunnelModel.endpoint))
                                            .parsePublicKey(tunnelModel.publicKey)
                                            .build()
                                    )
                                    .build());

                            disConnectFlag = true;

                            // A zero start time marks a fresh session. A nonzero one is left alone
                            // so the timer keeps counting from the first connect.
                            if (sm.getStartTime() == 0L) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        sm.setStartTime(System.currentTimeMillis());
                                        handler.postDelayed(runnable, 0);

                                        // Totals are zeroed before the traffic loop starts, so the
                                        // counters show only this session.
                                        sm.setTotalDownload(0);
                                        sm.setTotalUploaded(0);
                                        mHandler.postDelayed(mRunnable, 0);
                                    }
                                }, 500);

                            }
                        }
                        // Runs after either branch, so the button look follows the new
                        // disConnectFlag.
                        handler.post(() -> setDisConnectView());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // Reached when prepare or DataSource.getTunnelModel throws; exceptions inside the
            // background block are only logged there.
            Utils.showToast(getActivity(), "Please try after som!");
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive while the fragment has no activity, when Glide and the toasts below
        // would have no context.
        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            setServerDetails();

            if (App.serverChangeFlag) {
                if (App.sm.isVpn()) {
                    getOpenVPNServerFile();
                } else {
                    getWireGuardServerFile();
                }
                App.serverChangeFlag = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TAG", "onResume: -=-=--=--->>>>1>");

        // In OpenVPN mode the screen listens for state and byte counts and binds to the service so
        // stopVPNConnection can reach it through mOpenVPNService.
        if (App.sm.isVpn()) {
            VpnStatus.addStateListener(this);
            VpnStatus.addByteCountListener(this);

            Intent intent = new Intent(getActivity(), OpenVPNService.class);
            intent.setAction(OpenVPNService.START_SERVICE);
            // BIND_AUTO_CREATE starts the service if it is not already running.
            getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        } else {

            try {
                // WireGuard mode re-reads the real tunnel state, so the screen matches a
                // connection made or dropped while it was hidden.
                Tunnel.State state = backend.getState(PersistentConnectionProperties.getInstance().getTunnel());
                if (state == Tunnel.State.UP) {
                    Log.d("TAG",
                            "onResume: -=-=--=--->>>>2>");
                    disConnectFlag = true;
                    // Both loops restart here; the timer uses the persisted start time, so it
                    // resumes at the true elapsed time.
                    handler.postDelayed(runnable, 0);
                    mHandler.postDelayed(mRunnable, 0);

                } else {
                    Log.d("TAG", "onResume: -=-=--=--->>>>3>");
                    disConnectFlag = false;
                    // With the tunnel down, the start time is cleared so the next connect counts
                    // from zero.
                    sm.setStartTime(0);
                }

                Log.d("TAG", "onResume: -=-=--=--->>>>4>"+disConnectFlag);
                setDisConnectView();

            } catch (Exception e) {
                Log.d("TAG", "onResume: -=-=--=--->>>>5>");
                e.printStackTrace();
            }
        }
    }
    

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the WireGuard timer and traffic loops again while the tunnel is up.
        handler.removeCallbacks(runnable);
        // Stopping both loops keeps them from writing to the views while the page is paused.
        mHandler.removeCallbacks(mRunnable);

        try {
            if (App.sm.isVpn()) {
                // Only OpenVPN mode binds in onResume. If the mode changed in between, unbinding
                // an unbound connection throws, and the catch absorbs it.
                getActivity().unbindService(mConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners added in onResume stay until the screen is gone.
        VpnStatus.removeStateListener(this);
        VpnStatus.removeByteCountListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6589 carries the chosen server index in the "pos" extra, used as an index
        // into vpnProfileList.
        if (requestCode == 6589) {

            if (data == null) return;

            int pos = data.getIntExtra("pos", -1);

            VpnProfile chosenProfile = vpnProfileList.get(pos);

            Log.d("TAG", "temp: -=--=-=-=-=>>>" + chosenProfile.mIp);
            Log.d("TAG", "temp: -=--=-=-=-=>>>" + chosenProfile.mIcon);
            Log.d("TAG", "temp: -=--=-=-=-=>>>" + chosenProfile.mName);

            Log.d("TAG", "currentVpnProfile: -=--=-=-=-=>>>" + currentVpnProfile.mIp);

            // Profiles are compared by IP, so choosing the current server again does nothing.
            if (!chosenProfile.mIp.equals(currentVpnProfile.mIp)) {
                currentVpnProfile = chosenProfile;

                // When the port setting contains "auto", the switch waits for PortReachable to
                // succeed. A failed check leaves the old profile's config and connection as they
                // were.
                if (sm.getPort().contains("auto")) {
                    Log.d("TAG", "if : -=--=-=-=-=>>>" + currentVpnProfile.mIp);
                    new PortReachable(
                            getActivity(),
                            currentVpnProfile.mIp,
                            new PortReachable.OnPortFindListener() {
                                @Override
                                public void onPortFindSuccess() {
                                    // While connected: stop, reparse the config for the new
                                    // profile, then start again one second later. When stopped,
                                    // the config is only reparsed.
                                    if (App.isStart) {
                                        stopVPN();
                                        App.isStart = false;
                                        setData();
                                        handlerOpenVPN.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                App.isStart = true;
                                                startVPN();
                                            }
                                        }, 1000);
                                    } else {
                                        setData();
                                    }
                                }

                                @Override
                                public void onPortFindFailed(String reason) {

                                }
                            })
                            .execute();
                } else {
                    Log.d("TAG", "else : -=--=-=-=-=>>>" + currentVpnProfile.mIp);
                    if (App.isStart) {
                        stopVPN();
                        App.isStart = false;
                        setData();
                        handlerOpenVPN.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                App.isStart = true;
                                startVPN();
                            }
                        }, 1000);
                    } else {
                        setData();
                    }
                }
            }

        }
    }

    /**
     * WireGuard timer state, recomputed on every tick of runnable.
     */
    int Seconds, Minutes, Hours;

    /**
     * Only UpdateTime has an explicit initializer; the other longs default to 0 as fields.
     * TimeBuff is only ever set to 0 here, so UpdateTime always equals MillisecondTime.
     */
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;

    // Updates the connection timer (hh:mm:ss) for the WireGuard connection
    public Runnable runnable = new Runnable() {

        public void run() {

            // Elapsed time is measured from the persisted start time, so the timer continues from
            // the original connection moment after the view is rebuilt. For example, 3,725,000 ms
            // gives 3725 s and 62 min, so Hours is 1, and after the modulo steps the label
            // reads "01:02:05".
            MillisecondTime = System.currentTimeMillis() - sm.getStartTime();
            UpdateTime = TimeBuff + MillisecondTime;
            Seconds = (int) (UpdateTime / 1000);
            Minutes = Seconds / 60;
            Hours = Minutes / 60;
            Seconds = Seconds % 60;
            Minutes = Minutes % 60;

            tvConnectionTime.setText(String.format("%02d", Hours) + ":" + String.format("%02d", Minutes) + ":"
                    + String.format("%02d", Seconds));
            // Reposts itself every second. handler.removeCallbacks(runnable) is the only thing
            // that ends this loop.
            handler.postDelayed(this, 1000);
        }

    };
    /**
     * Assigned in wireGuardSetup; it is null until that runs.
     */
    Handler handler;

    /**
     * Created when the fragment is constructed, so the traffic loop runs on that thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * Device-wide byte counters from the previous tick. They are 0 before the first tick, and the
     * first delta is skipped because of that.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;


    // Accumulates transferred bytes every second and shows them in a readable unit
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            // TrafficStats totals count every interface since boot, not only the tunnel. The
            // rxBytes snapshot becomes the next baseline.
            long rxBytes = TrafficStats.getTotalRxBytes();
            long speed_download = TrafficStats.getTotalRxBytes() - mStartRX;

            // On the first tick mStartRX is 0, so the delta equals the total and is skipped. Later
            // ticks add only the growth: baseline 5,000,000, total 5,003,072, so 3,072 bytes are
            // added.
            if (TrafficStats.getTotalRxBytes() != speed_download) {
                sm.setTotalDownload(sm.getTotalDownload() + speed_download);
            }
            tvDownloadSpeed.setText(Long.toString(sm.getTotalDownload()));
            tvDownloadSpeed2.setText(" bytes");

            // Each unit step divides by 1024 with truncation. For example, 3,145,728 bytes gives
            // 3072 KB and then 3 MB, so the label reads "3" and " MBs".
            if (sm.getTotalDownload() >= 1024) {
                long downloadKBs = sm.getTotalDownload() / 1024;

                tvDownloadSpeed.setText(Long.toString(downloadKBs));
                tvDownloadSpeed2.setText(" KBs");

                if (downloadKBs >= 1024) {
                    long downloadMBs = downloadKBs / 1024;

                    tvDownloadSpeed.setText(Long.toString(downloadMBs));
                    tvDownloadSpeed2.setText(" MBs");

                    if (downloadMBs >= 1024) {
                        long downloadGBs = downloadMBs / 1024;

                        tvDownloadSpeed.setText(Long.toString(downloadGBs));
                        tvDownloadSpeed2.setText(" GBs");
                    }
                }
            }

            // Saving the snapshot makes the next tick measure only the bytes moved during the last
            // second.
            mStartRX = rxBytes;

            long txBytes = TrafficStats.getTotalTxBytes();

            long speed_upload_realtime = TrafficStats.getTotalTxBytes() - mStartTX;

            // Same first-tick rule as the download side: with mStartTX at 0, the delta equals the
            // total and is not added.
            if (TrafficStats.getTotalTxBytes() != speed_upload_realtime) {
                sm.setTotalUploaded(sm.getTotalUploaded() + speed_upload_realtime);
            }
            tvUploadSpeed.setText(Long.toString(sm.getTotalUploaded()));
            tvUploadSpeed2.setText(" bytes");

            // Same 1024-step unit cascade as the download labels, applied to the upload total.
            if (sm.getTotalUploaded() >= 1024) {
                long uploadKBs = sm.getTotalUploaded() / 1024;

                tvUploadSpeed.setText(Long.toString(uploadKBs));
                tvUploadSpeed2.setText(" KBs");

                if (uploadKBs >= 1024) {
                    long uploadMBs = uploadKBs / 1024;

                    tvUploadSpeed.setText(Long.toString(uploadMBs));
                    tvUploadSpeed2.setText(" MBs");

                    if (uploadMBs >= 1024) {
                        long uploadGBs = uploadMBs / 1024;
                        tvUploadSpeed.setText(Long.toString(uploadGBs));
                        tvUploadSpeed2.setText(" GBs");
                    }
                }
            }

            mStartTX = txBytes;
            // Reposts itself every second until mHandler.removeCallbacks(mRunnable) is called in
            // onPause or on WireGuard disconnect.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };


    /**
     * setVPNProfileData builds this in App.serverList order, so index i here is server i there.
     * changeServer and onActivityResult rely on that.
     */
    public ArrayList<VpnProfile> vpnProfileList = new ArrayList<>();


    // duration
    int SecondsOpenVPN, MinutesOpenVPN, HoursOpenVPN;
    /**
     * Only UpdateTimeOpenVPN has an explicit initializer; TimeBuffOpenVPN stays 0, so the update
     * time equals the elapsed time.
     */
    long TimeBuffOpenVPN, UpdateTimeOpenVPN = 0L;
    long MillisecondTimeOpenVPN;
    /**
     * setData swaps this for a new Handler on every call; postDelayed and removeCallbacks act on
     * the current one.
     */
    Handler handlerOpenVPN = new Handler();
    private IOpenVPNServiceInternal mOpenVPNService;

    public Runnable runnableOpenVPN = new Runnable() {

        public void run() {
            Log.v("duration-->>", sm.getStartTime() + "");

            // Uses the same stored start time as the WireGuard timer, set in setConnected and
            // cleared in stopVPN.
            MillisecondTimeOpenVPN = System.currentTimeMillis() - sm.getStartTime();
            UpdateTimeOpenVPN = TimeBuffOpenVPN + MillisecondTimeOpenVPN;
            SecondsOpenVPN = (int) (UpdateTimeOpenVPN / 1000);
            MinutesOpenVPN = SecondsOpenVPN / 60;
            HoursOpenVPN = MinutesOpenVPN / 60;
            SecondsOpenVPN = SecondsOpenVPN % 60;
            MinutesOpenVPN = MinutesOpenVPN % 60;
            // The loop keeps running while disconnected but writes the label only when
            // disConnectFlag is true.
            if (disConnectFlag) {
                tvConnectionTime.setText(String.format("%02d", HoursOpenVPN) + ":" + String.format("%02d", MinutesOpenVPN
                ) + ":" + String.format("%02d", SecondsOpenVPN));
            }

            // Reposts every second until stopVPN removes it from handlerOpenVPN.
            handlerOpenVPN.postDelayed(this, 1000);
        }

    };

    /**
     * Bound in onResume and unbound in onPause; mOpenVPNService is non-null only while connected
     * to the service.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mOpenVPNService = IOpenVPNServiceInternal.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mOpenVPNService = null;
        }
    };

    /***
     * Builds the WireGuard config for the selected server and stores it
     */

    private void getWireGuardServerFile() {
        // Builds a key/value string from the stored WireGuard private key and address and the IP
        // of the server at countrySelectedPosition. DNS, peer public key, allowed IPs and port
        // 55888 are fixed in the string.
        String json = "\"PrivateKey\":\"" + App.sm.getWgPrivateKey() + "\"," +
                "\"Address\":\"" + App.sm.getWgIp() + "\"," +
                "\"DNS\":\"172.16.0.1\"," +
                "\"PublicKey\":\"WxwZf+b2RTA0ixXq/j6z9oVdnS75HxXDVadM1nC36BY=\"," +
                "\"AllowedIPs\":\"0.0.0.0/0,::/0\"," +
                "\"Endpoint\":\"" + App.serverList.get(App.countrySelectedPosition).getIp() + ":55888\",";

        App.sm.setWireGServerFile(json);

        // While connected, the first toggle takes the tunnel down and the second, 700 ms later,
        // connects with the new config. The second call re-reads the state, so it connects only if
        // the first has finished by then.
        if (disConnectFlag) {
            wgServerConnectDisconnect();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wgServerConnectDisconnect();
                }
            }, 700);
        }


    }

    private void getOpenVPNServerFile() {
        Utils.showProgress(getActivity());
        // Requests the OpenVPN config for the selected server's id. App.serverList must already be
        // loaded, or the get throws.
        App.apiInterface.getOpenVPNServerFile(Utils.getBearerToken(),
                        Utils.getAccept(),
                        String.valueOf(App.serverList.get(App.countrySelectedPosition).getId()),
                        "1")
                .enqueue(new Callback<ServerConfiguration>() {
                    @Override
                    public void onResponse(Call<ServerConfiguration> call, Response<ServerConfiguration> response) {
                        try {
                            // The null-body and non-null-body paths show the same messages for the
                            // same codes.
                            if (response.body() != null) {

                                if (response.isSuccessful()) {
                                    // The config text is stored first because setData reads it
                                    // back from App.sm to parse it into currentVpnProfile.
                                    String fileStr = response.body().getData().getFileBody();
                                    App.sm.setOpenVpnServerFile(fileStr);

                                    setData();

                                } else if (response.code() == Utils.RESPONSE_CODE_400) {
                                    Utils.showToast(getActivity(), "Bad Request.");

                                } else if (response.code() == Utils.RESPONSE_CODE_401) {
                                    Utils.showToast(getActivity(), "Unauthorized.");

                                } else if (response.code() == Utils.RESPONSE_CODE_405) {
                                    Utils.showToast(getActivity(), "Method Not Allowed.");

                                } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                    Utils.showToast(getActivity(), "The server id field is required.");

                                } else {
                                    Utils.showToast(getActivity(), "server issue!");
                                }


                            } else {
                                if (response.code() == Utils.RESPONSE_CODE_400) {
                                    Utils.showToast(getActivity(), "Bad Request.");

                                } else if (response.code() == Utils.RESPONSE_CODE_401) {
                                    Utils.showToast(getActivity(), "Unauthorized.");

                                } else if (response.code() == Utils.RESPONSE_CODE_405) {
                                    Utils.showToast(getActivity(), "Method Not Allowed.");

                                } else if (response.code() == Utils.RESPONSE_CODE_422) {
                                    Utils.showToast(getActivity(), "The server id field is required.");

                                } else {
                                    Utils.showToast(getActivity(), "server issue!");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showToast(getActivity(), "Error: " + e.getMessage());
                        }

                        // Placed after the catch, so the progress indicator is hidden on success,
                        // on error codes and on exceptions alike.
                        Utils.hideProgress();
                    }

                    @Override
                    public void onFailure(Call<ServerConfiguration> call, Throwable t) {
                        t.printStackTrace();
                        Utils.hideProgress();
                        Utils.showToast(getActivity(), "server issue!");
                    }
                });
    }

    private void setServerList() {
        Utils.showProgress(getActivity());
        App.apiInterface.getServerListApi(Utils.getBearerToken(), Utils.getAccept()).enqueue(new Callback<Server>() {
            @Override
            public void onResponse(Call<Server> call, Response<Server> response) {
                // Hidden at once, because setVPNProfileData below may show it again for the
                // OpenVPN config request.
                Utils.hideProgress();
                try {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {
                            // The shared list is replaced in place. The steps then run in order:
                            // the server row, the profiles, then the WireGuard config in WireGuard
                            // mode. In OpenVPN mode the profiles step fetches that config itself.
                            App.serverList.clear();
                            Server server = response.body();
                            App.serverList.addAll(server.getData());

                            setServerDetails();

                            setVPNProfileData();

                            if (!App.sm.isVpn()) {
                                getWireGuardServerFile();
                            }

                        } else if (response.code() == Utils.RESPONSE_CODE_400) {
                            Utils.showToast(getActivity(), response.body().getMessage());

                        } else if (response.code() == Utils.RESPONSE_CODE_405) {
                            Utils.showToast(getActivity(), response.body().getMessage());

                        } else if (response.code() == Utils.RESPONSE_CODE_460) {
                            Utils.showToast(getActivity(), response.body().getMessage());

                        } else if (response.code() == Utils.RESPONSE_CODE_461) {
                            Utils.showToast(getActivity(), response.body().getMessage());

                        } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                            Utils.showToast(getActivity(), response.body().getMessage());

                        } else {
                            Utils.showToast(getActivity(), "server issue!");
                        }

                    } else {
                        if (response.code() == Utils.RESPONSE_CODE_400) {
                            Utils.showToast(getActivity(), "Bad Request.");

                        } else if (response.code() == Utils.RESPONSE_CODE_405) {
                            Utils.showToast(getActivity(), "Method Not Allowed.");

                        } else if (response.code() == Utils.RESPONSE_CODE_460) {
                            Utils.showToast(getActivity(), "Username has not been found.");

                        } else if (response.code() == Utils.RESPONSE_CODE_461) {
                            Utils.showToast(getActivity(), "Username has not been validated.");

                        } else if (response.code() == Utils.RESPONSE_CODE_500 || response.code() == Utils.RESPONSE_CODE_503) {
                            Utils.showToast(getActivity(), "server issue!");

                        } else {
                            Utils.showToast(getActivity(), "server issue!");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.showToast(getActivity(), "Error: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<Server> call, Throwable t) {
                t.printStackTrace();
                Utils.hideProgress();
                Utils.showToast(getActivity(), "server issue!");
            }
        });
    }


    private void setServerDetails() {
        // An empty list leaves the row unchanged. countrySelectedPosition must be below the list
        // size, or get throws.
        if (App.serverList.size() > 0) {
            selectedServer = App.serverList.get(App.countrySelectedPosition);
            if (selectedServer != null) {
                Glide.with(getActivity()).load(selectedServer.getIcon()).into(ivHomeFlag);
                tvHomeServerNm.setText(selectedServer.getCity());

                // Persists the selected server. setData later matches sm.getIp() against profile
                // IPs to choose the running profile.
                sm.setName(selectedServer.getName());
                sm.setIcon(selectedServer.getIcon());
                sm.setContry(selectedServer.getCountryCode());
                sm.setCity(selectedServer.getCity());
                sm.setIp(selectedServer.getIp());

                Log.d("TAG", "setLocationInfo: -=-=->>>N>" + selectedServer.getName());
            }
        }
    }

    /**
     * Maps disConnectFlag to the green connected or yellow disconnected look of the button.
     */
    private void setDisConnectView() {
        if (disConnectFlag) {
            llHomeDisConnectBg.setBackgroundResource(R.drawable.connected_green_bg);
            ivHomeDisConnectServer.setImageResource(R.drawable.connected);
        } else {
            llHomeDisConnectBg.setBackgroundResource(R.drawable.disconnected_yellow_bg);
            ivHomeDisConnectServer.setImageResource(R.drawable.disconnected);
        }
    }

    private void setVPNProfileData() {

        // Create and save an OpenVPN profile for every server in the list
        WeakReference<Context> context = new WeakReference<>(getActivity());
        ProfileManager profileManager = ProfileManager.getInstance(context.get());
        vpnProfileList.clear();

        for (int i = 0; i < App.serverList.size(); i++) {

            // One profile per server, added in list order, carrying that server's name, icon,
            // country, city and IP plus the stored credentials.
            VpnProfile vpnProfile = new VpnProfile("converted Profile");
            ServersItem serverItem = App.serverList.get(i);

            Log.v("xml", "-=-=-==->>>" + vpnProfile.mAuthenticationType + " " + serverItem.getName());
            vpnProfile.mName = serverItem.getName();
            vpnProfile.mUsername = App.sm.getUserName();
            vpnProfile.mPassword = App.sm.getPassword();

            vpnProfile.mIcon = serverItem.getIcon();
            vpnProfile.mContry = serverItem.getCountryCode();
            vpnProfile.mCity = serverItem.getCity();

            vpnProfile.mIp = serverItem.getIp();

            Log.v("xml", vpnProfile.mIp);
            vpnProfileList.add(vpnProfile);

            // Each profile is added and saved through ProfileManager, and the profile list is
            // saved again after every addition.
            profileManager.addProfile(vpnProfile);
            profileManager.saveProfile(context.get(), vpnProfile);
            profileManager.saveProfileList(context.get());
        }

        // Only after all profiles exist does OpenVPN mode fetch the selected server's config,
        // whose handler calls setData.
        if (App.sm.isVpn()) {
            getOpenVPNServerFile();
        }
    }

    private void getIP(final int delay) {
    }


    /**
     * Reads as many bytes as available() reports at that moment in a single read, decodes them
     * with the platform default charset, and returns null on IOException.
     */
    public static String inputStreamToString(InputStream inputStream) {
        try {
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes, 0, bytes.length);
            return new String(bytes);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The profile startVPN launches. It is null until setData, onActivityResult or changeServer
     * assigns it.
     */
    private VpnProfile currentVpnProfile;

    private void setData() {
        getIP(8);
        handlerOpenVPN = new Handler();
        // With no profile yet, the first server's profile is the default.
        if (currentVpnProfile == null) {
            if (vpnProfileList.size() > 0) {
                currentVpnProfile = vpnProfileList.get(0);
            }
        }

        Log.d("TAG", "setData: -=-=-=>>>>>" + sm.getIp());
        // While running, the profile whose IP matches the stored server IP is chosen; if several
        // match, the last one wins.
        if (App.isStart) {
            for (VpnProfile profile : vpnProfileList) {
                Log.d("TAG", "setData: -=-=-=>>>>>" + profile.mIp);
                if (sm.getIp().equals(profile.mIp)) {
                    currentVpnProfile = profile;
                }
            }
        }


        Log.v("icon", currentVpnProfile.mIcon);

        String uriImage = "file:///android_asset/flag/" + currentVpnProfile.mIcon;
        Log.d("TAG", "uriImage: -=-=-=>>>>>" + uriImage);


        try {

            ConfigParser cp = new ConfigParser();

            String selectedPort = sm.getPort();

            // A stored value like "auto,443" becomes "443": substring(5) drops the five characters
            // "auto,". A value without that prefix is used as is.
            if (selectedPort.contains("auto,")) {
                selectedPort = selectedPort.substring(5);
            }

            Log.v("selected por", selectedPort);

            // The parser receives the profile name and the port joined by one space, for example
            // "name 443".
            String fileName = currentVpnProfile.mName + " " + selectedPort;

            // The config is the text stored by getOpenVPNServerFile, read back through an
            // in-memory stream.
            InputStream tempConf = new ByteArrayInputStream(App.sm.getOpenVpnServerFile().getBytes(StandardCharsets.UTF_8));

            InputStreamReader isr = new InputStreamReader(tempConf);
            BufferedReader br = new BufferedReader(isr);

            cp.parseConfig(br, fileName);

            // convertProfile fills currentVpnProfile from the parsed file. The credentials are set
            // afterwards, so the stored user name and password override anything from the file.
            cp.convertProfile(currentVpnProfile);


            currentVpnProfile.mUsername = sm.getUserName();
            currentVpnProfile.mPassword = sm.getPassword();

            sm.setConnServer(currentVpnProfile.mName);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (ConfigParser.ConfigParseError e) {
            e.printStackTrace();
        }

        Log.d("TAG", "setData: -=-=>>>" + disConnectFlag);
        // When OpenVPN is already connected, the new server is applied by restarting the
        // connection through changeServer.
        if (disConnectFlag && App.isStart) {
            changeServer();
        }

    }


    /**
     * Any failure leaves App.isStart false, so the next button tap tries to start again.
     */
    void startVPN() {
        try {
            if (currentVpnProfile == null) {
                App.isStart = false;
                return;
            }
            currentVpnProfile.mUsername = sm.getUserName();
            currentVpnProfile.mPassword = sm.getPassword();

            startVPNConnection(currentVpnProfile);

        } catch (Exception e) {
            App.isStart = false;
        }

    }


    /**
     * Resets the traffic labels, clears the start time and stops the duration loop.
     */
    void stopVPN() {
        // The service stop request goes first, then the screen returns to the disconnected look.
        // The timer and traffic labels are reset, and the duration loop is removed.
        stopVPNConnection();
        handlerOpenVPN.postDelayed(new Runnable() {
            @Override
            public void run() {
                getIP(8);
            }
        }, 1000);
        showDisconnectedView();

        sm.setStartTime(0);
        Log.v("duration", sm.getStartTime() + "");

        tvDownloadSpeed.setText("00");
        tvDownloadSpeed2.setText("KBs");
        // updateByteCount hides the unit labels while connected, so they are shown again with the
        // reset values.
        tvDownloadSpeed2.setVisibility(View.VISIBLE);
        tvUploadSpeed.setText("00");
        tvUploadSpeed2.setText("KBs");
        tvUploadSpeed2.setVisibility(View.VISIBLE);

        MillisecondTimeOpenVPN = 0L;
        TimeBuffOpenVPN = 0L;
        UpdateTimeOpenVPN = 0L;
        SecondsOpenVPN = 0;
        MinutesOpenVPN = 0;
        HoursOpenVPN = 0;
        tvConnectionTime.setText("00:00:00");
        handlerOpenVPN.removeCallbacks(runnableOpenVPN);
    }


    /**
     * Shows progress and hands the profile to LaunchVPN by its UUID string. updateState hides the
     * progress once the service reports CONNECTED or a failure state.
     */
    public void startVPNConnection(VpnProfile vpnProfile) {
        Utils.showProgress(getActivity());
        Intent intent = new Intent(getActivity(), LaunchVPN.class);

        Log.d("VPN", "vpn=-=-===-=->>>UUID>" + vpnProfile.getUUID().toString());

        intent.putExtra(LaunchVPN.EXTRA_KEY, vpnProfile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    public void stopVPNConnection() {
        // The connected profile is marked disconnected first. The service is asked to stop only
        // when bound, and a RemoteException from that call is ignored.
        ProfileManager.setConntectedVpnProfileDisconnected(getActivity());
        if (mOpenVPNService != null) {
            try {
                mOpenVPNService.stopVPN(false);
            } catch (RemoteException e) {
            }
        }

    }

    @Override
    public void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut) {
        // VpnStatus can call from non-UI threads, so the labels are changed on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // inBytes and outBytes are the session totals from OpenVPN. Only the formatted
                // values are shown, so the separate unit labels are hidden.
                if (App.isStart) {
                    tvDownloadSpeed.setText(OpenVPNService.humanReadableByteCount(inBytes, false, getResources()));
                    tvDownloadSpeed2.setVisibility(View.GONE);

                    tvUploadSpeed.setText(OpenVPNService.humanReadableByteCount(outBytes, false, getResources()));
                    tvUploadSpeed2.setVisibility(View.GONE);
                }
            }
        });
    }


    void setConnected() {
        Utils.hideProgress();

        showConnectedView();

        // A nonzero start time is kept, so a reconnect or a view rebuild keeps counting from the
        // first connect.
        if (sm.getStartTime() == 0L) {
            sm.setStartTime(System.currentTimeMillis());
        }

        handlerOpenVPN.postDelayed(runnableOpenVPN, 0);
        handlerOpenVPN.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        getIP(0);
                    }
                },
                1000);

    }

    void changeStateButton(Boolean enable) {
        if (enable) {

        } else {

        }
    }


    @Override
    public void updateState(String state, String logmessage, int localizedResId, de.blinkt.openvpn.core.ConnectionStatus level) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("updateState", state + " " + logmessage);
                // CONNECTED is checked on its own. AUTH_FAILED and the disconnect states form a
                // separate chain, so only one of those two branches can run for a state.
                if (state.equals("CONNECTED")) {

                    App.isStart = true;
                    setConnected();

                }
                // A credential rejection resets the toggle and the look but does not call stopVPN.
                if (state.equals("AUTH_FAILED")) {

                    App.isStart = false;
                    Utils.hideProgress();
                    showDisconnectedView();
                    Toast.makeText(getActivity(), "Wrong Username or Password!", Toast.LENGTH_SHORT).show();
                    changeStateButton(false);

                } else if (state.equals("DISCONNECTED") || state.equals("EXITING") || state.equals("RECONNECTING") || state.equals("NONETWORK")) {

                    // RECONNECTING is treated like a disconnect: the toggle is reset, the state's
                    // localized text is toasted and stopVPN runs.
                    App.isStart = false;
                    Utils.hideProgress();
                    showDisconnectedView();
                    Toast.makeText(getActivity(), getString(localizedResId), Toast.LENGTH_SHORT).show();
                    changeStateButton(false);

                    stopVPN();
                }

            }
        });
    }

    /**
     * Both helpers set disConnectFlag and then repaint the button, so the flag and the look change
     * together.
     */
    private void showConnectedView() {
        disConnectFlag = true;
        setDisConnectView();
    }

    private void showDisconnectedView() {
        disConnectFlag = false;
        setDisConnectView();
    }


    @Override
    public void setConnectedVPN(String uuid) {
        Log.v("uuid", uuid);

    }

    private void changeServer() {
        // vpnProfileList is empty until a server list has loaded; the index below relies on its
        // order matching App.serverList.
        if (vpnProfileList.size() == 0) return;

        VpnProfile selectedProfile = vpnProfileList.get(App.countrySelectedPosition);

        Log.d("TAG", "temp: -=--=-=-=-=>>>" + selectedProfile.mIp);
        Log.d("TAG", "temp: -=--=-=-=-=>>>" + selectedProfile.mIcon);
        Log.d("TAG", "temp: -=--=-=-=-=>>>" + selectedProfile.mName);

        Log.d("TAG", "currentVpnProfile: -=--=-=-=-=>>>" + currentVpnProfile.mIp);

        currentVpnProfile = selectedProfile;

        // Same switch sequence as onActivityResult: an "auto" port waits for PortReachable, and a
        // running connection is stopped, reparsed and restarted one second later.
        if (sm.getPort().contains("auto")) {
            Log.d("TAG", "if : -=--=-=-=-=>>>" + currentVpnProfile.mIp);
            new PortReachable(
                    getActivity(),
                    currentVpnProfile.mIp,
                    new PortReachable.OnPortFindListener() {
                        @Override
                        public void onPortFindSuccess() {
                            if (App.isStart) {
                                stopVPN();
                                App.isStart = false;
                                setData();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        App.isStart = true;
                                        startVPN();
                                    }
                                }, 1000);
                            } else {
                                setData();
                            }
                        }

                        @Override
                        public void onPortFindFailed(String reason) {

                        }
                    })
                    .execute();
        } else {
            Log.d("TAG", "else : -=--=-=-=-=>>>" + currentVpnProfile.mIp);
            if (App.isStart) {
                stopVPN();
                App.isStart = false;
                setData();
                handlerOpenVPN.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        App.isStart = true;
                        startVPN();
                    }
                }, 1000);
            } else {
                setData();
            }
        }


    }

    /**
     * When the server changed and the link is up, this runs a single toggle of the active
     * protocol, which takes the connection down.
     */
    public void updateData() {
        if (App.serverChangeFlag) {
            if (disConnectFlag) {
                if (App.sm.isVpn()) {
                    openVPNServerConnectDisconnect();
                } else {
                    wgServerConnectDisconnect();
                }
            }
        }
    }
}

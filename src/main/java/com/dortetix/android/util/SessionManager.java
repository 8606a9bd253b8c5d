/*
 * Wraps one SharedPreferences file, named by PREF_NAME, in typed getters and setters for login
 * state, credentials, WireGuard and OpenVPN data, traffic totals, the connected server and list
 * positions. Each setter writes through a single Editor made in the constructor and commits it,
 * and each getter returns a fixed default when its key is absent. Instances can be made directly
 * or shared through getInstance, and every instance reads and writes the same file.
 */
package com.dortetix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    /**
     * Every key below lives in this one private file; changing the name makes previously stored
     * values unreachable.
     */
    private static final String PREF_NAME = "prefe_app";
    public static final String IS_NOTIFICATION_FLAG = "isNotificationFlag";
    public static final String IS_IN_APP_PURCHASE = "isInAppPurchase";
    public static final String KEY_REWARD_ADS_COUNT = "key_reward_ads_count";
    public static final String KEY_WG_SERVER_FILE = "wg_server_file";
    public static final String KEY_OPEN_VPN_SERVER_FILE = "open_vpn_server_file";
    public static final String KEY_INTRO = "isIntro";
    public static final String KEY_IS_LOGIN = "isLogin";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_NAME = "name";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_VIP_PURCHASE = "vipPurchase";
    public static final String KEY_VIP_PURCHASE_CONNECT = "vipPurchaseConnect";
    public static final String KEY_PORT = "port";
    public static final String KEY_START_TIME = "start_time";
    public static final String KEY_TOTAL_DOWNLOADED = "totalDownloaded";
    public static final String KEY_TOTAL_UPLOADED = "TotalUploaded";
    /**
     * The stored key is the string value, such as "mIp", not the Java constant name, so the value
     * is what must stay unchanged for saved data to be found.
     */
    public static final String KEY_M_NAME = "mName";
    public static final String KEY_CONNECT_DISCONNECT = "connectDisconnect";
    public static final String KEY_ICON = "mIcon";
    public static final String KEY_CONTRY = "mContry";
    public static final String KEY_CITY = "mCity";
    public static final String KEY_IP = "mIp";
    public static final String KEY_TYPE = "mType";
    public static final String KEY_FREE = "mFree";
    public static final String IS_CURRENT_CONNECT_VPN_FLAG = "isCurrentConnectVpnFlag";
    public static final String KEY_OPEN_ADS_SHOW_COUNT = "openAdsShowCount";
    public static final String IS_RATING = "isRating";
    public static final String SELECTED_LIST = "selectedList";
    public static final String MAIN_POSITION = "mainPosition";
    public static final String SUB_POSITION = "subPosition";
    public static final String KEY_SERVER_LIST = "serverList";
    public static final String KEY_CERTIFICATE_LIST = "certificateList";
    /**
     * Several values differ from their constant names, for example KEY_CERTIFICATE_VERSION maps to
     * "newCertificateVersion"; lookups go only by the string value.
     */
    public static final String KEY_CERTIFICATE_VERSION = "newCertificateVersion";
    public static final String KEY_SERVER_VERSION = "newServerVersion";
    public static final String KEY_30_MINUTE = "key_30_minute";
    public static final String KEY_30_DATE = "key_30_date";
    public static final String KEY_DISCONNECT_MINUTE = "key_connect_minute";
    public static final String KEY_CONN_SERVER = "KEY_COO_SERVERE";
    public static final String KEY_WG_IP = "wg_ip";
    public static final String KEY_WG_PUBLIC_KEY = "wg_public_key";
    public static final String KEY_WG_PRIVATE_KEY = "wg_private_key";
    public static final String KEY_VPN = "vpn";
    /**
     * Shared instance handed out by getInstance.
     */
    private static SessionManager sm;
    SharedPreferences pref;
    /**
     * MODE_PRIVATE restricts the file to this app's own user id.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;
    /**
     * One Editor is reused by every setter; each put is followed by commit, which writes
     * synchronously and returns whether it succeeded, a result these setters ignore.
     */
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this._context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Because every setter commits right after its own put, no write waits for a later call to
        // be flushed.
        editor = pref.edit();
    }

    public static SessionManager getInstance(Context context) {
        // Only the first call creates the instance, so the context passed then is the one the
        // shared instance keeps, and later context arguments are ignored.
        if (sm == null) {
            sm = new SessionManager(context);
        }
        return sm;
    }

    public void setIntro(boolean isIntro) {
        editor.putBoolean(KEY_INTRO, isIntro);
        // commit blocks the calling thread until the write finishes; every setter below follows
        // the same pattern.
        editor.commit();
    }

    public boolean isIntro() {
        return pref.getBoolean(KEY_INTRO, false);
    }

    public void setLogin(boolean isLogin) {
        editor.putBoolean(KEY_IS_LOGIN, isLogin);
        editor.commit();
    }

    public boolean isLogin() {
        return pref.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * getUserId returns 0 when none has been stored.
     */
    public void setUserId(int userId) {
        editor.putInt(KEY_USER_ID, userId);
        editor.commit();
    }

    public int getUserId() {
        return pref.getInt(KEY_USER_ID, 0);
    }

    public void setUserName(String name) {
        editor.putString(KEY_USER_NAME, name);
        editor.commit();
    }

    public String getUserName() {
        // Passing null to setUserName removes the key, so this still returns the empty-string
        // default rather than null.
        return pref.getString(KEY_USER_NAME, "");
    }

    public void setPassword(String password) {
        // The password is written exactly as given, with no transformation, into the private
        // preferences file.
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    public void setWireGServerFile(String wgServerFile) {
        // The WireGuard and OpenVPN server files are kept as single strings under separate keys,
        // so writing one never touches the other.
        editor.putString(KEY_WG_SERVER_FILE, wgServerFile);
        editor.commit();
    }

    public String getWireGServerFile() {
        return pref.getString(KEY_WG_SERVER_FILE, "");
    }

    public void setOpenVpnServerFile(String openVpnServerFile) {
        editor.putString(KEY_OPEN_VPN_SERVER_FILE, openVpnServerFile);
        editor.commit();
    }

    public String getOpenVpnServerFile() {
        return pref.getString(KEY_OPEN_VPN_SERVER_FILE, "");
    }

    /**
     * Stores under "vpn" whether OpenVPN is chosen instead of WireGuard.
     */
    public void setVpn(boolean openVpn) {
        editor.putBoolean(KEY_VPN, openVpn);
        editor.commit();
    }

    public boolean isVpn() {
        // Defaults to false until setVpn(true) has been stored.
        return pref.getBoolean(KEY_VPN, false);
    }

    /**
     * The WireGuard address and both keys are separate strings that each default to empty, so a
     * partial set, such as an address with no keys, is possible if only some setters run.
     */
    public String getWgIp() {
        return pref.getString(KEY_WG_IP, "");
    }

    public void setWgIp(String wgIp) {
        editor.putString(KEY_WG_IP, wgIp);
        editor.commit();
    }

    public String getWgPrivateKey() {
        return pref.getString(KEY_WG_PRIVATE_KEY, "");
    }

    public void setWgPrivateKey(String wgPrivateKey) {
        editor.putString(KEY_WG_PRIVATE_KEY, wgPrivateKey);
        editor.commit();
    }

    public String getWgPublicKey() {
        return pref.getString(KEY_WG_PUBLIC_KEY, "");
    }

    public void setWgPublicKey(String wgPublicKey) {
        editor.putString(KEY_WG_PUBLIC_KEY, wgPublicKey);
        editor.commit();
    }

    public void setLanguage(String language) {
        editor.putString(KEY_LANGUAGE, language);
        editor.commit();
    }

    public String getLanguage() {
        return pref.getString(KEY_LANGUAGE, "");
    }

    public long getTotalDownload() {
        // Traffic totals are longs defaulting to 0; each setter replaces the stored total, so
        // callers add any new amount themselves before writing.
        return pref.getLong(KEY_TOTAL_DOWNLOADED, 0);
    }

    public void setTotalDownload(long totalDownload) {
        editor.putLong(KEY_TOTAL_DOWNLOADED, totalDownload);
        editor.commit();
    }

    public long getTotalUploaded() {
        return pref.getLong(KEY_TOTAL_UPLOADED, 0);
    }

    public void setTotalUploaded(long totalUploaded) {
        editor.putLong(KEY_TOTAL_UPLOADED, totalUploaded);
        editor.commit();
    }

    public void setName(String name) {
        editor.putString(KEY_NAME, name);
        editor.commit();
    }

    /**
     * PortReachable stores values of the form "auto," plus a port entry here, while getPort falls
     * back to "80 tcp" without that prefix, so readers must handle both shapes.
     */
    public void setPort(String port) {
        editor.putString(KEY_PORT, port);
        editor.commit();
    }

    public long getStartTime() {
        // Reads 0 when no start time has been stored; the unit is whatever the caller wrote.
        return pref.getLong(KEY_START_TIME, 0);
    }

    public void setStartTime(long time) {
        editor.putLong(KEY_START_TIME, time);
        editor.commit();
    }

    public void setConnServer(String name) {
        editor.putString(KEY_CONN_SERVER, name);
        editor.commit();
    }

    public String getConnServer() {
        return pref.getString(KEY_CONN_SERVER, "");
    }

    public String getName() {
        return pref.getString(KEY_NAME, "");
    }

    public String getPort() {
        return pref.getString(KEY_PORT, "80 tcp");
    }

    //vpn connect
    public void setMName(String vpn) {
        // setMName through setType keep the connected server's details under the m-prefixed keys,
        // each an independent string defaulting to empty.
        editor.putString(KEY_M_NAME, vpn);
        editor.commit();
    }

    public String getMName() {
        return pref.getString(KEY_M_NAME, "");
    }

    public void setIcon(String icon) {
        editor.putString(KEY_ICON, icon);
        editor.commit();
    }

    public String getIcon() {
        return pref.getString(KEY_ICON, "");
    }

    public void setContry(String contry) {
        editor.putString(KEY_CONTRY, contry);
        editor.commit();
    }

    public String getContry() {
        return pref.getString(KEY_CONTRY, "");
    }

    public void setCity(String city) {
        editor.putString(KEY_CITY, city);
        editor.commit();
    }

    public String getCity() {
        return pref.getString(KEY_CITY, "");
    }

    public void setIp(String ip) {
        editor.putString(KEY_IP, ip);
        editor.commit();
    }

    public String getIp() {
        return pref.getString(KEY_IP, "");
    }

    public void setType(String type) {
        editor.putString(KEY_TYPE, type);
        editor.commit();
    }

    public String getType() {
        return pref.getString(KEY_TYPE, "");
    }

    public void setInAppPurchase(boolean bool) {
        // Purchase, notification and free flags default to false, so a missing value reads the
        // same as a stored false.
        editor.putBoolean(IS_IN_APP_PURCHASE, bool);
        editor.commit();
    }

    public boolean isInAppPurchase() {
        return pref.getBoolean(IS_IN_APP_PURCHASE, false);
    }

    public void setNotificationFlag(boolean bool) {
        editor.putBoolean(IS_NOTIFICATION_FLAG, bool);
        editor.commit();
    }

    public boolean isNotificationFlag() {
        return pref.getBoolean(IS_NOTIFICATION_FLAG, false);
    }

    public void setFreeVPN(boolean bool) {
        editor.putBoolean(KEY_FREE, bool);
        editor.commit();
    }

    public boolean isFreeVPN() {
        return pref.getBoolean(KEY_FREE, false);
    }

    public void setRating(boolean isRating) {
        editor.putBoolean(IS_RATING, isRating);
        editor.commit();
    }

    public boolean isRating() {
        // Unlike most flags here, isRating and isConnectDisconnect default to true when nothing
        // has been stored.
        return pref.getBoolean(IS_RATING, true);
    }

    public void setSelectedList(int pos) {
        editor.putInt(SELECTED_LIST, pos);
        editor.commit();
    }

    public int getSelectedList() {
        // These position defaults differ from one another, so a fresh install reads list 1, main
        // position 2 and sub position 0.
        return pref.getInt(SELECTED_LIST, 1);
    }

    public void setMainPosition(int pos) {
        editor.putInt(MAIN_POSITION, pos);
        editor.commit();
    }

    public int getMainPosition() {
        return pref.getInt(MAIN_POSITION, 2);
    }

    public void setSubPosition(int pos) {
        editor.putInt(SUB_POSITION, pos);
        editor.commit();
    }

    public int getSubPosition() {
        return pref.getInt(SUB_POSITION, 0);
    }

    public void setConnectDisconnect(boolean b) {
        editor.putBoolean(KEY_CONNECT_DISCONNECT, b);
        editor.commit();
    }

    public boolean isConnectDisconnect() {
        return pref.getBoolean(KEY_CONNECT_DISCONNECT, true);
    }

    public void setServerList(String serverList) {
        // Server and certificate lists are each one string, replaced whole on every set.
        editor.putString(KEY_SERVER_LIST, serverList);
        editor.commit();
    }

    public String getServerList() {
        return pref.getString(KEY_SERVER_LIST, "");
    }

    public void setCertificateList(String certificateList) {
        editor.putString(KEY_CERTIFICATE_LIST, certificateList);
        editor.commit();
    }

    public String getCertificateList() {
        return pref.getString(KEY_CERTIFICATE_LIST, "");
    }

    public void setCertificateVersion(int certificateVersion) {
        editor.putInt(KEY_CERTIFICATE_VERSION, certificateVersion);
        editor.commit();
    }

    public int getCertificateVersion() {
        // Both versions read 0 until first set; the stored values are plain ints with no ordering
        // enforced here.
        return pref.getInt(KEY_CERTIFICATE_VERSION, 0);
    }

    public void setServerVersion(int serverVersion) {
        editor.putInt(KEY_SERVER_VERSION, serverVersion);
        editor.commit();
    }

    public int getServerVersion() {
        return pref.getInt(KEY_SERVER_VERSION, 0);
    }
}

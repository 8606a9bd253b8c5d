/*
 * Holds one entry's string values, each bound by Gson's SerializedName to the JSON key spelled the
 * same way, with a getter and setter per field and no other logic.
 */
package com.dortetix.android.module;

import com.google.gson.annotations.SerializedName;

public class CountriesItemOld {

    @SerializedName("flag")
    private String flag;

    @SerializedName("ip")
    private String ip;

    /**
     * isConnected and isFree are kept as strings, not booleans, so callers compare text; any
     * value, including null, passes through the accessors unchanged.
     */
    @SerializedName("isConnected")
    private String isConnected;

    @SerializedName("isFree")
    private String isFree;

    @SerializedName("name")
    private String name;

    /**
     * ps and un are stored exactly as received, with no parsing or checks on assignment.
     */
    @SerializedName("ps")
    private String ps;

    @SerializedName("un")
    private String un;

    public String getFlag() {
        return flag;
    }

    public String getIp() {
        return ip;
    }

    public String getIsConnected() {
        return isConnected;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getName() {
        return name;
    }

    public String getPs() {
        return ps;
    }

    public String getUn() {
        return un;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsConnected(String isConnected) {
        this.isConnected = isConnected;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public void setUn(String un) {
        this.un = un;
    }
}

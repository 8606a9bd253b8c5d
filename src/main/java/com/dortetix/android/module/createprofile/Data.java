/*
 * Describes one created profile: its id, username, status, timestamps kept as strings, and a
 * WireGuard address with its key pair, all reached through plain accessors.
 */
package com.dortetix.android.module.createprofile;

public class Data {
    /**
     * created, updated and expireAt stay as unparsed strings, so any date parsing or format checks
     * fall to the caller.
     */
    private String created;

    private String expireAt;

    /**
     * id is a boxed Integer, so it can be null, and unboxing a null into an int throws
     * NullPointerException.
     */
    private Integer id;

    private String status;

    private String updated;

    private String username;

    /**
     * Unlike the user Data class, these WireGuard fields use camelCase names, so the same accessor
     * names sit over differently named fields in the two classes.
     */
    private String wgIp;

    private String wgPrivateKey;

    private String wgPublicKey;

    public String getCreated() {
        return created;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public Integer getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdated() {
        return updated;
    }

    public String getUsername() {
        return username;
    }

    public String getWgIp() {
        return wgIp;
    }

    public String getWgPrivateKey() {
        return wgPrivateKey;
    }

    public String getWgPublicKey() {
        return wgPublicKey;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWgIp(String wgIp) {
        this.wgIp = wgIp;
    }

    public void setWgPrivateKey(String wgPrivateKey) {
        this.wgPrivateKey = wgPrivateKey;
    }

    public void setWgPublicKey(String wgPublicKey) {
        this.wgPublicKey = wgPublicKey;
    }

}

/*
 * Describes a user profile with id, username, status, timestamps and a WireGuard address and key
 * pair, offering the same accessor names as the createprofile Data class but over snake_case
 * WireGuard fields.
 */
package com.dortetix.android.module.user;

public class Data {

    private String created;

    /**
     * expireAt is typed Object rather than String, so it holds whatever value was assigned,
     * including null, and callers must check its runtime type before casting.
     */
    private Object expireAt;

    /**
     * id is a boxed Integer and may be null; unboxing it to an int then throws
     * NullPointerException.
     */
    private Integer id;

    private String status;

    private String updated;

    private String username;

    private String wg_ip;

    private String wg_private_key;

    private String wg_public_key;

    public String getCreated() {
        return created;
    }

    public Object getExpireAt() {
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
        return wg_ip;
    }

    public String getWgPrivateKey() {
        return wg_private_key;
    }

    public String getWgPublicKey() {
        return wg_public_key;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setExpireAt(Object expireAt) {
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

    public void setWgIp(String wg_ip) {
        this.wg_ip = wg_ip;
    }

    public void setWgPrivateKey(String wg_private_key) {
        this.wg_private_key = wg_private_key;
    }

    public void setWgPublicKey(String wg_public_key) {
        this.wg_public_key = wg_public_key;
    }

}

/*
 * Describes one server through boxed integer fields for capacity, host id, id, status and
 * visibility, and string fields for location, cpu, icon, address and name, each with a getter and
 * setter.
 */
package com.dortetix.android.module.server;

public class ServersItem {

    /**
     * All numeric fields are boxed Integers, so any of them can be null; unboxing a null throws
     * NullPointerException, and comparing two values with == checks identity outside Integer's
     * small cached range.
     */
    private Integer capacity;

    private String city;

    /**
     * country_code keeps its snake_case field name behind the getCountryCode and setCountryCode
     * accessors.
     */
    private String country_code;

    private String cpu;

    private Integer hostid;

    private String icon;

    private Integer id;

    private String ip;

    private String name;

    /**
     * status and visible are stored as plain integers; nothing in this class attaches meaning to
     * particular values.
     */
    private Integer status;

    private Integer visible;

    public Integer getCapacity() {
        return capacity;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return country_code;
    }

    public String getCpu() {
        return cpu;
    }

    public Integer getHostid() {
        return hostid;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getVisible() {
        return visible;
    }

    public void setCapacity(Integer capacity) {
        this.capacity = capacity;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String country_code) {
        this.country_code = country_code;
    }

    public void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public void setHostid(Integer hostid) {
        this.hostid = hostid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setVisible(Integer visible) {
        this.visible = visible;
    }

}

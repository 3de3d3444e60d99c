/*
 * Mutable holder with no constructor logic. Every field starts null, and each getter returns what
 * its setter last stored, without validation or copying. The location fields are plain strings,
 * and lat is the only coordinate kept.
 */
package com.bribevel.goalkeepervvpn.bean;

import java.util.List;

/**
 * Location fields plus a list of AppAdmobBean. lat is a boxed Double, so it is null when absent and must
 * be checked before unboxing.
 */
public class IpLocationBean {

    private String countryCode;
    private String region;
    private String regionName;
    private String city;
    private String zip;
    private Double lat;
    /**
     * The stored list is returned and replaced as is, without copying. It may be null if it was
     * never set.
     */
    private List<AppAdmobBean> appAdmobBeans;

    public String getCity() {
        return this.city;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public Double getLat() {
        return this.lat;
    }

    public List<AppAdmobBean> getAppAdmobBeans() {
        return this.appAdmobBeans;
    }

    public String getRegion() {
        return this.region;
    }

    public String getRegionName() {
        return this.regionName;
    }

    public String getZip() {
        return this.zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setAppAdmobBeans(List<AppAdmobBean> list) {
        this.appAdmobBeans = list;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Joins all seven fields in declaration order. A null string prints as 'null' in quotes,
     * exactly like the text "null", and the list prints through each AppAdmobBean's toString.
     */
    public String toString() {
        return "IpLocationBean{countryCode='" + this.countryCode + '\'' + ", region='" + this.region + '\'' + ", regionName='" + this.regionName + '\'' + ", city='" + this.city + '\'' + ", zip='" + this.zip + '\'' + ", lat=" + this.lat + ", appAdmobBeans=" + this.appAdmobBeans + '}';
    }
}

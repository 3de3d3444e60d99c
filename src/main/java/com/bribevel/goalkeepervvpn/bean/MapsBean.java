/*
 * Both fields are boxed and only readable, so callers must check each for null before using it as
 * a double.
 */
package com.bribevel.goalkeepervvpn.bean;

/**
 * ip-api answer, only the coordinates the map screen reads. Both are null when the lookup failed
 * (ip-api then sends no lat/lon).
 */
public class MapsBean {

    private Double lat;
    private Double lon;

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }
}

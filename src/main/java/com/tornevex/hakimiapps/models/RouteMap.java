package com.tornevex.hakimiapps.models;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A route read from a directions response: its distance and duration as display texts, and the
 * points to draw.
 */
public class RouteMap {
    /**
     * Distance and duration are display texts, not numbers, so they cannot be added or compared.
     */
    private String distance;
    private String duration;
    private ArrayList<LatLng> direction;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ArrayList<LatLng> getDirection() {
        return direction;
    }

    /**
     * The list is kept as given, not copied.
     */
    public void setDirection(ArrayList<LatLng> direction) {
        this.direction = direction;
    }
}

package com.tornevex.hakimiapps.models;

/**
 * A mosque and its distance from the user in metres.
 */
public class Mosque {
    private String name;
    /**
     * Both fields are fixed by the constructor.
     */
    private double distance;

    public Mosque(String name, double distance) {
        this.name = name;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public double getDistance() {
        return distance;
    }
}

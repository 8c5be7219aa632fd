/*
 * Holds one named prayer, its time of day as text and an alarm flag. Either constructor or the
 * setters fill the fields, and the getters read them back with no checks or parsing, so any
 * string, null included, is stored as given.
 */
package com.tornevex.hakimiapps.models;

public class PrayerTime {
    private String prayerName;
    private String prayerTime;
    /**
     * Starts true, so an object made with the no-argument constructor has its alarm on until
     * setIsAlarm(false) is called.
     */
    private boolean isAlarm=true;

    public PrayerTime() {
    }

    public PrayerTime(String prayerName, String prayerTime, boolean isAlarm) {
        this.prayerName = prayerName;
        this.prayerTime = prayerTime;
        this.isAlarm = isAlarm;
    }

    public String getPrayerName() {
        return prayerName;
    }

    public void setPrayerName(String prayerName) {
        this.prayerName = prayerName;
    }

    public String getPrayerTime() {
        return prayerTime;
    }

    public void setPrayerTime(String prayerTime) {
        this.prayerTime = prayerTime;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(boolean isAlarm) {
        this.isAlarm = isAlarm;
    }

    @Override
    public String toString() {
        return "PrayerTime{" +
                "prayerName='" + prayerName + '\'' +
                ", prayerTime='" + prayerTime + '\'' +
                ", isAlarm=" + isAlarm +
                '}';
    }
}

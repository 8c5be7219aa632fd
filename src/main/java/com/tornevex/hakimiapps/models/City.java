/*
 * Carries one row of the locations database between screens: the city's names, coordinates,
 * altitude, UTC offset in hours, country names in three languages and the calculation method
 * number that Main maps to an Adhan method. Objects are filled through the setters and cross a
 * Parcel through writeToParcel and the Parcel constructor.
 */
package com.tornevex.hakimiapps.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city with its country and the calculation method of that country. TimeZone is in hours from
 * UTC. Parcelable, so a list of cities can travel in an intent.
 */
public class City implements Parcelable {
    private int id;
    private String name;
    /**
     * May be null; Functions.getCityName then falls back to name for Arabic, Persian and Urdu.
     */
    private String nameAr;
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Hours from UTC, possibly fractional such as 5.5; Main turns it into a fixed-offset zone.
     */
    private double timeZone;
    private String countryCode;
    private String countryName;
    private String countryNameFr;
    private String countryNameAr;
    /**
     * The database's method number: 1, 2, 4 and 5 pick specific methods in Main, and every other
     * value picks the Muslim World League.
     */
    private int method;

    /**
     * Empty, for filling field by field through the setters.
     */
    public City() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one must
     * be added at the same place in the other, or every later value is read from the wrong
     * position.
     */
    protected City(Parcel in) {
        id = in.readInt();
        name = in.readString();
        nameAr = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        timeZone = in.readDouble();
        countryCode = in.readString();
        countryName = in.readString();
        countryNameFr = in.readString();
        countryNameAr = in.readString();
        method = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(nameAr);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeDouble(timeZone);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        dest.writeString(countryNameFr);
        dest.writeString(countryNameAr);
        dest.writeInt(method);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * Parcelable needs this static field named CREATOR to rebuild cities, singly or as an array,
     * from a Parcel.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(double timeZone) {
        this.timeZone = timeZone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryNameFr() {
        return countryNameFr;
    }

    public void setCountryNameFr(String countryNameFr) {
        this.countryNameFr = countryNameFr;
    }

    public String getCountryNameAr() {
        return countryNameAr;
    }

    public void setCountryNameAr(String countryNameAr) {
        this.countryNameAr = countryNameAr;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}

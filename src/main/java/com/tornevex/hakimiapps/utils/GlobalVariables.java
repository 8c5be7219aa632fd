package com.tornevex.hakimiapps.utils;

/**
 * Constants shared by the screens: request codes, the location-change action, contact links, the
 * column names of the location tables and the keys of a directions response.
 */
public class GlobalVariables {

    /**
     * These request codes tell results apart in onActivityResult, so each one has to be different.
     */
    public static final int request_code_search = 1;
    public static final int request_code_settings = 2;
    /**
     * Senders and receivers must use this exact string; the package prefix keeps it apart from
     * other apps' actions.
     */
    public static final String ACTION_BROADCAST_CHANGE_LOCATION = "com.tornevex.hakimiapps.CHANGE_LOCATION";

    /**
     * Placeholders: the real test device, address and policy page are not part of this project.
     */
    public static final String debug_phone = "TEST_DEVICE_ID";
    public static final String contact_email = "contact@example.com";
    public static final String linkPrivacy = "https://www.example.com/privacy";
    public static final String folder_name = "HakimiApps";

    // Prayer.db's table, and the columns it shares with the countries and cities of Locations.db
    public static final String table_name = "city";
    /**
     * These have to match the table columns exactly; a misspelling only fails when the query runs.
     */
    public static final String column_Id = "id";
    public static final String column_CityName = "city_name";
    public static final String column_CityNameAr = "city_name_ar";
    public static final String column_Latitude = "latitude";
    public static final String column_Longitude = "longitude";
    public static final String column_Altitude = "altitude";
    public static final String column_TimeZone = "timezone";
    public static final String column_CountryCode = "country_code";
    public static final String column_CountryName = "country_name";
    public static final String column_CountryNameFr = "country_name_fr";
    public static final String column_CountryNameAr = "country_name_ar";
    public static final String column_MethodCalc = "method";

    // directions response
    public static final String tag_routes = "routes";
    /**
     * In a directions response, routes hold legs and legs hold steps. Distance and duration keep
     * their display form under text, the polyline keeps encoded points, and the start and end
     * locations keep lat and lng.
     */
    public static final String tag_legs = "legs";
    public static final String tag_distance = "distance";
    public static final String tag_duration = "duration";
    public static final String tag_text = "text";
    public static final String tag_steps = "steps";
    public static final String tag_polyline = "polyline";
    public static final String tag_points = "points";
    public static final String tag_start_location = "start_location";
    public static final String tag_end_location = "end_location";
    public static final String tag_lat = "lat";
    public static final String tag_lng = "lng";
}

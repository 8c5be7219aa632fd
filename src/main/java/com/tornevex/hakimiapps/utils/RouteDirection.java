/*
 * Turns a directions JSON response into a RouteMap: the first route's first leg supplies the
 * distance and duration text, and its steps are flattened into one ordered list of points.
 * getRouteMap walks the steps and hands each step's encoded polyline to decodePoly, which expands
 * it into coordinates; the step's start and end locations are added around those points. A
 * JSONException anywhere while reading yields null instead of a partial RouteMap.
 */
package com.tornevex.hakimiapps.utils;

import com.google.android.gms.maps.model.LatLng;
import com.tornevex.hakimiapps.models.RouteMap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDirection {

    public final static String MODE_DRIVING = "driving";
    public final static String MODE_WALKING = "walking";

    public RouteDirection() {
    }

    public RouteMap getRouteMap (JSONObject paths) {
        RouteMap routeMap = new RouteMap();

        ArrayList<LatLng> direction;

        try {
            JSONArray routesArray = paths.getJSONArray(GlobalVariables.tag_routes);
            // Only index 0 of routes and of legs is read, so alternative routes and further legs
            // are ignored; an empty routes or legs array makes get(0) throw JSONException, which
            // gives null.
            JSONArray legs = ((JSONObject) routesArray.get(0)).getJSONArray(GlobalVariables.tag_legs);
            routeMap.setDistance(((JSONObject) legs.get(0)).getJSONObject(GlobalVariables.tag_distance).getString
                    (GlobalVariables.tag_text));
            routeMap.setDuration(((JSONObject) legs.get(0)).getJSONObject(GlobalVariables.tag_duration).getString
                    (GlobalVariables.tag_text));
            JSONArray steps = ((JSONObject) legs.get(0)).getJSONArray(GlobalVariables.tag_steps);

            direction = new ArrayList<LatLng>();

            // With no steps, setDirection is never called, so the RouteMap keeps whatever
            // direction it starts with while distance and duration are still set.
            if (steps.length() > 0) {
                for (int i = 0; i < steps.length(); i++) {
                    String polyline = (String) ((JSONObject) ((JSONObject) steps.get(i)).get(GlobalVariables.tag_polyline)).get(GlobalVariables.tag_points);
                    // getDouble also takes a whole number, which the parser reads as an Integer.
                    double lat1 = ((JSONObject) ((JSONObject) steps.get(i)).get(GlobalVariables.tag_start_location)).getDouble(GlobalVariables.tag_lat);
                    double lng1 = ((JSONObject) ((JSONObject) steps.get(i)).get(GlobalVariables.tag_start_location)).getDouble(GlobalVariables.tag_lng);
                    // Per step the order is start point, decoded polyline points, end point, so
                    // consecutive steps chain into one path.
                    direction.add(new LatLng(lat1, lng1));

                    ArrayList<LatLng> list = decodePoly(polyline);
                    for (int j = 0; j < list.size(); j++) {
                        LatLng l1 = new LatLng(list.get(j).latitude, list.get(j).longitude);
                        direction.add(l1);
                    }

                    double lat2 = ((JSONObject) ((JSONObject) steps.get(i)).get(GlobalVariables.tag_end_location)).getDouble(GlobalVariables.tag_lat);
                    double lng2 = ((JSONObject) ((JSONObject) steps.get(i)).get(GlobalVariables.tag_end_location)).getDouble(GlobalVariables.tag_lng);
                    direction.add(new LatLng(lat2, lng2));
                }
                routeMap.setDirection(direction);
            }

        } catch (JSONException e) {
            routeMap = null;
        }
        return routeMap;
    }

    /*
     * Decodes an encoded polyline string into a list of points.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        // lat and lng are running sums that carry over between iterations, because each encoded
        // pair is a delta from the previous point.
        int lat = 0, lng = 0;

        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 is a 5-bit chunk, least significant first; a value of
                // 0x20 or more means another chunk follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // The low bit marks the sign: result 3 gives ~(1) = -2, while result 4 gives 2.
            int dLat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dLat;
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dLng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dLng;

            // The sums are integers in units of 1e-5 degrees, so 2142667 becomes 21.42667.
            LatLng p = new LatLng(lat / 1E5, lng / 1E5);
            poly.add(p);
        }

        return poly;
    }

}

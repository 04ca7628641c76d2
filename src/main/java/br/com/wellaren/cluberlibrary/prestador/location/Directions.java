package br.com.wellaren.cluberlibrary.prestador.location;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A route read from one provider's answer: one leg between each pair of consecutive points. Each
 * from* factory gives null when the answer holds no route.
 */
public class Directions implements Serializable {

    private final List<Leg> legs;

    private Directions(List<Leg> legs) {
        this.legs = legs;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    /**
     * Google: routes[0].legs[], distance.value in meters and duration.value in seconds, when the
     * status is "OK".
     */
    public static Directions fromGoogle(Context context, JSONObject jsonObject) throws Exception {
        JSONArray routes = jsonObject.optJSONArray("routes");
        if (!"OK".equals(jsonObject.optString("status")) || routes == null || routes.length() == 0) {
            return null;
        }

        JSONArray jsonLegs = routes.getJSONObject(0).getJSONArray("legs");
        List<Leg> legs = new ArrayList<>();
        for (int i = 0; i < jsonLegs.length(); i++) {
            JSONObject leg = jsonLegs.getJSONObject(i);
            legs.add(new Leg(leg.getJSONObject("distance").getDouble("value"), leg.getJSONObject("duration").getDouble("value")));
        }
        return new Directions(legs);
    }

    /**
     * Mapbox: routes[0].legs[], distance in meters and duration in seconds, when the code is "Ok".
     */
    public static Directions fromMapbox(Context context, JSONObject jsonObject) throws Exception {
        JSONArray routes = jsonObject.optJSONArray("routes");
        if (!"Ok".equals(jsonObject.optString("code")) || routes == null || routes.length() == 0) {
            return null;
        }

        JSONArray jsonLegs = routes.getJSONObject(0).getJSONArray("legs");
        List<Leg> legs = new ArrayList<>();
        for (int i = 0; i < jsonLegs.length(); i++) {
            JSONObject leg = jsonLegs.getJSONObject(i);
            legs.add(new Leg(leg.getDouble("distance"), leg.getDouble("duration")));
        }
        return new Directions(legs);
    }

    /**
     * Here routing 7.2: response.route[0].leg[], length in meters and travelTime in seconds.
     */
    public static Directions fromHere(Context context, JSONObject jsonObject) throws Exception {
        JSONObject response = jsonObject.optJSONObject("response");
        JSONArray routes = response == null ? null : response.optJSONArray("route");
        if (routes == null || routes.length() == 0) {
            return null;
        }

        JSONArray jsonLegs = routes.getJSONObject(0).getJSONArray("leg");
        List<Leg> legs = new ArrayList<>();
        for (int i = 0; i < jsonLegs.length(); i++) {
            JSONObject leg = jsonLegs.getJSONObject(i);
            legs.add(new Leg(leg.getDouble("length"), leg.getDouble("travelTime")));
        }
        return new Directions(legs);
    }

    /**
     * Here's mode parameter for the ModoDirectionsRota setting: 2 is the shortest route, any other
     * value the fastest one with traffic.
     */
    public static String getHereMode(int modoDirectionsRota) {
        if (modoDirectionsRota == 2) {
            return "shortest;car;traffic:disabled";
        }
        return "fastest;car;traffic:enabled";
    }

    public static class Leg implements Serializable {
        private final double distanceMeters;
        private final double durationSeconds;

        public Leg(double distanceMeters, double durationSeconds) {
            this.distanceMeters = distanceMeters;
            this.durationSeconds = durationSeconds;
        }

        public double getDistanceKM() {
            return distanceMeters / 1000d;
        }

        public double getDurationMinute() {
            return durationSeconds / 60d;
        }
    }
}

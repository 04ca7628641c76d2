/*
 * Stand-in, for the tests and the README example only, for the servers that the library reaches
 * and that cannot be had here: Google's, Mapbox's and Here's web APIs and the project's own web
 * services. One HTTP server on this machine's loopback (src/test/res points the library's base URLs
 * at it) that answers each request in that provider's own JSON form, computed from the request over
 * the known places of stubs/data/places.json. A leg's distance is the great-circle distance between
 * its points and its duration that distance at one fixed speed; a leg longer than NO_ROUTE_METERS
 * has no road route. It records the ad reports it receives, and serves stubs/data/anuncio.png as
 * every ad image.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {
    /** The port that the base URLs of src/test/res name. */
    public static final int PORT = 18765;

    private static final double NO_ROUTE_METERS = 3_000_000;
    private static final double SPEED_METERS_PER_SECOND = 30 / 3.6;
    private static final double NEAR_METERS = 1_000;

    private static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private static List<JsonObject> places;
    private static byte[] image;
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        if (places == null) {
            places = new ArrayList<>();
            try (InputStream in = StandInServer.class.getResourceAsStream("/places.json")) {
                for (JsonElement place : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    places.add(place.getAsJsonObject());
                }
            }
            try (InputStream in = StandInServer.class.getResourceAsStream("/anuncio.png")) {
                image = in.readAllBytes();
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The ad reports received so far, each "Action:AnuncioID". */
    public static List<String> reports() {
        return new ArrayList<>(reports);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", image);
            } else if (path.startsWith("/google/")) {
                sendJson(exchange, 200, google(path.substring("/google".length()), query));
            } else if (path.startsWith("/mapbox/")) {
                mapbox(exchange, path.substring("/mapbox".length()), query);
            } else if (path.startsWith("/here/")) {
                here(exchange, path.substring("/here".length()), query);
            } else if (path.startsWith("/ws/")) {
                webServices(exchange, path.substring("/ws/".length()), query);
            } else {
                sendJson(exchange, 404, error("not found: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(String.valueOf(e)));
        }
    }

    //region Google

    private static JsonObject google(String path, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        String results = path.contains("/place/autocomplete/") ? "predictions" : path.contains("/directions/") ? "routes" : "results";
        // Any non-empty key is accepted here, while the real Google APIs also reject keys they do
        // not recognize.
        if (isEmpty(query.get("key"))) {
            answer.addProperty("status", "REQUEST_DENIED");
            answer.addProperty("error_message", "The provided API key is invalid.");
            answer.add(results, new JsonArray());
            return answer;
        }

        JsonArray list = new JsonArray();
        if (path.equals("/maps/api/directions/json")) {
            List<double[]> points = new ArrayList<>();
            points.add(latLng(query.get("origin")));
            if (!isEmpty(query.get("waypoints"))) {
                for (String waypoint : query.get("waypoints").split("\\|")) {
                    points.add(latLng(waypoint));
                }
            }
            points.add(latLng(query.get("destination")));
            JsonArray legs = new JsonArray();
            for (JsonObject leg : legs(points)) {
                JsonObject googleLeg = new JsonObject();
                googleLeg.add("distance", valueAndText(leg.get("distance").getAsLong(), leg.get("distance").getAsLong() / 1000.0 + " km"));
                googleLeg.add("duration", valueAndText(leg.get("duration").getAsLong(), leg.get("duration").getAsLong() / 60 + " min"));
                legs.add(googleLeg);
            }
            if (legs.size() == points.size() - 1) {
                JsonObject route = new JsonObject();
                // A route carries only legs with distance and duration, while real Directions
                // routes also carry overview_polyline, bounds and summary, and real legs carry
                // their steps and their start and end addresses.
                route.add("legs", legs);
                list.add(route);
            }
        } else if (path.equals("/maps/api/geocode/json")) {
            for (JsonObject place : find(query.get("place_id"), "googlePlaceId", query.get("latlng"), query.get("address"))) {
                list.add(googleResult(place));
            }
        } else if (path.equals("/maps/api/place/autocomplete/json")) {
            for (JsonObject place : matching(query.get("input"))) {
                JsonObject formatting = new JsonObject();
                formatting.addProperty("main_text", mainText(place));
                formatting.addProperty("secondary_text", secondaryText(place));
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", label(place));
                prediction.addProperty("place_id", text(place, "googlePlaceId"));
                // Real Place Autocomplete predictions also carry terms, types and
                // matched_substrings, which this stub leaves out.
                prediction.add("structured_formatting", formatting);
                list.add(prediction);
            }
        } else if (path.equals("/maps/api/place/details/json")) {
            String placeId = query.containsKey("placeid") ? query.get("placeid") : query.get("place_id");
            List<JsonObject> found = find(placeId, "googlePlaceId", null, null);
            answer.addProperty("status", found.isEmpty() ? "NOT_FOUND" : "OK");
            if (!found.isEmpty()) {
                answer.add("result", googleResult(found.get(0)));
            }
            return answer;
        } else {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        answer.addProperty("status", list.size() == 0 ? "ZERO_RESULTS" : "OK");
        answer.add(results, list);
        return answer;
    }

    private static JsonObject googleResult(JsonObject place) {
        JsonArray components = new JsonArray();
        addComponent(components, text(place, "number"), text(place, "number"), "street_number");
        addComponent(components, text(place, "street"), text(place, "street"), "route");
        addComponent(components, text(place, "district"), text(place, "district"), "political", "sublocality", "sublocality_level_1");
        addComponent(components, text(place, "city"), text(place, "city"), "locality", "political");
        addComponent(components, text(place, "city"), text(place, "city"), "administrative_area_level_2", "political");
        addComponent(components, text(place, "stateName"), text(place, "state"), "administrative_area_level_1", "political");
        addComponent(components, text(place, "countryName"), text(place, "country"), "country", "political");
        addComponent(components, text(place, "postalCode"), text(place, "postalCode"), "postal_code");

        JsonObject location = new JsonObject();
        location.addProperty("lat", place.get("lat").getAsDouble());
        location.addProperty("lng", place.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        // Real geocoding results also have location_type and viewport in geometry and a types
        // list, all missing here.
        geometry.add("location", location);

        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", label(place));
        result.add("geometry", geometry);
        result.addProperty("place_id", text(place, "googlePlaceId"));
        return result;
    }

    private static void addComponent(JsonArray components, String longName, String shortName, String... types) {
        if (isEmpty(longName)) {
            return;
        }
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        component.add("types", new Gson().toJsonTree(types));
        components.add(component);
    }

    private static JsonObject valueAndText(long value, String text) {
        JsonObject object = new JsonObject();
        object.addProperty("text", text);
        object.addProperty("value", value);
        return object;
    }

    //endregion

    //region Mapbox

    private static void mapbox(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        // Any non-empty token passes, while real Mapbox checks that the token is valid.
        if (isEmpty(query.get("access_token"))) {
            sendJson(exchange, 401, error("Not Authorized - No Token"));
            return;
        }

        String last = decode(path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.json$", ""));
        JsonObject answer = new JsonObject();
        if (path.startsWith("/directions/v5/mapbox/")) {
            List<double[]> points = new ArrayList<>();
            for (String point : last.split(";")) {
                double[] lngLat = latLng(point);
                points.add(new double[]{lngLat[1], lngLat[0]});
            }
            List<JsonObject> legs = legs(points);
            boolean found = legs.size() == points.size() - 1;
            answer.addProperty("code", found ? "Ok" : "NoRoute");
            JsonArray routes = new JsonArray();
            if (found) {
                JsonObject route = new JsonObject();
                // Routes hold only legs with distance and duration. Real Mapbox Directions routes
                // also have their own distance, duration and geometry, their legs have steps and a
                // summary, and the answer has a waypoints list.
                route.add("legs", new Gson().toJsonTree(legs));
                routes.add(route);
            }
            answer.add("routes", routes);
        } else if (path.startsWith("/geocoding/v5/mapbox.places/")) {
            JsonArray features = new JsonArray();
            // A reverse query is "lng,lat"
            double[] lngLat = last.matches("-?[\\d.]+,-?[\\d.]+") ? latLng(last) : null;
            // A reverse query gives at most the one place within NEAR_METERS, whereas real Mapbox
            // reverse geocoding returns features of several kinds around the point.
            List<JsonObject> found = lngLat != null ? near(lngLat[1], lngLat[0]) : matching(last);
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 5;
            for (int i = 0; i < found.size() && i < limit; i++) {
                features.add(mapboxFeature(found.get(i), i));
            }
            answer.addProperty("type", "FeatureCollection");
            answer.add("features", features);
        } else {
            sendJson(exchange, 404, error("Not Found"));
            return;
        }
        sendJson(exchange, 200, answer);
    }

    private static JsonObject mapboxFeature(JsonObject place, int index) {
        boolean isAddress = !isEmpty(text(place, "street"));
        JsonArray context = new JsonArray();
        if (!isEmpty(text(place, "district"))) {
            context.add(mapboxContext("neighborhood." + index, text(place, "district"), null));
        }
        if (!isEmpty(text(place, "postalCode"))) {
            context.add(mapboxContext("postcode." + index, text(place, "postalCode"), null));
        }
        if (isAddress) {
            context.add(mapboxContext("place." + index, text(place, "city"), null));
        }
        context.add(mapboxContext("region." + index, text(place, "stateName"), text(place, "country") + "-" + text(place, "state")));
        context.add(mapboxContext("country." + index, text(place, "countryName"), text(place, "country").toLowerCase(Locale.ROOT)));

        JsonArray center = new JsonArray();
        center.add(place.get("lng").getAsDouble());
        center.add(place.get("lat").getAsDouble());

        JsonObject feature = new JsonObject();
        // Features lack the place_type, relevance and geometry members that real Mapbox geocoding
        // features have.
        feature.addProperty("id", (isAddress ? "address." : "place.") + index);
        feature.addProperty("type", "Feature");
        feature.addProperty("text", isAddress ? text(place, "street") : text(place, "city"));
        if (!isEmpty(text(place, "number"))) {
            feature.addProperty("address", text(place, "number"));
        }
        feature.addProperty("place_name", label(place));
        feature.add("center", center);
        feature.add("context", context);
        return feature;
    }

    private static JsonObject mapboxContext(String id, String text, String shortCode) {
        JsonObject context = new JsonObject();
        context.addProperty("id", id);
        context.addProperty("text", text);
        if (shortCode != null) {
            context.addProperty("short_code", shortCode);
        }
        return context;
    }

    //endregion

    //region Here

    private static void here(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        // "/apikey/..." stands for the apikey hosts, "/code/..." for the app_id/app_code ones
        boolean authorized = path.startsWith("/apikey/") ? !isEmpty(query.get("apikey"))
                : path.startsWith("/code/") && !isEmpty(query.get("app_id")) && !isEmpty(query.get("app_code"));
        // Only the presence of the credentials is checked, not whether the real HERE services
        // would accept them.
        if (!authorized) {
            sendJson(exchange, 401, error("Unauthorized"));
            return;
        }

        path = path.substring(path.indexOf('/', 1));
        JsonObject answer = new JsonObject();
        if (path.equals("/routing/7.2/calculateroute.json")) {
            List<double[]> points = new ArrayList<>();
            for (int i = 0; query.containsKey("waypoint" + i); i++) {
                points.add(latLng(query.get("waypoint" + i).replace("geo!", "")));
            }
            List<JsonObject> legs = legs(points);
            if (points.size() < 2 || legs.size() < points.size() - 1) {
                answer.addProperty("type", "ApplicationError");
                answer.addProperty("subtype", "NoRouteFound");
                sendJson(exchange, 400, answer);
                return;
            }
            JsonArray hereLegs = new JsonArray();
            for (JsonObject leg : legs) {
                JsonObject hereLeg = new JsonObject();
                hereLeg.add("length", leg.get("distance"));
                hereLeg.add("travelTime", leg.get("duration"));
                hereLegs.add(hereLeg);
            }
            JsonObject route = new JsonObject();
            // A route holds only legs with length and travelTime, whereas real HERE routing 7.2
            // routes also carry summary and waypoint data, and their legs carry maneuvers.
            route.add("leg", hereLegs);
            JsonArray routes = new JsonArray();
            routes.add(route);
            JsonObject response = new JsonObject();
            response.add("route", routes);
            answer.add("response", response);
        } else if (path.equals("/6.2/geocode.json") || path.equals("/6.2/reversegeocode.json")) {
            String pos = path.startsWith("/6.2/reverse") ? query.get("pos") : null;
            int maxResults = Integer.parseInt(query.getOrDefault("maxresults", "10"));
            JsonArray results = new JsonArray();
            for (JsonObject place : find(query.get("locationid"), "hereLocationId", pos, query.get("searchtext"))) {
                results.add(hereResult(place));
                if (results.size() == maxResults) {
                    break;
                }
            }
            JsonArray views = new JsonArray();
            if (results.size() > 0) {
                JsonObject view = new JsonObject();
                view.add("Result", results);
                views.add(view);
            }
            JsonObject response = new JsonObject();
            response.add("View", views);
            // The real geocoder Response also has MetaInfo, and its results carry Relevance and
            // MatchLevel, which this stub omits.
            answer.add("Response", response);
        } else if (path.equals("/places/v1/autosuggest")) {
            JsonArray results = new JsonArray();
            for (JsonObject place : matching(query.get("q"))) {
                JsonObject result = new JsonObject();
                result.addProperty("title", mainText(place));
                result.addProperty("vicinity", secondaryText(place).replace(", ", "\n"));
                result.add("position", new Gson().toJsonTree(new double[]{place.get("lat").getAsDouble(), place.get("lng").getAsDouble()}));
                result.addProperty("resultType", isEmpty(text(place, "street")) ? "place" : "address");
                results.add(result);
            }
            answer.add("results", results);
        } else {
            sendJson(exchange, 404, error("Not Found"));
            return;
        }
        sendJson(exchange, 200, answer);
    }

    private static JsonObject hereResult(JsonObject place) {
        JsonObject address = new JsonObject();
        address.addProperty("Label", label(place));
        address.addProperty("Country", new Locale("", text(place, "country")).getISO3Country());
        String[][] fields = {{"State", "state"}, {"City", "city"}, {"District", "district"}, {"Street", "street"},
                {"HouseNumber", "number"}, {"PostalCode", "postalCode"}};
        for (String[] field : fields) {
            if (!isEmpty(text(place, field[1]))) {
                address.addProperty(field[0], text(place, field[1]));
            }
        }
        JsonObject position = new JsonObject();
        position.addProperty("Latitude", place.get("lat").getAsDouble());
        position.addProperty("Longitude", place.get("lng").getAsDouble());
        JsonObject location = new JsonObject();
        location.addProperty("LocationId", text(place, "hereLocationId"));
        location.add("DisplayPosition", position);
        location.add("Address", address);
        JsonObject result = new JsonObject();
        result.add("Location", location);
        return result;
    }

    //endregion

    //region The project's web services

    private static void webServices(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonObject answer = new JsonObject();
        if (path.equals("PlacesDevBase/ConsultaEndereco")) {
            int mapsApiId = Integer.parseInt(query.get("MapsApiID"));
            long cidadeId = Long.parseLong(query.get("CidadeID"));
            JsonArray list = new JsonArray();
            for (JsonObject place : matching(query.get("Endereco"))) {
                if (place.get("devBaseId").getAsLong() == 0 || (cidadeId != 0 && place.get("cidadeId").getAsLong() != cidadeId)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("PlacesDevBaseID", place.get("devBaseId").getAsLong());
                row.addProperty("Endereco", label(place));
                row.addProperty("CEP", text(place, "postalCode").replace("-", ""));
                row.addProperty("Lat", place.get("lat").getAsString());
                row.addProperty("Lon", place.get("lng").getAsString());
                row.addProperty("CidadeNome", text(place, "city"));
                row.addProperty("EstadoNome", text(place, "state"));
                row.addProperty("PlaceID", mapsApiId == 1 ? text(place, "googlePlaceId") : mapsApiId == 3 ? text(place, "hereLocationId") : null);
                row.addProperty("MapsApiID", mapsApiId);
                list.add(row);
            }
            answer.add("PlacesDevBase", list);
        } else if (path.equals("Anuncio/RegistrarExibicao") || path.equals("Anuncio/RegistrarClique")) {
            JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            reports.add(path.substring("Anuncio/".length()) + ":" + body.get("AnuncioID").getAsString());
            answer.addProperty("Sucesso", true);
        } else {
            sendJson(exchange, 404, error("not found: " + path));
            return;
        }
        sendJson(exchange, 200, answer);
    }

    //endregion

    //region Places and routes

    /** Places by id, else near the "lat,lng" position, else matching the text. */
    private static List<JsonObject> find(String id, String idField, String position, String text) {
        if (!isEmpty(id)) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject place : places) {
                if (id.equals(text(place, idField))) {
                    found.add(place);
                }
            }
            return found;
        }
        if (!isEmpty(position)) {
            double[] latLng = latLng(position);
            return near(latLng[0], latLng[1]);
        }
        return matching(text);
    }

    /** Places in which each word of the text begins a word, case and punctuation aside. */
    private static List<JsonObject> matching(String text) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = words(text);
        if (words.length == 0) {
            return found;
        }
        for (JsonObject place : places) {
            List<String> placeWords = java.util.Arrays.asList(words(label(place) + " " + text(place, "stateName")));
            boolean all = true;
            for (String word : words) {
                boolean one = false;
                for (String placeWord : placeWords) {
                    one |= placeWord.startsWith(word);
                }
                all &= one;
            }
            if (all) {
                found.add(place);
            }
        }
        return found;
    }

    /** The nearest place within NEAR_METERS, if any. */
    private static List<JsonObject> near(double lat, double lng) {
        JsonObject nearest = null;
        double nearestMeters = NEAR_METERS;
        for (JsonObject place : places) {
            double meters = meters(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (meters <= nearestMeters) {
                nearest = place;
                nearestMeters = meters;
            }
        }
        return nearest == null ? new ArrayList<JsonObject>() : Collections.singletonList(nearest);
    }

    /** A leg (distance in m, duration in s) between each pair of consecutive points, up to the first that has no route. */
    private static List<JsonObject> legs(List<double[]> points) {
        List<JsonObject> legs = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            double meters = meters(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
            if (meters > NO_ROUTE_METERS) {
                break;
            }
            JsonObject leg = new JsonObject();
            leg.addProperty("distance", Math.round(meters));
            leg.addProperty("duration", Math.round(meters / SPEED_METERS_PER_SECOND));
            legs.add(leg);
        }
        return legs;
    }

    /** Great-circle distance in meters. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_008.8 * Math.asin(Math.sqrt(a));
    }

    private static String mainText(JsonObject place) {
        if (isEmpty(text(place, "street"))) {
            return text(place, "city");
        }
        return text(place, "street") + (isEmpty(text(place, "number")) ? "" : ", " + text(place, "number"));
    }

    private static String secondaryText(JsonObject place) {
        String district = text(place, "district");
        return (isEmpty(district) || isEmpty(text(place, "street")) ? "" : district + ", ") + text(place, "city") + " - " + text(place, "state");
    }

    private static String label(JsonObject place) {
        String label = isEmpty(text(place, "street")) ? "" : mainText(place) + " - ";
        label += secondaryText(place);
        if (!isEmpty(text(place, "postalCode"))) {
            label += ", " + text(place, "postalCode");
        }
        return label + ", " + text(place, "countryName");
    }

    //endregion

    //region HTTP

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
                }
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String[] words(String text) {
        String trimmed = text == null ? "" : text.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        return trimmed.isEmpty() ? new String[0] : trimmed.split(" ");
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static String text(JsonObject place, String field) {
        JsonElement value = place.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    //endregion
}

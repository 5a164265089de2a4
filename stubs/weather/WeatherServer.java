/*
 * Stands in for the weather web service (OpenWeatherMap's current-weather API): a small local HTTP
 * server that answers GET /data/2.5/weather?lat=..&lon=.. with the weather of the place nearest to
 * that location, taken from a data file of places.
 * Start: java -cp target/classes weather.WeatherServer <port> stubs/weather/places.json
 */
package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("weather stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Serves the places of the file (a JSON list of objects with name, lat, lon, temp in kelvin,
     * condition and icon) on 127.0.0.1; port 0 takes a free port.
     */
    public static HttpServer start(int port, String placesFile) throws IOException {
        final List<Map<String, String>> places = readPlaces(new String(Files.readAllBytes(Paths.get(placesFile)), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<String, String>();
                // Only lat and lon are read. Other parameters such as appid or units are ignored,
                // so no key is checked and the temperature is never converted, unlike the real
                // service, which rejects requests without a valid key and honours units.
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : (raw == null ? "" : raw).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
                int status = 200;
                String body;
                try {
                    body = answer(nearest(places, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon"))));
                } catch (RuntimeException e) {
                    status = 400;
                    body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }

    static List<Map<String, String>> readPlaces(String json) {
        List<Map<String, String>> places = new ArrayList<Map<String, String>>();
        Matcher object = Pattern.compile("\\{[^{}]*\\}").matcher(json);
        Pattern field = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|([-+0-9.eE]+))");
        while (object.find()) {
            Map<String, String> place = new HashMap<String, String>();
            Matcher m = field.matcher(object.group());
            while (m.find())
                place.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
            places.add(place);
        }
        return places;
    }

    static Map<String, String> nearest(List<Map<String, String>> places, double lat, double lon) {
        Map<String, String> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, String> place : places) {
            // distance on an equirectangular projection, enough to tell the nearest place
            double dLat = Math.toRadians(Double.parseDouble(place.get("lat")) - lat);
            double dLon = Math.toRadians(Double.parseDouble(place.get("lon")) - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    static String answer(Map<String, String> place) {
        // The reply holds only coord, weather, main.temp, name and cod, fewer fields than the real
        // service sends; it has no humidity, pressure, wind, sys or dt, for instance.
        return "{\"coord\":{\"lon\":" + place.get("lon") + ",\"lat\":" + place.get("lat") + "},"
                + "\"weather\":[{\"main\":\"" + place.get("condition") + "\",\"description\":\""
                + place.get("condition").toLowerCase() + "\",\"icon\":\"" + place.get("icon") + "\"}],"
                + "\"main\":{\"temp\":" + place.get("temp") + "},\"name\":\"" + place.get("name") + "\",\"cod\":200}";
    }
}

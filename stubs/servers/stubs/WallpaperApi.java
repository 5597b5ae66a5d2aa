// Stand-in for the wallpaper API server (it cannot be reached here): answers each endpoint from stubs/data/wallpapers.json.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

public class WallpaperApi {
    private final JsonArray categories;
    private final List<JsonObject> wallpapers = new ArrayList<>();
    /**
     * While down, every request is answered 503, as by a server that is out of service, and counted.
     */
    public volatile boolean down;
    public final AtomicInteger triesWhileDown = new AtomicInteger();

    public WallpaperApi() {
        // Every answer is built from this one resource, loaded once here; no request adds or
        // changes a wallpaper.
        JsonObject data = new Gson().fromJson(new InputStreamReader(
                WallpaperApi.class.getResourceAsStream("/wallpapers.json"), StandardCharsets.UTF_8), JsonObject.class);
        categories = data.getAsJsonArray("categories");
        for (JsonElement wallpaper : data.getAsJsonArray("wallpapers")) {
            wallpapers.add(wallpaper.getAsJsonObject());
        }
    }

    /**
     * The wallpapers an endpoint answers, computed from the data; null for an unknown path.
     */
    public List<JsonObject> answer(HttpUrl url) {
        String path = url.encodedPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        switch (endpoint) {
            case "10k_nature_read_all.php":
                return filter(w -> w.get("category").getAsString().equals(url.queryParameter("category")));
            case "10k_nature_read_new.php":
                return sorted(Comparator.comparing((JsonObject w) -> w.get("date").getAsString()).reversed());
            case "10k_nature_read_popular.php":
                return sorted(Comparator.comparingInt((JsonObject w) -> w.get("views").getAsInt()).reversed());
            case "10k_nature_read_daily_popular.php":
                return sorted(Comparator.comparingInt((JsonObject w) -> w.get("daily").getAsInt()).reversed());
            case "10k_nature_read_editors_choice.php":
                return filter(w -> w.get("editors_choice").getAsBoolean());
            case "10k_nature_read_random.php":
                List<JsonObject> random = new ArrayList<>(wallpapers);
                Collections.shuffle(random);
                return random;
            case "10k_nature_read_my_favourites.php":
                String ids = url.queryParameter("fav_ids");
                List<String> favIds = Arrays.asList(ids == null ? new String[0] : ids.split(","));
                return filter(w -> favIds.contains(w.get("id").getAsString()));
            default:
                return null;
        }
    }

    public MockResponse dispatch(HttpUrl url) {
        if (down) {
            triesWhileDown.incrementAndGet();
            return new MockResponse().setResponseCode(503);
        }
        if (url.encodedPath().endsWith("/categories_read_main.php")) {
            return json(categories.toString());
        }
        List<JsonObject> answer = answer(url);
        return answer == null ? new MockResponse().setResponseCode(404) : json(new Gson().toJson(answer));
    }

    private List<JsonObject> filter(Predicate<JsonObject> predicate) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject wallpaper : wallpapers) {
            if (predicate.test(wallpaper)) {
                result.add(wallpaper);
            }
        }
        return result;
    }

    private List<JsonObject> sorted(Comparator<JsonObject> order) {
        List<JsonObject> result = new ArrayList<>(wallpapers);
        result.sort(order);
        return result;
    }

    static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}

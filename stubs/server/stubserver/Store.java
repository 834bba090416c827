/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): the server's data, in
 * memory, seeded from seed.json and the seed-<area>.json files beside it (test resources from stubs/server/). Each area reads its own top-level
 * section of the seed with section(name, type), so a new area adds a section to the file and a class
 * here, not code to this loader. Requests are handled one at a time (StubServer holds the lock of
 * Store.class while a route runs), so routes may read and change the state freely.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public static final Gson GSON = new Gson();
    private static Store instance;

    private final JsonObject seed;
    public final List<User> users;
    /** Session token -> user id, one per login. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Uploaded files by their path under /static/. */
    private final Map<String, byte[]> files = new HashMap<>();

    private Store(JsonObject seed) {
        this.seed = seed;
        List<User> seeded = section("users", new TypeToken<List<User>>() { }.getType());
        users = seeded != null ? seeded : new ArrayList<User>();
    }

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store(readSeed());
        }
        return instance;
    }

    /** Drops everything added since the start and reads the seed again. */
    public static synchronized void reset() {
        instance = new Store(readSeed());
    }

    /**
     * Reads seed.json and every seed-<area>.json beside it into one object: each file adds its own
     * top-level sections.
     */
    private static JsonObject readSeed() {
        URL url = Store.class.getResource("/seed.json");
        if (url == null) {
            throw new IllegalStateException("seed.json is not on the class path (stubs/server is a test resource root)");
        }
        JsonObject seed = new JsonObject();
        try {
            File dir = new File(url.toURI()).getParentFile();
            File[] files = dir.listFiles();
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (name.equals("seed.json") || (name.startsWith("seed-") && name.endsWith(".json"))) {
                    try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                        JsonReader json = new JsonReader(reader);
                        json.setLenient(true);
                        for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                            seed.add(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("the seed files cannot be read", e);
        }
        return seed;
    }

    /** A top-level section of the seed mapped to type, or null when the file has none. */
    public <T> T section(String name, Type type) {
        JsonElement element = seed.get(name);
        return element == null ? null : GSON.<T>fromJson(element, type);
    }

    public User userById(String id) {
        for (User user : users) {
            if (user.id != null && user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The user with this phone in the company with this code, or null. */
    public User userByPhone(String phone, String tenantId) {
        for (User user : users) {
            if (user.phone != null && user.phone.equals(phone) && user.tenantId != null
                    && user.tenantId.equals(tenantId)) {
                return user;
            }
        }
        return null;
    }

    public String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return token;
    }

    /** The user that this token was given to at login, if the id matches it too; else null. */
    public User userForToken(String token, String userId) {
        String owner = token == null ? null : tokens.get(token);
        return owner != null && owner.equals(userId) ? userById(owner) : null;
    }

    /** Keeps an uploaded file and returns its path under /static/, e.g. "upload/20240501/ab12.jpg". */
    public String storeFile(String fileName, byte[] bytes) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot).toLowerCase();
        String path = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/"
                + UUID.randomUUID().toString().replace("-", "") + extension;
        files.put(path, bytes);
        return path;
    }

    public byte[] file(String path) {
        return files.get(path);
    }
}

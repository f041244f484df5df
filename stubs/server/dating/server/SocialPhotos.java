// Stand-in for the photo services the app imports from: Instagram's sign-in and recent media, Facebook's photo albums (read by the Facebook SDK stand-in); photos held in memory per account and served from this server.
package dating.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Paths:
 * "instagram/oauth/authorize/" (client_id, redirect_uri, response_type=token): without "username" a
 * sign-in form; with it, a redirect to redirect_uri + "#access_token=" + a new token of that account.
 * "instagram/v1/users/self/media/recent" (access_token): the account's photos, newest first.
 * POST "instagram/v1/users/self/media" (access_token, file part): adds a photo to the account.
 * "facebook/{user id}/albums" (limit, photos_limit): the user's albums with their photos.
 * POST "facebook/{user id}/photos" (file part "source", "album"): adds a photo to an album.
 * "social/{photo id}.jpg": a photo's bytes.
 */
public class SocialPhotos {

    private static final Gson GSON = new Gson();
    private static final String DEFAULT_ALBUM = "Mobile Uploads";

    private static class Photo {
        String id;
        String album;
        byte[] data;
    }

    private final DatingServer server;
    private final Map<String, String> instagramTokens = new HashMap<>();
    private final Map<String, List<Photo>> instagramMedia = new HashMap<>();
    private final Map<String, List<Photo>> facebookPhotos = new HashMap<>();
    private final Map<String, Photo> photos = new HashMap<>();
    private int nextId = 1;

    SocialPhotos(DatingServer server) {
        this.server = server;
    }

    /** Adds a photo to an Instagram account; answers its address. */
    public synchronized String addInstagramPhoto(String username, byte[] data) {
        Photo photo = newPhoto(null, data);
        list(instagramMedia, username).add(0, photo);
        return url(photo);
    }

    /** Adds a photo to one album of a Facebook user; answers its address. */
    public synchronized String addFacebookPhoto(String userId, String album, byte[] data) {
        Photo photo = newPhoto(album == null || album.isEmpty() ? DEFAULT_ALBUM : album, data);
        list(facebookPhotos, userId).add(photo);
        return url(photo);
    }

    /** Answers a request under "instagram/", "facebook/" or "social/"; false for other paths. */
    boolean serve(HttpExchange exchange, DatingServer.Request r, String[] segments) throws IOException {
        String first = segments[0];
        if ("social".equals(first) && segments.length == 2) {
            byte[] data = photoData(segments[1].replace(".jpg", ""));
            DatingServer.send(exchange, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
            return true;
        }
        if ("instagram".equals(first) && segments.length >= 3 && "oauth".equals(segments[1]) && "authorize".equals(segments[2])) {
            authorize(exchange, r);
            return true;
        }
        Object answer = null;
        int status = 200;
        synchronized (this) {
            if ("instagram".equals(first) && segments.length >= 5 && "self".equals(segments[3]) && "media".equals(segments[4])) {
                String username = instagramTokens.get(r.get("access_token", ""));
                if (username == null) {
                    status = 400;
                    answer = instagramError("OAuthAccessTokenException", "The access_token provided is invalid.");
                } else if (segments.length == 6 && "recent".equals(segments[5])) {
                    answer = instagramMedia(username);
                } else if (segments.length == 5 && "POST".equals(r.method) && !r.files.isEmpty()) {
                    addInstagramPhoto(username, r.files.values().iterator().next());
                    answer = instagramMedia(username);
                }
            } else if ("facebook".equals(first) && segments.length == 3) {
                if ("albums".equals(segments[2])) {
                    // No access_token is read, so albums are given to any caller, unlike the Graph
                    // API, which refuses such requests without a valid token; the albums also come
                    // without an id and the answer without paging.
                    answer = facebookAlbums(segments[1], r.getInt("limit", 25), r.getInt("photos_limit", 25));
                } else if ("photos".equals(segments[2]) && "POST".equals(r.method) && r.files.containsKey("source")) {
                    Map<String, Object> map = new LinkedHashMap<>();
                    String url = addFacebookPhoto(segments[1], r.get("album"), r.files.get("source"));
                    map.put("id", url.substring(url.lastIndexOf('/') + 1).replace(".jpg", ""));
                    answer = map;
                }
            }
        }
        if (answer == null) {
            return false;
        }
        DatingServer.send(exchange, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    private void authorize(HttpExchange exchange, DatingServer.Request r) throws IOException {
        String redirectUri = r.get("redirect_uri", "");
        // Only redirect_uri and response_type are checked here; client_id is never read and
        // redirect_uri is not compared with any registered address, while Instagram's authorize
        // endpoint turns away unknown clients and redirect addresses the app did not register.
        if (redirectUri.isEmpty() || !"token".equals(r.get("response_type"))) {
            DatingServer.send(exchange, 400, "application/json; charset=utf-8", GSON.toJson(
                    instagramError("OAuthException", "Invalid redirect_uri or response_type")).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String username = r.get("username", "").trim();
        if (username.isEmpty()) {
            // The form asks for a username alone and accepts any name, unlike Instagram's sign-in
            // page, which also asks for that account's password.
            String page = "<html><body><form method=\"get\" action=\"/instagram/oauth/authorize/\">"
                    + hidden("client_id", r.get("client_id", "")) + hidden("redirect_uri", redirectUri)
                    + hidden("response_type", "token")
                    + "<input name=\"username\" placeholder=\"Username\"><button type=\"submit\">Log in</button>"
                    + "</form></body></html>";
            DatingServer.send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token;
        synchronized (this) {
            token = UUID.randomUUID().toString().replace("-", "");
            instagramTokens.put(token, username);
        }
        exchange.getResponseHeaders().set("Location", redirectUri + "#access_token=" + token);
        DatingServer.send(exchange, 302, "text/html", new byte[0]);
    }

    private Map<String, Object> instagramMedia(String username) {
        List<Object> data = new ArrayList<>();
        for (Photo photo : list(instagramMedia, username)) {
            Map<String, Object> standard = new LinkedHashMap<>();
            standard.put("url", url(photo));
            Map<String, Object> images = new LinkedHashMap<>();
            images.put("standard_resolution", standard);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", photo.id);
            item.put("type", "image");
            item.put("images", images);
            data.add(item);
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        // The code is the string "200" here, while Instagram's API gives it as the number 200, and
        // no pagination object is added to the answer.
        meta.put("code", "200");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta", meta);
        map.put("data", data);
        return map;
    }

    private Map<String, Object> facebookAlbums(String userId, int limit, int photosLimit) {
        Map<String, List<Object>> albums = new LinkedHashMap<>();
        for (Photo photo : list(facebookPhotos, userId)) {
            List<Object> albumPhotos = albums.get(photo.album);
            if (albumPhotos == null) {
                if (albums.size() >= limit) {
                    continue;
                }
                albumPhotos = new ArrayList<>();
                albums.put(photo.album, albumPhotos);
            }
            if (albumPhotos.size() < photosLimit) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", photo.id);
                item.put("picture", url(photo));
                item.put("source", url(photo));
                albumPhotos.add(item);
            }
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> album : albums.entrySet()) {
            Map<String, Object> albumPhotos = new LinkedHashMap<>();
            albumPhotos.put("data", album.getValue());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", album.getKey());
            item.put("photos", albumPhotos);
            data.add(item);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("data", data);
        return map;
    }

    private synchronized byte[] photoData(String id) {
        Photo photo = photos.get(id);
        return photo == null ? null : photo.data;
    }

    private Photo newPhoto(String album, byte[] data) {
        Photo photo = new Photo();
        photo.id = String.valueOf(nextId++);
        photo.album = album;
        photo.data = data;
        photos.put(photo.id, photo);
        return photo;
    }

    private String url(Photo photo) {
        return server.baseUrl() + "social/" + photo.id + ".jpg";
    }

    private static List<Photo> list(Map<String, List<Photo>> map, String key) {
        List<Photo> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        return list;
    }

    private static Map<String, Object> instagramError(String type, String message) {
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("code", "400");
        meta.put("error_type", type);
        meta.put("error_message", message);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta", meta);
        return map;
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + value.replace("&", "&amp;")
                .replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;") + "\">";
    }
}

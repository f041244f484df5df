// Stand-in for com.facebook.GraphRequest (Facebook SDK, sign-in part): answers "me" (with the user's photo albums when the fields ask, from the stand-in server's Facebook photos) and "{id}/picture" from the signed-in identity.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphRequest {

    /** Where the users' photos are kept: the stand-in server (the app's base-URL setting). */
    private static final String PHOTOS_URL = System.getProperty("dating.base.url", "http://127.0.0.1:8089/") + "facebook/";

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs off the main thread and answers on it, as the SDK does. */
    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = execute();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(response);
                        }
                    }
                });
            }
        }).start();
    }

    private GraphResponse execute() {
        // This stub refuses any token other than the current one. The SDK sends the request with
        // whatever token it is given.
        if (accessToken == null || !accessToken.equals(AccessToken.getCurrentAccessToken())) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String userId = accessToken.getUserId();
        try {
            if (path.equals("me") || path.equals(userId)) {
                // Only the id, plus the albums when they are asked for, comes back here. The Graph
                // API also returns the name by default, along with any other requested fields,
                // which this stub ignores.
                JSONObject me = new JSONObject().put("id", userId);
                String fields = parameters.getString("fields", "");
                if (fields.contains("albums")) {
                    // e.g. "albums.limit(20){name, photos.limit(100){picture,source}}"
                    me.put("albums", new JSONObject(read(PHOTOS_URL + userId + "/albums?limit=" + limit(fields, "albums")
                            + "&photos_limit=" + limit(fields, "photos"))));
                }
                return new GraphResponse(me, null);
            }
            if (path.equals("me/picture") || path.equals(userId + "/picture")) {
                // The sign-in stand-in holds no profile picture: the default silhouette.
                JSONObject data = new JSONObject().put("is_silhouette", true).put("url", "");
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException | IOException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        // Paths other than me and the picture get an error here. The SDK would send them to the
        // Graph API.
        return new GraphResponse(null, new FacebookRequestError("Unknown path components: /" + path));
    }

    /** The "edge.limit(n)" of a fields list; 25 (the Graph default page size) without one. */
    private static int limit(String fields, String edge) {
        Matcher matcher = Pattern.compile(edge + "\\.limit\\((\\d+)\\)").matcher(fields);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) : 25;
    }

    private static String read(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}

/*
 * Stand-in for a Graph API request (com.facebook.GraphRequest). No Facebook server is reached: the
 * request is answered later on the main thread, from the stand-in's own data and the request's
 * token, path and parameters. A token that is not the current one is refused as Graph refuses it
 * (190). me/friends gives the friends a test's own setFriends put there (none by default), a page
 * of "limit" (25 when not given) after the cursor "after", with the "fields" asked for among id,
 * name and picture, and Graph's paging: the cursors, and "next" while friends remain.
 * me/ids_for_business gives the token's user with this app's id and name.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final List<String[]> friends = new ArrayList<String[]>();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    /** Stand-in only: the friends of the device's Facebook user, each {id, name}, in Graph's order. */
    public static void setFriends(String[]... idAndName) {
        friends.clear();
        friends.addAll(Arrays.asList(idAndName));
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                try {
                    response = answer();
                } catch (JSONException e) {
                    response = new GraphResponse(null, new FacebookRequestError(1, e.getMessage()));
                }
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse answer() throws JSONException {
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            return new GraphResponse(null, new FacebookRequestError(190, "Error validating access token."));
        }
        JSONArray data = new JSONArray();
        JSONObject json = new JSONObject().put("data", data);
        if ("me/friends".equals(graphPath)) {
            List<String> fields = Arrays.asList(parameters.getString("fields", "id,name").split(","));
            int limit = parameters.getInt("limit", 25), start = 0;
            for (int i = 0; i < friends.size(); i++) {
                if (friends.get(i)[0].equals(parameters.getString("after"))) start = i + 1;
            }
            int end = Math.min(friends.size(), start + limit);
            for (String[] friend : friends.subList(start, end)) {
                JSONObject f = new JSONObject();
                if (fields.contains("id")) f.put("id", friend[0]);
                if (fields.contains("name")) f.put("name", friend[1]);
                if (fields.contains("picture")) {
                    f.put("picture", new JSONObject().put("data", new JSONObject().put("url", friend[0] + "/picture")));
                }
                data.put(f);
            }
            if (end > start) {
                JSONObject paging = new JSONObject().put("cursors", new JSONObject().put("before", friends.get(start)[0]).put("after", friends.get(end - 1)[0]));
                if (end < friends.size()) paging.put("next", graphPath + "?limit=" + limit + "&after=" + friends.get(end - 1)[0]);
                json.put("paging", paging);
            }
        } else if ("me/ids_for_business".equals(graphPath)) {
            Context context = FacebookSdk.getApplicationContext();
            String appId;
            try {
                appId = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("com.facebook.sdk.ApplicationId");
            } catch (PackageManager.NameNotFoundException e) {
                appId = null;
            }
            data.put(new JSONObject().put("id", accessToken.getUserId()).put("app", new JSONObject().put("id", appId)
                    .put("name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())))));
        } else {
            return new GraphResponse(null, new FacebookRequestError(2500, "Unknown path components: /" + graphPath));
        }
        return new GraphResponse(json, null);
    }
}

/*
 * Builds a template entry from JSON through createFromJson, the only way to create one because the
 * constructor is private. The parameter list stays in the order of the JSON array.
 */
package com.garbelix.sdk.utils.modules.urlsph;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A URL template of the app config ("urls_ph"): the base URL and the names of the parameters to
 * fill in, as {"url": .., "params": [..]}.
 */
public class URLPlaceholderItem {

    private final String url;
    private final List<String> params;

    private URLPlaceholderItem(String url, List<String> params) {
        this.url = url;
        this.params = params;
    }

    /**
     * Throws JSONException when url is missing. A missing params array gives an empty list
     * instead.
     */
    public static URLPlaceholderItem createFromJson(JSONObject json) throws JSONException {
        List<String> params = new ArrayList<>();
        JSONArray array = json.optJSONArray("params");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Parameter names are read before the url key, so a bad entry here fails the whole
                // item even when url is present.
                params.add(array.getString(i));
            }
        }
        return new URLPlaceholderItem(json.getString("url"), params);
    }

    public String getUrl() {
        return url;
    }

    public List<String> getParams() {
        // Returns the live list, not a copy.
        return params;
    }
}

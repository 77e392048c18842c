/*
 * Fetches a URL with an HTTP GET and turns the response body into an org.json object.
 * getJSONFromUrlByGet opens the connection, reads the whole body into one string, then parses it.
 * Each stage catches and logs its own exceptions, so a failure early on surfaces as an empty
 * string and finally a null result instead of a thrown error.
 */
package com.garbelix.sdk.instagram.helper;

import com.garbelix.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCInstagramJSONParser {

    public static InputStream is = null;
    public static JSONObject jObj = null;
    public static String json = "";
    // constructor
    public GPCInstagramJSONParser() {

    }

    public JSONObject getJSONFromUrlByGet(String url) {
        String result = "";
        InputStream is = null;

        // Making HTTP request
        try {
            URL u = new URL(url);

            HttpURLConnection conn = (HttpURLConnection) u.openConnection();

            conn.setRequestMethod("GET");

            // Charset is only sent as a request header; the reader below decodes the body as UTF-8
            // whatever the server replies.
            conn.setRequestProperty("Charset", "UTF-8");

            conn.connect();

            is = conn.getInputStream();


        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        // If the connection step failed, the stream is still null, so building the reader throws;
        // the exception is logged and result stays empty.
        try {
            // The body is decoded as UTF-8 with an 8-character buffer, and each line gets a
            // trailing newline before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            result = sb.toString();
            LogUtils.i(TAG, "tmpJson:" + result);

        } catch (Exception e) {
            LogUtils.e(TAG, "Error converting result " + e.toString());
        }

        // try parse the string to a JSON object
        JSONObject jsonObject;
        try {
            // An empty or non-JSON body, including the empty string left by a failed connection or
            // read, raises JSONException here and the method returns null, so callers must check
            // for null.
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtils.e(TAG, "Error parsing data " + e.toString());
            jsonObject = null;
        }

        // return JSON object
        return jsonObject;

    }
    public static final String TAG = "JSONParser";
}

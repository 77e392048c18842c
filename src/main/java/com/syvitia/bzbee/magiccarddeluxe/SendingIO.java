/*
 * Posts a user record as JSON to a remote users endpoint and reports the outcome through MsgMgr as
 * a MsgLocSendingIoResponse. sendEmail builds the JSON on the caller's thread and stores it, with
 * the activity and test flag, in instance fields. requestAdInfoBackground then looks up the
 * advertising ID on an AsyncTask thread. responseAdInfoBackground turns the result into a gaid
 * string, and sendEmailBackground adds it to the body and posts it with AsyncHttpClient. The HTTP
 * callbacks send ret 0 with the body for status 200 and ret 1 with the error text otherwise.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocSendingIoRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocSendingIoResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.DeviceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SendingIO {

    public static final String TAG = "SendingIO";

    /**
     * Set by each sendEmail call and read again later, on the background thread for the
     * advertising ID lookup and as the Context for the HTTP post.
     */
    private MagicCardDeluxe m_Activity = null;

    /**
     * JSON body that sendEmail builds and sendEmailBackground completes with gaid; the background
     * step uses whatever object is stored here when it runs, not the one from the call that
     * started it.
     */
    private JSONObject m_Json = null;

    /**
     * Copied from the request; decides which endpoint sendEmailBackground posts to.
     */
    private boolean m_TestMode = false;

    /**
     * Returns true unconditionally and touches no state.
     */
    public boolean test() {
        return true;
    }

    /**
     * Returns false only for a null argument or a JSONException while filling the body; in those
     * cases no background work starts and no response message is ever sent. True means the
     * lookup-and-post chain was started, not that anything was delivered; the outcome arrives
     * later as a MsgLocSendingIoResponse.
     */
    public boolean sendEmail(MagicCardDeluxe activity, MsgLocSendingIoRequest msg) {

        if (activity == null) {return false;}
        if (msg == null ) {return false;}

        m_Activity = activity;
        m_TestMode = msg.testMode;

        m_Json = new JSONObject();

        try
        {
            // If any value put here is null, JSONObject.put removes the key instead of storing
            // null, so that field is simply absent from the posted body.
            m_Json.put("offer_id", Config.getSendingAppId());
            m_Json.put("publisher_id", "YOUR_PUBLISHER_ID");

            // The user id is sent as its string form, e.g. 42 becomes "42".
            m_Json.put("publisher_user_id", String.valueOf(msg.userId));
            m_Json.put("name", msg.name);

            m_Json.put("gender", msg.gender);

            m_Json.put("email", msg.email);
            m_Json.put("ip", DeviceUtil.getLocalIpAddress());
        }
        catch (JSONException ex) {
            Log.d(TAG, "HttpPost JSONException=" + ex.getMessage());
            ex.printStackTrace();
            return false;
        }


        // Started only after m_Json is fully built, so the background task sees every field; gaid
        // and the post happen off this thread.
        requestAdInfoBackground();

        return true;

    }

    /**
     * ret is 0 for success and 1 for every failure reported by this class; error carries the
     * response body or an exception message.
     */
    private void sendResultMessage(int ret, String error) {
        MsgLocSendingIoResponse msg = new MsgLocSendingIoResponse(ret, error);
        MsgMgr.getInstance().sendMessage(msg);
    }

    private void requestAdInfoBackground() {

        // doInBackground runs on an AsyncTask worker thread, so responseAdInfoBackground,
        // sendEmailBackground and the post call all start there too.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {

                String string = "";
                AdvertisingIdClient.Info adInfo = null;
                // Any exception from the lookup is logged and leaves adInfo null, which still
                // leads to a post with an empty gaid rather than an abort.
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(m_Activity);
                } catch (Exception ex) {
                    string = "Error :" + ex.getMessage();
                    ex.printStackTrace();
                    Log.d(TAG, "getAdvertisingIdInfo Exception=" + string);
                }

                responseAdInfoBackground(adInfo);

                return string;
            }

        }.execute(null, null, null);

    }

    /**
     * Maps a missing Info to an empty gaid so the post still goes out, e.g. a failed lookup yields
     * "gaid":"" in the body.
     */
    private void responseAdInfoBackground(AdvertisingIdClient.Info adInfo) {

        if (adInfo == null) {
            // No advertising id available, send an empty one
            Log.d(TAG, "AdvertisingIdClient.getAdvertisingIdInfo == NULL");
            sendEmailBackground("");
        }
        else {
            sendEmailBackground(adInfo.getId());
        }

    }

    /**
     * Adds gaid, serialises m_Json, picks the endpoint and posts it; each early return sends a ret
     * 1 message first, so failures here still reach the listener.
     */
    private void sendEmailBackground(String gaid) {

        // Guards against being reached without sendEmail having built a body.
        if (m_Json == null) {
            Log.d(TAG, "sendEmailBackground failed, json == null");
            sendResultMessage(1, "json == null");
            return;
        }

        try {
            m_Json.put("gaid", gaid);
        } catch (JSONException ex) {
            sendResultMessage(1, ex.getMessage());
            Log.d(TAG, "HttpPost JSONException=" + ex.getMessage());
            ex.printStackTrace();
            return;
        }

        // Wrapping the JSON text can throw UnsupportedEncodingException, which is reported as ret
        // 1 like the other failures.
        StringEntity entity = null;
        try {
            Log.d(TAG, "HttpPost json=" + m_Json.toString());
            entity = new StringEntity(m_Json.toString());
        } catch (UnsupportedEncodingException ex) {
            sendResultMessage(1, ex.getMessage());
            Log.d(TAG, "HttpPost EncodingException=" + ex.getMessage());
            ex.printStackTrace();
            return;
        }

        String url = "";
        // Test mode selects the test host; otherwise the live host is used.
        if (m_TestMode) {
            url = "http://test.sending.io/users";
        }
        else {
            url = "https://api.sending.io/users";
        }

        Log.d(TAG, "HttpPost post URL=" + url);

        AsyncHttpClient client = new AsyncHttpClient();
        // The content type is passed here because the StringEntity was built without one; the
        // handler callbacks below deliver the final result.
        client.post(m_Activity, url, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {

                String response = "";
                try {
                    // A null body makes the String constructor throw; the catch then uses the
                    // exception message as the response text.
                    response = new String(body, "UTF-8");
                } catch (Exception ex) {
                    response = ex.getMessage();
                    ex.printStackTrace();
                }

                Log.d(TAG, "HttpPost Succeed: statusCode=" + statusCode);
                Log.d(TAG, "HttpPost Succeed: response=" + response);

                // Only an exact 200 counts as success: a 201 or 204 reaching onSuccess is reported
                // as ret 1 with its body.
                if (statusCode == 200) {
                    sendResultMessage(0, response);
                }
                else {
                    sendResultMessage(1, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                String response = "";
                try {
                    response = new String(errorResponse, "UTF-8");
                } catch (Exception ex) {
                    response = ex.getMessage();
                    ex.printStackTrace();
                }

                Log.d(TAG, "HttpPost Failure: statusCode=" + statusCode);
                Log.d(TAG, "HttpPost Failure: errorResponse=" + response);
                Log.d(TAG, "HttpPost Failure: Throwable=" + e.getMessage());

                // Body text and throwable message are joined with no separator, e.g. "Not Found"
                // and "timeout" give "Not Foundtimeout".
                sendResultMessage(1, response + e.getMessage());
            }
        });

    }
}

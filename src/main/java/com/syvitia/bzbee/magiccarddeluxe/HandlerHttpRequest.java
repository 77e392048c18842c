/*
 * Answers message 10087 by fetching a URL on a fresh thread per request and replying with
 * MsgLocHttpLoadingResponse: code 3 for an empty URL, code 1 with the body on a 200 reply, and
 * code 2 once retries run out. Each HandlerHttpLoadingThread waits on its own queue in run.
 * initialize seeds that queue with the URL to trigger the first attempt, and each asynchronous
 * callback posts REQUEST_FAILED or REQUEST_SUCCEED_EXIT, so one loader has at most one request in
 * flight. For URLs on the configured CGI host, successive attempts alternate between https and
 * http and between the main and standby hosts.
 */
package com.syvitia.bzbee.magiccarddeluxe;

import android.util.Log;

import com.syvitia.bzbee.magiccarddeluxe.msgs.IMsgHandler;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocHttpLoadingRequest;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgLocHttpLoadingResponse;
import com.syvitia.bzbee.magiccarddeluxe.msgs.MsgMgr;
import com.syvitia.bzbee.magiccarddeluxe.utils.RawDataInputStream;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;

public class HandlerHttpRequest  extends IMsgHandler   {

    public static final String TAG = "HandlerHttpRequest";

    private static HandlerHttpRequest s_Instance = new HandlerHttpRequest();
    public static HandlerHttpRequest getInstance() {
        return s_Instance;
    }

    public HandlerHttpRequest() {
        // Registration happens in the constructor, so it runs once when the eager singleton is
        // created; initialize adds nothing.
        MsgMgr.getInstance().registerMessage(10087, this, "onHttpLoadingRequest");
    }

    public boolean initialize(MagicCardDeluxe magicCardDeluxe) {
        return true;
    }

    public void terminate() {
    }

    public void onHttpLoadingRequest(int msgID, RawDataInputStream data) {
        MsgLocHttpLoadingRequest msg = new MsgLocHttpLoadingRequest(data);
        // A null or empty URL is answered at once with code 3, and no thread is started.
        if(msg.url == null || msg.url.isEmpty()) {
            MsgLocHttpLoadingResponse response = new MsgLocHttpLoadingResponse(3, null, null);
            MsgMgr.getInstance().sendMessage(response);
        }
        else {
            HandlerHttpLoadingThread loadingThread = new HandlerHttpLoadingThread();
            loadingThread.initialize(msg.url);
            // One raw thread per request, so concurrent requests retry independently of each
            // other.
            Thread t = new Thread(loadingThread);
            t.start();
        }
    }

    public class HandlerHttpLoadingThread implements Runnable {
        public static final String TAG = "HandlerHttpLoadingThread";

        /**
         * The first item is the URL itself; later items are only the two signal constants posted
         * by the callbacks.
         */
        public final BlockingQueue<String> SafeQueue =  new LinkedBlockingQueue<String>();
        private String m_strAuthURL = null;

        public static final String REQUEST_FAILED = "REQUEST_FAILED";
        public static final String REQUEST_SUCCEED_EXIT = "REQUEST_SUCCEED_EXIT";

        private AsyncHttpClient pHttpClient = new AsyncHttpClient();
        public HandlerHttpLoadingThread(){}
        public boolean initialize(String strURL) {
            m_strAuthURL = strURL;
            SafeQueue.add(m_strAuthURL);
            return true;
        }

        public void run() {
            try {
                // Trace for a CGI URL that keeps failing. Taking the URL with count 1 builds https
                // main (5000 ms), increments to 2 and sends. Each failure signal then builds the
                // URL for the current count and sends it: count 2 is http main, count 3 is https
                // standby, count 4 is http standby. The fifth signal finds count 5, increments to
                // 6 and breaks, so there are four attempts in all.
                int retryCount = 1;
                while(retryCount <= 5) {
                    // Blocks until the previous attempt's callback posts a signal, so attempts
                    // never overlap.
                    String str = SafeQueue.take();
                    int timeout = 500;
                    String strURL = m_strAuthURL;
                    // Alternate between https/http and the main/standby host on each retry
                    if (m_strAuthURL.indexOf("cgi.vendor.example/") != -1) {
                        if (retryCount == 1) {
                            strURL = strURL.replace("http://", "https://").replace("https://standby-cgi.vendor.example/", "https://cgi.vendor.example/");
                            timeout = 5000;
                        }
                        else if (retryCount == 2) {
                            strURL = strURL.replace("https://", "http://").replace("http://standby-cgi.vendor.example/", "http://cgi.vendor.example/");
                            timeout = 3000;
                        }
                        else if (retryCount == 3) {
                            strURL = strURL.replace("http://", "https://").replace("https://cgi.vendor.example/", "https://standby-cgi.vendor.example/");
                            timeout = 5000;
                        }
                        else if (retryCount == 4) {
                            strURL = strURL.replace("https://", "http://").replace("http://cgi.vendor.example/", "http://standby-cgi.vendor.example/");
                            timeout = 3000;
                        }
                    }
                    Log.e(TAG, "Retry Count=" + retryCount + " timeout=" + timeout + " url:" + strURL + " \n baseUrl:" + m_strAuthURL);

                    // Identity comparison works because the callbacks add these exact constant
                    // instances.
                    if(str == REQUEST_SUCCEED_EXIT) {
                        // The success callback has already sent code 1, so the loop just stops and
                        // count stays at 5 or less, which skips the failure message.
                        break;
                    }
                    else if(str == REQUEST_FAILED) {
                        retryCount++;
                        if(retryCount > 5) {
                            break;
                        }
                        ProcessHttpRequest(strURL, m_strAuthURL, timeout);
                    }
                    else {
                        retryCount++;
                        if(retryCount > 5) {
                            break;
                        }
                        ProcessHttpRequest(strURL, m_strAuthURL, timeout);
                    }

                   // Sleeping after dispatch means the next attempt starts no sooner than this
                   // attempt's timeout, even when the failure arrives quickly.
                   Thread.sleep(timeout);
                }
                // Reached only after the fifth signal is not a success; the response carries the
                // original URL.
                if(retryCount > 5) {
                    Log.e(TAG, "m_bRequestSucceed = false");
                    MsgLocHttpLoadingResponse response = new MsgLocHttpLoadingResponse(2, m_strAuthURL, null);
                    MsgMgr.getInstance().sendMessage(response);
                }
            } catch (Exception e) {
                // An interruption or other exception ends the loop without sending any response.
                e.printStackTrace();
            }
        }

        public void ProcessHttpRequest(String strURL,final String strBaseUrl, int timeout) {
            try {
                if(strURL.startsWith("https://")) {
                    // Explicit http and https ports for https URLs; a new client is built for
                    // every attempt.
                    pHttpClient = new AsyncHttpClient(false, 80, 443);  // https
                }
                else {
                    pHttpClient = new AsyncHttpClient();               // http;
                }

                // Applies the per-attempt timeout chosen in run: 5000 ms for https and 3000 ms for
                // http on the CGI host, and 500 ms otherwise.
                pHttpClient.setTimeout(timeout);
                Log.e(TAG, "start load url:" + strURL);
                // Asynchronous call that returns immediately; the outcome reaches run only through
                // the queue.
                pHttpClient.get(strURL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        try {
                            Log.e(TAG, "onFailure =" + error.getMessage());
                            error.printStackTrace();
                        } catch(Exception e) {
                            e.printStackTrace();
                        } finally {
                            SafeQueue.add(REQUEST_FAILED);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // Only status 200 counts as success; any other status falls through to
                        // REQUEST_FAILED.
                        if (statusCode == 200) {
                            try {
                                String  content = new String(responseBody, "UTF-8");
                                Log.e(TAG, "Succeed: statusCode=" +  statusCode + " content: " + content);
                                // Replies with the base URL rather than the rewritten one, so the
                                // requester sees the URL it asked for.
                                MsgLocHttpLoadingResponse  response = new MsgLocHttpLoadingResponse(1, strBaseUrl,  content);
                                MsgMgr.getInstance().sendMessage(response);
                                SafeQueue.add(REQUEST_SUCCEED_EXIT);
                                return;
                            } catch(Exception e) {
                                // A decoding failure falls through and is treated as a failed
                                // attempt.
                                e.printStackTrace();
                            }
                        }
                        SafeQueue.add(REQUEST_FAILED);
                    }
                });
            } catch(Exception e){
                // Failures before the request is sent still post a signal, so run does not wait
                // forever.
                SafeQueue.add(REQUEST_FAILED);
                e.printStackTrace();
            }
        }
    }
}

/*
 * Makes two requests through the platform's legacy service: the distributor store is fetched from
 * the config host given at construction, and the score is posted to a gateway path. Both hand
 * their answers to GeneralAnswer, which decides success. The listeners here therefore see only
 * parsed data or an exception, never a raw response.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.apprating.GPCDistributorAppStore;
import com.garbelix.sdk.apprating.GPCFeedbackResultListener;
import com.garbelix.sdk.apprating.service.AppRatingService;
import com.garbelix.sdk.apprating.service.GPCAppRatingServiceListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * App rating through the platform: the store the game is distributed through, from the config
 * host's app rating entry (GET <config>/app_rating/distributor, data {"name", "bundle_id",
 * "web_url"}), and the player's score with feedback (POST /report_center/report_info/score/do on
 * the gateway). Failures carry the request layer's code (4000, 6000), 5001 for an unreadable answer
 * or 8000 over the server's code.
 */
public class AppRatingServiceImpl implements AppRatingService {

    public static final String TAG = "AppRatingService";

    /**
     * Supplies the base URL of the config host; URL() is called again on every request.
     */
    private final IURLMatcher configUrlMatcher;

    public AppRatingServiceImpl(IURLMatcher configUrlMatcher) {
        this.configUrlMatcher = configUrlMatcher;
    }

    @Override
    public void requestDistributorAppStore(GPCConfiguration config, String gameId, String packageName,
                                           final GPCAppRatingServiceListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        // A null package name is sent as an empty value; gameId is passed as given.
        params.put("package_name", packageName == null ? "" : packageName);
        ModulesManager.serviceFactory().getService().getRequest(configUrlMatcher.URL() + "/app_rating/distributor", params,
                new GPCDefaultRequestHeaders(), GeneralAnswer.answer(TAG, new GeneralAnswer.DataListener() {
                    @Override
                    public void onData(String data) throws JSONException {
                        // getString throws when a key is missing or the data is not an object.
                        // GeneralAnswer catches that, logs it under TAG and calls onFailed with
                        // 5001, so the listener gets a null store.
                        JSONObject store = new JSONObject(data);
                        listener.onResponse(GPCException.noneException(),
                                new GPCDistributorAppStore(store.getString("name"), store.getString("bundle_id"), store.getString("web_url")));
                    }

                    @Override
                    public void onFailed(GPCException exception) {
                        listener.onResponse(exception, null);
                    }
                }));
    }

    @Override
    public void feedback(String gameId, String userId, int score, String type, String content, final GPCFeedbackResultListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("user_id", userId);
        // The score goes as decimal text, so 4 is sent as "4". A null type or content becomes "",
        // so every form key is present.
        params.put("score", String.valueOf(score));
        params.put("type", type == null ? "" : type);
        params.put("content", content == null ? "" : content);
        ModulesManager.serviceFactory().getService().postRequest("/report_center/report_info/score/do", params,
                new GPCDefaultRequestHeaders(), GeneralAnswer.answer(TAG, new GeneralAnswer.DataListener() {
                    @Override
                    public void onData(String data) {
                        // The answer's data is ignored: any successful general answer counts as
                        // stored feedback.
                        listener.onComplete(GPCException.noneException());
                    }

                    @Override
                    public void onFailed(GPCException exception) {
                        listener.onComplete(exception);
                    }
                }));
    }
}

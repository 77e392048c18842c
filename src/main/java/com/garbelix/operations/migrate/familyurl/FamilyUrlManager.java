/*
 * A Module driven by its lifecycle. onPreInit stores the context and configuration. onAsyncInit
 * chooses the conf text and parses it into fields. The synchronized getters then build
 * FamilyUrlMatcher values from those fields. parse and the getters share one lock, so a reader
 * sees the state before or after a parse, never halfway. The remaining lifecycle hooks do nothing.
 */
package com.garbelix.operations.migrate.familyurl;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.operations.migrate.Configuration;
import com.garbelix.operations.migrate.utils.FileHelper;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.Module;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The family configuration: id alias, web, general and statics domains and the API gateway
 * prefixes. It is read at async init from the text given to init, else from the asset named by
 * S_CONF_FILE_NAME (default "conf.toml.txt"), as JSON:
 * {"family":{"id_alias","domain":{"web","general","statics"}},"system":{"apis":{"prefixes":[..]}}}.
 * Before that, or when the text is no such JSON (this module has no decoder for an encrypted
 * file), every URL is the placeholder "https://error.familyConf.error".
 */
public class FamilyUrlManager implements Module {

    private static final String TAG = "FamilyUrlManager";

    private static final String CONF_FILE_NAME = "conf.toml.txt";

    /**
     * When non-empty, names the asset read instead of CONF_FILE_NAME; set it before init.
     */
    public static String S_CONF_FILE_NAME = "";

    /**
     * Together these form the placeholder host error.familyConf.error used whenever a domain or
     * alias is missing.
     */
    private static final String ERROR_SERVICE = "error";
    private static final String ERROR_DOMAIN = "familyConf.error";

    private Context context;
    private Configuration configuration;

    private String idAlias;
    private String webDomain;
    private String generalDomain;
    private String staticsDomain;
    private final List<String> apiPrefixes = new ArrayList<>();

    @Override
    public void onPreInit(Context context, Configuration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    @Override
    public void onAsyncInit() {
        // Text given at init wins. The asset is read only when that text is null or empty, or when
        // no configuration was stored.
        String text = configuration == null ? null : configuration.getFamilyConfTxt();
        if (TextUtils.isEmpty(text)) {
            text = readConfFromAssets();
        }
        parse(text);
    }

    private synchronized void parse(String text) {
        // Every field is reset first, so a re-parse never keeps values from an earlier
        // configuration.
        idAlias = null;
        webDomain = null;
        generalDomain = null;
        staticsDomain = null;
        apiPrefixes.clear();
        if (TextUtils.isEmpty(text)) {
            Log.e(TAG, "family conf is empty.");
            return;
        }
        try {
            JSONObject root = new JSONObject(text);
            // family, domain, id_alias, web and general are required: getJSONObject and getString
            // throw when any is missing, which lands in the catch.
            JSONObject family = root.getJSONObject("family");
            JSONObject domain = family.getJSONObject("domain");
            idAlias = family.getString("id_alias");
            webDomain = domain.getString("web");
            generalDomain = domain.getString("general");
            // statics is optional; when it is absent the value stays null, and getStaticsUrl then
            // gives the placeholder.
            staticsDomain = domain.optString("statics", null);
            // system, apis and prefixes are each optional; a missing level just leaves the prefix
            // list empty.
            JSONObject apis = root.optJSONObject("system") == null ? null : root.optJSONObject("system").optJSONObject("apis");
            JSONArray prefixes = apis == null ? null : apis.optJSONArray("prefixes");
            for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
                apiPrefixes.add(prefixes.getString(i));
            }
        } catch (Exception e) {
            Log.e(TAG, "family conf is no valid JSON.", e);
            // After bad input, clearing the required fields makes every web and general URL fall
            // back to the placeholder.
            idAlias = null;
            webDomain = null;
            generalDomain = null;
        }
    }

    private String readConfFromAssets() {
        // The name is chosen when the file is read, so S_CONF_FILE_NAME only counts if it is set
        // before onAsyncInit.
        String name = TextUtils.isEmpty(S_CONF_FILE_NAME) ? CONF_FILE_NAME : S_CONF_FILE_NAME;
        // Without a context, for example when onPreInit was never called, no asset can be read and
        // the text counts as empty.
        if (context == null) {
            return "";
        }
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream in = context.getAssets().open(name)) {
            return FileHelper.readString(in);
        } catch (Exception e) {
            Log.e(TAG, "conf file:" + name + " not in assets.");
            return "";
        }
    }

    private FamilyUrlMatcher matcher(String service, String domain) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(idAlias)) {
            return new FamilyUrlMatcher(ERROR_SERVICE, ERROR_DOMAIN);
        }
        return new FamilyUrlMatcher(service, domain);
    }

    public synchronized FamilyUrlMatcher getWebUrl(String service) {
        return matcher(service, webDomain);
    }

    public synchronized FamilyUrlMatcher getGeneralUrl(String service) {
        return matcher(service, generalDomain);
    }

    public synchronized FamilyUrlMatcher getStaticsUrl(String service) {
        return matcher(service, staticsDomain);
    }

    public synchronized String getIdAlias() {
        // Returns the placeholder domain when no alias was parsed, so callers never get null or
        // "".
        return TextUtils.isEmpty(idAlias) ? ERROR_DOMAIN : idAlias;
    }

    /**
     * The configured gateway prefixes; without any, the "apis" service of the general domain.
     */
    public synchronized List<String> getApiPrefixes() {
        // A copy is returned, so callers may change it without touching the parsed list.
        List<String> prefixes = new ArrayList<>(apiPrefixes);
        if (prefixes.isEmpty()) {
            prefixes.add(getGeneralUrl("apis").URL());
        }
        return prefixes;
    }

    /**
     * No work is done on these lifecycle events; all state comes from the two init steps.
     */
    @Override
    public void onInitFinish() {
    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {
    }

    @Override
    public void onIGXIdChange(String oldIgxId, String newIgxId) {
    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {
    }

    @Override
    public void onDestroy() {
    }
}

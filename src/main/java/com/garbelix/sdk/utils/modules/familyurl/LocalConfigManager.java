/*
 * Loads a text configuration from the app's assets during async init, converts it to JSON through
 * AdaptedVersionParser and builds a LocalConf, which the getters then turn into URL matchers, an
 * id alias, a dps list and a StreamConfig. onPreInit must run before onAsyncInit, because reading
 * the asset uses the stored Context and the later steps use the stored GPCConfiguration. When
 * loading or parsing fails, localConf stays null and each URL getter returns a placeholder matcher
 * built from the familyConf.error domain and the error service instead of throwing. onAsyncInit
 * also fills the configuration's secret key and compliance-review wallet id, but only where the
 * caller left them unset.
 */
package com.garbelix.sdk.utils.modules.familyurl;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.bean.ComplianceReviewConfiguration;
import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig;
import com.garbelix.sdk.utils.modules.conf.LocalConf;
import com.garbelix.sdk.utils.modules.conf.ModuleItem;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.sdk.utils.modules.matcher.IURLsMatcher;
import com.garbelix.sdk.utils.modules.matcher.domain.NormalURLDomain;
import com.garbelix.sdk.utils.modules.matcher.service.NormalURLService;
import com.garbelix.util.AESUtils;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalConfigManager implements com.garbelix.sdk.utils.modules.Module {

    private static final String CONF_FILE_NAME = "conf.toml.txt";
    /**
     * Replaces CONF_FILE_NAME when non-empty; it is read only in readFamilyConfFromTxt, so it must
     * be set before onAsyncInit to take effect.
     */
    public static String S_CONF_FILE_NAME = "";
    private static final String TAG = "LocalConfigManager";

    private static final String FAMILY_CONF_ERROR_TIP = "familyConf.error";
    private static final String FAMILY_CONF_ERROR_SERVER = "error";
    private static final String VI = "1715433702338832";
    private static final String KEY = "asxU5HsJC3dsdbDe";

    /**
     * Stays null until readConf succeeds, and is set back to null when the parsed config reports a
     * family data error; the getters check it before using it.
     */
    private LocalConf localConf;
    /**
     * Cached raw text; readConf reads the asset again only while this is empty.
     */
    private String confTxt;

    private Context context;
    private GPCConfiguration configuration;


    /**
     * On empty text or an invalid config it logs and returns with localConf null, so every getter
     * falls back to its error value instead of failing.
     */
    private void readConf() {

        // static conf
        if (TextUtils.isEmpty(this.confTxt)) {
            this.confTxt = readFamilyConfFromTxt();
        }
        if (TextUtils.isEmpty(this.confTxt)) {
            LogUtils.e(TAG, "read conf error, data is null !!!");
            return;
        }
        LogUtils.i(TAG, "conf txt length: " + this.confTxt.length());

        // The raw file text is first converted by AdaptedVersionParser; LocalConf.createFromJson
        // receives that JSON output, not the file contents.
        String json = new AdaptedVersionParser().parse(confTxt);

        this.localConf = LocalConf.createFromJson(json);
        if (localConf == null || localConf.isFamilyConfDataError()) {
            LogUtils.e(TAG, " read conf error!");
            this.localConf = null;
            return;
        }


    }


    /**
     * With no config this returns a matcher over a one-element list holding the error URL, so
     * callers still get a non-empty list; otherwise it wraps the system apis prefixes.
     */
    public IURLsMatcher getApisUrls() {
        if (this.localConf == null) {
            List<String> data = new ArrayList<>();
            data.add(new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP)).URL());
            return new FamilyApisUrlMatcher(data);
        }

        return new FamilyApisUrlMatcher(this.localConf.getSystemItem().getApis().getPrefixes());
    }

    public IURLMatcher getAppConfUrl(GPCSDKConstant.CDNType cdnType) {
        if (this.localConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        // An empty domain for the requested CDN type is treated like a missing config and yields
        // the error matcher.
        final String appConfUrl = this.localConf.getAppConfDomain(cdnType);
        if (TextUtils.isEmpty(appConfUrl)) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }

        // The configured domain is returned unchanged as the whole URL, with no service path
        // added.
        return new IURLMatcher() {
            @Override
            public String URL() {
                return appConfUrl;
            }
        };
    }

    /**
     * Returns a new empty list when the config or any item on the path to the agreement-signing
     * item is missing.
     */
    public List<String> getDps() {
        List<String> dps = new ArrayList<>();

        if (localConf == null) {
            return dps;
        }

        if (localConf.getModuleItem() == null) {
            return dps;
        }

        if (localConf.getModuleItem().getAgreementSigningItem() == null) {
            return dps;
        }

        return localConf.getModuleItem().getAgreementSigningItem().getDps();
    }

    /**
     * The general, statics and web getters share one pattern: path becomes the service and the
     * matching family domain becomes the domain; with no config the path is ignored.
     */
    public IURLMatcher getGeneralUrl(String path) {
        if (this.localConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        return new FamilyUrlMatcher(new NormalURLService(path),
                new NormalURLDomain(this.localConf.getFamilyItem().getGeneralDomain()));
    }

    public String getIdAlias() {
        if (this.localConf == null) {
            // Returns the error tip text rather than null when no config is loaded.
            return FAMILY_CONF_ERROR_TIP;
        }

        return this.localConf.getFamilyItem().getIdAlias();
    }

    public IURLMatcher getStaticsUrl(String path) {
        if (this.localConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        return new FamilyUrlMatcher(new NormalURLService(path),
                new NormalURLDomain(this.localConf.getFamilyItem().getStaticsDomain()));
    }

    /**
     * Built only in onAsyncInit when the config has an event collection item; it is null otherwise
     * and after onDestroy.
     */
    private StreamConfig streamConfig;

    public StreamConfig getStreamConfig() {
        return streamConfig;
    }

    public IURLMatcher getWebUrl(String path) {
        if (this.localConf == null) {
            return new FamilyUrlMatcher(new NormalURLService(FAMILY_CONF_ERROR_SERVER),
                    new NormalURLDomain(FAMILY_CONF_ERROR_TIP));
        }
        return new FamilyUrlMatcher(new NormalURLService(path),
                new NormalURLDomain(this.localConf.getFamilyItem().getWebDomain()));
    }

    @Override
    public void onAsyncInit() {

        this.readConf();

        // 设置EventCollection数据
        if (this.localConf != null && this.localConf.getModuleItem() != null
                && this.localConf.getModuleItem().getEventCollectionItem() != null) {
            ModuleItem.EventCollectionItem eventCollectionItem = this.localConf.getModuleItem().getEventCollectionItem();
            this.streamConfig = new StreamConfig();
            // Both credentials are AES-decrypted with the class's KEY and VI constants. If any
            // step throws, the exception is only logged and streamConfig stays set with whatever
            // fields were filled before the failure.
            try {
                this.streamConfig.setAccessKeyId(
                        AESUtils.decrypt(eventCollectionItem.getAccessKeyId(), KEY, VI.getBytes("UTF-8")));
                this.streamConfig.setSecretKey(
                        AESUtils.decrypt(eventCollectionItem.getSecretKey(), KEY, VI.getBytes("UTF-8")));
                this.streamConfig.setRegion(eventCollectionItem.getRegion());
                this.streamConfig.setStreamName(eventCollectionItem.getStreamName());
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

        // 检查是否需要设置SecretKey
        if (TextUtils.isEmpty(this.configuration.getSecretKey())) {
            // Reached only when the caller supplied no secret key, so a key already in the
            // configuration is never overwritten by the asset value.
            if (this.localConf == null || this.localConf.getSystemItem() == null ||
                    this.localConf.getSystemItem().getApis() == null ||
                    TextUtils.isEmpty(this.localConf.getSystemItem().getApis().getSecretKey())) {
                LogUtils.e(TAG, "Parse secret key error!");
            }else {
                this.configuration.setSecretKey(this.localConf.getSystemItem().getApis().getSecretKey());
            }
        }else {
            LogUtils.i(TAG, "set SecretKey yet!");
        }

        // 检查是否需要设置合规测审相关数据
        if (this.configuration.getComplianceReviewConfiguration() == null) {
            // The wallet id from the payment mock item is copied only when the configuration has
            // no compliance review object yet; a missing or empty id leaves it unset.
            if (this.localConf == null || this.localConf.getModuleItem() == null ||
                    this.localConf.getModuleItem().getPaymentItem() == null ||
                    this.localConf.getModuleItem().getPaymentItem().getMockItem() == null ||
                    TextUtils.isEmpty(this.localConf.getModuleItem().getPaymentItem().getMockItem().getWalletId())) {
                LogUtils.d(TAG, "complianceReviewConfiguration not config");
            }else {
                ComplianceReviewConfiguration complianceReviewConfig = new ComplianceReviewConfiguration();
                complianceReviewConfig.setWalletId(this.localConf.getModuleItem().getPaymentItem().getMockItem().getWalletId());
                this.configuration.setComplianceReviewConfiguration(complianceReviewConfig);
            }
        }else {
            LogUtils.i(TAG, "set complianceReviewConfiguration yet!");
        }
    }

    @Override
    public void onDestroy() {
        // Only the stream config is cleared; localConf and confTxt are kept, so the URL getters
        // still return configured values after destroy.
        this.streamConfig = null;
    }

    @Override
    public void onInitFinish() {

    }

    @Override
    public void onDelayedInit() {

    }

    @Override
    public void onPreInit(Context context, GPCConfiguration configuration) {
        // configuration is dereferenced without a null check in onAsyncInit, so this must run
        // first.
        this.context = context;
        this.configuration = configuration;
    }

    /**
     * Uses S_CONF_FILE_NAME over the default name when it is set. Returns an empty string when the
     * file is not in assets, which readConf then reports as a read error.
     */
    private String readFamilyConfFromTxt() {

        String confFileName = CONF_FILE_NAME;
        if (!TextUtils.isEmpty(S_CONF_FILE_NAME)) {
            confFileName = S_CONF_FILE_NAME;
        }
        if (!FileUtils.isFileExistsInAssets(context, confFileName)) {
            LogUtils.e(TAG, "conf file:" + confFileName + " not in assets, Please CHECK IT OUT!!!");
            return "";

        }
        LogUtils.d(TAG, "read conf file:" + confFileName);

        return FileUtils.readTxtFileFromAssets(context, confFileName);
    }

    @Override
    public void onUserIdChange(String oldUserId, String newUserId) {

    }

    @Override
    public void onGameIdChange(String oldGameId, String newGameId) {

    }

    @Override
    public void onSessionIdChange(String oldSessionId, String newSessionId) {

    }
}

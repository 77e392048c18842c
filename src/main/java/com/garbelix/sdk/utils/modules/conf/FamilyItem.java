/*
 * Holds an id alias and three domain strings taken from a JSON object. createFamily is the parsing
 * entry point and returns null for incomplete input rather than a partly filled item. The alias,
 * the nested "domain" object and its "web" and "general" entries are required. "statics" is
 * optional and stays null when it is absent.
 */
package com.garbelix.sdk.utils.modules.conf;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家族配置,记录动态域名的ID别名及 域名信息
 */
public class FamilyItem {

    private static final String TAG = "FamilyItem";
    
    private String idAlias;

    private String webDomain;

    private String generalDomain;

    private String staticsDomain;

    /**
     * 创建 family
     */
    public static FamilyItem createFamily(JSONObject familyJsonObject) {

        // Created before validation and discarded whenever a required field is missing.
        FamilyItem familyItem = new FamilyItem();

        try {
            // isNull is true both for a missing key and for a JSON null value.
            if (familyJsonObject.isNull("id_alias")) {
                LogUtils.e(TAG, "prefixes is null");
                return null;
            }

            String idAlias = familyJsonObject.getString("id_alias");
            familyItem.setIdAlias(idAlias);


            // domain
            if (familyJsonObject.isNull("domain")) {
                LogUtils.e(TAG, "domain is null");
                return null;
            }
            // getJSONObject throws when "domain" is present but is not an object; the catch below
            // then turns that into a null result.
            JSONObject domainJsonObject = familyJsonObject.getJSONObject("domain");
            // web
            if (domainJsonObject.isNull("web")) {
                LogUtils.e(TAG, "web is null");
                return null;
            }

            String web = domainJsonObject.getString("web");
            familyItem.setWebDomain(web);

            // general
            if (domainJsonObject.isNull("general")) {
                // Unlike the other required fields, a missing "general" returns null without
                // logging anything.
                return null;
            }
            String general = domainJsonObject.getString("general");
            familyItem.setGeneralDomain(general);

            // statics
            if (!domainJsonObject.isNull("statics")) {
                String statics = domainJsonObject.getString("statics");
                familyItem.setStaticsDomain(statics);
            }

            return familyItem;

        } catch (JSONException e) {
            LogUtils.e(TAG, "createFamily JSONException", e);
            return null;
        }

    }

    public String getGeneralDomain() {
        return generalDomain;
    }

    public String getIdAlias() {
        return idAlias;
    }

    public String getStaticsDomain() {
        return staticsDomain;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public void setGeneralDomain(String generalDomain) {
        this.generalDomain = generalDomain;
    }

    public void setIdAlias(String idAlias) {
        this.idAlias = idAlias;
    }

    public void setStaticsDomain(String staticsDomain) {
        this.staticsDomain = staticsDomain;
    }

    public void setWebDomain(String webDomain) {
        this.webDomain = webDomain;
    }

}

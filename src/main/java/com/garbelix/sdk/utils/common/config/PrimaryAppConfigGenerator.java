/*
 * Builds a GPCPrimaryAppConfig from a GPCAppConfData. Identity and source fields are copied as
 * they are, and the raw string is used twice: it is decrypted into metadata, and it is parsed as
 * JSON for the maintenance, announcement, consent mode and rating sections. Game flags are the one
 * value read from the decrypted metadata, so they depend on decryption succeeding first. The parse
 * helpers catch their own parsing errors and return null, an empty string or a partly filled
 * object, so one bad section does not stop the others.
 */
package com.garbelix.sdk.utils.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.bean.GPCEasternStandardTime;
import com.garbelix.sdk.bean.GPCGameAnnouncements;
import com.garbelix.sdk.bean.GPCGameMaintenance;
import com.garbelix.sdk.bean.GPCPrimaryAppConfig;
import com.garbelix.sdk.bean.GPCTimePeriod;
import com.garbelix.sdk.service.appconf.GPCAppConfData;
import com.garbelix.sdk.utils.common.GPCServerListDecryptUtil;
import com.garbelix.util.DataInterchangeFormatUtils;
import com.garbelix.util.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PrimaryAppConfigGenerator {

  private static final String TAG = "PrimaryAppConfigGenerat";
  private GPCAppConfData appConfData;
  /**
   * Passed to the decrypt utility on both the JSON and the XML decrypt path.
   */
  private Context context;

  public PrimaryAppConfigGenerator(Context context, GPCAppConfData appConfData) {
    this.appConfData = appConfData;
    this.context = context;
  }

  /**
   * Reads offset, startAt and endAt from an isMaintain block and turns the two times into
   * GPCEasternStandardTime values held as whole seconds since the epoch. A missing or empty offset
   * falls back to -05:00, and the offset is prefixed with GMT to form a custom zone ID such as
   * GMT+08:00. A time that is absent, empty or unparsable is left unset, and a JSON error stops
   * further reading, but a period object is always returned.
   */
  public static GPCTimePeriod generatePeriodTime(JSONObject maintenanceStatus) {
    GPCTimePeriod timePeriod = new GPCTimePeriod();
    JSONObject jsonObjectUtc = maintenanceStatus;
    String offset = "";
    try {
      if (!jsonObjectUtc.isNull("offset")) {
        offset = jsonObjectUtc.getString("offset");
      }
      if (TextUtils.isEmpty(offset)) {
        LogUtils.w(TAG, "Json offset data is null, using default.");
        offset = "-05:00";
      }

      TimeZone timeZone = null;
      try {
        timeZone = TimeZone.getTimeZone("GMT" + offset);
      } catch (Exception e) {
        LogUtils.e(TAG, "", e);
      }
      if (timeZone == null) {
        LogUtils.d(TAG, "Json offset data is illegal, using default.");
        timeZone = TimeZone.getTimeZone("GMT-05:00");
      }

      // The pattern has no seconds field, and the zone set next decides how the wall-clock text
      // maps to an instant, so the same startAt text gives different instants for different
      // offsets.
      SimpleDateFormat simpleDateFormatUtc =
          new SimpleDateFormat(GPCEasternStandardTime.Companion.getFORMAT_WITHOUT_SECOND(), Locale.US);
      simpleDateFormatUtc.setTimeZone(timeZone);

      String startAtString = "";
      if (!jsonObjectUtc.isNull("startAt")) {
        startAtString = jsonObjectUtc.getString("startAt");
      }
      if (!TextUtils.isEmpty(startAtString)) {
        try {
          Date parseStartDate = simpleDateFormatUtc.parse(startAtString);
          GPCEasternStandardTime startTime = new GPCEasternStandardTime();
          // getTime is in milliseconds and integer division drops the remainder, e.g.
          // 1,700,000,000,999 ms becomes 1,700,000,000 s.
          startTime.initWithTimestampOfSecond(parseStartDate.getTime() / 1000);
          timePeriod.setStartAt(startTime);
        } catch (ParseException e) {
          LogUtils.e(TAG, "", e);
        }
      }

      String endAtString = "";
      if (!jsonObjectUtc.isNull("endAt")) {
        endAtString = jsonObjectUtc.getString("endAt");
      }
      if (!TextUtils.isEmpty(endAtString)) {
        try {
          Date parseEndDate = simpleDateFormatUtc.parse(endAtString);
          GPCEasternStandardTime endTime = new GPCEasternStandardTime();
          endTime.initWithTimestampOfSecond(parseEndDate.getTime() / 1000);
          timePeriod.setEndAt(endTime);
        } catch (ParseException e) {
          LogUtils.e(TAG, "", e);
        }
      }
    } catch (JSONException e) {
      LogUtils.e(TAG, "", e);
    }
    return timePeriod;
  }

  /**
   * Any exception from decryption is logged and leaves metaData as the empty string, which in turn
   * makes generateGameFlags return null.
   */
  public GPCPrimaryAppConfig createPrimaryAppConfig() {
    GPCPrimaryAppConfig config = new GPCPrimaryAppConfig();
    config.setId(appConfData.getId());
    config.setClientIP(appConfData.getClientIP());
    config.setLocalConfig(appConfData.isLocalConfig());
    config.setNode(appConfData.getNode());
    config.setProtocolNumber(appConfData.getProtocolNumber());
    config.setRawString(appConfData.getRawString());
    config.setSource(appConfData.getSource());
    config.setUpdateAt(appConfData.getUpdateAt());

    String metaData = "";
    try {
      if (!TextUtils.isEmpty(appConfData.getRawString())) {
        metaData = decryptMetaData(appConfData.getRawString());
        LogUtils.d(TAG, "metaData:" + metaData);
      } else {
        LogUtils.w(TAG, "rawString is null");
      }
    } catch (Exception e) {
      LogUtils.e(TAG, "parse metadata error.", e);
    }
    config.setMetaData(metaData);
    // Maintenance, announcements, inform type and rating status are parsed from the raw string as
    // received, not from metaData.
    config.setMaintenance(generateGameMaintenance(appConfData.getRawString(), appConfData.getTime()));
    config.setAnnouncements(generateGameAnnouncements(appConfData.getRawString()));
    config.setGameFlags(generateGameFlags(metaData));
    config.setInformType(generateInformType(appConfData.getRawString()));
    config.setAppRatingStatus(generateAppRatingStatus(appConfData.getRawString()));
    return config;
  }

  /**
   * Tries the JSON form first and falls back to the XML form only on JSONException; IO and XML
   * parser errors from the fallback propagate, and createPrimaryAppConfig catches them.
   */
  public String decryptMetaData(String rawString) throws IOException, XmlPullParserException {
    String result;
    try {
      result = decryptMetaDataFromJson(rawString);
      LogUtils.d(TAG, "metaData(from json):" + result);
    } catch (JSONException e) {
      LogUtils.e(TAG, "parse metadata error.", e);
      result = decryptMetaDataFromXml(rawString);
      LogUtils.d(TAG, "metaData(from xml):" + result);
    }
    return result;
  }

  /**
   * Takes the value stored under the key "_"; an empty value returns "" without calling the
   * decrypt utility.
   */
  public String decryptMetaDataFromJson(String rawString) throws JSONException {
    String decryptString = DataInterchangeFormatUtils.getValueByKeyFromJson(rawString, "_");
    if (TextUtils.isEmpty(decryptString)) {
      return "";
    }
    GPCServerListDecryptUtil decryptUtil = new GPCServerListDecryptUtil();
    return decryptUtil.decrypt(context, decryptString);
  }

  /**
   * Unlike the JSON path, the value found under "_" goes to the decrypt utility with no emptiness
   * check.
   */
  public String decryptMetaDataFromXml(String rawString) throws IOException, XmlPullParserException {
    String decryptString = DataInterchangeFormatUtils.getValueByKeyFromXml(rawString, "_");

    GPCServerListDecryptUtil decryptUtil = new GPCServerListDecryptUtil();
    return decryptUtil.decrypt(context, decryptString);
  }

  /**
   * Returns null for an empty raw string, for a missing Messages object and for any JSON error.
   * When Messages has no content object, the result carries only what the GPCGameAnnouncements
   * constructor takes from Messages. Otherwise the update, forceUpdate and login texts are added,
   * and forceUpdate is stored as the mandatory update.
   */
  public GPCGameAnnouncements generateGameAnnouncements(String rawString) {
    if (TextUtils.isEmpty(rawString)) {
      LogUtils.w(TAG, "Appconf data is null.");
      return null;
    }

    GPCGameAnnouncements announcements;
    try {
      JSONObject jsonObject = new JSONObject(rawString);

      if (jsonObject.isNull("Messages")) {
        LogUtils.w(TAG, "Json Update struct is null.");
        return null;
      }

      JSONObject jsonUpdate = jsonObject.getJSONObject("Messages");
      announcements = new GPCGameAnnouncements(jsonUpdate);


      if (jsonUpdate.isNull("content")) {
        LogUtils.w(TAG, "Json Messages.content struct is null.");
        return announcements;
      }

      JSONObject jsonObjectDetail = jsonUpdate.getJSONObject("content");

      if (!jsonObjectDetail.isNull("update")) {
        announcements.setUpdate(jsonObjectDetail.getString("update"));
      }

      if (!jsonObjectDetail.isNull("forceUpdate")) {
        announcements.setMandatoryUpdate(jsonObjectDetail.getString("forceUpdate"));
      }

      if (!jsonObjectDetail.isNull("login")) {
        announcements.setOnLogin(jsonObjectDetail.getString("login"));
      }

      return announcements;

    } catch (JSONException e) {
      LogUtils.w(TAG, "", e);
    }
    return null;
  }

  /**
   * Expects the decrypted metadata, not the raw string. It reads flags.game as an int; a missing
   * object or key, a non-numeric value or malformed JSON is logged and yields null, as does empty
   * input.
   */
  public Integer generateGameFlags(String rawString) {
    if (TextUtils.isEmpty(rawString)) {
      return null;
    }
    Integer gameFlags = null;
    try {
      JSONObject jsonObject = new JSONObject(rawString);
      JSONObject flagsJsonObject = jsonObject.getJSONObject("flags");
      gameFlags = flagsJsonObject.getInt("game");
      LogUtils.i(TAG, "gameFlags:" + gameFlags);
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
    return gameFlags;
  }

  /**
   * Returns null only for an empty raw string. Otherwise it returns a GPCGameMaintenance carrying
   * serverTime even when parsing stops early, because the time is set before any parsing. Title
   * and message come first from maintain_title and maintain in Messages.content, and Update.title
   * and Update.message only fill what that source left empty. State and period come only from
   * Update.isMaintain.
   */
  public GPCGameMaintenance generateGameMaintenance(String rawString, GPCEasternStandardTime serverTime) {
    if (TextUtils.isEmpty(rawString)) {
      LogUtils.w(TAG, "Appconf data is null.");
      return null;
    }

    GPCGameMaintenance updateInformation = new GPCGameMaintenance();
    updateInformation.setServerTime(serverTime);
    try {
      JSONObject jsonObject = new JSONObject(rawString);

      if (!jsonObject.isNull("Messages")) {
        JSONObject jsonUpdate = jsonObject.getJSONObject("Messages");
        if (!jsonUpdate.isNull("content")) {
          JSONObject jsonObjectDetail = jsonUpdate.getJSONObject("content");
          if (!jsonObjectDetail.isNull("maintain_title")) {
            updateInformation.setTitle(jsonObjectDetail.getString("maintain_title"));
          }
          if (!jsonObjectDetail.isNull("maintain")) {
            updateInformation.setMessage(jsonObjectDetail.getString("maintain"));
          }
        }
      }

      if (jsonObject.isNull("Update")) {
        LogUtils.e(TAG, "Json Update struct is null.");
        return updateInformation;
      }

      JSONObject jsonUpdate = jsonObject.getJSONObject("Update");

      // Example: if Messages.content has maintain_title "A" and Update has title "B", the title
      // stays "A"; without maintain_title it becomes "B".
      if (TextUtils.isEmpty(updateInformation.getTitle()) && !jsonUpdate.isNull("title")) {
        updateInformation.setTitle(jsonUpdate.getString("title"));
      }
      if (TextUtils.isEmpty(updateInformation.getMessage()) && !jsonUpdate.isNull("message")) {
        updateInformation.setMessage(jsonUpdate.getString("message"));
      }

      if (!jsonUpdate.isNull("bundleURL")) {
        updateInformation.setBundleURL(jsonUpdate.getString("bundleURL"));
      }

      if (jsonUpdate.isNull("isMaintain")) {
        LogUtils.e(TAG, "Json isMaintain struct is null.");
        return updateInformation;
      }

      JSONObject jsonObjectDetail = jsonUpdate.getJSONObject("isMaintain");

      if (!jsonObjectDetail.isNull("state")) {
        updateInformation.setState(jsonObjectDetail.getString("state"));
      }

      updateInformation.setPeriod(generatePeriodTime(jsonObjectDetail));

    } catch (JSONException e) {
      LogUtils.w(TAG, "", e);
    }

    updateInformation.setServerTime(serverTime);
    LogUtils.d(TAG, updateInformation.toString());

    return updateInformation;
  }

  /**
   * Null for empty input; otherwise an empty string unless InformedConsent exists and its mode can
   * be read, since a failed getString leaves the initial value.
   */
  public String generateInformType(String rawString) {
    if (TextUtils.isEmpty(rawString)) {
      return null;
    }
    String informType = "";
    try {
      JSONObject jsonObject = new JSONObject(rawString);
      if (!jsonObject.isNull("InformedConsent")) {
        JSONObject gameElevenRatingsJsonObject = jsonObject.getJSONObject("InformedConsent");
        informType = gameElevenRatingsJsonObject.getString("mode");
        LogUtils.i(TAG, "informType:" + informType);
      }
    } catch (Exception e) {
      LogUtils.e(TAG, "", e);
    }
    return informType;
  }

  /**
   * Unlike the other helpers, empty input gives an empty string rather than null. Misc.rating is
   * read with getInt, so the number 3, or a numeric string that org.json coerces, becomes "3"; a
   * missing key or a non-numeric value is logged and leaves "".
   */
  public String generateAppRatingStatus(String rawString) {
    String appRatingStatus = "";
    if (!TextUtils.isEmpty(rawString)) {
      try {
        JSONObject jsonObject = new JSONObject(rawString);
        if (!jsonObject.isNull("Misc")) {
          JSONObject gameMiscJsonObject = jsonObject.getJSONObject("Misc");
          int modeValue = gameMiscJsonObject.getInt("rating");
          LogUtils.i(TAG, "modeValue:" + modeValue);
          appRatingStatus = "" + modeValue;
        }
      } catch (Exception e) {
        LogUtils.e(TAG, "", e);
      }
    }
    return appRatingStatus;
  }
}

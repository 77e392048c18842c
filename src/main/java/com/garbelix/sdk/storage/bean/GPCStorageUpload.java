/*
 * Holds the parameters for one upload and turns them into its target URL. Each constructor picks a
 * UrlBuilder according to whether a shelf time is given, and url() passes the object to it. The
 * nested builders read fields through the static accessors and format the timestamp in a fixed
 * GMT-5 zone.
 */
package com.garbelix.sdk.storage.bean;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.sdk.utils.modules.matcher.IURLMatcher;
import com.garbelix.util.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GPCStorageUpload {

    public static final String TAG = "GPCStorageUpload";

    /**
     * Leaves sign null; otherwise it matches the constructor below.
     */
    @Deprecated
    public GPCStorageUpload(String filePath, String uniqueName, String gameId, long timestamp, GPCStorageShelfTime shelfTime) {
        this.filePath = filePath;
        this.uniqueName = uniqueName;
        this.gameId = gameId;
        this.timestamp = timestamp;
        this.shelfTime = shelfTime;
        urlBuilder = shelfTime == null ? new ProtractedUrlBuilder(ModulesManager.getLocalConfigManager().getStaticsUrl("statics-global")) : new DataUrlBuilder(ModulesManager.getLocalConfigManager().getStaticsUrl("statics-global"));
    }

    public GPCStorageUpload(String filePath, String uniqueName, String sign, String gameId, long timestamp, GPCStorageShelfTime shelfTime) {
        this.filePath = filePath;
        this.uniqueName = uniqueName;
        this.sign = sign;
        this.gameId = gameId;
        this.timestamp = timestamp;
        this.shelfTime = shelfTime;
        // A null shelfTime selects the protracted path and any other value the data_Ndays path.
        // Both builders get the base URL from the "statics-global" local config entry, resolved
        // here at construction.
        urlBuilder = shelfTime == null ? new ProtractedUrlBuilder(ModulesManager.getLocalConfigManager().getStaticsUrl("statics-global")) : new DataUrlBuilder(ModulesManager.getLocalConfigManager().getStaticsUrl("statics-global"));
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSign() {
        return sign;
    }

    public String getGameId() {
        return gameId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public GPCStorageShelfTime getShelfTime() {
        return shelfTime;
    }

    /**
     * The URL is rebuilt on every call from the current fields, so changing timestamp or
     * uniqueName afterwards changes the result.
     */
    public String url() {
        return urlBuilder.buildUrl(this);
    }

    public static long timestampOf(GPCStorageUpload gpcStorageUpload) {
        return gpcStorageUpload.timestamp;
    }

    public static String gameIdOf(GPCStorageUpload gpcStorageUpload) {
        return gpcStorageUpload.gameId;
    }

    public static String uniqueNameOf(GPCStorageUpload gpcStorageUpload) {
        return gpcStorageUpload.uniqueName;
    }

    public static GPCStorageShelfTime shelfTimeOf(GPCStorageUpload gpcStorageUpload) {
        return gpcStorageUpload.shelfTime;
    }

    public String filePath;
    public String uniqueName;
    public String sign;
    public String gameId;
    public long timestamp;
    public GPCStorageShelfTime shelfTime;
    /**
     * Public, so it can be replaced after construction. DataUrlBuilder needs shelfTime to be
     * non-null, and only the constructor's choice ensures that.
     */
    public UrlBuilder urlBuilder;


    /**
     * Subclasses take the base URL from matcher.URL() and append a path built from an upload's
     * fields.
     */
    public static abstract class UrlBuilder {

        public UrlBuilder(IURLMatcher matcher) {
            this.matcher = matcher;
        }

        public abstract String buildUrl(GPCStorageUpload gpcStorageUpload);

        public IURLMatcher matcher;
    }

    public static class ProtractedUrlBuilder extends UrlBuilder {

        public ProtractedUrlBuilder(IURLMatcher matcher) {
            super(matcher);
        }

        @Override
        public String buildUrl(GPCStorageUpload gpcStorageUpload) {
            // The timestamp is in milliseconds since the epoch. A new SimpleDateFormat is made for
            // each part and set to GMT-5 before formatting, so year, day and hour all refer to the
            // same zone.
            Date date = new Date(timestampOf(gpcStorageUpload));
            TimeZone timeZone = TimeZone.getTimeZone("GMT-5:00");

            DateFormat dateFormat = new SimpleDateFormat("HH", Locale.US);
            dateFormat.setTimeZone(timeZone);
            String hour = dateFormat.format(date);

            dateFormat = new SimpleDateFormat("yyyy", Locale.US);
            dateFormat.setTimeZone(timeZone);
            String year = dateFormat.format(date); //年

            dateFormat = new SimpleDateFormat("MMdd", Locale.US);
            dateFormat.setTimeZone(timeZone);
            String day = dateFormat.format(date); //月日

            // Gives base/storage/protracted/<first 4 chars of
            // gameId>/<gameId>/<yyyy>/<MMdd>/<HH>/<uniqueName>. e.g. gameId "abcdef" with name
            // "f.png" gives ".../protracted/abcd/abcdef/.../f.png". A gameId shorter than 4
            // characters makes substring throw.
            String urlFormat = matcher.URL() + "/storage/protracted/%s/%s/%s/%s/%s/%s";
            String url = String.format(Locale.US, urlFormat, gameIdOf(gpcStorageUpload).substring(0, 4), gameIdOf(gpcStorageUpload), year, day, hour, uniqueNameOf(gpcStorageUpload));
            LogUtils.i(TAG, url);
            return url;
        }
    }

    public static class DataUrlBuilder extends UrlBuilder {

        public DataUrlBuilder(IURLMatcher matcher) {
            super(matcher);
        }

        @Override
        public String buildUrl(GPCStorageUpload gpcStorageUpload) {
            Date date = new Date(timestampOf(gpcStorageUpload));
            TimeZone timeZone = TimeZone.getTimeZone("GMT-5:00");

            // The hour uses a 24-hour clock, so an instant at 05:00 UTC formats as "00" here.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            dateFormat.setTimeZone(timeZone);
            String nowDateStr = dateFormat.format(date);

            dateFormat = new SimpleDateFormat("HH", Locale.US);
            dateFormat.setTimeZone(timeZone);
            String hour = dateFormat.format(date);

            // Gives base/storage/data_<days>days/<yyyyMMdd>/<HH>/<gameId>.<uniqueName>. e.g.
            // THIRTY_DAYS gives "data_30days", and gameId and name are joined with a dot in the
            // last segment.
            String urlFormat = matcher.URL() + "/storage/data_%sdays/%s/%s/%s.%s";
            String url = String.format(Locale.US, urlFormat, shelfTimeOf(gpcStorageUpload).getDays() + "", nowDateStr, hour, gameIdOf(gpcStorageUpload), uniqueNameOf(gpcStorageUpload));
            LogUtils.i(TAG, url);
            return url;
        }
    }

}

/*
 * Parcelable carrier for everything needed to show a web page: name, flags, open source, page and
 * home URLs, header icons and colour, plus header and payload maps. writeToParcel, readFromParcel
 * and the Parcel constructor must use the same field order, because a Parcel holds values without
 * names. Each map is written as a count followed by key/value string pairs. CREATOR lets Android
 * rebuild an instance from a Parcel.
 */
package com.garbelix.webapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CommonWebDataWrapper implements Parcelable {
    /**
     * Candidate values for openSource; a new wrapper starts with SOURCE_DEFAULT.
     */
    public static String SOURCE_NOTIFICATION = "notification";
    public static String SOURCE_DEFAULT = "default";
    private String appName;
    private int flags = 0;
    private String openSource = SOURCE_DEFAULT;
    private String url;
    private String homeUrl;
    private Map<String, String> headers;
    private Map<String, String> payload;

    /**
     * Android resource ids copied from the appearance in WebApp.open; they stay 0 when no
     * appearance is given.
     */
    private int backBtnResourceId;
    private int closeBtnResourceId;
    /**
     * Stays null unless an appearance supplies it; it is parcelled as a string.
     */
    private String headerBarBackgroundColor;

    /**
     * Constructor
     */
    public CommonWebDataWrapper() {
        // Both maps start empty rather than null because writeToParcel calls size() on them.
        headers = new HashMap<String, String>();
        payload = new HashMap<String, String>();
    }

    /**
     * Gets the app name
     *
     * @return
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Gets the back icon bitmap resource id
     *
     * @return
     */
    public int getBackBtnResourceId() {
        return backBtnResourceId;
    }

    /**
     * Gets the close icon bitmap resource id
     *
     * @return
     */
    public int getCloseBtnResourceId() {
        return closeBtnResourceId;
    }

    public int getFlags() {
        return flags;
    }

    public String getHeaderBarBackgroundColor() {
        return headerBarBackgroundColor;
    }

    /**
     * Gets the headers
     * @return
     */
    public Map<String, String> getHeaders() {
        // Returns the field itself, so entries a caller adds are what writeToParcel later writes.
        return headers;
    }

    /**
     * Gets the home url
     *
     * @return
     */
    public String getHomeUrl() {
        return homeUrl;
    }

    public String getOpenSource() { return openSource; }

    /**
     * Gets the payload
     *
     * @return The payload
     */
    public Map<String, String> getPayload() {
        return payload;
    }

    /**
     * Gets the url
     *
     * @return The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 读取Parcelable对象
     *
     * @param source 一个Parcel，其中保存了相应编码后的数据
     */
    public void readFromParcel(Parcel source) {
        // Reads in exactly the order writeToParcel writes; one misplaced read shifts every later
        // value onto the wrong field.
        appName = source.readString();
        flags = source.readInt();
        openSource = source.readString();
        url = source.readString();
        homeUrl = source.readString();

        backBtnResourceId = source.readInt();
        closeBtnResourceId = source.readInt();
        headerBarBackgroundColor = source.readString();

        // A count of 2 means four strings follow: key, value, key, value. The map is rebuilt,
        // replacing the previous one.
        int headerCount = source.readInt();
        headers = new HashMap<String, String>(headerCount);
        for (int i = 0; i < headerCount; ++i) {
            String key = source.readString();
            String value = source.readString();
            headers.put(key, value);
        }

        int payloadCount = source.readInt();
        payload = new HashMap<String, String>(payloadCount);
        for (int i = 0; i < payloadCount; ++i) {
            String key = source.readString();
            String value = source.readString();
            payload.put(key, value);
        }
    }

    /**
     * Sets the app name
     *
     * @param appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Sets the back icon bitmap resource id
     *
     * @param backBtnResourceId
     */
    public void setBackBtnResourceId(int backBtnResourceId) {
        this.backBtnResourceId = backBtnResourceId;
    }

    /**
     * Sets the close icon bitmap resource id
     *
     * @param closeBtnResourceId
     */
    public void setCloseBtnResourceId(int closeBtnResourceId) {
        this.closeBtnResourceId = closeBtnResourceId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
    /**
     * Sets the header bar background color
     * @param headerBarBackgroundColor
     */
    public void setHeaderBarBackgroundColor(String headerBarBackgroundColor) {
        this.headerBarBackgroundColor = headerBarBackgroundColor;
    }

    /**
     * Sets the headers
     * @param headers
     */
    public void setHeaders(Map<String, String> headers) {
        // Stores the caller's map itself; it must be non-null when the wrapper is parcelled, as
        // writeToParcel calls size() on it.
        this.headers = headers;
    }

    /**
     * Sets the home url
     *
     * @param homeUrl
     */
    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public void setOpenSource(String openSource) { this.openSource = openSource; }
    /**
     * Sets the payload
     *
     * @param payload
     */
    public void setPayload(Map<String, String> payload) {
        // Same rule as setHeaders: WebApp.open passes an empty map in place of null so parcelling
        // can proceed.
        this.payload = payload;
    }

    /**
     * Sets the url
     *
     * @param url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 means none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //这里将对应的数据写进去，顺序不能乱
        dest.writeString(appName);
        // Writes the field this.flags; the flags parameter is the Parcelable write flag and is not
        // stored.
        dest.writeInt(this.flags);
        dest.writeString(openSource);
        dest.writeString(url);
        dest.writeString(homeUrl);

        dest.writeInt(backBtnResourceId);
        dest.writeInt(closeBtnResourceId);
        dest.writeString(headerBarBackgroundColor);

        // The size goes first so the reader knows how many pairs to consume; pair order follows
        // HashMap iteration, and the reader only puts them back into a map.
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(payload.size());
        for (Map.Entry<String, String> entry : payload.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Repeats readFromParcel's decoding, so any change to writeToParcel's order must be made in
     * both. The first three assignments are overwritten by the reads that follow.
     */
    public CommonWebDataWrapper(Parcel in) {
        flags = 0;
        headers = new HashMap<String, String>();
        payload = new HashMap<String, String>();
        appName = in.readString();
        flags = in.readInt();
        openSource = in.readString();
        url = in.readString();
        homeUrl = in.readString();

        backBtnResourceId = in.readInt();
        closeBtnResourceId = in.readInt();
        headerBarBackgroundColor = in.readString();

        int headerCount = in.readInt();
        headers = new HashMap<String, String>(headerCount);
        for (int i = 0; i < headerCount; ++i) {
            String key = in.readString();
            String value = in.readString();
            headers.put(key, value);
        }

        int payloadCount = in.readInt();
        payload = new HashMap<String, String>(payloadCount);
        for (int i = 0; i < payloadCount; ++i) {
            String key = in.readString();
            String value = in.readString();
            payload.put(key, value);
        }
    }

    /**
     * Android uses this static field to rebuild instances from a Parcel; newArray serves array
     * unparcelling.
     */
    public static final Creator<CommonWebDataWrapper> CREATOR = new Creator<CommonWebDataWrapper>() {
        @Override
        public CommonWebDataWrapper createFromParcel(Parcel in) {
            return new CommonWebDataWrapper(in);
        }

        @Override
        public CommonWebDataWrapper[] newArray(int size) {
            return new CommonWebDataWrapper[size];
        }
    };
}

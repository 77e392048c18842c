/*
 * Carries a server maintenance notice (state, title, message, bundle URL, maintenance window and
 * server time) and decides through underMaintenance whether the server is in maintenance now. That
 * needs the state to equal STATE_MAINTENANCE and, when both window ends have timestamps, a server
 * time inside the window.
 */
package com.garbelix.sdk.bean;

public class GPCGameMaintenance {
    /**
     * 服务器状态
     * STATE_MAINTENANCE - 维护中
     */
    public static final String STATE_MAINTENANCE = "1";

    /* 服务器状态：维护中/使用中 */
    private String state;
    /* 标题 */
    private String title;
    /* 描述信息 */
    private String message;
    /* 服务器资源检查信息 */
    private String bundleURL;
    /* 维护时间区间 */
    private GPCTimePeriod period = new GPCTimePeriod();
    /* 服务器时间 */
    private GPCEasternStandardTime serverTime;

    public GPCGameMaintenance() {
    }

    public String getBundleURL() {
        return bundleURL;
    }

    public String getMessage() {
        return message;
    }

    public GPCTimePeriod getPeriod() {
        return period;
    }

    public GPCEasternStandardTime getServerTime() {
        return serverTime;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public void setBundleURL(String bundleURL) {
        this.bundleURL = bundleURL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null period is accepted; underMaintenance then treats the window as unknown and relies on
     * the state alone.
     */
    public void setPeriod(GPCTimePeriod period) {
        this.period = period;
    }

    public void setServerTime(GPCEasternStandardTime serverTime) {
        this.serverTime = serverTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * serverTime is not printed, including any value that underMaintenance filled in.
     */
    @Override
    public String toString() {
        return "GPCGameMaintenance{" +
                "state='" + state + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", bundleURL='" + bundleURL + '\'' +
                ", period=" + period +
                '}';
    }

    /**
     * 是否在维护状态
     * 充分判断是否在停服维护状态，根据服务端返回的服务器状态、维护起始时间和服务器当前时间三者综合判断
     * @return 维护状态
     */
    public boolean underMaintenance() {
        // 1. 服务器状态为维护状态
        if (!STATE_MAINTENANCE.equals(state)) {
            // Any state other than "1", including null, means not in maintenance, whatever the
            // window says.
            return false;
        }
        // 2. 维护时间段完整时，服务器当前时间需处于维护时间段
        if (period != null &&
                period.getStartAt() != null && period.getEndAt() != null &&
                period.getStartAt().getTimestamp() != null &&
                period.getEndAt().getTimestamp() != null) {
            // 没有服务器时间时使用本地当前时间
            if (serverTime == null || serverTime.getTimestamp() == null) {
                // The local clock is stored into the serverTime field, so later calls and
                // getServerTime see this fallback time instead of a fresh one.
                serverTime = new GPCEasternStandardTime();
                serverTime.initWithTimestampOfSecond(System.currentTimeMillis() / 1000L);
            }
            // Start is inclusive and end exclusive: with start 1000 and end 2000, a time of 1000
            // or 1999 counts as maintenance, but 2000 does not.
            return serverTime.getTimestamp() >= period.getStartAt().getTimestamp() &&
                    serverTime.getTimestamp() < period.getEndAt().getTimestamp();
        }
        // An incomplete window, such as a missing endAt or a null period, does not block the
        // result, so the maintenance state alone decides.
        return true;
    }
}

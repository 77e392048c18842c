/*
 * Holds the outcome of a real-name verification (state, minor flag, level, holiday flag, duration,
 * expiry and a pi string) with plain accessors, plus a check of whether identity still has to be
 * committed.
 */
package com.garbelix.sdk.realname.bean;

public class GPCRealNameVerificationResult {
    public GPCRealNameVerificationState state;
    public boolean minor;
    public int juvenilesLevel;
    public boolean holiday;
    public long duration;
    public long expiresAt;
    public String pi;

    public long getDuration() {
        return duration;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public int getJuvenilesLevel() {
        return juvenilesLevel;
    }

    public String getPi() {
        return pi;
    }

    public GPCRealNameVerificationState getState() {
        return state;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public boolean isMinor() {
        return minor;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public void setJuvenilesLevel(int juvenilesLevel) {
        this.juvenilesLevel = juvenilesLevel;
    }

    public void setMinor(boolean minor) {
        this.minor = minor;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setState(GPCRealNameVerificationState state) {
        this.state = state;
    }

    /**
     * Returns true when no state is set, and also for any state other than Authorized and
     * Sumbitted. For example, a null state gives true, Authorized gives false, and any other
     * constant gives true.
     */
    public boolean shouldCommitIdentity() {
        if (state == null) {
            return true;
        }
        return (GPCRealNameVerificationState.GPCRealNameVerificationAuthorized != state) && (GPCRealNameVerificationState.GPCRealNameVerificationSumbitted != state);
    }

    @Override
    public String toString() {
        // String concatenation prints a null pi as pi='null' and a null state as state=null, so
        // this never throws on unset fields.
        return "GPCRealNameVerificationResult{" +
                "state=" + state +
                ", isMinor=" + minor +
                ", juvenilesLevel=" + juvenilesLevel +
                ", isHoliday=" + holiday +
                ", duration=" + duration +
                ", expiresAt=" + expiresAt +
                ", pi='" + pi + '\'' +
                '}';
    }
}

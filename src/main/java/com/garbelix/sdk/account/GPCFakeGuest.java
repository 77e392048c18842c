/*
 * Builds a guest whose identifier is the lower-case MD5 hash of a dotted string made from a
 * checked domain, a checked subject, the data-center guest device id and the current time in
 * milliseconds. The constructor runs both format checks. getIdentifier hashes the readable form
 * once and caches it, so later calls return that first hash even though the readable form changes
 * every millisecond.
 */
package com.garbelix.sdk.account;

import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * For a guest user, the identifier is the lower-case MD5 of: domain + subject + guest device id + current time.
 * {@link #getIdentifier()} is supported.
 * {@link #setIdentifier(String)} is not supported.
 */
public final class GPCFakeGuest extends GPCGuest {

    /*
     * Constants
     */

    public static final String TAG = "GPCFakeGuest";

    /*
     * Variables
     */

    /**
     * e.g. uk.sample-system
     */
    public String domain;

    /**
     * e.g. sample-account
     */
    public String subject;

    /*
     * Methods
     */

    /**
     *
     * @param domain e.g. uk.sample-system
     * @param subject e.g. sample-account
     * @throws Exception if the domain or the subject has a wrong format
     */
    public GPCFakeGuest(String domain, String subject) throws Exception {
        // Domain is checked before subject, so when both are invalid it is the domain error that
        // is thrown.
        setDomain(domain);
        setSubject(subject);
    }

    public static GPCFakeGuest quickCreate(String domain, String subject) throws Exception {
        GPCFakeGuest guest = new GPCFakeGuest(domain, subject);
        return guest;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String getIdentifier() throws Exception {
        // The hash is computed on the first call only; because its source contains the current
        // time, computing it again would give a different value, so caching keeps the identifier
        // stable for this object.
        if (identifier == null) {
            String encryptionFactor = getReadableIdentifier();
            if (encryptionFactor == null) {
                throw new Exception("getDeviceRegisterId() return NULL");
            }
            LogUtils.i(TAG, "Source of identifier is: " + encryptionFactor);
            MD5 md5 = new MD5();
            identifier = md5.getMD5ofStr(encryptionFactor).toLowerCase(Locale.US);
        }
        return identifier;
    }

    @Override
    public String getReadableIdentifier() {
        String deviceId = ModulesManager.dataCenterModule().getGuestDeviceId();

        // Domain "uk.sample-system", subject "sample-account", device id D and time T give
        // "uk.sample-system.sample-account.D.T"; a null device id is formatted as the text null.
        return String.format("%s.%s.%s.%s",
                this.domain,
                this.subject,
                deviceId,
                System.currentTimeMillis());
    }

    public String getSubject() {
        return subject;
    }

    public void setDomain(String domain) throws Exception {

        // Accepts 2 to 5 letters, a dot, then one or more letters, digits or hyphens, in any case:
        // "uk.sample-system" passes, while "u.sample" and "uk." fail.
        Pattern pattern = Pattern.compile("^[a-z]{2,5}\\.[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(domain);
        if (matcher.find()) {
            this.domain = domain;
        } else {
            throw new Exception("Invalid domain with wrong format");
        }

    }

    @Override
    public void setIdentifier(String value) throws Exception {
        LogUtils.w(TAG, "setIdentifier is not supported in FreshFakeGuest");
    }

    public void setSubject(String subject) throws Exception {

        // One or more letters, digits or hyphens, in any case; an empty string, or one with a dot
        // or a space, fails.
        Pattern pattern = Pattern.compile("^[a-z0-9\\-]+$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(subject);

        if (matcher.find()) {
            this.subject = subject;
        } else {
            throw new Exception("Invalid subject with wrong format");
        }

    }

}

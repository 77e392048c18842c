/*
 * Persists agreement-signing state for the device and for individual users in one LocalStorage
 * profile, each value under its own string key. Flags, ints and strings are written and read
 * directly, string lists are stored as one comma-joined string, and agreement lists are stored as
 * a JSON array. Per-user entries append the user id to a prefix or to the policies key, so each
 * user gets separate slots. The has* methods test key presence, which separates a value never
 * written from one written as false or empty.
 */
package com.garbelix.sdk.misc;

import android.text.TextUtils;

import com.garbelix.sdk.agreementsigning.GPCAgreementSigningImpl;
import com.garbelix.sdk.agreementsigning.bean.GPCAgreement;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LocalStorage;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * A local persistent data record for GPCAgreementSigning.
 */
public class AgreementSigningStateRecord {
    public static final String TAG = "AgreementSigningStateRecord";
    public static final String KEY_DEVICE_SYNC_STATE = "gpc.sdk.agreementsigning.operation.sync.device.state";
    public static final String KEY_AGREE_ITEMS = "gpc.sdk.agreementsigning.cmp.agree.items";
    public static final String KEY_DISAGREE_ITEMS = "gpc.sdk.agreementsigning.cmp.disagree.items";
    /**
     * Completed with a user id, so user "42" is stored under
     * "gpc.sdk.agreementsigning.operation.sync.user.state_42"; KEY_PRESIGNED_PREFIX is completed
     * the same way.
     */
    public static final String KEY_USER_SYNC_STATE_PREFIX = "gpc.sdk.agreementsigning.operation.sync.user.state_";
    public static final String KEY_GUARDIAN_VERIFICATION_STATE = "gpc.sdk.agreementsigning.agree.guardian.verification.state";
    public static final String KEY_AGREE_POLICIES_STATE = "gpc.sdk.agreementsigning.agree.policies.state";
    public static final String KEY_AGREE_TYPE = "gpc.sdk.agreementsigning.agree.type";
    public static final String KEY_PRESIGNED_PREFIX = "gpc.sdk.agreementsigning.is.presigned_";
    public static final String KEY_USER_REGION = "gpc.sdk.agreementsigning.agree.user.region";

    /**
     * Opened once per instance, against the profile named by
     * GPCAgreementSigningImpl.SIGNING_STATUS_PROFILE, with the context ModulesManager holds at
     * construction.
     */
    public LocalStorage storage = new LocalStorage(ModulesManager.getContext(), GPCAgreementSigningImpl.SIGNING_STATUS_PROFILE);

    public AgreementSigningStateRecord() {}

    public void setDeviceSyncState(boolean synced) {
        storage.writeBoolean(KEY_DEVICE_SYNC_STATE, synced);
    }

    public int getAgreeType() {
        return storage.readInt(KEY_AGREE_TYPE);
    }

    public void setUserRegion(String userRegion) {
        LogUtils.i(TAG, "setUserRegion: " + userRegion);
        storage.writeString(KEY_USER_REGION, userRegion);
    }

    public String getUserRegion() {
        String userRegion = storage.readString(KEY_USER_REGION);
        LogUtils.i(TAG, "getUserRegion: " + userRegion);
        return userRegion;
    }

    /**
     * Joins the list with commas, so ["a","b"] becomes "a,b"; an item that contains a comma comes
     * back from getAgreeItems as several items. A null or empty list writes "" instead of removing
     * the key, so hasAgreeItems still returns true.
     */
    public void setAgreeItems(List<String> list) {
        if (list != null && list.size() > 0) {
            this.storage.writeString(KEY_AGREE_ITEMS, TextUtils.join(",", list));
        } else {
            this.storage.writeString(KEY_AGREE_ITEMS, "");
        }
    }

    /**
     * Same encoding as setAgreeItems: a null or empty list leaves the key present with an empty
     * value.
     */
    public void setDisagreeItems(List<String> list) {
        if (list != null && list.size() > 0) {
            this.storage.writeString(KEY_DISAGREE_ITEMS, TextUtils.join(",", list));
        } else {
            this.storage.writeString(KEY_DISAGREE_ITEMS, "");
        }
    }

    public void setUserSyncState(String userId, boolean synced) {
        this.storage.writeBoolean(KEY_USER_SYNC_STATE_PREFIX + userId, synced);
    }

    public boolean hasDeviceSyncState() {
        return this.storage.keyExists(KEY_DEVICE_SYNC_STATE);
    }

    public boolean hasAgreeItems() {
        return this.storage.keyExists(KEY_AGREE_ITEMS);
    }

    public boolean hasDisagreeItems() {
        return this.storage.keyExists(KEY_DISAGREE_ITEMS);
    }

    /**
     * Reverses setAgreeItems by splitting on commas, so "a,b" gives ["a","b"]. A stored value that
     * TextUtils.isEmpty treats as empty gives an empty list. Either way the caller gets a new
     * ArrayList it may change without affecting storage.
     */
    public List<String> getAgreeItems() {
        List<String> arrayList = new ArrayList();
        String value = this.storage.readString(KEY_AGREE_ITEMS);
        if (!TextUtils.isEmpty(value)) {
            return new ArrayList(Arrays.asList(value.split(",")));
        }
        return arrayList;
    }

    public List<String> getDisagreeItems() {
        List<String> arrayList = new ArrayList();
        String value = this.storage.readString(KEY_DISAGREE_ITEMS);
        if (!TextUtils.isEmpty(value)) {
            return new ArrayList(Arrays.asList(value.split(",")));
        }
        return arrayList;
    }

    public boolean getDeviceSyncState() {
        return this.storage.readBoolean(KEY_DEVICE_SYNC_STATE);
    }

    public boolean hasUserSyncState(String userId) {
        return this.storage.keyExists(KEY_USER_SYNC_STATE_PREFIX + userId);
    }

    public boolean getUserSyncState(String userId) {
        return this.storage.readBoolean(KEY_USER_SYNC_STATE_PREFIX + userId);
    }

    // Logging agreements after agreeing to them
    public void setAgreePolicies(List<GPCAgreement> list) {
        saveAgreePolicies(KEY_AGREE_POLICIES_STATE, list);
    }

    // Set the guardian verification state
    public void setGuardianVerificationState(int state) {
        this.storage.writeInt(KEY_GUARDIAN_VERIFICATION_STATE, state);
    }

    // Obtain the guardian verification state
    public int getGuardianVerificationState() {
        return this.storage.readInt(KEY_GUARDIAN_VERIFICATION_STATE);
    }

    // Logging agreements after agreeing to them for each user
    public void setUserAgreePolicies(String userId, List<GPCAgreement> list) {
        // Appends "_" and the user id to the device-wide key, so user "42" reads and writes
        // "gpc.sdk.agreementsigning.agree.policies.state_42".
        saveAgreePolicies(KEY_AGREE_POLICIES_STATE + "_" + userId, list);
    }

    /**
     * Writes each agreement as a JSON object with id, version and innerVersion, and stores the
     * array text under the key; a null or empty list stores "[]". If building the JSON throws, the
     * error is logged and nothing is written, so the earlier value stays.
     */
    public final void saveAgreePolicies(String key, List<GPCAgreement> list) {
        org.json.JSONArray array = new org.json.JSONArray();
        try {
            if (list != null && list.size() > 0) {
                for (GPCAgreement agreement : list) {
                    JSONObject object = new JSONObject();
                    object.put("id", agreement.getId());
                    object.put("version", agreement.getVersion());
                    object.put("innerVersion", agreement.getInnerVersion());
                    array.put(object);
                }
            }
            LogUtils.i(TAG, "setAgreePoliciesState:" + array.toString());
            this.storage.writeString(key, array.toString());
        } catch (Exception e) {
            LogUtils.e(TAG, "setAgreePoliciesState", e);
        }
    }

    // Obtain logged agreements
    public List<GPCAgreement> getAgreePolicies() {
        return getAgreePoliciesState(KEY_AGREE_POLICIES_STATE);
    }

    // Obtain the agreements after a user has agreed to them
    public List<GPCAgreement> getUserAgreePolicies(String userId) {
        return getAgreePoliciesState(KEY_AGREE_POLICIES_STATE + "_" + userId);
    }

    /**
     * Rebuilds each array entry with GPCAgreement.createFromJson and drops entries for which it
     * returns null. An empty value gives an empty list. If parsing fails partway, the error is
     * logged and the agreements read before the failure are still returned.
     */
    public final List<GPCAgreement> getAgreePoliciesState(String key) {
        String value = this.storage.readString(key);
        LogUtils.i(TAG, "getAgreePoliciesState:" + value);
        List<GPCAgreement> arrayList = new ArrayList();
        if (!TextUtils.isEmpty(value)) {
            try {
                org.json.JSONArray array = new org.json.JSONArray(value);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        GPCAgreement agreement = GPCAgreement.createFromJson(array.getJSONObject(i));
                        if (agreement != null) {
                            arrayList.add(agreement);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "getAgreePoliciesState", e);
            }
        }
        return arrayList;
    }

    public void setAgreeType(int type) {
        this.storage.writeInt(KEY_AGREE_TYPE, type);
    }

    public void setPresigned(String userId, boolean presigned) {
        this.storage.writeBoolean(KEY_PRESIGNED_PREFIX + userId, presigned);
    }

    public boolean isPresigned(String userId) {
        return this.storage.readBoolean(KEY_PRESIGNED_PREFIX + userId);
    }
}

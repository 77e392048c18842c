/*
 * Lazily creates and caches one instance per SDK feature class in a static registry, so every
 * InstanceStub object shares the same instances. Each accessor checks has(), builds and registers
 * an instance on first use, and then returns it through get(), which looks up the exact runtime
 * class name. onCreate supplies the context used by login(), and onDestroy empties the registry so
 * later calls build fresh instances.
 */
package com.garbelix.sdk.kit;

import android.app.Activity;
import android.content.Context;

import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.accountmanagementguideline.GPCAccountManagementGuideline;
import com.garbelix.sdk.agreementsigning.GPCAgreementSigning;
import com.garbelix.sdk.agreementsigning.GPCAgreementSigningImpl;
import com.garbelix.sdk.agreementsigning.GPCAgreementSigningV2;
import com.garbelix.sdk.apprating.GPCAppRating;
import com.garbelix.sdk.apprating.bean.GPCAppRatingStatus;
import com.garbelix.sdk.blacklistedword.GPCBlackListedWord;
import com.garbelix.sdk.compliance.GPCCompliance;
import com.garbelix.sdk.eventcollection.GPCEventCollection;
import com.garbelix.sdk.eventcollection.GPCExperimentalEventCollection;
import com.garbelix.sdk.incident.GPCIncidentCollector;
import com.garbelix.sdk.ingamereporting.GPCInGameReporting;
import com.garbelix.sdk.kit.stub.Stub;
import com.garbelix.sdk.payment.GPCPayment;
import com.garbelix.sdk.risk.GPCRiskManagement;
import com.garbelix.sdk.storage.GPCStorage;
import com.garbelix.sdk.translate.GPCTranslator;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceStub implements Stub {
    public static final String TAG = "InstanceStub";

    public static boolean created = false;
    /**
     * Keyed by runtime class name. instanceList keeps every registered object, so registering a
     * second object under the same name replaces it in the map but leaves both in the list.
     */
    public static Map<String, Object> instances = new HashMap<>();
    public static List<Object> instanceList = new ArrayList<>();

    public Context context;

    public static <T> void register(T instance) {
        registerNamed(instance.getClass().getName(), instance);
    }

    /**
     * Unchecked cast; returns null when nothing is stored under the class's name, and an instance
     * registered under a subclass name is not found through its parent type.
     */
    public <T> T get(Class<T> tClass) {
        return (T) instances.get(tClass.getName());
    }

    public boolean containsKey(String key) {
        return instances.containsKey(key);
    }

    public static void registerNamed(String name, Object instance) {
        instances.put(name, instance);
        instanceList.add(instance);
    }

    /**
     * Removes whatever is stored under the object's class name, even a different object of that
     * class, and only the first equal element of the list.
     */
    public static void unregister(Object instance) {
        instances.remove(instance.getClass().getName());
        instanceList.remove(instance);
    }

    /**
     * Check if instance already created.
     */
    public <T> boolean has(Class<T> tClass) {
        return containsKey(tClass.getName());
    }

    /**
     * Get instance or create and cache it if not created before.
     *
     * @param clazz instance type
     * @param <T>
     * @return
     */
    public <T> T getOrCreate(Class<T> clazz) {
        // Needs an accessible no-argument constructor; if reflection fails the error is only
        // logged, get returns null, and the next call tries again.
        if (!has(clazz)) {
            T instance = null;
            try {
                instance = clazz.newInstance();
                register(instance);
            } catch (IllegalAccessException e) {
                LogUtils.e(TAG, "", e);
            } catch (InstantiationException e) {
                LogUtils.e(TAG, "", e);
            }
        }

        return get(clazz);
    }

    public GPCCompliance compliance() {
        return getOrCreate(GPCCompliance.class);
    }

    public synchronized GPCEventCollection eventCollection() {
        if (!has(GPCEventCollection.class)) {
            register(new GPCEventCollection());
        }
        return get(GPCEventCollection.class);
    }

    public synchronized GPCExperimentalEventCollection experimentalEventCollection() {
        if (!has(GPCExperimentalEventCollection.class)) {
            register(new GPCExperimentalEventCollection());
        }
        return get(GPCExperimentalEventCollection.class);
    }

    public GPCInGameReporting inGameReporting() {
        return getOrCreate(GPCInGameReporting.class);
    }

    public GPCIncidentCollector incidentCollector() {
        return getOrCreate(GPCIncidentCollector.class);
    }

    public synchronized GPCLogin login() {
        if (!has(GPCLogin.class)) {
            // Uses the context stored by onCreate, so a call before onCreate caches a GPCLogin
            // built with a null context.
            register(new GPCLogin(context));
        }
        return get(GPCLogin.class);
    }

    public GPCPayment payment() {
        // Returns null until startPayment has registered a GPCPayment.
        return get(GPCPayment.class);
    }

    public GPCRiskManagement riskManagement() {
        return getOrCreate(GPCRiskManagement.class);
    }

    public synchronized GPCStorage storage() {
        if (!has(GPCStorage.class)) {
            register(new GPCStorage());
        }
        return get(GPCStorage.class);
    }

    public GPCTranslator translator() {
        return getOrCreate(GPCTranslator.class);
    }

    @Override
    public void onStartUp(GPCConfigurationProvider configuration) {
    }

    @Override
    public void onCreate(MainStub hostStub, Context context) {
        // When created is already set, the new context is not stored.
        if (created) {
            LogUtils.d(TAG, "already created.");
            return;
        }
        this.context = context;
    }

    @Override
    public void onDestroy() {
        // Clears the static registry, which affects every InstanceStub object, not just this one.
        instances.clear();
        instanceList.clear();
        created = false;
    }

    public GPCAgreementSigningV2 agreementSigning() {
        if (!has(GPCAgreementSigningImpl.class)) {
            register(new GPCAgreementSigningImpl(GPCAgreementSigningImpl.INFORM_TYPE_ASAP));
        }
        return get(GPCAgreementSigningImpl.class);
    }

    /**
     * Both agreement signing accessors use the GPCAgreementSigningImpl key, so the first call
     * fixes the inform type and later calls get the cached instance whatever type they pass.
     */
    public GPCAgreementSigning agreementSigningFor(String informType) {
        if (!has(GPCAgreementSigningImpl.class)) {
            register(new GPCAgreementSigningImpl(informType));
        }
        return get(GPCAgreementSigningImpl.class);
    }

    public synchronized GPCAccountManagementGuideline accountManagementGuideline() {
        if (!has(GPCAccountManagementGuideline.class)) {
            // login() runs first so the guideline receives the cached GPCLogin; it takes the same
            // lock, which synchronized reentrancy allows.
            register(new GPCAccountManagementGuideline(login()));
        }
        return get(GPCAccountManagementGuideline.class);
    }

    public GPCAppRating appRating(GPCAppRatingStatus status) {
        if (!has(GPCAppRating.class)) {
            // status is only used when the instance is first created.
            register(new GPCAppRating(status));
        }
        return get(GPCAppRating.class);
    }

    public GPCBlackListedWord blackListedWord() {
        return getOrCreate(GPCBlackListedWord.class);
    }

    public void startPayment(Activity activity, GPCSDKConstant.PaymentType paymentType, final GPCPayment.GPCPurchaseListener listener) {
        // Each call builds a new GPCPayment and registers it before initialize, so payment()
        // already returns it during initialization; an earlier payment is replaced in the map but
        // stays in instanceList.
        GPCPayment gpcPayment = new GPCPayment(activity, paymentType);
        register(gpcPayment);
        gpcPayment.initialize(listener);
    }
}

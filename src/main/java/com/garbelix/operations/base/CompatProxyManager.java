/*
 * Singleton that sits between callers and an OperationsCompatProxy supplied from outside. getProxy
 * always returns the internal wrapper, never the outside object and never null. The wrapper
 * forwards to outsideProxy when one is set. When none is set, or the call throws, it returns empty
 * strings or finishes the SSO request with code "-1". setProxy stores the outside proxy and starts
 * I18NHelper with the game id.
 */
package com.garbelix.operations.base;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

public class CompatProxyManager {
    
    private static final String TAG = "CompactProxyManager";

    private static CompatProxyManager sInstance;

    /**
     * The listener reads the game id through the wrapper, so it sees the proxy that was just
     * stored. If that proxy is null or throws, I18NHelper is started with "".
     */
    private final ProxyListener listener = new ProxyListener() {
        @Override
        public void onProxySet(OperationsCompatProxy proxy) {
            I18NHelper.init(ModulesManager.getContext(), sharedInstance().getProxy().getGameId());
        }
    };
    /**
     * Each method follows the same pattern: forward when a delegate exists, log any exception,
     * then fall back to a harmless default.
     */
    protected OperationsCompatProxy proxy = new OperationsCompatProxy() {
        @Override
        public String getUserId() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getUserId();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getUserId error.", e);
            }
            return "";
        }

        @Override
        public String getGameId() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getGameId();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getGameId error.", e);
            }
            return "";
        }

        @Override
        public String getSecretKey() {
            try {
                if (outsideProxy != null) {
                    return outsideProxy.getSecretKey();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getSecretKey error.", e);
            }
            return "";
        }

        @Override
        public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
            try {
                if (outsideProxy != null) {
                    outsideProxy.getSSOTokenForWeb(listener);
                    return;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "proxy getSSOTokenForWeb error.", e);
            }
            // This fallback runs when no outside proxy is set or the call threw, so the listener
            // always receives some completion.
            listener.onComplete("-1", "");
        }
    };
    protected OperationsCompatProxy outsideProxy;

    /**
     * Creation is synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized CompatProxyManager sharedInstance() {
        if (sInstance == null) {
            sInstance = new CompatProxyManager();
        }
        return sInstance;
    }

    public OperationsCompatProxy getProxy() {
        return proxy;
    }

    /**
     * Passing null clears the delegate, so the wrapper goes back to its defaults. The listener
     * still runs afterwards.
     */
    public void setProxy(OperationsCompatProxy proxy) {
        this.outsideProxy = proxy;
        if (listener != null) {
            listener.onProxySet(proxy);
        }
    }

    public interface ProxyListener {
        void onProxySet(OperationsCompatProxy proxy);
    }
}

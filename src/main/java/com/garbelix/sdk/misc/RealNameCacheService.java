/*
 * Answers real-name verification state queries for one user and game, preferring a locally cached
 * result over a network request. checkState reads the cached backup through loadBackup and returns
 * it at once if it is still valid for the proxy's current access key; otherwise
 * fetchSsoTokenAndState gets a web SSO token and requestState asks the service. Successful service
 * results are written back by saveBackup. When the token or the request fails, the stale backup is
 * returned with the error if one was loaded. Every step is asynchronous and hands its outcome on
 * through listeners. The listener's third argument is 0 for a cache hit or a fresh result, and is
 * the backup's save time only when a failure falls back to the backup.
 */
package com.garbelix.sdk.misc;

import android.text.TextUtils;

import com.garbelix.sdk.account.ssotoken.GPCSSOTokenCompatProxy;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.realname.GPCRealNameVerificationCompatProxy;
import com.garbelix.sdk.realname.GPCVerificationStateListener;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.service.LoadBackupRealnameStateListener;
import com.garbelix.sdk.realname.service.RealNameVerificationService;
import com.garbelix.sdk.realname.service.VerificationStateListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.CacheUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;

public class RealNameCacheService {

    /**
     * Serves as the directory argument in buildCachePath, the directory that saveBackup clears,
     * and the prefix of every cache file name.
     */
    public static final String cacheDirName = "realnamestate";
    public static final String TAG = "RealNameVerificationCacheService";

    /**
     * 实名状态查询服务
     */
    public RealNameVerificationService service;

    public RealNameCacheService() {
        // Taken from MiscFactory once at construction; every network query in requestState goes
        // through this instance.
        service = MiscFactory.getRealNameVerificationService();
    }

    /**
     * 该方法做了三件事：
     * <p>
     * 1.首先检查是否有有效的本地缓存了，
     * 2.如果缓存无效，则去获取ssotoken和实名结果,
     * 3.将结果合并缓存
     * </p>
     *
     * @param proxy    WebSSOToken获取器
     * @param listener 返回实名结果和状态
     */
    public void checkState(final GPCRealNameVerificationCompatProxy proxy, final GPCVerificationStateListener listener) {

        loadBackup(proxy.getUserId(), proxy.getGameId(), new LoadBackupRealnameStateListener() {

            @Override
            public void onResult(GPCException exception, RealNameVerificationResultBackup result) {

                // The cached result is used only when it exists and isAccessKeyValid passes. That
                // needs a nonzero duration, an expiry still in the future, and a stored access key
                // MD5 equal to the MD5 of the proxy's current key, so a changed access key always
                // forces a new request.
                if (result != null
                        && result.isAccessKeyValid(new MD5().getMD5ofStr(proxy.getAccessKey()))) {
                    LogUtils.i(TAG, "use cache");
                    listener.onResult(GPCException.noneException(),
                            result.getResult(), 0);
                } else {
                    // The backup may be null or stale here; it is passed along so that a later
                    // token or request failure can still return its result.
                    fetchSsoTokenAndState(proxy, result, listener);
                }
            }
        });
    }

    public void fetchSsoTokenAndState(final GPCRealNameVerificationCompatProxy proxy,
                                      final RealNameVerificationResultBackup backup, final GPCVerificationStateListener listener) {
        proxy.getSSOTokenForWeb(new GPCSSOTokenCompatProxy.GPCGetWebSSOTokenListener() {

            @Override
            public void onComplete(GPCSSOTokenException exception, String sSOToken) {
                // An empty or null token ends the flow with code "290105" wrapping the token
                // error. The caller gets the backup's result and save time if one was loaded,
                // otherwise a null result and 0, and no request is sent.
                if (TextUtils.isEmpty(sSOToken)) {
                    LogUtils.e(TAG, "SSOToken is null");
                    GPCException innerE = GPCException.exception("290105", null, null, exception.getException());
                    if (backup == null) {
                        listener.onResult(innerE, null, 0);
                    } else {
                        listener.onResult(innerE, backup.getResult(), backup.getTimestamp());
                    }
                    return;
                }
                RealNameCacheService.this.requestState(sSOToken, proxy, backup, listener);
            }
        });
    }

    public void loadBackup(String userId, String gameId, final LoadBackupRealnameStateListener listener) {
        String filePath = buildCachePath(userId, gameId);
        CacheUtils.readCacheAync(filePath, new CacheUtils.ReadCacheListener() {

            @Override
            public void onComplete(GPCException exception, String data) {
                LogUtils.d(TAG, "read cache, data:" + data);
                RealNameVerificationResultBackup result;
                // An empty or missing cache file gives a null backup, with the read exception
                // passed along, and checkState treats that as a cache miss.
                if (TextUtils.isEmpty(data)) {
                    LogUtils.d(TAG, "exforReadCache:" + exception.toString());
                    listener.onResult(exception, null);
                } else {
                    // fromJson returns null when any required field is missing or malformed, which
                    // is handled the same as having no cache.
                    result = RealNameVerificationResultBackup.fromJson(data);
                    if (result == null) {
                        LogUtils.e(TAG, "cache data format error.");
                        listener.onResult(exception, null);
                    } else {
                        LogUtils.e(TAG, "cache data format success, return.");
                        listener.onResult(exception, result);
                    }
                }
            }
        });
    }

    /**
     * Example: gameId "g1" and userId "u9" give the file name "realnamestate_g1_u9", so each user
     * and game pair maps to its own file.
     */
    public String buildCachePath(String userId, String gameId) {
        return ModulesManager.pathModule().getDataCacheFilePath(
                cacheDirName, cacheDirName + "_" + gameId + "_" + userId);
    }

    public final void requestState(String ssoToken, final GPCRealNameVerificationCompatProxy proxy,
                                   final RealNameVerificationResultBackup backup, final GPCVerificationStateListener listener) {
        service.requestState(ssoToken, proxy.getUserId(), proxy.getGameId(),
                new VerificationStateListener() {

                    @Override
                    public void onResult(GPCException exception,
                                         GPCRealNameVerificationResult realNameVerificationResult) {
                        // On a service error the response is never saved. With a backup, the
                        // caller gets the error plus the backup's result and timestamp; without
                        // one, it gets whatever result the service passed, with 0.
                        if (exception.isOccurred()) {
                            LogUtils.d(TAG, "read cache");
                            if (backup == null) {
                                listener.onResult(exception, realNameVerificationResult, 0);
                            } else {
                                listener.onResult(exception, backup.getResult(),
                                        backup.getTimestamp());
                            }
                        } else {
                            LogUtils.d(TAG, "verificationResult:" + realNameVerificationResult);
                            // Saving runs asynchronously and its outcome is only logged, so the
                            // listener is called without waiting for the write.
                            saveBackup(realNameVerificationResult, proxy);
                            listener.onResult(exception,
                                    realNameVerificationResult, 0);
                        }
                    }
                });

    }

    public final void saveBackup(final GPCRealNameVerificationResult result, final GPCRealNameVerificationCompatProxy proxy) {
        // The whole realnamestate directory is cleared before the new file is written, so cached
        // entries for other user and game pairs do not survive a save.
        String path = ModulesManager.pathModule().getDataCachePath() + cacheDirName;
        CacheUtils.clearSpecifiedCacheAync(path, new CacheUtils.ClearCacheListener() {

            @Override
            public void onComplete(GPCException e, boolean success) {

                // Runs inside the clear callback whether or not clearing succeeded. The access key
                // is stored only as its MD5, and the timestamp is the save time in milliseconds.
                RealNameVerificationResultBackup backup = new RealNameVerificationResultBackup();
                backup.setResult(result);
                backup.setAccessKeyMd5(new MD5().getMD5ofStr(proxy.getAccessKey()));
                backup.setTimestamp(System.currentTimeMillis());

                String userId = proxy.getUserId(), gameId = proxy.getGameId();
                String filePath = buildCachePath(userId, gameId);
                String json = backup.toJsonString();

                CacheUtils.writeCacheAync(filePath, json, new CacheUtils.WriteCacheListener() {

                    @Override
                    public void onComplete(GPCException e, boolean success) {
                        LogUtils.d(TAG, "writeCacheAync:" + success);
                    }
                });

            }
        });
    }
}

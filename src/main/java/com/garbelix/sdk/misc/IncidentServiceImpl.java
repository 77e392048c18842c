/*
 * Uploads an incident report. collect copies the incident's fields into a form, signs a sorted
 * subset of them with SignatureUtils.hamcMD5 and signingKey, and may attach a file. It posts the
 * form through the service from ModulesManager with a timeout argument of 15000. The listener gets
 * either a none exception or a mapped error, along with the raw response string. A file outside
 * the app cache dir is refused on API 29 and later; on earlier versions it needs external storage
 * permissions.
 */
package com.garbelix.sdk.misc;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.incident.GPCIncident;
import com.garbelix.sdk.incident.service.IncidentService;
import com.garbelix.sdk.incident.service.OnCollectListener;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.FileUtils;
import com.garbelix.util.LogUtils;
import com.garbelix.util.PermissionsChecker;
import com.garbelix.util.SignatureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class IncidentServiceImpl implements IncidentService {

    public static final String logTag = "IncidentServiceAGImpl";

    public static final String signingKey = "YOUR_INCIDENT_SIGNING_KEY";
    public Context context;

    public IncidentServiceImpl(Context context) {
        this.context = context;
    }

    /**
     * Asks PermissionsChecker about external storage read and write together. It is consulted only
     * for files outside the cache dir below API 29.
     */
    public boolean lacksStoragePermissions() {
        return PermissionsChecker.lacksPermissions(context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void collect(GPCIncident gpcIncident, final OnCollectListener listener) {
        String gid = gpcIncident.getGid();
        String deviceId = gpcIncident.getDeviceId();
        String device_mode = gpcIncident.getDeviceMode();

        // params is what gets posted, and signedParams holds only the fields that enter the
        // signature. A field put in params but not in signedParams is sent unsigned.
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> signedParams = new HashMap<String, String>();

        // gid, device_id, device_mode and device_platform are always put, even when null. The
        // optional fields below are skipped when null or empty.
        signedParams.put("gid", gid);
        params.put("gid", gid);

        signedParams.put("device_id", deviceId);
        params.put("device_id", deviceId);

        signedParams.put("device_mode", device_mode);
        params.put("device_mode", device_mode);

        String user_id = gpcIncident.getUserId();
        if (user_id != null && !user_id.equals("")) {
            signedParams.put("user_id", user_id);
            params.put("user_id", user_id);
        }

        int device_platform = gpcIncident.getDevicePlatform();
        signedParams.put("device_platform", "" + device_platform);
        params.put("device_platform", "" + device_platform);

        String game_version = gpcIncident.getGameVersion();
        if (game_version != null && !game_version.equals("")) {
            signedParams.put("game_version", "" + game_version);
            params.put("game_version", game_version);
        }
        String summary = gpcIncident.getSummary();
        if (summary != null && !summary.equals("")) {
            signedParams.put("summary", "" + summary);
            params.put("summary", summary);
        }

        String vcsVersion = gpcIncident.getVcsVersion();
        if (vcsVersion != null && !vcsVersion.equals("")) {
            // The VCS version is sent and signed under the key svn_version.
            signedParams.put("svn_version", "" + vcsVersion);
            params.put("svn_version", vcsVersion);
        }

        String param_1 = gpcIncident.getExtraFields1();
        if (param_1 != null && !param_1.equals("")) {
            signedParams.put("param_1", "" + param_1);
            params.put("param_1", param_1);
        }

        String param_2 = gpcIncident.getExtraFields2();
        if (param_2 != null && !param_2.equals("")) {
            signedParams.put("param_2", "" + param_2);
            params.put("param_2", param_2);
        }

        String param_3 = gpcIncident.getExtraFields3();
        if (param_3 != null && !param_3.equals("")) {
            signedParams.put("param_3", "" + param_3);
            params.put("param_3", param_3);
        }

        String param_4 = gpcIncident.getExtraFields4();
        if (param_4 != null && !param_4.equals("")) {
            signedParams.put("param_4", "" + param_4);
            params.put("param_4", param_4);
        }

        //Sign!!! (only GET or POST params)
        StringBuilder paramsStr = new StringBuilder("");
        // Keys are sorted so the signed string has a fixed order, whatever the HashMap iteration
        // order. With gid=g1, device_id=d1, device_mode=m and device_platform=1, the string is
        // device_id=d1&device_mode=m&device_platform=1&gid=g1.
        List<String> paramKeys = new ArrayList<>(signedParams.keySet());
        Collections.sort(paramKeys);
        for (String key : paramKeys) {
            String val = signedParams.get(key);
            paramsStr.append(key)
                    .append("=")
                    .append(val)
                    .append("&");
        }
        // Drops the trailing ampersand that the loop leaves.
        if (paramsStr.length() > 0) {
            paramsStr.deleteCharAt(paramsStr.length() - 1);
        }

        // sign is added only after the string is built, so it is never part of its own input.
        params.put("sign", SignatureUtils.hamcMD5(paramsStr.toString(), signingKey));

        //file
        HashMap<String, File> formDatas = new HashMap<String, File>();
        // A file inside the app cache dir is attached. Otherwise, API 29 and later report 220105
        // with an empty response and return without sending anything. Older versions attach the
        // file only when storage permissions are held.
        if(gpcIncident.getPostFile() != null) {
            File post_file = gpcIncident.getPostFile();
            if(FileUtils.isFileInCacheDir(context,post_file.getAbsolutePath())){
                formDatas.put("post_file", post_file);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtils.e(logTag,"Build.VERSION.SDK_INT >= 29 ,file need in cache dir.");
                listener.onFinished(GPCException.exception("220105"),"");
                return;
            }
            else if(!lacksStoragePermissions()){
                formDatas.put("post_file", post_file);
            }else{
                LogUtils.e(logTag,"Lack Permissions please request external storage permissions.");
                listener.onFinished(GPCException.exception("220105"),"");
                return;
            }
        }

        // formDatas is empty rather than null when the incident has no file.
        ModulesManager.serviceFactory().getService().postRequest("/report_center/app_bug_collect/collect",
                params, formDatas, 15000, null,
                new ILegacyServiceClient.GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(GPCException exception, Integer iStatusCode, String responseString) {
                        if (exception.isOccurred()) {
                            LogUtils.w(logTag, "saveIncident request failed: " + responseString);
                            // Only the mapped error is passed on. mapCollectError nests a new
                            // exception with the original code inside it.
                            listener.onFinished(mapCollectError(exception), responseString);
                        } else {
                            listener.onFinished(GPCException.noneException(), responseString);
                        }
                    }
                });
    }

    /**
     * Wraps a new exception carrying ex's code in a category exception chosen from that code
     * parsed as an integer. A null or non-numeric code leaves 0 and falls to the default 220101
     * pair. For example, code 6000 gives 220103, and code 5000 or 5001 gives 220104.
     */
    public GPCException mapCollectError(GPCException ex) {
        GPCException inner = GPCException.exception(ex.getCode());
        int iStatusCode = 0;
        try {
            iStatusCode = Integer.parseInt(ex.getCode());
        } catch (Exception e) {
            LogUtils.e(logTag, "", e);
        }

        GPCException outer = null;
        switch (iStatusCode) {
            case 4000:
            case 6000: {
                outer = GPCException.exception("220103", "32");
                break;
            }
            case 5000: {
                outer = GPCException.exception("220104", "20");
                break;
            }
            case 5001: {
                outer = GPCException.exception("220104", "20");
                break;
            }
            default: {
                outer = GPCException.exception("220101", "10");
                break;
            }
        }
        return outer.underlyingException(inner);
    }

}

/*
 * Receives the web SSO token for a prepare-and-upload request and sends the GET "expect" request
 * that announces the coming upload. The request carries the storage token, SSO token, game id, the
 * usage derived from shelf time, the unique file name, the payload and the file's byte length. The
 * reply goes to an ExpectResponseListener built around this instance. That listener reads token,
 * file and tokenListener back from these fields.
 */
package com.garbelix.sdk.storage.service;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.io.File;
import java.util.HashMap;

public class SsoPrepareListener implements GPCSession.GPCRequestSSOTokenForWebListener {
    public final TokenPrepareUploadListener tokenListener;
    public final String token;
    public final File file;

    public SsoPrepareListener(TokenPrepareUploadListener tokenListener, String token, File f) {
        this.tokenListener = tokenListener;
        this.token = token;
        this.file = f;
    }

    @Override
    public void onComplete(GPCException error, String webToken) {

        // An SSO failure is only logged; the request is still built and sent with whatever
        // webToken arrived.
        if (error.isOccurred()) {
            LogUtils.e("StorageServiceAGImplV2", "request web sso token error.errorcode.");

            error.printReadableUniqueCode();
        }

        HashMap<String, String> parameters = new HashMap<>();

        parameters.put("token", token);
        parameters.put("sso_token", webToken);
        parameters.put("game_id", GPCConfigurationManager.sharedInstance().configuration().getGameId());
        parameters.put("usage", StorageServiceAGImplV2.getShelfTimeUsage(tokenListener.service, tokenListener.shelfTime));
        parameters.put("filename", tokenListener.storageFile.getUniqueFileName());
        parameters.put("payload", tokenListener.storageFile.getPayload());
        // The length is read when the SSO token comes back, from the File that
        // TokenPrepareUploadListener checked for existence.
        parameters.put("expected_filesize", String.valueOf(file.length()));

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/storage/game/c/object/v2/expect")
                .heads(null)
                .parameters(parameters)
                .method(GPCServiceRequest.RequestMethod.GET)
                .requestFinishListener(new ExpectResponseListener(this));
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }
}

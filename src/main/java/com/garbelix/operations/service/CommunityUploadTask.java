package com.garbelix.operations.service;

import com.garbelix.operations.migrate.service.helper.APIGateway_API;
import com.garbelix.operations.service.upload.bean.UploadFileInfo;

import java.util.HashMap;

/**
 * Gets an upload token of this feature, then uploads the files with it (CommunityTokenCallback).
 */
public class CommunityUploadTask implements Runnable {
    public final UploadResourceService uploadService;
    public final String userId;
    public final String ssoToken;
    public final UploadResourceService.OnUploadResourceListener listener;
    public final HashMap<String, UploadFileInfo> files;
    public final String remotePath;

    /**
     * Fields are public so the token callback can run the upload with these files, path and
     * listener.
     */
    public CommunityUploadTask(UploadResourceService uploadService, String userId, String ssoToken, UploadResourceService.OnUploadResourceListener listener,
                          HashMap<String, UploadFileInfo> files, String remotePath) {
        this.uploadService = uploadService;
        this.userId = userId;
        this.ssoToken = ssoToken;
        this.listener = listener;
        this.files = files;
        this.remotePath = remotePath;
    }

    @Override
    public void run() {
        // This only asks for the token; the upload happens in the callback, after run has
        // returned.
        UploadTokenRequest.request(APIGateway_API.SOCIAL_COMMUNITY_UPLOAD_TOKEN, userId, ssoToken, new CommunityTokenCallback(this));
    }
}

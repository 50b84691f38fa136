/*
 * Mutable description of one file to upload. from copies the picked PhotoModel's id, name, size,
 * URI, path, type and internal flag along with the item and task ids. Usage, upload URL and upload
 * token are never set by from: they stay null until their setters run. The image runner reads
 * usage, and the video runner reads the URL and token.
 */
package com.garbelix.operations.service.upload.bean;

import com.garbelix.photoselector.model.PhotoModel;

/**
 * A file to upload, as the page's widget asked for it: the picked file, the widget item and task
 * it belongs to, and where it goes (usage of an image; upload URL and token of a video).
 */
public class UploadFileInfo {
    private String taskId;
    private String itemId;
    private long id;
    private String name;
    private long size;
    private String uri;
    private String absoluteFileSystemPath;
    /**
     * The IMAGE default matters only for infos not built by from, since from overwrites it with
     * the model's type.
     */
    private String type = PhotoModel.IMAGE;
    private boolean internalFile;
    /**
     * Null is sent as an empty usage by the image runner.
     */
    private String usage;
    /**
     * The video runner fails at once, before sending anything, when this is null or empty.
     */
    private String uploadUrl;
    /**
     * Null is sent as an empty token.
     */
    private String uploadToken;

    /**
     * Reads each model value once when called, so the info doesn't follow later changes made
     * through the model's setters.
     */
    public static UploadFileInfo from(PhotoModel model, String itemId, String taskId) {
        UploadFileInfo info = new UploadFileInfo();
        info.taskId = taskId;
        info.itemId = itemId;
        info.id = model.getId();
        info.name = model.getName();
        info.size = model.getSize();
        info.uri = model.getFinalUriStr();
        info.absoluteFileSystemPath = model.getAbsoluteFileSystemPath();
        info.type = model.getType();
        info.internalFile = model.isInternalFile();
        return info;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getItemId() {
        return itemId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getUri() {
        return uri;
    }

    public String getAbsoluteFileSystemPath() {
        return absoluteFileSystemPath;
    }

    public String getType() {
        return type;
    }

    public boolean isInternalFile() {
        return internalFile;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}

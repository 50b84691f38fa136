/*
 * Uploads a map of local files to remote storage for one of three callers. Each upload starts as a
 * task on a shared network executor, and its Future is kept for cancel and taskIsDone. The task's
 * token callback calls uploadFile, which turns each UploadFileInfo into a MultipartFormDataFile,
 * sends images through compression and sends other files as a raw stream. Files under MAX_SIZE go
 * up in one directUpload; larger ones run the chain createMutipartUpload, uploadMutipartPart and
 * completeMutipartPart through the callback classes, which reach back into service and
 * abortMutipartPart.
 */
package com.garbelix.operations.service;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.service.network.NetworkExcutor;
import com.garbelix.operations.service.bean.CreateMutipartUploadResult;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.service.net.AbsoluteFileSystemPathMultipartFormDataFile;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.service.net.MultipartFormDataFile;
import com.garbelix.operations.service.net.UploadFileInfoMultipartFormDataFile;
import com.garbelix.operations.service.upload.bean.UploadFileInfo;
import com.garbelix.operations.utils.IO;
import com.garbelix.operations.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class UploadResourceService {

    /**
     * Size threshold, 5120, for choosing a single direct upload over a multipart one; it is
     * compared with the compressed image size and with the file size divided by 1024.
     */
    private static final int MAX_SIZE = 1024 * 5;
    private static final int DEFAULT_INSAMPLESIZE = 2;
    private static final int DEFAULT_QUALITY = 90;
    private static final String TAG = "UploadResourceService";
    private final Context context;
    /**
     * Future of the most recently submitted task. Each uploadFileFor method replaces it, and
     * cancel and taskIsDone read it under the object lock.
     */
    private @Nullable Future<?> future;

    public UploadResourceService(Context context) {
        this.context = context;
    }

    /**
     * Storage backend, visible within the package so the multipart callbacks can call it directly.
     */
    IStorageService service = new StorageServiceAGImp();


    /**
     * Fire-and-forget: the abort result is ignored and any exception thrown while starting the
     * abort is logged, so the caller's failure report still goes out.
     */
    final void abortMutipartPart(String remoteFileName, CreateMutipartUploadResult uploadResult) {
        LogUtils.i(TAG, "abortMutipartPart");
        try {
            service.abortMutipartPart(remoteFileName, uploadResult, new IStorageService.OnAbortMutipartUploadCallback() {
                @Override
                public void onResult(GPCException e) {

                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

    }

    /**
     * Opens the file by content URI first and falls back to its absolute path. It returns null
     * only if both attempts fail, and each failure is logged.
     */
    @SuppressWarnings({"TryFinallyCanBeTryWithResources", "ResultOfMethodCallIgnored"})
    private InputStream getFileInputStream(MultipartFormDataFile file) {
        InputStream is = null;
        try {
            LogUtils.d(TAG, "getFileInputStream uri :" + file.getUri());
            is = context.getContentResolver().openInputStream(Uri.parse(file.getUri()));

            if (is != null) {
                return is;
            }

        } catch (Exception e) {
            LogUtils.i(TAG, "", e);
        }

        try {
            LogUtils.d(TAG, "getFileInputStream path :" + file.getAbsolutePath());
            File file1 = new File(file.getAbsolutePath());
            is = new FileInputStream(file1);

        } catch (Exception e) {
            LogUtils.i(TAG, "", e);
        }

        return is;
    }


    /**
     * Null input gives an empty map, and null values are dropped. Internal files are read by
     * absolute path, others through their UploadFileInfo.
     */
    private Map<String, MultipartFormDataFile> transform(Map<String, UploadFileInfo> input) {
        Map<String, MultipartFormDataFile> transform = new HashMap<>();

        if (input != null) {

            for (String key : input.keySet()) {

                UploadFileInfo value = input.get(key);

                if (value != null) {
                    transform.put(key, value.isInternalFile()
                            ? new AbsoluteFileSystemPathMultipartFormDataFile(value.getAbsoluteFileSystemPath(), value.getType())
                            : new UploadFileInfoMultipartFormDataFile(value));
                }

            }
        }


        return transform;
    }

    final void uploadFile(UploadTokenResult result, HashMap<String, UploadFileInfo> files, String remotePath, @NonNull OnUploadResourceListener listener) {
        // Each file is uploaded on its own with the same listener, so with several files the
        // listener may get one onFinished or onFailure per file, in no fixed order.
        for (MultipartFormDataFile file : transform(files).values()) {


            //上传图片时候添加图片的压缩
            if (file.getType().contains("image")) {
                uploadImage(result, file, remotePath, listener);
            } else {
                //其它格式文件暂不进行压缩
                uploadOtherFormatsFile(result, file, remotePath, listener);
            }
        }
    }

    private void uploadImage(UploadTokenResult result, MultipartFormDataFile file, String remotePath, @NonNull OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadImage");
        HTTPRequest.Companion.CompressImageResult compressImageResult = HTTPRequest.Companion.compressImage(context, file.getAbsolutePath(), file.getUri(), MAX_SIZE);

        listener.onProgress(40f);

        // For example, a compressed size of 5000 goes up directly, while 5120 or more takes the
        // multipart path.
        if (compressImageResult.getFileSize() < MAX_SIZE) {
            //直接上传
            LogUtils.i(TAG, "directUpload");
            LogUtils.d(TAG, "upload size:" + compressImageResult.getFileSize());

            service.directUpload(result, file, remotePath, compressImageResult.getStream(), new IStorageService.OnUploadCallback() {
                @Override
                public void onResult(GPCException e, String url) {
                    if (e.isOccurred()) {
                        listener.onFailure(e);
                    } else {
                        listener.onFinished(url);
                    }
                }

                @Override
                public void onProgress(float o) {
                    // Scales direct-upload progress into the band between 40 and 100: a reported
                    // 50 becomes 40 + 30 = 70.
                    listener.onProgress(40 + o * 0.6f);
                }
            });
        } else {
            LogUtils.i(TAG, "MutipartUpload");
            uploadMutipart(result, file, compressImageResult.getFileSize(), compressImageResult.getStream(), remotePath, listener);
        }
        LogUtils.i(TAG, "destroy compress image result");
        // Runs after the upload call returns, whichever branch was taken.
        compressImageResult.destroy();
    }

    private void uploadMutipart(UploadTokenResult result, MultipartFormDataFile file, long fileSize, final InputStream stream, String remotePath, @NonNull OnUploadResourceListener listener) {
        // Only the token is needed to create the multipart upload; the part and complete steps are
        // each started by the previous step's callback.
        final String token = result.getToken();

        service.createMutipartUpload(token, file.getName(), remotePath,
                new CreateMultipartCallback(this, listener, remotePath, fileSize, file, stream));

    }


    private void uploadOtherFormatsFile(UploadTokenResult result, MultipartFormDataFile file, String remotePath, @NonNull OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadOtherFormatsFile");
        final InputStream stream = getFileInputStream(file);

        if (stream == null) {
            // An unreadable file is reported as a failure with code 8001, and nothing is sent.
            listener.onFailure(GPCException.exception("8001"));
            return;
        }

        listener.onProgress(40f);

        // Integer division: 5,242,879 bytes gives 5119 and goes up directly, while 5,242,880 gives
        // 5120 and goes multipart.
        if (file.getSize() / 1024 < MAX_SIZE) {
            //直接上传
            service.directUpload(result, file, remotePath, stream, new IStorageService.OnUploadCallback() {
                @Override
                public void onResult(GPCException e, String url) {
                    if (e.isOccurred()) {
                        listener.onFailure(e);
                    } else {
                        listener.onFinished(url);
                    }
                }

                @Override
                public void onProgress(float o) {
                    listener.onProgress(40 + o * 0.6f);
                }
            });
        } else {
            uploadMutipart(result, file, file.getSize() / 1024, stream, remotePath, listener);
        }

        LogUtils.i(TAG, "close input stream");
        // The stream is closed here after the upload call returns, on both branches.
        IO.close(stream);
    }

    /**
     * Callbacks for one upload. Progress goes to 10 after the token and 40 before sending, then
     * runs from 40 to 100 for direct uploads, or through 50, the band from 50 to 90 and finally
     * 100 for multipart ones.
     */
    public interface OnUploadResourceListener {
        void onFailure(GPCException exception);

        void onFinished(String fileUrl);

        void onFileException(GPCException exception);

        //进度范围从0～100
        void onProgress(float progress);
    }

    //取消当前上传任务
    public synchronized void cancel() {
        // Only a pending task is cancelled. cancel(true) may interrupt its thread, and the Future
        // then counts as done, so the task listeners drop any later events.
        if (future != null && !future.isCancelled() && !future.isDone()) {
            LogUtils.d(TAG, "cancel upload task");
            future.cancel(true);
        }
    }

    public void uploadFileForCommunity(String appId, String zone, String env, HashMap<String, UploadFileInfo> files, String remotePath, OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadFileForCommunity");
        // Runs a CommunityUploadTask on the shared executor and keeps its Future, replacing any
        // earlier one.
        future = NetworkExcutor.instance().submit(new CommunityUploadTask(this, appId, env, listener, files, remotePath));
    }

    public void uploadFileForLiveChat(String appId, String accessToken, String env, HashMap<String, UploadFileInfo> files, String remotePath, OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadFileForLiveChat");
        // Same pattern for a LiveChatUploadTask.
        future = NetworkExcutor.instance().submit(new LiveChatUploadTask(this, appId, env, listener, files, remotePath));
    }

    public void uploadFileForTSH(String appId, String zone, String env, HashMap<String, UploadFileInfo> files, String remotePath, OnUploadResourceListener listener) {
        LogUtils.i(TAG, "uploadFileForTSH");
        // Same pattern for a TshUploadTask.
        future = NetworkExcutor.instance().submit(new TshUploadTask(this, appId, env, listener, files, remotePath));
    }

    public synchronized boolean taskIsDone() {
        // False before any task is submitted; true once the latest task has completed, thrown an
        // exception or been cancelled.
        return future != null && future.isDone();
    }

}

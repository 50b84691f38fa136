/*
 * Runs file uploads and reports them all through one listener type. Resource images go through a
 * request from createHTTPRequest, with sample size, quality and size limit defaulted when left at
 * zero. A single file can be posted part by part, with finished parts turned into progress.
 * Community, live chat and TSH uploads are handed to the inherited service, and their callbacks
 * are adapted. cancel stops the inherited service and the request last kept by
 * uploadResourceImage, so the settings and the request field are state shared between calls.
 */
package com.garbelix.operations.service

import android.content.Context
import android.text.TextUtils

import com.garbelix.operations.migrate.error.GPCException
import com.garbelix.operations.service.net.AbsoluteFileSystemPathMultipartFormDataFile
import com.garbelix.operations.service.net.HTTPRequest
import com.garbelix.operations.service.net.HTTPResponseForFilePartsUploadListener
import com.garbelix.operations.service.net.HTTPResponseForFileUploadListener
import com.garbelix.operations.service.net.MultipartFormDataFile
import com.garbelix.operations.service.net.UploadFileInfoMultipartFormDataFile
import com.garbelix.operations.service.upload.bean.UploadFileInfo
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.uploadImageForResource

class UploadFileService(context: Context?) : BaseService(context) {

    companion object {
        /**
         * Used as the log tag by cancel and by the part-upload response log.
         */
        var TAG = "TSHUploadFileService"
        /**
         * Fallbacks applied by uploadResourceImage when the sample size, quality or maxSize it
         * receives is zero; MAX_SIZE is 5 * 1024 = 5120.
         */
        const val DEFAULT_INSAMPLESIZE = 2
        const val DEFAULT_QUALITY = 90
        const val MAX_SIZE = 5 * 1024
    }

    /**
     * Zero means unset, so uploadResourceImage falls back to DEFAULT_INSAMPLESIZE and
     * DEFAULT_QUALITY; set both before that call for them to apply.
     */
    private var inSampleSize = 0
    private var quality = 0


    /**
     * Holds only the request from the latest uploadResourceImage call and is replaced on each
     * call; uploadFileByParts keeps its request local, so cancel does not reach it.
     */
    private var httpRequest: HTTPRequest? = null


    /**
     * Cancels the inherited service first, then the kept request; any Exception is logged under
     * TAG and not rethrown.
     */
    fun cancel() {
        try {
            service.cancel()
            if (null != httpRequest) {
                httpRequest?.cancel()
            }
        } catch (e: Exception) {

            LogUtils.e(TAG, "", e)
        }
    }

    /**
     * Despite its name, it overwrites on every non-empty path, so it returns the last such path in
     * the map's iteration order, or an empty string when the map is null or holds none.
     */
    private fun getFirstFileName(files: Map<String?, String?>?): String {
        var fileName = ""
        if (files != null) {
            for (name in files.keys) {
                val fileAbsolutePath = files[name]
                if (!TextUtils.isEmpty(fileAbsolutePath)) {
                    fileName = fileAbsolutePath!!
                }
            }
        }

        return fileName
    }

    fun setInSampleSize(inSampleSize: Int) {
        this.inSampleSize = inSampleSize
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    /**
     * Entries with a null value are skipped. Internal files are sent by absolute path; all others
     * are wrapped as UploadFileInfo.
     */
    private fun transform(files: Map<String, UploadFileInfo>?): HashMap<String, MultipartFormDataFile> {
        val map = HashMap<String, MultipartFormDataFile>()
        if (files != null) {
            var file: MultipartFormDataFile
            for (name in files.keys) {
                val uploadFileInfoJ = files[name]
                if (uploadFileInfoJ != null) {
                    file = if (uploadFileInfoJ.isInternalFile()) {
                        AbsoluteFileSystemPathMultipartFormDataFile(uploadFileInfoJ.getAbsoluteFileSystemPath(), uploadFileInfoJ.getType())
                    } else {
                        UploadFileInfoMultipartFormDataFile(uploadFileInfoJ)
                    }
                    // Each wrapper stays under the key it had in the input, so post sees the
                    // caller's names.
                    map[name] = file
                }
            }
        }
        return map
    }

    /**
     *
     * @param type Parameter type: usage.
     * @param ssoToken Parameter type：sso_token
     * @param files Parameter type：files.
     * @param maxSize Maximum size, [MAX_SIZE] when 0
     * @param uploadResponseListener Receives the upload result
     */
    fun uploadResourceImage(type: String, ssoToken: String, files: Map<String, UploadFileInfo>?, maxSize: Int, uploadResponseListener: UploadFileResponseListener) {
        // A null files map yields an empty map, so post is still called, with an empty file map.
        val multipartFormDataFiles = transform(files)
        val urlParams = HashMap<String, String>()
        val data = HashMap<String, String>()
        data["usage"] = type
        data["sso_token"] = ssoToken
        // Sample size and quality are set on the new request before post, and both come from this
        // service's fields with zero meaning default, e.g. inSampleSize 0 sends 2.
        httpRequest = createHTTPRequest()
        httpRequest!!.setInSampleSize(if (inSampleSize == 0) DEFAULT_INSAMPLESIZE else inSampleSize)
        httpRequest!!.setQuality(if (quality == 0) DEFAULT_QUALITY else quality)
        // maxSize 0 becomes MAX_SIZE (5120), and urlParams goes out empty. Each HTTP callback is
        // relayed unchanged, with onResponse mapped to onFinished.
        httpRequest!!.post(context, uploadImageForResource(), urlParams, data, multipartFormDataFiles, if (maxSize == 0) MAX_SIZE else maxSize,
            object : HTTPResponseForFileUploadListener {
            override fun onResponse(responseData: String) {
                uploadResponseListener.onFinished(responseData)
            }

            override fun onFailure(e: Exception) {
                uploadResponseListener.onFailure(e)
            }

            override fun onFileException(code: String) {
                uploadResponseListener.onFileException(code)
            }

            override fun onProgress(progress: Float) {
                uploadResponseListener.onProgress(progress)
            }
        })
    }

    /**
     * Posts one file to the given URL with no headers, sending the token as upload_token and a
     * fixed ctrl_name of upload_filename. Progress comes only from onPartFinish, since onProgress
     * is left empty.
     */
    fun uploadFileByParts(uploadUrl: String, token: String, file: UploadFileInfo, uploadResponseListener: UploadFileResponseListener) {
        val headers = HashMap<String, String>()
        val extraInfo = HashMap<String, String>()
        extraInfo["upload_token"] = token
        extraInfo["ctrl_name"] = "upload_filename"
        val multipartFormDataFile: MultipartFormDataFile
        // Internal files are sent by absolute path; all others are wrapped as UploadFileInfo.
        multipartFormDataFile = if (file.isInternalFile()) {
            AbsoluteFileSystemPathMultipartFormDataFile(file.getAbsoluteFileSystemPath(), file.getType())
        } else {
            UploadFileInfoMultipartFormDataFile(file)
        }
        val httpRequest = createHTTPRequest()
        httpRequest.post(context, uploadUrl, headers, extraInfo, multipartFormDataFile, object : HTTPResponseForFilePartsUploadListener {
            override fun onResponse(responseData: String) {
                LogUtils.d(TAG, "responseData:" + responseData)
                uploadResponseListener.onFinished(responseData)
            }

            override fun onFailure(e: Exception) {
                uploadResponseListener.onFailure(e)
            }

            override fun onFileException(code: String) {
                uploadResponseListener.onFileException(code)
            }

            override fun onProgress(progress: Float) {
            }

            override fun onPartFinish(index: Int, totalSize: Int) {
                // Parts fill the range from 10 to 100 percent
                val progress = ((index + 1) / (totalSize * 1.0) * 100 * 0.9 + 10).toFloat()
                uploadResponseListener.onProgress(progress)
            }

        })
    }

    /**
     * Hands the upload to the inherited service and adapts its callbacks. A null message becomes
     * an empty string, and a null GPCException on file errors becomes the text null. A null one on
     * failure throws NullPointerException at e!!.
     */
    fun uploadFileForCommunity(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfo>,payload:String, uploadResponseListener: UploadFileResponseListener) {
        service.uploadFileForCommunity(userId, gameId, ssoToken, files, payload, object : UploadResourceService.OnUploadResourceListener {
            override fun onFinished(responseMsg: String?) {
                uploadResponseListener.onFinished(responseMsg ?: "")
            }

            override fun onFileException(e: GPCException?) {
                uploadResponseListener.onFileException("${e?.code}")
            }

            override fun onFailure(e: GPCException?) {
                uploadResponseListener.onFailure(e!!.createException())
            }

            override fun onProgress(progress: Float) {
                uploadResponseListener.onProgress(progress)
            }
        })
    }

    /**
     * Same adaptation as uploadFileForCommunity, routed to the service's live chat upload.
     */
    fun uploadFileForLiveChat(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfo>,payload:String, uploadResponseListener: UploadFileResponseListener) {
        service.uploadFileForLiveChat(userId, gameId, ssoToken, files, payload, object : UploadResourceService.OnUploadResourceListener {
            override fun onFinished(responseMsg: String?) {
                uploadResponseListener.onFinished(responseMsg ?: "")
            }

            override fun onFileException(e: GPCException?) {
                uploadResponseListener.onFileException("${e?.code}")
            }

            override fun onFailure(e: GPCException?) {
                uploadResponseListener.onFailure(e!!.createException())
            }

            override fun onProgress(progress: Float) {
                uploadResponseListener.onProgress(progress)
            }
        })
    }

    /**
     * Same adaptation as uploadFileForCommunity, routed to the service's TSH upload.
     */
    fun uploadFileForTSH(userId: String, gameId: String, ssoToken: String, files: HashMap<String, UploadFileInfo>,payload:String, uploadResponseListener: UploadFileResponseListener) {
        service.uploadFileForTSH(userId, gameId, ssoToken, files, payload, object : UploadResourceService.OnUploadResourceListener {
            override fun onFinished(responseMsg: String?) {
                uploadResponseListener.onFinished(responseMsg ?: "")
            }

            override fun onFileException(e: GPCException?) {
                uploadResponseListener.onFileException("${e?.code}")
            }

            override fun onFailure(e: GPCException?) {
                uploadResponseListener.onFailure(e!!.createException())
            }

            override fun onProgress(progress: Float) {
                uploadResponseListener.onProgress(progress)
            }
        })
    }

    /**
     * Single callback surface for every upload method here; onFailure gets a plain Exception,
     * built from the GPCException on the delegated paths.
     */
    interface UploadFileResponseListener {
        /**
         * Http net data call back.
         *
         * @param result
         */
        fun onFinished(result: String)

        /**
         * From uploadFileByParts the value runs from above 10 up to 100; the other paths pass the
         * lower layer's value unchanged.
         */
        fun onProgress(progress: Float)

        /**
         * Receives a code string; delegated uploads pass the GPCException code as text.
         */
        fun onFileException(code: String)

        fun onFailure(e:Exception)

    }
}

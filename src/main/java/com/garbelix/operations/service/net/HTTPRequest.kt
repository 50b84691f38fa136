/*
 * Sends HTTP GET and POST requests over HttpURLConnection, instrumented by Firebase Performance,
 * and reports progress, response text or errors through listener callbacks. Form posts write a
 * URL-encoded body. The file post re-encodes each image as a JPEG under a size limit through
 * compressImage and streams it into one multipart body. The chunked post splits one file into 5
 * MiB slices and sends each slice as its own multipart request, in order, stopping at the first
 * rejected slice. Every public request method blocks the calling thread and routes exceptions to
 * onFailure instead of throwing; cancel can only reach the most recent POST connection, because
 * that is the only one kept in the shared field.
 */
package com.garbelix.operations.service.net

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.garbelix.operations.migrate.bean.GeneralResponse
import com.garbelix.operations.utils.IO
import com.garbelix.operations.utils.LogUtils
import com.garbelix.operations.utils.encode
import com.garbelix.photoselector.util.PhotoSelectorHelper
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class HTTPRequest {

    /**
     * Empty means no User-Agent header is sent; setUserAgent changes it for every later get and
     * post call.
     */
    private var userAgent: String = ""
    /**
     * Overwritten by each createPostConnection call, so it always refers to the latest POST
     * connection. get never stores its connection here, so cancel cannot stop a GET.
     */
    private var connection: HttpURLConnection? = null
    private var quality = 0
    private var inSampleSize: Int = 0
    /**
     * Slice size for the chunked upload, 5,242,880 bytes; both part readers allocate a buffer of
     * this size for each part.
     */
    val MAX_SIZE_OF_PART = 5 * 1024 * 1024

    /**
     * Opens a connection for a POST body: caches off, output and input enabled, then the
     * connection, cache and content-type headers, the user agent if set, and finally the caller's
     * headers. The caller's headers can replace any of the earlier ones, because
     * setRequestProperty overwrites by key. The connection is also saved for cancel.
     */
    @Throws(IOException::class)
    private fun createPostConnection(
        url: String,
        connectionMode: String,
        cacheControlMode: String,
        contentType: String,
        headers: Map<String, String>?
    ): HttpURLConnection {
        val urlAddress = URL(url)
        LogUtils.d(TAG, "request post:${url}")
        connection = FirebasePerfUrlConnection.instrument(urlAddress.openConnection()) as HttpURLConnection
        connection!!.useCaches = false
        connection!!.doOutput = true
        connection!!.doInput = true
        connection!!.setRequestProperty(CONNECTION, connectionMode)
        connection!!.setRequestProperty(CACHE_CONTROL, cacheControlMode)
        connection!!.setRequestProperty(CONTENT_TYPE, contentType)
        if (!TextUtils.isEmpty(userAgent)) {
            connection!!.setRequestProperty(USER_AGENT, userAgent)
        }

        if (headers != null && headers.isNotEmpty()) {
            for (headerKey in headers.keys) {
                connection!!.setRequestProperty(headerKey, headers[headerKey])
            }
        }

        return connection!!
    }

    /**
     * Returns the bytes of part number index, the range that starts at index * MAX_SIZE_OF_PART,
     * or null when that offset is at or past the end. On Android Q and later it reads through the
     * content uri. On earlier versions it reads the absolute path and falls back to the uri if
     * that read fails. For example, with a 12 MiB file, index 2 seeks to 10,485,760 and returns a
     * 2,097,152-byte copy.
     */
    @Throws(IOException::class)
    private fun getPartData(context: Context, index: Int, dataFile: MultipartFormDataFile): ByteArray? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getPartDataWithUri(context, index, dataFile)
        }
        val file = File(dataFile.getAbsolutePath())
        val buffer = ByteArray(MAX_SIZE_OF_PART)
        var randomAccessFile: RandomAccessFile? = null
        try {
            randomAccessFile = RandomAccessFile(file, "r")
            randomAccessFile.seek((index * MAX_SIZE_OF_PART).toLong())
            val realLength = randomAccessFile.read(buffer)
            if (realLength == -1) {
                return null
            }

            // A full part is returned as the buffer itself, avoiding a copy; shorter reads are
            // trimmed so the caller sends exactly realLength bytes.
            if (realLength == MAX_SIZE_OF_PART) {
                return buffer
            }

            val tempArray = ByteArray(realLength)
            System.arraycopy(buffer, 0, tempArray, 0, realLength)
            return tempArray
        } catch (e: Exception) {
            // fall back to reading through the content uri
            val data = getPartDataWithUri(context, index, dataFile) ?: throw e
            return data
        } finally {
            // Closes the file on every path, including the early null return and the uri fallback.
            randomAccessFile?.close()
        }
    }

    /**
     * Reads the same part as getPartData but from a stream opened on dataFile's uri, so it must
     * skip forward to the part offset before filling the buffer. It returns null when the resolver
     * gives no stream, when the stream ends before the offset, or when nothing remains after it.
     */
    @Throws(IOException::class)
    private fun getPartDataWithUri(
        context: Context,
        index: Int,
        dataFile: MultipartFormDataFile,
    ): ByteArray? {
        val inputStream = context.contentResolver.openInputStream(Uri.parse(dataFile.getUri()))
        val buffer = ByteArray(MAX_SIZE_OF_PART)
        if (inputStream != null) {
            try {
                // skip may move fewer bytes than requested, and read may return fewer than
                // MAX_SIZE_OF_PART before the end of the stream, so both are repeated.
                var toSkip = (index * MAX_SIZE_OF_PART).toLong()
                while (toSkip > 0) {
                    val skipped = inputStream.skip(toSkip)
                    if (skipped > 0) {
                        toSkip -= skipped
                    } else if (inputStream.read() == -1) {
                        return null
                    } else {
                        toSkip -= 1
                    }
                }
                // Fills the buffer until it is full or the stream ends, so a part is shorter than
                // MAX_SIZE_OF_PART only when the stream ends inside it.
                var realLength = 0
                while (realLength < MAX_SIZE_OF_PART) {
                    val count = inputStream.read(buffer, realLength, MAX_SIZE_OF_PART - realLength)
                    if (count == -1) {
                        break
                    }
                    realLength += count
                }
                if (realLength == 0) {
                    return null
                }

                if (realLength == MAX_SIZE_OF_PART) {
                    return buffer
                }

                val tempArray = ByteArray(realLength)
                System.arraycopy(buffer, 0, tempArray, 0, realLength)
                return tempArray
            } finally {
                // Closes the stream on every path, including the null returns.
                inputStream.close()
            }
        }
        return null
    }

    /**
     * Finishes a request whose body has been written: getResponseCode sends it and waits, and
     * progress jumps to 100 once the status arrives. Only 200 counts as success, and the body then
     * reaches onResponse as text in the platform default charset. Any other status, including
     * other 2xx codes, goes to onFailure without the body being read.
     */
    @Throws(Exception::class)
    private fun processReponse(
        conn: HttpURLConnection,
        responseListener: HTTPResponseListener
    ) {
        val responseCode = conn.getResponseCode()
        if (conn.responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            LogUtils.e(TAG, "post responseCode:${responseCode}, ${conn.responseMessage}")
        }

        responseListener.onProgress(100f)
        if (responseCode == HttpURLConnection.HTTP_OK) {
            LogUtils.d(TAG, "response:${conn.url}")
            val `in` = conn.getInputStream()
            val data = readStream(`in`)
            responseListener.onResponse(String(data, Charset.defaultCharset()))
        } else {
            responseListener.onFailure(Exception("NetWork error!"))
        }
    }

    /**
     * Copies the whole stream into memory in 1 KiB reads until it ends, then closes the input, so
     * the caller must not use that stream afterwards.
     */
    @Throws(Exception::class)
    private fun readStream(inStream: InputStream): ByteArray {
        val outStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = -1
        while (inStream.read(buffer).also { len = it } != -1) {
            outStream.write(buffer, 0, len)
        }
        outStream.close()
        inStream.close()
        return outStream.toByteArray()
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Each value passes through encode, keys are
     * written as given, and pairs are joined by & with the trailing & dropped; for example {a=1,
     * b=2} gives a=1&b=2. A null or empty map gives an empty string.
     */
    private fun transform(param: Map<String, String>?): String {
        val sb = StringBuilder("")
        if (param != null && param.isNotEmpty()) {
            for (key in param.keys) {
                sb.append(key).append("=").append(encode(param[key])).append("&")
            }
        }
        if (sb.isNotEmpty()) {
            sb.deleteCharAt(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * Writes the encoded params as the request body through a PrintWriter, which uses the platform
     * default charset. It reports progress 0 before the write and 95 after, leaving the final 100
     * to processReponse.
     */
    private fun writeFormData(
        outputStream: DataOutputStream,
        params: Map<String, String>?,
        responseListener: HTTPResponseListener,
    ) {
        responseListener.onProgress(0f)
        val printWriter = PrintWriter(outputStream)
        printWriter.print(transform(params))
        printWriter.flush()
        responseListener.onProgress(95f)
    }

    /**
     * Writes the whole multipart body: one part per param, then one JPEG part per file, then the
     * closing boundary. Progress gives 10 points to the fields and shares 85 evenly across the
     * files, reaching at most 95 before processReponse reports 100. It returns false, after
     * calling onFileException, only when compressImage signals that an image cannot fit maxSize.
     * Every other exception propagates to the caller.
     */
    @Throws(IOException::class)
    private fun writeMultipartFormData(
        context: Context,
        outputStream: DataOutputStream,
        params: Map<String, String>?,
        files: Map<String, MultipartFormDataFile>?,
        maxSize: Int,
        responseListener: HTTPResponseForFileUploadListener,
    ): Boolean {
        // write form fields
        // --boundary\r\n
        // Content-Disposition: form-data; name="key"\r\n\r\n
        // value\r\n
        var progressFinish = 0f
        responseListener.onProgress(progressFinish)
        if (params != null && params.isNotEmpty()) {
            for (key in params.keys) {
                outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$CRLF")
                outputStream.writeBytes("Content-Disposition: form-data; name=\"${key}\"${CRLF}")
                outputStream.writeBytes(CRLF)
                // Values are written as UTF-8 bytes, so non-ASCII text survives, while the
                // writeBytes header lines keep only the low byte of each char.
                outputStream.write(params[key]?.toByteArray())
                outputStream.writeBytes(CRLF)
            }
        }

        progressFinish += 10f
        responseListener.onProgress(progressFinish)

        // write file data
        // --boundary\r\n
        // Content-Disposition: form-data; name="field";filename="YourFilename"\r\n
        // Content-Type: image/jpeg\r\n\r\n
        // file content
        if (files != null && files.isNotEmpty()) {
            // Share of the 85 progress points for each file; with one file it is 85, so halfway
            // through its bytes progress reads 10 + 42.5 = 52.5.
            val progressStep = 85f / files.size
            for (fileField in files.keys) {
                var fileName = files[fileField]?.getName()
                // Every file part is declared as image/jpeg, so a name without the .jpeg suffix
                // gets one; for example photo.png becomes photo.png.jpeg.
                if (fileName != null && !fileName.endsWith(".jpeg")) {
                    fileName += ".jpeg"
                }

                outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$CRLF")
                outputStream.writeBytes("Content-Disposition: form-data; name=\"${fileField}\";filename=\"${fileName}\"$CRLF")
                outputStream.writeBytes("Content-Type: image/jpeg$CRLF")
                outputStream.writeBytes(CRLF)

                try {
                    // Each file is decoded and re-encoded in memory, so the upload sends the
                    // compressed JPEG bytes rather than the original file.
                    val compressedResult = compressImage(context, files[fileField]?.getAbsolutePath(), files[fileField]?.getUri(), maxSize)
                    val inputStream = compressedResult.stream!!
                    // available on this in-memory stream equals the total compressed length, which
                    // serves as the denominator of the per-file progress fraction.
                    val size = inputStream.available()
                    var len = 0
                    var sendSize = 0
                    var buffer = ByteArray(1024 * 2)
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        outputStream.write(buffer, 0, len)
                        sendSize += len
                        progressFinish = progressStep * (1.0f * sendSize / size) + 10f
                        responseListener.onProgress(progressFinish)
                    }

                    inputStream.close()
                    outputStream.writeBytes(CRLF)
                } catch (exception: Exception) {
                    // compressImage throws this message when no quality level fits maxSize. Only
                    // that case becomes onFileException plus a false return; any other failure is
                    // rethrown to post's catch, which calls onFailure.
                    if ("37926" == exception.message) {
                        responseListener.onFileException(exception.message ?: "")
                        return false
                    }

                    throw exception
                }
            }
        }

        // The closing delimiter adds -- after the boundary, which tells the server that the last
        // part has ended.
        outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$TWO_HYPHENS$CRLF")
        outputStream.flush()

        return true
    }

    /**
     * Sends a GET with params appended as a query string; for example {a=1, b=2} appends ?a=1&b=2,
     * with the values passed through encode. The response goes through processReponse, and any
     * exception, including one thrown by a listener callback, is passed to onFailure.
     */
    fun get(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        responseListener: HTTPResponseListener
    ) {
        try {
            val sb = StringBuilder("")
            if (params != null && params.isNotEmpty()) {
                sb.append("?")
                for (key in params.keys) {
                    sb.append(key).append("=").append(encode(params[key])).append("&")
                }
                // Drops the trailing & left by the loop.
                if (sb.length > 1) {
                    sb.deleteCharAt(sb.length - 1)
                }
            }

            val urlAddress = URL(url + sb.toString())
            LogUtils.d(TAG, "url:${urlAddress}")
            val conn = FirebasePerfUrlConnection.instrument(urlAddress.openConnection()) as HttpURLConnection
            if (headers != null && headers.isNotEmpty()) {
                for (headerKey in headers.keys) {
                    conn.setRequestProperty(headerKey, headers[headerKey])
                }
            }

            // Applied after the caller's headers, so a non-empty userAgent replaces any User-Agent
            // given in headers; createPostConnection uses the opposite order.
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty(USER_AGENT, userAgent)
            }

            LogUtils.d(TAG, "request:${conn.url}")

            conn.connect()

            processReponse(conn, responseListener)
        } catch (e: Exception) {
            e.printStackTrace()
            responseListener.onFailure(e)
        }
    }

    /**
     * Sends params as a URL-encoded form body on a keep-alive, no-cache POST, then hands the
     * connection to processReponse. Any exception, including one thrown by the listener, ends in
     * onFailure.
     */
    fun post(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        responseListener: HTTPResponseListener
    ) {
        try {
            LogUtils.d(TAG, "url:${url}")
            val conn = createPostConnection(url, CONNECTION_KEEP_ALIVE, CACHE_CONTROL_NO_CACHE, CONTENT_TYPE_TEXT_XX_WWW_FORM_URLENCODED, headers)

            val out = DataOutputStream(conn.outputStream)
            writeFormData(out, params, responseListener)

            processReponse(conn, responseListener)
        } catch (e: Exception) {
            e.printStackTrace()
            responseListener.onFailure(e)
        }
    }

    /**
     * Uploads one file in MAX_SIZE_OF_PART slices, each as a separate multipart POST carrying the
     * caller's params plus chunk (the zero-based index) and chunks (the total count). Slices go
     * strictly in order, each sent only after the server has accepted the previous one. A non-200
     * status or an unsuccessful GeneralResponse stops the loop with onFailure. A file of size 0
     * yields zero parts, so no listener method is called.
     */
    fun post(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        dataFile: MultipartFormDataFile,
        responseListener: HTTPResponseForFilePartsUploadListener
    ) {
        try {
            var fileSizeObject = dataFile.getSize()
            var fileNameObject = dataFile.getName()
            LogUtils.i(TAG, "fileSize:$fileSizeObject")
            LogUtils.i(TAG, "fileName:$fileNameObject")

            // Ceiling division: a 12 MiB file gives 2 full parts plus a remainder, so partSizes
            // becomes 3 and the last part holds 2 MiB.
            var partSizes = fileSizeObject / MAX_SIZE_OF_PART
            if (fileSizeObject % MAX_SIZE_OF_PART != 0L) {
                partSizes += 1
            }

            LogUtils.d(TAG, "partSize:$partSizes")

            var index = 0L
            var part: Int
            while (index < partSizes) {
                part = index.toInt()
                val data = getPartData(context, part, dataFile)
                // An unreadable or empty slice aborts the whole upload before any connection for
                // that part is opened.
                if (data == null || data.isEmpty()) {
                    responseListener.onFailure(Exception("read file error."))
                    return
                }
                LogUtils.d(TAG, "index:$index")
                val conn = createPostConnection(url, CONNECTION_KEEP_ALIVE, CACHE_CONTROL_NO_CACHE, "${CONTENT_TYPE_MULTIPART_FORM_DATA};boundary=${BOUNDARY}", headers)

                val out = conn.outputStream
                val outputStream = DataOutputStream(out)

                // A fresh copy for each part, so adding chunk and chunks never changes the
                // caller's map. A null params throws here and is reported through onFailure.
                val requestParams = HashMap(params!!)
                requestParams["chunk"] = "${index}"
                requestParams["chunks"] = "${partSizes}"

                if (requestParams.isNotEmpty()) {
                    for (key in requestParams.keys) {
                        outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$CRLF")
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"${key}\"${CRLF}")
                        outputStream.writeBytes(CRLF)
                        outputStream.write(requestParams[key]?.toByteArray())
                        outputStream.writeBytes(CRLF)
                    }
                }

                // write file data
                // --boundary\r\n
                // Content-Disposition: form-data; name="upload_filename";filename="YourFilename"\r\n\r\n
                // file content
                outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$CRLF")
                // The slice goes out as raw bytes under the fixed field name upload_filename, with
                // no compression and no per-part content type.
                outputStream.writeBytes("Content-Disposition: form-data; name=\"upload_filename\";filename=\"${fileNameObject}\"$CRLF")
                outputStream.writeBytes(CRLF)
                outputStream.write(data, 0, data.size)
                outputStream.writeBytes(CRLF)

                // end write multipart form data
                outputStream.writeBytes("$TWO_HYPHENS$BOUNDARY$TWO_HYPHENS$CRLF")
                outputStream.flush()

                // getResponseCode sends the body and blocks for the reply, so parts never overlap.
                val responseCode = conn.getResponseCode()
                if (conn.responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    LogUtils.e(TAG, "post responseCode:${responseCode}, ${conn.responseMessage}")
                }

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    LogUtils.d(TAG, "response url:${conn.url}")
                    val `in` = conn.getInputStream()
                    val resData = readStream(`in`)
                    val responseData = String(resData, Charset.defaultCharset())
                    LogUtils.d(TAG, "responseData:$responseData")
                    // Application status is separate from the HTTP status: a 200 can still carry a
                    // failed GeneralResponse, which stops the upload with its error code.
                    val response = GeneralResponse.generator(responseData)
                    if (response.isSuccess) {
                        val chunk = Chunk()
                        val responseMessage = response.data
                        // The data payload is parsed as a JSON object. index and message are
                        // optional, but a missing chunks_done makes getBoolean throw, which ends
                        // the upload through onFailure.
                        val data1 = JSONObject(responseMessage)
                        if (!data1.isNull("index")) {
                            chunk.index = data1.getInt("index")
                        }
                        if (!data1.isNull("message")) {
                            chunk.message = data1.getString("message")
                        }
                        chunk.chunksDone = data1.getBoolean("chunks_done")

                        // onPartFinish always receives the local part number and the total, not
                        // the server's index. onResponse with the raw text follows only when the
                        // server reports that all chunks are done.
                        if (chunk.chunksDone) {
                            LogUtils.d(TAG, "upload finish")
                            responseListener.onPartFinish(part, partSizes.toInt())
                            responseListener.onResponse(responseData)
                        } else {
                            LogUtils.d(TAG, "upload part:${chunk.index} finish")
                            responseListener.onPartFinish(part, partSizes.toInt())
                        }
                    } else {
                        val error = response.error
                        val exception = Exception("Response error:${error.code}")
                        responseListener.onFailure(exception)
                        break
                    }
                } else {
                    responseListener.onFailure(Exception("NetWork error! response code:${responseCode}"))
                    break
                }

                index += 1
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "", e)
            responseListener.onFailure(e)
        }
    }

    /**
     * Sends params and image files as one multipart request, with the Content-Type header carrying
     * the same BOUNDARY the body uses. maxSize is the JPEG limit in KiB passed to compressImage.
     * The response is read only when writeMultipartFormData returns true; in the too-large case
     * the listener has already been told through onFileException.
     */
    fun post(
        context: Context,
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        files: Map<String, MultipartFormDataFile>?,
        maxSize: Int,
        responseListener: HTTPResponseForFileUploadListener
    ) {
        try {
            LogUtils.d(TAG, "url:${url}")
            val conn = createPostConnection(url, CONNECTION_KEEP_ALIVE, CACHE_CONTROL_NO_CACHE, "${CONTENT_TYPE_MULTIPART_FORM_DATA};boundary=${BOUNDARY}", headers)

            val out = conn.outputStream
            val outputStream = DataOutputStream(out)

            if (writeMultipartFormData(context, outputStream, params, files, maxSize, responseListener)) {
                processReponse(conn, responseListener)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            responseListener.onFailure(e)
        }
    }

    /**
     * cancel current request
     */
    @Throws(Exception::class)
    fun cancel() {
        // Does nothing until a POST has been made, since connection is still null before that.
        connection?.disconnect()
    }

    fun setInSampleSize(inSampleSize: Int) {
        this.inSampleSize = inSampleSize
    }

    fun setQuality(quality: Int) {
        this.quality = quality
    }

    fun setUserAgent(ua: String) {
        this.userAgent = ua
    }

    companion object {
        private var TAG = "HTTPRequest"
        private const val CONNECTION = "Connection"
        private const val CONNECTION_KEEP_ALIVE = "Keep-Alive"
        private const val CACHE_CONTROL = "Cache-Control"
        private const val CACHE_CONTROL_NO_CACHE = "no-cache"
        private const val CONTENT_TYPE = "Content-Type"
        private const val MULTIPART_FORM_DATA = "multipart/form-data"
        private const val CONTENT_TYPE_TEXT_XX_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded"
        private const val CONTENT_TYPE_MULTIPART_FORM_DATA = MULTIPART_FORM_DATA
        private const val JSON_DATA = "application/json"
        private const val USER_AGENT = "User-Agent"

        private var CRLF = "\r\n"
        private var TWO_HYPHENS = "--"
        /**
         * Must be the same value in the Content-Type header and in every delimiter line of the
         * body, where it is written after TWO_HYPHENS.
         */
        private var BOUNDARY = "--------operationssdk"

        /**
         * Chooses a BitmapFactory downscale factor from the source size. Both sides are rounded up
         * to even, h is the longer side and w the shorter, and the ratio w/h picks the rule. For
         * ratios above 0.5625 the factor is 1 below 1664, 2 from 1664 up to below 4990, 4 above
         * 4990 up to 10239, and otherwise h/1280 with a minimum of 1. Ratios in (0.5, 0.5625] use
         * h/1280 with a minimum of 1; narrower images use ceil(w/1280). For example, 3000x4000 has
         * ratio 0.75 and h 4000, giving 2.
         */
        private fun computeInSampleSize(srcWidth: Int, srcHeight: Int): Int {
            var srcWidth = srcWidth
            var srcHeight = srcHeight
            val longSide = max(1280, 1280)
            val scale = if (srcWidth % 2 == 1) {
                srcWidth + 1
            } else {
                srcWidth
            }
            // srcWidth is reused here to hold the even-rounded height, while scale holds the
            // even-rounded width.
            srcWidth = if (srcHeight % 2 == 1) srcHeight + 1 else srcHeight
            val h: Int = max(scale, srcWidth)
            val w: Int = min(scale, srcWidth)
            val sampleSize: Int

            val ratio = w.toFloat() / h
            sampleSize = if (ratio <= 1 && ratio > 0.5625) {
                //图片大小
                if (h < 1664) {
                    1
                } else if (h >= 1664 && h < 4990) {
                    2
                } else if (h > 4990 && h <= 10239) {
                    4
                } else {
                    if (h / 1280 == 0) 1 else h / 1280
                }
            } else if (ratio.toDouble() <= 0.5625 && ratio > 0.5) {
                if (h / 1280 == 0) 1 else h / 1280
            } else {
                // ceil(h / (1280 / ratio)) equals ceil(w / 1280); a 1000x4000 strip gives ratio
                // 0.25 and ceil(4000 / 5120) = 1.
                ceil(h / (longSide / ratio.toDouble())).toInt()
            }

            return sampleSize
        }

        /**
         * Returns the same bitmap when degree is 0, and otherwise a new filtered, rotated copy; a
         * null bitmap stays null.
         */
        private fun rotateImage(bitmap: Bitmap?, degree: Int): Bitmap? {
            if (degree == 0) {
                return bitmap
            }

            val matrix = Matrix()
            matrix.postRotate(degree.toFloat())

            return if (bitmap != null) Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true) else bitmap
        }

        /**
         * Produces an in-memory JPEG of the image at path or uri that is no larger than maxSize
         * KiB. It decodes the bounds only, picks a sample size, decodes the downscaled bitmap and
         * rotates it by the EXIF degree read from uri. It then re-encodes at quality 100, 95 and
         * so on down to 5 until the size fits. If even quality 5 is too big it throws
         * Exception("37926"), which writeMultipartFormData matches by message.
         */
        fun compressImage(context: Context, path: String?, uri: String?, maxSize: Int): CompressImageResult {
            val result = CompressImageResult()
            var compressFlag = 0
            LogUtils.i(TAG, "compressImage start...")
            LogUtils.d(TAG, "compressImage file path:${path}")
            LogUtils.d(TAG, "compressImage file uri:${uri}")
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true // only read image size
            // The bounds pass consumes its stream, so the full decode below opens a second one
            // from the same source.
            val boundsStream = fileInputStreamProvider(context, path.toString(), uri.toString())
            BitmapFactory.decodeStream(boundsStream, null, options)
            IO.close(boundsStream)
            LogUtils.d(TAG, "compressImage srcWidth:${options.outWidth}")
            LogUtils.d(TAG, "compressImage srcHeight:${options.outHeight}")

            compressFlag = 1
            var bitmap = null as? Bitmap
            var exifBitmap = null as? Bitmap

            // compute sample size from the image size
            val inSampleSize = computeInSampleSize(options.outWidth, options.outHeight)
            LogUtils.d(TAG, "compressImage computeInSampleSize:${inSampleSize}")
            // scale image
            val scalaOption = BitmapFactory.Options()
            scalaOption.inSampleSize = inSampleSize

            // read image by scaled size
            bitmap = BitmapFactory.decodeStream(fileInputStreamProvider(context, path.toString(), uri.toString()), null, scalaOption)
            LogUtils.d(TAG, "compressImage decode width:${scalaOption.outWidth}")
            LogUtils.d(TAG, "compressImage decode height:${scalaOption.outHeight}")

            // Orientation is always read through uri, even when path was used for decoding.
            val degree = PhotoSelectorHelper.getExifDegree(context, Uri.parse(uri))
            LogUtils.d(TAG, "compressImage rotate degree:${degree}")

            exifBitmap = rotateImage(bitmap, degree)

            // output to outputStream
            val baos = ByteArrayOutputStream()
            var quality = 100
            while (true) {
                baos.reset()
                LogUtils.d(TAG, "compressImage quality:${quality}")
                exifBitmap?.compress(Bitmap.CompressFormat.JPEG, quality, baos)
                // Size in whole KiB by integer division, so 1,500 bytes count as 1 and pass a
                // maxSize of 1.
                val baosLength = baos.toByteArray().size / 1024
                LogUtils.d(TAG, "compressImage bitmap size: ${baosLength}")
                if (baosLength <= maxSize) {
                    result.fileSize = baosLength
                    break
                }

                quality -= 5
                // Quality falls by 5 from 100, so it reaches exactly 0 after 20 failed attempts,
                // the last one at quality 5.
                if (quality == 0) {
                    compressFlag = 0
                    break
                }
            }

            if (compressFlag == 0) {
                LogUtils.i(TAG, "bitmap is too large")
                throw Exception("37926")
            }

            result.stream = ByteArrayInputStream(baos.toByteArray())
            IO.close(baos)
            // Both bitmaps are released once the JPEG bytes are held in the result; when degree
            // was 0 they are the same object.
            bitmap?.recycle()
            exifBitmap?.recycle()
            LogUtils.i(TAG, "compressImage end...")
            return result
        }

        /**
         * Holds the compressed JPEG stream and its size in whole KiB; destroy closes the stream.
         */
        class CompressImageResult() {
            var stream: ByteArrayInputStream? = null
            var fileSize = 0

            fun destroy() {
                IO.close(this.stream)
            }
        }

        @Throws(FileNotFoundException::class)
        fun fileInputStreamProvider(context: Context, path: String, uri: String): InputStream? {
            return if (uri.startsWith("content")) {
                context.contentResolver.openInputStream(Uri.parse(uri))
            } else {
                FileInputStream(File(path))
            }
        }
    }

}

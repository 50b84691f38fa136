/*
 * Holds the credentials, regions and stream names for two event streams, a game stream and an SDK
 * stream, and checks the configuration text they come from. create reads these values by position
 * from the 'streams' array under 'ec' then 'v1', and the two generate methods turn the result into
 * one StreamConfig per stream. verifyEventCollection checks a wider schema of the same 'ec'/'v1'
 * object without building anything and reports only pass or fail. The two entry points are
 * independent, and create does not call the verifier.
 */
package com.garbelix.sdk.eventcollection.internal.bean

import android.text.TextUtils
import com.garbelix.util.DataInterchangeFormatUtils
import com.garbelix.util.LogUtils
import com.garbelix.util.VersionUtil
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fields stay null until create fills them, and each stream name is set only when its entry splits
 * on ';' into at least two parts.
 */
class AWSKinesisStreamConfig : Serializable {

    var accessKeyId: String? = null
    var secretKey: String? = null
    var sdkRegion: String? = null
    var sdkStreamName: String? = null
    var gameRegion: String? = null
    var gameStreamName: String? = null

    /**
     * Combines the shared key pair with the game region and stream name. Each !! throws
     * NullPointerException if create left that field null, so call this only after create has
     * filled the game pair.
     */
    fun generateGameStreamConfig(): StreamConfig {
        return StreamConfig().apply {
            accessKeyId = this@AWSKinesisStreamConfig.accessKeyId!!
            secretKey = this@AWSKinesisStreamConfig.secretKey!!
            region = this@AWSKinesisStreamConfig.gameRegion!!
            streamName = this@AWSKinesisStreamConfig.gameStreamName!!
        }
    }

    /**
     * Same as the game variant but uses the SDK region and stream name, with the same non-null
     * requirement.
     */
    fun generateSdkStreamConfig(): StreamConfig {
        return StreamConfig().apply {
            accessKeyId = this@AWSKinesisStreamConfig.accessKeyId!!
            secretKey = this@AWSKinesisStreamConfig.secretKey!!
            region = this@AWSKinesisStreamConfig.sdkRegion!!
            streamName = this@AWSKinesisStreamConfig.sdkStreamName!!
        }
    }

    override fun toString(): String {
        return StringBuilder()
            .append("accessKeyId:").append(accessKeyId).append("\n")
            .append("secretKey:").append(secretKey).append("\n")
            .append("sdkRegion:").append(sdkRegion).append("\n")
            .append("sdkStreamName:").append(sdkStreamName).append("\n")
            .append("gameRegion:").append(gameRegion).append("\n")
            .append("gameStreamName:").append(gameStreamName).append("\n")
            .toString()
    }

    companion object {

        private const val TAG = "AWSKinesisStreamConfig"

        /**
         * Reads entries by position: index 0 is the access id, 1 the key, 2 the SDK pair and 3 the
         * game pair. Parsing failures on the outer levels throw JSONException, but failures on
         * single entries are only logged, so it can return a partly filled object.
         */
        @Throws(JSONException::class)
        fun create(responseString: String?): AWSKinesisStreamConfig {
            var origin = responseString
            origin = DataInterchangeFormatUtils.getValueByKeyFromJson(origin, "ec")
            origin = DataInterchangeFormatUtils.getValueByKeyFromJson(origin, "v1")
            val arrayStreams = JSONObject(origin).getJSONArray("streams")

            val result = AWSKinesisStreamConfig()

            result.apply {
                // access id
                accessKeyId = getStringFromJSONArray(arrayStreams, 0)
                // access key
                secretKey = getStringFromJSONArray(arrayStreams, 1)

                // sdk region and stream name
                try {
                    // Splits 'regionA;streamA' into region 'regionA' and stream 'streamA', and
                    // ignores any parts after the second. If the entry has no ';', data[0] is
                    // still assigned before data[1] throws, and the catch logs the error, so the
                    // region is set and the stream name stays null.
                    val data = getStringFromJSONArray(arrayStreams, 2).split(";").toTypedArray()
                    sdkRegion = data[0]
                    sdkStreamName = data[1]
                } catch (e: Exception) {
                    LogUtils.e(TAG, "", e)
                }

                // game region and stream name
                try {
                    val data = getStringFromJSONArray(arrayStreams, 3).split(";").toTypedArray()
                    gameRegion = data[0]
                    gameStreamName = data[1]
                } catch (e: Exception) {
                    LogUtils.e(TAG, "", e)
                }
            }
            return result
        }

        /**
         * Logs a missing or unreadable entry and returns an empty string instead, so the key
         * fields end up empty rather than null and create keeps going.
         */
        private fun getStringFromJSONArray(jsonArray: JSONArray, index: Int): String {
            return try {
                jsonArray.getString(index)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
                ""
            }
        }

        /**
         * Returns true only when every check passes. The checks run in order, and the first
         * exception from any of them, including a failed lookup of a required key, is caught,
         * logged and turned into false. An empty metaData returns false without any parsing.
         */
        fun verifyEventCollection(metaData: String, gameVersion: String): Boolean {
            if (TextUtils.isEmpty(metaData)) return false

            try {
                val v1 = JSONObject(metaData).getJSONObject("ec").getJSONObject("v1")
                verifyStreams(v1)
                verifyGlobal(v1)
                verifySDK(v1)
                verifyCurrentVersionSDK(v1)
                verifyGame(v1)
                verifyCurrentVersionGame(v1, gameVersion)
                verifyUser(v1)
                verifyVIPs(v1)
            } catch (e: Exception) {
                LogUtils.e("GPCEventCollection", "validate eventcollectionAppconfigSchema error.", e)
                return false
            }

            LogUtils.i("GPCEventCollection", "validate eventcollectionAppconfigSchema ok.")
            return true
        }

        /**
         * Requires at least four entries, matching the four positions create reads, and each entry
         * must be readable with getString; entries beyond the fourth are checked too.
         */
        @Throws(Exception::class)
        private fun verifyStreams(v1: JSONObject) {
            val arr = v1.getJSONArray("streams")
            val length = arr.length()
            if (length < 4) {
                throw RuntimeException("streams.length() < 4")
            }
            for (i in 0 until length) {
                arr.getString(i)
            }
        }

        /**
         * Unlike the other sections, global is required, so a missing 'global' object fails the
         * whole check.
         */
        @Throws(Exception::class)
        private fun verifyGlobal(v1: JSONObject) {
            val global = v1.getJSONObject("global")
            // "edges" is required in the global section
            global.getJSONArray("edges")
            verifyConfigure(global)
        }

        @Throws(Exception::class)
        private fun verifySDK(v1: JSONObject) {
            if (v1.has("sdk")) {
                val sdk = v1.getJSONObject("sdk")
                verifyConfigure(sdk)
            }
        }

        /**
         * The section key includes the running SDK version, so for version 1.2.0 the key
         * 'sdk-1.2.0' is checked if present; sections for other versions are ignored.
         */
        @Throws(Exception::class)
        private fun verifyCurrentVersionSDK(v1: JSONObject) {
            if (v1.has("sdk-${VersionUtil.getSDKVersion()}")) {
                val current = v1.getJSONObject("sdk-${VersionUtil.getSDKVersion()}")
                verifyConfigure(current)
            }
        }

        @Throws(Exception::class)
        private fun verifyGame(v1: JSONObject) {
            if (v1.has("game")) {
                val game = v1.getJSONObject("game")
                verifyConfigure(game)
            }
        }

        /**
         * Works like the SDK version check but is keyed by the gameVersion argument, so
         * gameVersion '3' checks 'game-3'.
         */
        @Throws(Exception::class)
        private fun verifyCurrentVersionGame(v1: JSONObject, gameVersion: String) {
            if (v1.has("game-${gameVersion}")) {
                val current = v1.getJSONObject("game-${gameVersion}")
                verifyConfigure(current)
            }
        }

        @Throws(Exception::class)
        private fun verifyUser(v1: JSONObject) {
            if (v1.has("user")) {
                val user = v1.getJSONObject("user")
                verifyConfigure(user)
            }
        }

        /**
         * A section may carry edges, discarded and levels. Each one that is present must be well
         * formed, and absent ones pass.
         */
        @Throws(Exception::class)
        private fun verifyConfigure(configure: JSONObject) {
            verifyEdges(configure)
            verifyDiscarded(configure)
            verifyLevels(configure)
        }

        /**
         * When present, edges needs at least three entries and each must be readable by getInt, so
         * a two-entry array fails.
         */
        @Throws(JSONException::class)
        private fun verifyEdges(configure: JSONObject) {
            if (configure.has("edges")) {
                val edges = configure.getJSONArray("edges")
                val length = edges.length()
                if (length < 3) {
                    throw RuntimeException("edges.length() < 3")
                }
                for (i in 0 until length) {
                    edges.getInt(i)
                }
            }
        }

        @Throws(JSONException::class)
        private fun verifyDiscarded(configure: JSONObject) {
            if (configure.has("discarded")) {
                val arr = configure.getJSONArray("discarded")
                val length = arr.length()
                for (i in 0 until length) {
                    arr.getString(i)
                }
            }
        }

        @Throws(JSONException::class)
        private fun verifyLevels(configure: JSONObject) {
            if (configure.has("levels")) {
                // levels must be an int from 0 to 511 inclusive, so 511 passes while 512 or -1
                // throws.
                val levels = configure.getInt("levels")
                if (!(levels >= 0 && levels <= 511)) {
                    throw RuntimeException("!(levels >= 0 && levels <= 511)")
                }
            }
        }

        /**
         * The 'vips' array is optional. When it is present, every entry must read as a string, and
         * an empty array passes.
         */
        @Throws(Exception::class)
        private fun verifyVIPs(v1: JSONObject) {
            if (v1.has("vips")) {
                val vips = v1.getJSONArray("vips")
                val length = vips.length()
                for (i in 0 until length) {
                    vips.getString(i)
                }
            }
        }
    }
}

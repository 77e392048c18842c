/*
 * Holds the credentials plus the region and stream name pairs for the SDK and game Kinesis
 * streams, parsed from app metadata JSON. create reads the ec.v1.streams array into the fields,
 * and generateSdkStreamConfig and generateGameStreamConfig copy them into StreamConfig objects.
 * verifyEventCollection checks the wider ec.v1 schema and reports the result as a Boolean. The
 * verify helpers read values only so that a missing or wrongly typed entry throws, and the first
 * throw ends the whole check.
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
 * Kinesis 流配置类
 */
class AWSKinesisStreamConfig : Serializable {

    var accessKeyId: String? = null
    var secretKey: String? = null
    var sdkRegion: String? = null
    var sdkStreamName: String? = null
    var gameRegion: String? = null
    var gameStreamName: String? = null

    /**
     * Every field used here must be non-null, or the !! throws; after create, gameRegion and
     * gameStreamName stay null when streams[3] was missing or had no semicolon.
     */
    fun generateGameStreamConfig(): StreamConfig {
        val gameStreamConfig = StreamConfig()
        gameStreamConfig.accessKeyId = accessKeyId!!
        gameStreamConfig.secretKey = secretKey!!
        gameStreamConfig.region = gameRegion!!
        gameStreamConfig.streamName = gameStreamName!!
        return gameStreamConfig
    }

    /**
     * Same precondition as the game variant, with sdkRegion and sdkStreamName coming from
     * streams[2].
     */
    fun generateSdkStreamConfig(): StreamConfig {
        val sdkStreamConfig = StreamConfig()
        sdkStreamConfig.accessKeyId = accessKeyId!!
        sdkStreamConfig.secretKey = secretKey!!
        sdkStreamConfig.region = sdkRegion!!
        sdkStreamConfig.streamName = sdkStreamName!!
        return sdkStreamConfig
    }

    override fun toString(): String {
        val stringBuilder = StringBuilder()

        stringBuilder.append("accessKeyId:").append(accessKeyId).append("\n")
        stringBuilder.append("secretKey:").append(secretKey).append("\n")
        stringBuilder.append("sdkRegion:").append(sdkRegion).append("\n")
        stringBuilder.append("sdkStreamName:").append(sdkStreamName).append("\n")
        stringBuilder.append("gameRegion:").append(gameRegion).append("\n")
        stringBuilder.append("gameStreamName:").append(gameStreamName).append("\n")

        return stringBuilder.toString()
    }

    companion object {
        private const val TAG = "AWSKinesisStreamConfig"

        /**
         * Throws JSONException when v1 is not a JSON object or lacks a streams array; missing or
         * malformed stream entries only leave fields null or empty.
         */
        @Throws(JSONException::class)
        fun create(metaData: String?): AWSKinesisStreamConfig {
            val aws = DataInterchangeFormatUtils.getValueByKeyFromJson(metaData, "ec")
            val v1 = DataInterchangeFormatUtils.getValueByKeyFromJson(aws, "v1")

            val jsonObject = JSONObject(v1)
            val streams = jsonObject.getJSONArray("streams")
            val kinequestConfig = AWSKinesisStreamConfig()
            // An absent access key or secret entry becomes an empty string via
            // getStringFromJSONArray, not null.
            kinequestConfig.accessKeyId = getStringFromJSONArray(streams, 0)
            kinequestConfig.secretKey = getStringFromJSONArray(streams, 1)
            try {
                // Entries take the form region;name, so us-east-1;events gives sdkRegion us-east-1
                // and sdkStreamName events. A missing entry becomes an empty string, whose split
                // yields one element, so sdk[1] throws and is logged; sdkRegion has already been
                // set to the empty string while sdkStreamName stays null.
                val sdk = getStringFromJSONArray(streams, 2).split(";").toTypedArray()
                kinequestConfig.sdkRegion = sdk[0]
                kinequestConfig.sdkStreamName = sdk[1]
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }

            try {
                val game = getStringFromJSONArray(streams, 3).split(";").toTypedArray()
                kinequestConfig.gameRegion = game[0]
                kinequestConfig.gameStreamName = game[1]
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
            return kinequestConfig
        }

        /**
         * Returns an empty string instead of throwing when the array is null or the index is out
         * of range or unreadable.
         */
        private fun getStringFromJSONArray(array: JSONArray?, index: Int): String {
            return try {
                array!!.getString(index)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
                ""
            }
        }

        /**
         * Parses metaData directly as JSON, unlike create. It requires ec.v1 to hold a streams
         * array and a global object with an edges array; sdk, sdk-<SDK version>, game,
         * game-<gameVersion>, user and vips are checked only when present. For example, a game
         * section whose levels is 600 makes verifyLevels throw, so the method returns false.
         */
        fun verifyEventCollection(metaData: String, gameVersion: String): Boolean {
            if (TextUtils.isEmpty(metaData)) {
                return false
            }
            try {
                val jsonObject = JSONObject(metaData)
                val eventcollection = jsonObject.getJSONObject("ec")
                val v1 = eventcollection.getJSONObject("v1")
                verifyStreams(v1)
                verifyGlobal(v1)
                verifySDK(v1)
                verifyCurrentVersionSDK(v1)
                verifyGame(v1)
                verifyCurrentVersionGame(v1, gameVersion)
                verifyUser(v1)
                verifyVIPs(v1)
            } catch (e: Exception) {
                LogUtils.e(
                    "GPCEventCollection",
                    "validate eventcollectionAppconfigSchema error.",
                    e
                )
                return false
            }
            LogUtils.i(
                "GPCEventCollection",
                "validate eventcollectionAppconfigSchema ok."
            )
            return true
        }

        /**
         * Needs at least four entries, each readable by getString; extra entries are allowed and
         * are checked too.
         */
        @Throws(Exception::class)
        private fun verifyStreams(v1: JSONObject) {
            val jsonArray = v1.getJSONArray("streams")
            val length = jsonArray.length()
            if (length < 4) {
                throw RuntimeException("streams.length() < 4")
            }
            for (i in 0 until length) {
                jsonArray.getString(i)
            }
        }

        @Throws(Exception::class)
        private fun verifyGlobal(v1: JSONObject) {
            val global = v1.getJSONObject("global")
            global.getJSONArray("edges")
            verifyConfigure(global)
        }

        /**
         * The key carries the running SDK version, so only the section for that exact version is
         * checked; version 1.2.0 gives the key sdk-1.2.0.
         */
        @Throws(Exception::class)
        private fun verifyCurrentVersionSDK(v1: JSONObject) {
            val key = "sdk-" + VersionUtil.getSDKVersion()
            if (v1.has(key)) {
                val sdk = v1.getJSONObject(key)
                verifyConfigure(sdk)
            }
        }

        @Throws(Exception::class)
        private fun verifySDK(v1: JSONObject) {
            if (v1.has("sdk")) {
                val sdk = v1.getJSONObject("sdk")
                verifyConfigure(sdk)
            }
        }

        @Throws(Exception::class)
        private fun verifyCurrentVersionGame(
            v1: JSONObject,
            gameVersion: String
        ) {
            val key = "game-$gameVersion"
            if (v1.has(key)) {
                val game = v1.getJSONObject(key)
                verifyConfigure(game)
            }
        }

        @Throws(Exception::class)
        private fun verifyGame(v1: JSONObject) {
            if (v1.has("game")) {
                val game = v1.getJSONObject("game")
                verifyConfigure(game)
            }
        }

        @Throws(Exception::class)
        private fun verifyUser(v1: JSONObject) {
            if (v1.has("user")) {
                val user = v1.getJSONObject("user")
                verifyConfigure(user)
            }
        }

        @Throws(Exception::class)
        private fun verifyVIPs(v1: JSONObject) {
            if (v1.has("vips")) {
                val vips = v1.getJSONArray("vips")
                for (i in 0 until vips.length()) {
                    vips.getString(i)
                }
            }
        }

        /**
         * Each section may contain edges, discarded and levels; an absent key passes, and a
         * present one must have the right type and range.
         */
        @Throws(Exception::class)
        private fun verifyConfigure(configure: JSONObject) {
            verifyEdges(configure)
            verifyDiscarded(configure)
            verifyLevels(configure)
        }

        /**
         * When present, edges needs at least three entries, each readable by getInt; two entries
         * throw.
         */
        @Throws(Exception::class)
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

        @Throws(Exception::class)
        private fun verifyDiscarded(configure: JSONObject) {
            if (configure.has("discarded")) {
                val discarded = configure.getJSONArray("discarded")
                for (i in 0 until discarded.length()) {
                    discarded.getString(i)
                }
            }
        }

        /**
         * levels must be an integer from 0 to 511 inclusive, so 0 and 511 pass and -1 or 512
         * throw.
         */
        @Throws(Exception::class)
        private fun verifyLevels(configure: JSONObject) {
            if (configure.has("levels")) {
                val levels = configure.getInt("levels")
                if (!(levels >= 0 && levels <= 511)) {
                    throw RuntimeException("!(levels >= 0 && levels <= 511)")
                }
            }
        }
    }
}

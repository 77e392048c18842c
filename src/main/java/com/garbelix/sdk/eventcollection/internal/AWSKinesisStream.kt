/*
 * Buffers event packets in a local KinesisRecorder cache and uploads them to one named Kinesis
 * stream; subclasses choose only the cache directory. The constructor builds the recorder from a
 * StreamConfig. After that, write, flush and purgeBuffer each queue a task on
 * EventCollectionExcutor that saves, submits or deletes records on the worker side. If
 * construction fails, the recorder stays null and every later task returns without doing anything.
 */
package com.garbelix.sdk.eventcollection.internal

import com.amazonaws.AmazonClientException
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.internal.StaticCredentialsProvider
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.DeadLetterListener
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorderConfig
import com.amazonaws.regions.Regions
import com.garbelix.sdk.eventcollection.internal.bean.EventPacket
import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig
import com.garbelix.util.LogUtils

import java.io.File

/**
 * AWS Kinesis Stream 实现
 *
 */
abstract class AWSKinesisStream : IStreamService {
    private var streamName: String? = null
    private var kinesisRecorder: KinesisRecorder? = null

    /**
     * The base constructor calls this before any subclass property is initialized, so overrides
     * must not read subclass state; the overrides here build the path from the path module alone.
     */
    abstract fun getCacheDir(): String

    constructor(config: StreamConfig) {

        try {

            streamName = config.streamName
            // The credentials read the access key and secret from config each time they are asked
            // for, rather than copying them at construction.
            val awsCredentials: AWSCredentials = object : AWSCredentials {
                override fun getAWSAccessKeyId(): String {
                    return config.accessKeyId
                }

                override fun getAWSSecretKey(): String {
                    return config.secretKey
                }
            }

            val credentialsProvider = StaticCredentialsProvider(awsCredentials)
            val kinesisRecorderConfig = KinesisRecorderConfig()
            // Records the recorder gives up on are dropped silently; nothing retries or logs them.
            kinesisRecorderConfig.withDeadLetterListener(object: DeadLetterListener{
                override fun onRecordsDropped(s: String?, list: MutableList<ByteArray>?) {
                    // 丢弃的记录不做处理
                }
            })
            val directory = File(getCacheDir())
            // Any failure here, including an unknown region name that Regions.fromName rejects,
            // lands in the catch below and leaves kinesisRecorder null.
            kinesisRecorder = KinesisRecorder(directory, Regions.fromName(config.region), credentialsProvider, kinesisRecorderConfig)
        } catch (e: Exception) {
            LogUtils.e(TAG, "", e)
        }

    }

    override fun flush() {
        LogUtils.d(TAG, "flush streamName: $streamName")
        EventCollectionExcutor.instance().execute(Runnable {
            LogUtils.d(TAG, "flush in Work Thread")
            if (null == kinesisRecorder) return@Runnable
            try {
                kinesisRecorder!!.submitAllRecords()
            } catch (e: AmazonClientException) {
                LogUtils.e(TAG, "", e)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        })
    }

    override fun purgeBuffer() {
        LogUtils.d(TAG, "purgeBuffer")
        EventCollectionExcutor.instance().execute(Runnable {
            LogUtils.d(TAG, "purgeBuffer in Work Thread")
            if (null == kinesisRecorder) return@Runnable
            try {
                kinesisRecorder!!.deleteAllRecords()
            } catch (e: AmazonClientException) {
                LogUtils.e(TAG, "", e)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        })
    }

    /**
     * stringify runs inside the queued task, so the packet's content is read when the task runs,
     * not when write is called.
     */
    override fun write(packet: EventPacket) {
        LogUtils.d(TAG, "write")
        EventCollectionExcutor.instance().execute(Runnable {
            LogUtils.d(TAG, "write in Work Thread")
            if (null == kinesisRecorder) {
                return@Runnable
            }
            try {
                kinesisRecorder!!.saveRecord(packet.stringify(), streamName)
            } catch (e: AmazonClientException) {
                LogUtils.e(TAG, "", e)
            } catch (e: Exception) {
                LogUtils.e(TAG, "", e)
            }
        })
    }

    companion object {
        const val TAG = "AWSKinesisStream"
    }
}

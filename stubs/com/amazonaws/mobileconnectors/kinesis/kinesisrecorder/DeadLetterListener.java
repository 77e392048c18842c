/*
 * Stand-in for the AWS Mobile SDK's Kinesis recorder (aws-android-sdk-kinesis is not served here,
 * and the Kinesis service is a server): told of the records that the recorder drops.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import java.util.List;

public interface DeadLetterListener {

    void onRecordsDropped(String streamName, List<byte[]> records);
}

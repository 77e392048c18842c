/*
 * Stand-in for the AWS Mobile SDK's Kinesis recorder (aws-android-sdk-kinesis is not served here,
 * and the Kinesis service is a server): the recorder's settings, here only the dead letter listener.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

public class KinesisRecorderConfig {

    private DeadLetterListener deadLetterListener;

    public KinesisRecorderConfig withDeadLetterListener(DeadLetterListener listener) {
        this.deadLetterListener = listener;
        return this;
    }

    public DeadLetterListener getDeadLetterListener() {
        return deadLetterListener;
    }
}

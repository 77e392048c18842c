/*
 * Stand-in for the AWS Mobile SDK's Kinesis recorder (aws-android-sdk-kinesis is not served here,
 * and the Kinesis service is a server, so nothing is sent anywhere). Saved records are kept on
 * disk in the recorder's folder, in the file "records", one line each: the stream name, a tab and
 * the record's text. Submitting sends them nowhere and clears them, as deleting does.
 */
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class KinesisRecorder {

    private final File records;

    public KinesisRecorder(File directory, Regions region, AWSCredentialsProvider credentialsProvider,
                           KinesisRecorderConfig config) {
        if (directory == null || region == null || credentialsProvider == null || config == null) {
            throw new IllegalArgumentException("directory, region, credentials and config are needed");
        }
        directory.mkdirs();
        this.records = new File(directory, "records");
    }

    public synchronized void saveRecord(String data, String streamName) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(records, true), StandardCharsets.UTF_8)) {
            writer.write(streamName + "\t" + data + "\n");
        } catch (IOException e) {
            throw new AmazonClientException("Error saving record", e);
        }
    }

    public synchronized void submitAllRecords() {
        deleteAllRecords();
    }

    public synchronized void deleteAllRecords() {
        records.delete();
    }
}

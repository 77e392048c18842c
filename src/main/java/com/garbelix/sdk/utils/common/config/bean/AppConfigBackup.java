/*
 * Pairs a config value with the time its backup was stored; both fields are public and mutable.
 */
package com.garbelix.sdk.utils.common.config.bean;

/**
 * A config read back from the device's own copy, with the time that copy was stored.
 */
public class AppConfigBackup<T> {

    public T appConf;

    public long backupsTimeStamp;
}

/*
 * Declares the game storage uploads. Each takes a file path, a file key, a game id and a
 * timestamp, and the time-validity calls add a number of days.
 */
package com.garbelix.sdk.storage.service;

/**
 * The game storage service: a file pushed for good, or for a number of days.
 */
public interface StorageService {

    void upload(String filePath, String fileKey, String sign, String gameId, long timestamp, UploadListener listener);

    void uploadWithTimeValidity(String filePath, String fileKey, String sign, String gameId, int days, long timestamp, UploadListener listener);

    /**
     * Both deprecated overloads take no sign argument; otherwise they match the signed calls
     * above.
     */
    @Deprecated
    void upload(String filePath, String fileKey, String gameId, long timestamp, UploadListener listener);

    @Deprecated
    void uploadWithTimeValidity(String filePath, String fileKey, String gameId, int days, long timestamp, UploadListener listener);
}

/*
 * A single test that uploads a small file to a local port where nothing listens. It expects the
 * listener to receive status -1. The check runs right after upload returns, so it expects onFinish
 * to have been called before the call returns.
 */
package com.garbelix.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadFileRequestTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /** No server on the port: the caller is told the upload finished without an answer (-1). */
    @Test
    public void anUploadThatCannotConnectStillFinishes() throws Exception {
        int closedPort;
        // Binding port 0 and closing at once yields a port that is normally unused, so connecting
        // to it should be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        File file = folder.newFile("dump.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("crash dump".getBytes(StandardCharsets.UTF_8));
        }
        // Stays null if onFinish never runs, which fails the equality check.
        final AtomicReference<Integer> code = new AtomicReference<>();
        UploadFileRequest.upload("http://127.0.0.1:" + closedPort + "/upload", file, new HashMap<String, String>(),
                new UploadFileRequest.FileUploadListener() {
                    @Override
                    public void onFinish(int status, String message, Map<String, List<String>> headerFields) {
                        code.set(status);
                    }

                    @Override
                    public void onProgress(long size, double progress) {
                    }
                });

        // -1 is the status reported when no HTTP answer was received.
        assertEquals(Integer.valueOf(-1), code.get());
    }
}

/*
 * Robolectric tests of UploadFileManager. The first starts a local HTTP server, initializes the
 * SDK against it and uploads a small image, then checks the multipart request, the reported URL
 * and the progress values. The second checks that a resource-upload video ends in a file exception
 * without any server. Outcome turns the listener callbacks into one result string plus a latch
 * that the test thread waits on.
 */
package com.garbelix.operations.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.garbelix.operations.OperationsSDK;
import com.garbelix.operations.OperationsSDKApplication;
import com.garbelix.operations.TestProxy;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.photoselector.model.PhotoModel;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadFileManagerTest {

    /**
     * Created only by the first test; the second leaves it null, so stopServer skips it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void imageUploadSendsItsPartsAndReportsProgressAndCompletion() throws Exception {
        final List<String> requests = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back below for LoopbackRoute.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Records the method, content type and body of each request, then answers with error code
        // 0 and a data.url, which the listener should report as the result.
        server.createContext("/api/v1/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "\n" + body.toString("ISO-8859-1"));
            byte[] answer = "{\"error\":{\"code\":0},\"data\":{\"url\":\"https://cdn.ops.test/a.png\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        LoopbackRoute.to(server.getAddress().getPort());

        Application application = RuntimeEnvironment.getApplication();
        OperationsSDKApplication.onApplicationCreate(application);
        OperationsSDK.sharedInstance().setProxy(new TestProxy("10510001", "77", "sso-77"));
        // The init callback counts down whatever value it receives, so the wait only ensures init
        // has ended, not that it succeeded.
        final CountDownLatch prepared = new CountDownLatch(1);
        OperationsSDK.sharedInstance().initWithConfig("{\"family\":{\"id_alias\":\"TEST\",\"domain\":{\"web\":\"" + LoopbackRoute.DOMAIN
                + "\",\"general\":\"" + LoopbackRoute.DOMAIN + "\"}}}", e -> prepared.countDown());
        assertTrue(prepared.await(10, TimeUnit.SECONDS));

        File image = new File(application.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write("PNG-BYTES-OF-THE-SHOT".getBytes(StandardCharsets.UTF_8));
        }
        PhotoModel photo = new PhotoModel();
        photo.setUri(Uri.fromFile(image).toString());
        // The file holds the 21 bytes written above, well below the 5000 set as the maximum upload
        // size.
        photo.setSize(image.length());
        photo.setType("image");
        UploadFileInfoJ info = new UploadFileInfoJ(photo);
        info.setUploadId("task-1");
        info.setItemId("item-1");
        info.setUploadToken("upload-token");
        info.setMaxUploadSize(5000);

        Outcome outcome = new Outcome();
        UploadFileManager.Companion.sharedInstance().uploadFile(application, info, outcome);
        // Callbacks arrive on another thread. The await both waits for them and makes their writes
        // to Outcome visible here.
        assertTrue(outcome.finished.await(20, TimeUnit.SECONDS));

        assertEquals("task-1 https://cdn.ops.test/a.png", outcome.result);
        // Exactly one request means the image went up in a single multipart POST.
        assertEquals(1, requests.size());
        String request = requests.get(0);
        assertTrue(request, request.startsWith("POST multipart/form-data; boundary="));
        // The \r\n pairs are multipart form-data separators: headers, a blank line, then the token
        // field's value.
        assertTrue(request, request.contains("name=\"token\"\r\n\r\nupload-token\r\n"));
        assertTrue(request, request.contains("filename=\"") && request.contains("PNG-BYTES-OF-THE-SHOT"));
        // Only the first two steps and the last value are pinned; the last is allowed to differ
        // from 100 by 0.01.
        assertEquals(10f, outcome.progress.get(0), 0f);
        assertEquals(40f, outcome.progress.get(1), 0f);
        assertEquals(100f, outcome.progress.get(outcome.progress.size() - 1), 0.01f);
    }

    /** A video of the resource-upload module has no upload of its own: the task fails, it does not hang. */
    @Test
    public void aResourceUploadVideoIsReportedAsAFileException() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        PhotoModel video = new PhotoModel();
        video.setUri(Uri.fromFile(new File(application.getFilesDir(), "clip.mp4")).toString());
        video.setType("video");
        UploadFileInfoJ info = new UploadFileInfoJ(video);
        info.setUploadId("task-2");
        // The video file is never created and no server runs, so the expected code 8001 must come
        // from the module and type, with no network involved.
        info.setModuleName("RESOURCE_UPLOAD");

        Outcome outcome = new Outcome();
        UploadFileManager.Companion.sharedInstance().uploadFile(application, info, outcome);

        assertTrue(outcome.finished.await(10, TimeUnit.SECONDS));
        assertEquals("file 8001", outcome.result);
    }

    /** The task's end as text ("<task id> <url>", "failure <code>" or "file <code>"), and its progress. */
    private static final class Outcome implements UploadStateTaskListener {

        /**
         * Written from the callback thread and read by the test only after the latch releases.
         */
        final List<Float> progress = new ArrayList<>();
        final CountDownLatch finished = new CountDownLatch(1);
        /**
         * Volatile so the test thread sees the value written by whichever callback fired.
         */
        volatile String result;

        @Override
        public void onStart(UploadTask task, float totalSize) {
        }

        @Override
        public void onProgress(UploadTask task, float value) {
            progress.add(value);
        }

        @Override
        public void onFailure(UploadTask task, GPCException exception) {
            result = "failure " + exception.getReadableUniqueCode();
            finished.countDown();
        }

        @Override
        public void onFileException(UploadTask task, String code) {
            result = "file " + code;
            finished.countDown();
        }

        @Override
        public void onFinished(UploadTask task, String url) {
            result = task.id() + " " + url;
            finished.countDown();
        }
    }
}

/*
 * Runs DumpFileUploader against a local HttpServer whose /dump handler records each request body.
 * A dump and its .info file must be posted once as a multipart form with the info's version and
 * uid and the dump's bytes. Afterwards both files must be gone, while an unrelated file in the
 * folder stays.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DumpFileUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final List<String> bodies = new ArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, and backlog 0 leaves the queue size to the system.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dump", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (bodies) {
                // ISO-8859-1 maps each byte to one character, so raw dump bytes survive for
                // contains; the lock guards the list, which the server thread fills.
                bodies.add(body.toString("ISO-8859-1"));
            }
            byte[] reply = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void uploadPostsEachDumpWithItsFieldsAndDeletesBoth() throws Exception {
        File dir = tmp.newFolder("dumps");
        File dump = new File(dir, "crash1.dmp");
        write(dump, "MINIDUMP-BYTES-1");
        File info = new File(dir, "crash1.info");
        // The info XML points at its dump by absolute path and carries the version and uid values.
        write(info, "<?xml version=\"1.0\"?><dump file=\"" + dump.getAbsolutePath() + "\">"
                + "<version value=\"13.3.5\"/><uid value=\"42\"/></dump>");
        File other = new File(dir, "notes.txt");
        write(other, "not a dump");

        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/dump";
        // The assertions follow at once, so the test expects the upload to be finished when this
        // call returns.
        DumpFileUploader.getInstance().uploadDumpFiles(dir.getAbsolutePath(), url);

        assertEquals(1, bodies.size());
        String body = bodies.get(0);
        assertTrue(body, body.contains("name=\"version\"") && body.contains("13.3.5"));
        assertTrue(body, body.contains("name=\"uid\"") && body.contains("42"));
        assertTrue(body, body.contains("name=\"UpLoadFile\"") && body.contains("MINIDUMP-BYTES-1"));
        assertFalse(dump.exists());
        assertFalse(info.exists());
        // A file that is neither a dump nor its info is left alone.
        assertTrue(other.exists());
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}

/*
 * Runs the QR scanner that the game opens through GPCQRCodeScannerController. startScanner
 * launches GPCQRCodeScannerActivity from a game activity, and the test builds that screen from the
 * intent that was started. Frames go straight to the scanner view as one-byte-per-pixel greyscale.
 * Decoded text goes to the listener, and further frames are ignored until two seconds have passed.
 * Closing reports a cancel code through the same listener: 2 when the controller closes the screen
 * and 1 when the player presses back.
 */
package com.garbelix.sdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCQRCodeScannerControllerTest {

    private final List<String> events = new ArrayList<>();
    /**
     * One listener is shared by every scanner a test starts, so events keeps the order across
     * screens.
     */
    private final GPCQRCodeScannerController.QRCodeResultListener listener = new GPCQRCodeScannerController.QRCodeResultListener() {
        public void onResult(String text) { events.add("result " + text); }
        public void onCancel(int reason) { events.add("cancel " + reason); }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GPCBaseApplication.onApplicationCreate(app);
        // Camera, storage and media permissions are all granted so the scanner screen starts
        // without asking for any.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    private GPCQRCodeScannerActivity startScanner() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The controller starts the screen, and its intent is taken from the game activity's
        // shadow so that the screen is built from that started intent.
        GPCQRCodeScannerController.sharedInstance().startScanner(game, null, listener);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(GPCQRCodeScannerActivity.class, started).setup().get();
    }

    /** The camera's frame holding a QR code is read, and its text reaches the game; scanning resumes 2 s later. */
    @Test
    public void scannedCodeReachesTheListener() throws Exception {
        GPCQRCodeScannerActivity screen = startScanner();
        BitMatrix code = new QRCodeWriter().encode("https://gift.example/redeem?c=42", BarcodeFormat.QR_CODE, 200, 200);
        // One byte per pixel, row by row, at index y*width + x; dark modules become 0 and light
        // ones 255 as an unsigned byte. For example, the pixel at x=3, y=1 of the 200-wide matrix
        // sits at index 203.
        byte[] frame = new byte[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[y * code.getWidth() + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }

        // The same frame is fed twice: the first decodes, and the second arrives while scanning is
        // paused and adds nothing.
        screen.scannerView.onPreviewFrame(frame, code.getWidth(), code.getHeight());
        screen.scannerView.onPreviewFrame(frame, code.getWidth(), code.getHeight());
        assertEquals(List.of("result https://gift.example/redeem?c=42"), events);

        // Moves the main looper's clock on by two seconds so the pause runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A blank frame holds no code and adds nothing; the code frame after it is read again and
        // adds the second result.
        screen.scannerView.onPreviewFrame(new byte[frame.length], code.getWidth(), code.getHeight());
        screen.scannerView.onPreviewFrame(frame, code.getWidth(), code.getHeight());
        assertEquals(2, events.size());
    }

    /** The game closes the screen through the controller (cancel 2); the player closes it with back (cancel 1). */
    @Test
    public void closingCancels() {
        GPCQRCodeScannerActivity closed = startScanner();
        // closeScanner is given the application, not the screen; idling the looper lets the close
        // reach the screen before it is checked.
        GPCQRCodeScannerController.sharedInstance().closeScanner(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());

        GPCQRCodeScannerActivity backed = startScanner();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        // Cancel codes arrive in the order the two screens were closed.
        assertEquals(List.of("cancel 2", "cancel 1"), events);
    }
}

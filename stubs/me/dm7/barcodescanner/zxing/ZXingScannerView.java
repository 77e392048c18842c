/*
 * Stand-in for the me.dm7 barcode scanner's camera view (me.dm7.barcodescanner:zxing, not served;
 * the camera is a device this machine does not have). Only the members GPCQRCodeScannerActivity
 * calls. Camera frames come in through onPreviewFrame (the luminance plane of a frame, as the
 * camera's preview hands it over); while the camera is started and a handler is set, a frame is
 * decoded with zxing's MultiFormatReader and a found code goes to the handler, after which the
 * preview waits for resumeCameraPreview. init draws the viewfinder's border.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Paint borderPaint = new Paint();
    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean flash;
    private int borderMargin = -1;

    public ZXingScannerView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    public void init(int borderMargin, int borderColor) {
        this.borderMargin = borderMargin;
        borderPaint.setColor(borderColor);
        setWillNotDraw(false);
        invalidate();
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        // Only sets a flag; the library opens the device camera here, while this view gets frames
        // only through onPreviewFrame.
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
        flash = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void toggleFlash() {
        // Only a flag; no flash is lit, unlike the library, which switches the camera's flash.
        flash = cameraStarted && !flash;
    }

    public boolean getFlash() {
        return flash;
    }

    /** A preview frame: its first width x height bytes are the luminance (Y) plane. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        ResultHandler handler = resultHandler;
        if (!cameraStarted || handler == null) {
            return;
        }
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        resultHandler = null;
        // The handler runs on the caller's thread, whereas the library posts a found code to the
        // main thread.
        handler.handleResult(result);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderMargin >= 0) {
            canvas.drawRect(borderMargin, borderMargin, getWidth() - borderMargin, getHeight() - borderMargin, borderPaint);
        }
    }
}

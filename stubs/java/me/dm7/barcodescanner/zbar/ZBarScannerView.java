// Stand-in for dm7's ZBarScannerView (its AAR needs Android natives): decodes camera preview frames
// with ZXing instead of ZBar. While the camera previews and a ResultHandler is set, each frame given
// to onPreviewFrame is decoded; the first code found stops the preview and goes to the handler, once,
// until resumeCameraPreview. The view draws the viewfinder border and laser line.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class ZBarScannerView extends FrameLayout {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private MultiFormatReader reader;
    private boolean cameraOn;
    private boolean previewing;
    private boolean squareViewFinder;
    private final Paint borderPaint = new Paint();
    private final Paint laserPaint = new Paint();

    public ZBarScannerView(Context context) {
        super(context);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setLaserColor(int color) {
        laserPaint.setColor(color);
    }

    public void setBorderStrokeWidth(int width) {
        borderPaint.setStrokeWidth(width);
    }

    public void setSquareViewFinder(boolean square) {
        squareViewFinder = square;
    }

    public void setupScanner() {
        reader = new MultiFormatReader();
    }

    /** There is no camera driver to focus here. */
    public void setAutoFocus(boolean state) {
    }

    public void startCamera() {
        cameraOn = true;
        previewing = true;
    }

    public void stopCamera() {
        cameraOn = false;
        previewing = false;
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = cameraOn;
    }

    /** A camera preview frame: NV21 (or only its luminance plane), width x height. */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!previewing || resultHandler == null) {
            return;
        }
        if (reader == null) {
            setupScanner();
        }
        String text;
        try {
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        ResultHandler handler = resultHandler;
        resultHandler = null;
        stopCameraPreview();
        handler.handleResult(new Result(text));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = (squareViewFinder ? Math.min(getWidth(), getHeight()) : getWidth()) * 0.75f;
        float h = squareViewFinder ? w : getHeight() * 0.5f;
        float left = (getWidth() - w) / 2, top = (getHeight() - h) / 2;
        canvas.drawRect(left, top, left + w, top + h, borderPaint);
        canvas.drawLine(left, top + h / 2, left + w, top + h / 2, laserPaint);
    }
}

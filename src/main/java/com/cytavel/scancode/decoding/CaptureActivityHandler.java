package com.cytavel.scancode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.hello.rover.R;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of a ScanCodeView: asks the camera for a preview frame, decodes it with
 * ZXing on a decode thread and hands a result back to the view on the main thread (single code
 * or, in multi decode, every code of the frame). A frame without a code asks for the next one.
 */
public final class CaptureActivityHandler extends Handler {

    private final ScanCodeView scanView;
    private final HandlerThread decodeThread = new HandlerThread("scanDecode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean multiDecode;
    private boolean running = true;

    public CaptureActivityHandler(ScanCodeView scanView, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.scanView = scanView;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13)
                : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == R.id.decode) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
        scanView.onPreviewReady();
    }

    public void setMultiDecode(boolean multiDecode) {
        this.multiDecode = multiDecode;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            if (message.obj instanceof Result[]) {
                scanView.handleMultiDecode((Result[]) message.obj, message.arg1);
            } else {
                scanView.handleDecode((Result) message.obj, message.arg1);
            }
        } else if (message.what == R.id.decode_failed) {
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        CameraManager.get().requestAutoFocus();
    }

    /** Frames come landscape; they are turned to portrait before decoding, as the view shows them. */
    private void decode(byte[] data, int width, int height) {
        long start = SystemClock.uptimeMillis();
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false)));
        Object result = null;
        try {
            if (multiDecode) {
                result = new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap);
            } else {
                result = reader.decodeWithState(bitmap);
            }
        } catch (ReaderException ignored) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        int cost = (int) (SystemClock.uptimeMillis() - start);
        if (result != null) {
            obtainMessage(R.id.decode_succeeded, cost, 0, result).sendToTarget();
        } else {
            obtainMessage(R.id.decode_failed).sendToTarget();
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.restart_preview);
    }
}

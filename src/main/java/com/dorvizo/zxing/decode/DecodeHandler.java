/*
 * Turns camera preview frames into barcode results on the decode thread's looper. A decode message
 * carries the frame bytes. decodeFrame rotates the luminance plane, crops it to the activity's
 * crop rectangle and runs the shared MultiFormatReader. It then posts success, with a JPEG
 * thumbnail, or failure to the activity's handler. A quit message clears the running flag and
 * quits this looper, so later messages are dropped.
 */
package com.dorvizo.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.plugins.zxing.activity.CaptureActivity;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader reader;
    /**
     * Cleared on quit and checked first, so messages still queued after quit do nothing.
     */
    private boolean running = true;

    public DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }

        switch (message.what) {
            case R.id.decode:
                // The frame dimensions in arg1 and arg2 are passed along, but decodeFrame takes
                // its sizes from the camera manager's preview size.
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;

            case R.id.quit:
                running = false;
                // This handler runs on the decode thread, so myLooper is that thread's looper.
                // Quitting it ends Looper.loop in DecodeThread.run.
                Looper.myLooper().quit();
                break;
        }
    }

    private static void putBitmapInBundle(PlanarYUVLuminanceSource source, Bundle bundle) {

        int[] img = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        // The thumbnail pixels are packed row by row, so the stride equals the thumbnail width.
        Bitmap bitmap = Bitmap.createBitmap(img, 0, width, width, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The thumbnail is compressed at JPEG quality 50 of 100 before it goes into the bundle.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
        byte[] imgData = os.toByteArray();
        bundle.putByteArray(StringHelper.text(""), imgData);
    }

    private void decodeFrame(byte[] data, int width, int height) {
        // The width and height swap below is written into this Camera.Size object itself.
        Camera.Size size = activity.getCameraManager().getPreviewSize();

        /**
         * rotate the luminance plane of the frame 90 degrees clockwise
         */
        byte[] rotatedData = new byte[data.length];
        // Pixel (x, y) of a W×H frame lands at row x, column H-1-y of the H×W result. Example with
        // W=4 and H=3: (0,0) goes to index 2, and (3,2) goes to 3*3+3-2-1 = 9. Only the first W*H
        // bytes are written, so the rest of the copy stays zero.
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++)
                rotatedData[x * size.height + size.height - y - 1] = data[x + y * size.width];
        }
        // After rotation the frame is H wide and W tall.
        int tmp = size.width;
        size.width = size.height;
        size.height = tmp;
        data = rotatedData;

        PlanarYUVLuminanceSource source = buildLuminanceSource(data, size.width, size.height);

        Result rawResult = null;
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // decodeWithState reuses the hints set in the constructor. The reset in finally
                // clears reader state between frames whether or not a code was found.
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                reader.reset();
            }
        }

        // If the activity has no handler, the result or failure is discarded silently.
        Handler handler = activity.getHandler();
        if (rawResult != null) {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                putBitmapInBundle(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }
    }

    /**
     * Builds a luminance source over the crop rectangle of the preview frame, or returns null when there is no crop rectangle.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Called after the swap, so the crop rectangle must be in the rotated frame's coordinates.
        Rect rect = activity.getCropRect();
        if (rect == null) {
            return null;
        }
        // Go ahead and assume it's YUV rather than die.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(),
                rect.height(),
                false);
    }

}

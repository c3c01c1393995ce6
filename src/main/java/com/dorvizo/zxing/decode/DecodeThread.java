/*
 * Runs a looper thread that owns the DecodeHandler and builds the barcode hints it uses. The
 * constructor enables AZTEC and PDF_417, then adds product, one-dimensional or both format sets
 * for modes 256, 512 and 768. run creates the handler on this thread and releases a latch.
 * getHandler therefore blocks callers until the thread has started and the handler exists.
 */
package com.dorvizo.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.dorvizo.StringHelper;
import com.dorvizo.plugins.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public class DecodeThread extends Thread {

    static {
        StringHelper.text("");
    }

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints;
    private Handler handler;
    /**
     * Has a count of 1 and is counted down once in run, after the handler is assigned.
     */
    private final CountDownLatch handlerInitLatch;

    public DecodeThread(CaptureActivity activity, int decodeMode) {

        this.activity = activity;
        handlerInitLatch = new CountDownLatch(1);

        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        Collection<BarcodeFormat> decodeFormats = new ArrayList<BarcodeFormat>();

        decodeFormats.addAll(EnumSet.of(BarcodeFormat.AZTEC));
        decodeFormats.addAll(EnumSet.of(BarcodeFormat.PDF_417));
        // 根据需要加载不同的扫描类型
        switch (decodeMode) {
            case 256:
                decodeFormats.addAll(BarcodeFormatSets.productFormats()); // 商品
                break;
            case 512:
                decodeFormats.addAll(BarcodeFormatSets.oneDFormats()); // 一维
                break;
            case 768:
                decodeFormats.addAll(BarcodeFormatSets.productFormats());
                decodeFormats.addAll(BarcodeFormatSets.oneDFormats()); // 商品加一维
                break;
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    }

    public Handler getHandler() {
        // Waits until run has created the handler. If interrupted, it returns whatever handler is
        // set, which may be null.
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue?
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();

        // The handler is created after Looper.prepare so that it binds to this thread's looper
        // rather than the caller's.
        handler = new DecodeHandler(activity, hints);
        handlerInitLatch.countDown();
        Looper.loop();
    }

}

/*
 * Scans codes from the camera. Once the preview surface exists, the camera opens, the scan box is
 * mapped onto preview frames and a DecodeThread starts. Frames are requested for that thread's
 * handler, and its results come back to the main-thread handler. After a miss the handler asks for
 * another frame; after a hit it opens ScannerResultActivity with the text. onPause tears the
 * camera and thread down, and onResume rebuilds them once the surface is present.
 */
package com.dorvizo.plugins.zxing.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.dorvizo.zxing.camera.CameraManager;
import com.dorvizo.zxing.decode.DecodeThread;
import com.dorvizo.zxing.feedback.BeepManager;
import com.dorvizo.zxing.feedback.InactivityTimer;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * 扫码界面：相机预览，解码线程识别扫描框内的条码，识别成功后打开结果页。
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Used when the starting intent carries no decode-mode extra.
     */
    private static final int DEFAULT_DECODE_MODE = 768; // 商品加一维

    private final CameraManager cameraManager = new CameraManager();
    private DecodeThread decodeThread;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private SurfaceView scanPreview;
    private View scanCropView;
    /**
     * Volatile, so a value that initCrop writes on the main thread is seen by any other thread
     * that calls getCropRect.
     */
    private volatile Rect cropRect;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether onResume can open the
     * camera at once.
     */
    private boolean hasSurface;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (decodeThread == null) {
                return; // 已暂停
            }
            switch (message.what) {
                case R.id.decode_succeeded:
                    handleDecode((Result) message.obj);
                    break;
                case R.id.decode_failed:
                    // 没有识别到，继续取下一帧
                    cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                    break;
            }
        }
    };

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getHandler() {
        return handler;
    }

    // 扫描框在旋转后的预览帧中的位置
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        scanPreview = findViewById(R.id.capture_preview);
        scanCropView = findViewById(R.id.capture_crop_view);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = scanPreview.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this); // 等surface创建后再打开相机
        }
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        // Order matters: the preview stops, the decode thread is told to quit and is joined, and
        // only then are its leftover result messages removed and the camera closed, so no frame or
        // result is handled after pausing.
        if (decodeThread != null) {
            cameraManager.stopPreview();
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            decodeThread = null;
            handler.removeMessages(R.id.decode_succeeded);
            handler.removeMessages(R.id.decode_failed);
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();
        if (!hasSurface) {
            // Without a surface, the callback added in onResume is still pending, so it is removed
            // here.
            scanPreview.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        beepManager.close();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder holder) {
        // Returns early when there is no holder or the camera is already open, so the calls from
        // onResume and surfaceCreated open it only once.
        if (holder == null || cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            initCrop();
            // A thread is created only if none exists; its mode comes from an int intent extra and
            // defaults to DEFAULT_DECODE_MODE.
            if (decodeThread == null) {
                int decodeMode = getIntent().getIntExtra(StringHelper.text(""), DEFAULT_DECODE_MODE);
                decodeThread = new DecodeThread(this, decodeMode);
                decodeThread.start();
            }
            cameraManager.startPreview();
            // Asks for the first frame; the handler requests each later frame after a failed
            // decode.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, e); // 相机打不开
            // Any failure to open or start the camera closes the scanner.
            finish();
        }
    }

    /**
     * Maps the scan box onto the preview frame, whose width and height are swapped since the decoder rotates it by 90°.
     */
    private void initCrop() {
        Camera.Size size = cameraManager.getPreviewSize();
        int frameWidth = size.height;
        int frameHeight = size.width;
        int containerWidth = scanPreview.getWidth();
        int containerHeight = scanPreview.getHeight();
        Rect rect = null;
        // The mapping needs laid-out views; if the container or the crop view has zero size, the
        // fallback below is used.
        if (containerWidth > 0 && containerHeight > 0 && scanCropView.getWidth() > 0) {
            int[] container = new int[2];
            int[] crop = new int[2];
            scanPreview.getLocationInWindow(container);
            scanCropView.getLocationInWindow(crop);
            // A 1920x1080 preview gives a 1080x1920 frame. A 540x960 container holding a 300x300
            // box at offset (120, 300) gives left 120*1080/540 = 240, top 300*1920/960 = 600, and
            // rect (240, 600, 840, 1200).
            int left = (crop[0] - container[0]) * frameWidth / containerWidth;
            int top = (crop[1] - container[1]) * frameHeight / containerHeight;
            rect = new Rect(left, top, left + scanCropView.getWidth() * frameWidth / containerWidth,
                    top + scanCropView.getHeight() * frameHeight / containerHeight);
        }
        // intersect clips the rect to the frame and returns false when they don't overlap, which
        // also triggers the fallback.
        if (rect == null || rect.isEmpty() || !rect.intersect(0, 0, frameWidth, frameHeight)) {
            // 尚未布局时取居中的正方形
            int side = Math.min(frameWidth, frameHeight) * 5 / 8;
            rect = new Rect((frameWidth - side) / 2, (frameHeight - side) / 2,
                    (frameWidth + side) / 2, (frameHeight + side) / 2);
        }
        cropRect = rect;
    }

    private void handleDecode(Result rawResult) {
        // Notifies the inactivity timer and the beep manager, then hands the decoded text to
        // ScannerResultActivity and finishes, so back does not return to the scanner.
        inactivityTimer.onActivity();
        beepManager.playBeepAndVibrate();
        Intent intent = new Intent(this, ScannerResultActivity.class);
        intent.putExtra(StringHelper.text(""), rawResult.getText());
        startActivity(intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated again instead of opening the camera at
        // once.
        hasSurface = false;
    }

}

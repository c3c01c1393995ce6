package com.dorvizo.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera, shows its preview on the screen's surface and hands preview frames to the decode thread.
 */
public class CameraManager {

    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean previewing;
    private final PreviewCallback previewCallback = new PreviewCallback();

    // 打开摄像头并把预览显示在surface上
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            Camera theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }
        camera.setPreviewDisplay(holder);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.setDisplayOrientation(90); // 竖屏显示
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * A single preview frame will be returned to the handler supplied: message.obj is the data,
     * arg1 the width and arg2 the height of the frame.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * The size of the preview frames; a new object on each call, as the decoder swaps its sides.
     */
    public synchronized Camera.Size getPreviewSize() {
        if (camera == null) {
            return null;
        }
        return camera.new Size(previewWidth, previewHeight);
    }

    private final class PreviewCallback implements Camera.PreviewCallback {

        private Handler previewHandler;
        private int previewMessage;

        synchronized void setHandler(Handler handler, int what) {
            this.previewHandler = handler;
            this.previewMessage = what;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler;
            int what;
            int width;
            int height;
            synchronized (this) {
                handler = previewHandler;
                what = previewMessage;
                previewHandler = null; // 一次只送一帧
            }
            synchronized (CameraManager.this) {
                width = previewWidth;
                height = previewHeight;
            }
            if (handler != null && data != null) {
                Message message = handler.obtainMessage(what, width, height, data);
                message.sendToTarget();
            }
        }
    }

}

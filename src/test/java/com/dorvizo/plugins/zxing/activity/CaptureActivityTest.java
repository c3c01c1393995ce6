/*
 * Drives the barcode capture screen with a shadow camera: each test starts the activity in a scan
 * mode, hands it a made-up preview frame holding a real encoded code, waits for the decode thread
 * to post success or failure, and checks the result screen and the beep. registerBeep links the
 * raw beep resource to fake media info and records each created player, so the first player's
 * state shows whether the beep ran. start() sets audio and vibrator services around setup() and
 * fires surfaceCreated itself. frame() draws the code upright and turns it into the camera's
 * landscape layout; tearDown stops every decode thread.
 */
package com.dorvizo.plugins.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorvizo.R;
import com.dorvizo.StringHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CaptureActivityTest {

    private static final int W = 640, H = 480; // ShadowCamera's preview size; the decoder turns it to H x W
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<ActivityController<CaptureActivity>> controllers = new ArrayList<>();

    @Before public void registerBeep() throws Exception {
        // Keys file-descriptor sources by their offset, so the media info registered below is
        // found when the player opens the beep resource.
        DataSource.setFileDescriptorTransform((fd, offset) -> "beep@" + offset);
        AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getResources().openRawResourceFd(R.raw.beep);
        // afd stays open: closing it needs --add-opens java.base/java.io under JDK 17
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                afd.getLength()), new ShadowMediaPlayer.MediaInfo(100, 0));
        // Collects players in creation order; index 0 is the beep player of the first activity.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After public void tearDown() {
        for (ActivityController<CaptureActivity> c : controllers) c.pause().stop().destroy(); // quits the decode threads
    }

    @Test public void scansABarcodeAndOpensTheResultWithABeep() throws Exception {
        CaptureActivity activity = start(256);
        // The beep is prepared while the screen starts, before any frame.
        assertTrue(players.get(0).isPrepared());
        // Mode 256 reads EAN-13.
        feed(activity, frame(activity.getCropRect(), BarcodeFormat.EAN_13, "6901234567892"));
        awaitMessage(activity, R.id.decode_succeeded);
        assertResult(activity, "6901234567892");
        // A successful scan starts the beep.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test public void aFrameWithoutACodeAsksForTheNextFrame() throws Exception {
        CaptureActivity activity = start(768);
        // With no format the frame stays all white, so decoding fails.
        feed(activity, frame(activity.getCropRect(), null, null));
        awaitMessage(activity, R.id.decode_failed);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After a failure the decoder takes the next preview frame.
        feed(activity, frame(activity.getCropRect(), BarcodeFormat.CODE_128, "NEXT-42"));
        awaitMessage(activity, R.id.decode_succeeded);
        assertResult(activity, "NEXT-42");
    }

    @Test public void eachModeReadsItsFormats() throws Exception {
        CaptureActivity products = start(256);
        feed(products, frame(products.getCropRect(), BarcodeFormat.CODE_128, "ABC-128"));
        // Mode 256 does not read Code 128, so the same code fails here.
        awaitMessage(products, R.id.decode_failed);
        assertNull(shadowOf(products).getNextStartedActivity());
        // Removed and destroyed at once so its decode thread ends before the next activity starts,
        // and tearDown skips it.
        controllers.remove(0).pause().stop().destroy();

        // Mode 512 reads Code 128.
        CaptureActivity oneD = start(512);
        feed(oneD, frame(oneD.getCropRect(), BarcodeFormat.CODE_128, "ABC-128"));
        awaitMessage(oneD, R.id.decode_succeeded);
        assertResult(oneD, "ABC-128");
    }

    private CaptureActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra(StringHelper.text(""), mode);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent);
        controllers.add(controller);
        CaptureActivity activity = controller.get();
        // BeepManager asks for the audio service, then for the vibrator, under one hidden name: the host serves
        // each under that name when it is asked for (audio while the screen starts, the vibrator afterwards).
        ShadowContextImpl services = Shadow.extract(activity.getBaseContext());
        services.setSystemService(StringHelper.text(""), activity.getBaseContext().getSystemService(Context.AUDIO_SERVICE));
        controller.setup();
        services.setSystemService(StringHelper.text(""), activity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE));
        // Robolectric's surface is never created by itself: announce it to the activity
        SurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        // A copy is iterated so callbacks that add or remove callbacks while running don't disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()))
            callback.surfaceCreated(holder);
        // The crop rectangle exists only once the surface is announced; frame() relies on it.
        assertNotNull(activity.getCropRect());
        return activity;
    }

    private static void feed(CaptureActivity activity, byte[] frame) {
        // The camera lives in a private field of the camera manager.
        Camera camera = ReflectionHelpers.getField(activity.getCameraManager(), "camera");
        // Hands the bytes to the preview callback the activity set on the camera.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** An NV21 frame whose luminance, once turned 90° clockwise as the decoder does, shows the code inside crop. */
    private static byte[] frame(Rect crop, BarcodeFormat format, String text) throws Exception {
        // Portrait image, H (480) pixels wide and W (640) tall, filled white.
        byte[] upright = new byte[W * H];
        Arrays.fill(upright, (byte) 0xff);
        if (format != null) {
            // Asks for a code 10 px narrower than the crop and half its height, leaving 5 px on
            // each side.
            BitMatrix code = new MultiFormatWriter().encode(text, format, crop.width() - 10, crop.height() / 2);
            // Centres the code: left is crop.centerX() minus half the code's width.
            int left = crop.centerX() - code.getWidth() / 2, top = crop.centerY() - code.getHeight() / 2;
            for (int y = 0; y < code.getHeight(); y++)
                for (int x = 0; x < code.getWidth(); x++)
                    if (code.get(x, y)) upright[(top + y) * H + left + x] = 0;
        }
        // NV21 size: a full luminance plane followed by chroma at half that size, left at zero.
        byte[] data = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) data[x + y * W] = upright[x * H + H - 1 - y];
        return data;
    }

    private static void awaitMessage(CaptureActivity activity, int what) throws InterruptedException {
        // Polls up to 500 times 10 ms, about 5 s, for the decode thread to post the message.
        for (int i = 0; i < 500 && !activity.getHandler().hasMessages(what); i++) Thread.sleep(10);
        assertTrue(activity.getHandler().hasMessages(what));
        // Idling the looper makes the activity handle the message, which starts the result screen
        // on success.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertResult(CaptureActivity activity, String text) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScannerResultActivity.class.getName(), started.getComponent().getClassName());
        // The decoded text travels under the string key StringHelper.text gives.
        assertEquals(text, started.getStringExtra(StringHelper.text("")));
        assertTrue(activity.isFinishing());
    }
}

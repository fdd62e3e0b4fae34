/*
 * Covers the scene sharing round trip. The scene menu's share entry draws the scene as a QR code,
 * and the scanner reads such a code from camera frames supplied by ImageFeedCamera or from an
 * album image. MainActivity then adds or selects the scene from the scanner's result. Native
 * graphics mode gives bitmaps real pixels, which encoding and decoding need, and work off the main
 * thread is waited out by await. The last two tests check the Aztec reader alone against a
 * ZXing-written code, and check that a share dialog dismissed at once leaves no failing thread.
 */
package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.VibratorManager;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.zxing.*;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.ui.dialog.ModifySceneDialog;
import com.valmelor.greenbean.ui.dialog.QRCodeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.decode.QrDecoder;
import app.scan.ScanContract;
import app.ui.IdRes;
import app.ui.R;
import barcode.aztec.AztecReader;
import binding.DialogModifySceneBinding;
import camerafeed.ImageFeedCamera;
import qrcode.QRCodeEncoder;

/** A scene shared as QR code, added back by camera (ImageFeedCamera) or album image; Aztec. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    /** What the share dialog encodes for scene 0x1234 named "Сцена 灯": the id byte-swapped. */
    private static final String SCENE_JSON = "{\"name\":\"Сцена 灯\",\"ssid\":13330}";

    /** Robolectric's MediaStore hands out a blank bitmap; this reads the image as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMediaDecoding {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Sleeps and idles for up to 200 rounds of 25 ms, then idles once more. It does not assert;
     * callers check the condition themselves.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity mainActivity() {
        // Camera and image-reading permissions are granted before the activity is built, so the
        // scan button can launch the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                "android.permission.READ_MEDIA_IMAGES");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the toolbar's scan button and starts the scanner it asks for; returns its intent. */
    private static Intent openScanner(MainActivity main) {
        main.findViewById(IdRes.btn_scan).performClick();
        // The next activity started for result must be the scanner; its intent is kept so the
        // result can be returned against it.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScanActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The scanner's result reaching MainActivity's launcher. */
    private static void returnScan(MainActivity main, Intent scanIntent, Intent data) {
        // Delivers the result as if the scanner had finished, then idles so MainActivity's
        // handling runs.
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareDialogShowsTheSceneAsQrCode() throws Exception {
        MainActivity main = mainActivity();
        // Adds the scene with the id and name that SCENE_JSON expects, so the share dialog should
        // encode exactly that text.
        main.viewModel.insertScene(main, true, 0x1234, "Сцена 灯");
        main.findViewById(IdRes.btn_edit_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag(ModifySceneDialog.TAG);
        DialogModifySceneBinding sheetBinding = DataBindingUtil.getBinding(sheet.requireView());
        sheetBinding.temporarilyShareView.performClick();
        // The code is drawn after the dialog opens, so the wait covers both the dialog's commit
        // and the image being set.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(QRCodeDialog.TAG) != null
                && qrImage(main).getDrawable() != null);
        assertEquals(SCENE_JSON, QrDecoder.decode(((BitmapDrawable) qrImage(main).getDrawable()).getBitmap()));
    }

    private static ImageView qrImage(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag(QRCodeDialog.TAG).requireView().findViewById(IdRes.qr_code_image);
    }

    @Test
    public void cameraScanAddsTheSharedScene() throws Exception {
        // The code on a grey card, as the camera sees it.
        Bitmap card = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.rgb(150, 150, 150));
        // The 400-pixel code sits at (120, 40) on the 640×480 card and ends at (520, 440), so it
        // lies wholly inside with a grey margin.
        new Canvas(card).drawBitmap(QRCodeEncoder.encode(SCENE_JSON, 400), 120, 40, null);
        ImageFeedCamera.install(card);
        MainActivity main = mainActivity();
        Intent scanIntent = openScanner(main);

        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanIntent).setup().get();
        // The scanner finishes on its own once a frame decodes; the result points, the 200 ms
        // vibration and the result extra are checked afterwards.
        await(scan::isFinishing);
        assertTrue(scan.isFinishing());
        assertFalse(scan.previewView.getResultPoints().isEmpty());
        VibratorManager vibrators = (VibratorManager) scan.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
        assertEquals(200, shadowOf(vibrators.getDefaultVibrator()).getMilliseconds());
        Intent data = shadowOf(scan).getResultIntent();
        assertEquals(SCENE_JSON, data.getStringExtra(ScanContract.RESULT_KEY));

        returnScan(main, scanIntent, data);
        SceneModel current = main.viewModel.getMainPageModelValue().getCurrentScene();
        assertEquals("Сцена 灯", current.getSceneName());
        // The JSON's ssid 13330 is 0x3412, and swapping its bytes gives back 0x1234.
        assertEquals(0x1234, current.getSceneId());
        // The same code again selects the scene instead of adding it twice.
        int scenes = main.viewModel.getMainPageModelValue().getSceneList().size();
        returnScan(main, scanIntent, data);
        assertEquals(scenes, main.viewModel.getMainPageModelValue().getSceneList().size());
        // The duplicate is refused with a toast naming the id, and the scene count stays the same.
        assertEquals(main.getString(R.string.sceneExists, 0x1234), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowMediaDecoding.class)
    public void albumImageIsDecoded() throws Exception {
        ImageFeedCamera.install(null);
        MainActivity main = mainActivity();
        Intent scanIntent = openScanner(main);
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanIntent).setup().get();
        scan.findViewById(R.id.img_btn_album).performClick();
        // The album button starts a picker for result, and the test answers it with a PNG
        // registered at a content uri.
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        QRCodeEncoder.encode("not a scene", 300).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The registered stream can be read only once, and ShadowMediaDecoding is what reads it.
        shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        await(scan::isFinishing);
        Intent data = shadowOf(scan).getResultIntent();
        assertEquals("not a scene", data.getStringExtra(ScanContract.RESULT_KEY));

        // Text that is not a scene is refused.
        int scenes = main.viewModel.getMainPageModelValue().getSceneList().size();
        returnScan(main, scanIntent, data);
        assertEquals(main.getString(R.string.invalidQRCode), ShadowToast.getTextOfLatestToast());
        assertEquals(scenes, main.viewModel.getMainPageModelValue().getSceneList().size());
    }

    @Test
    public void aztecReaderDecodesZxingAztec() throws Exception {
        BitMatrix matrix = new AztecWriter().encode("Aztec café 1234", BarcodeFormat.AZTEC, 200, 200);
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are row-major: index i maps to x = i % w and y = i / w, so with w = 200, index
        // 201 is (1, 1).
        for (int i = 0; i < pixels.length; i++) pixels[i] = matrix.get(i % w, i / w) ? Color.BLACK : Color.WHITE;
        AtomicInteger points = new AtomicInteger();
        // The callback hint counts every result point the reader reports while locating the code;
        // the test expects four.
        Result result = new AztecReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.NEED_RESULT_POINT_CALLBACK, (ResultPointCallback) p -> points.incrementAndGet()));
        assertEquals("Aztec café 1234", result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
        assertEquals(4, points.get());
    }

    @Test
    public void shareDialogClosedBeforeItsCodeIsDrawn() throws Exception {
        MainActivity main = mainActivity();
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread without its own handler are collected in errors. The old
        // handler is restored in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(e));
        try {
            QRCodeDialog dialog = QRCodeDialog.newInstance();
            // showNow commits at once, and the dismiss right after it closes the dialog while its
            // code may still be in progress.
            dialog.showNow(main.getSupportFragmentManager(), QRCodeDialog.TAG);
            dialog.dismiss();
            main.getSupportFragmentManager().executePendingTransactions();
            Field executor = QRCodeDialog.class.getDeclaredField("executor");
            executor.setAccessible(true);
            // The dialog's thread ends once the code is made.
            assertTrue(((ExecutorService) executor.get(dialog)).awaitTermination(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No thread may have died because the dialog was closed.
        assertEquals(Collections.emptyList(), errors);
    }
}

package com.valmelor.greenbean.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import java.io.IOException;
import java.io.InputStream;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.decode.QrDecoder;
import app.scan.ScanContract;
import app.ui.IdRes;
import app.ui.R;
import barcode.aztec.AztecReader;
import camerafeed.ImageFeedCamera;
import qrcode.QRCodeEncoder;

/**
 * Sharing a scene as a QR code, and adding it back by the camera (ImageFeedCamera stand-in) and
 * by an album image; an Aztec symbol through AztecReader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    /** The JSON the share dialog encodes for scene 0x1234 named "Сцена 灯": the id byte-swapped. */
    private static final String SCENE_JSON = "{\"name\":\"Сцена 灯\",\"ssid\":13330}";

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity mainActivity() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Hands the scanner's result back to MainActivity as the Activity Result API does. */
    private static void returnScan(MainActivity main, Intent scanIntent, Intent data) {
        shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareDialogShowsTheSceneAsQrCode() throws Exception {
        MainActivity main = mainActivity();
        main.viewModel.insertScene(main, true, 0x1234, "Сцена 灯");
        main.findViewById(IdRes.btn_edit_scene).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.valmelor.greenbean.ui.dialog.ModifySceneDialog) {
                binding.DialogModifySceneBinding sheet = androidx.databinding.DataBindingUtil.getBinding(f.requireView());
                sheet.temporarilyShareView.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ImageView[] image = new ImageView[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.valmelor.greenbean.ui.dialog.QRCodeDialog && f.getView() != null) {
                    image[0] = f.getView().findViewById(IdRes.qr_code_image);
                }
            }
            return image[0] != null && image[0].getDrawable() != null;
        });
        Bitmap qr = ((BitmapDrawable) image[0].getDrawable()).getBitmap();
        assertEquals(SCENE_JSON, QrDecoder.decode(qr));
    }

    @Test
    public void cameraScanAddsTheSharedScene() throws Exception {
        ImageFeedCamera.install(onGrey(QRCodeEncoder.encode(SCENE_JSON, 400)));
        MainActivity main = mainActivity();
        main.findViewById(IdRes.btn_scan).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanIntent).setup().get();
        await(scan::isFinishing);
        assertTrue(scan.isFinishing());
        assertTrue(!scan.previewView.getResultPoints().isEmpty());
        Intent data = shadowOf(scan).getResultIntent();
        assertEquals(SCENE_JSON, data.getStringExtra(ScanContract.RESULT_KEY));

        returnScan(main, scanIntent, data);
        SceneModel current = main.viewModel.getMainPageModelValue().getCurrentScene();
        assertEquals("Сцена 灯", current.getSceneName());
        assertEquals(0x1234, current.getSceneId());
        // The same code again selects the scene instead of adding it twice.
        int scenes = main.viewModel.getMainPageModelValue().getSceneList().size();
        returnScan(main, scanIntent, data);
        assertEquals(scenes, main.viewModel.getMainPageModelValue().getSceneList().size());
        assertEquals(main.getString(R.string.sceneExists, 0x1234), ShadowToast.getTextOfLatestToast());
    }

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

    @Test
    @Config(shadows = ShadowMediaDecoding.class)
    public void albumImageIsDecoded() throws Exception {
        ImageFeedCamera.install(null);
        MainActivity main = mainActivity();
        main.findViewById(IdRes.btn_scan).performClick();
        Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class, scanIntent).setup().get();
        scan.findViewById(R.id.img_btn_album).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        QRCodeEncoder.encode("not a scene", 300).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        await(scan::isFinishing);
        Intent data = shadowOf(scan).getResultIntent();
        assertNotNull(data);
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
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        }
        AtomicInteger points = new AtomicInteger();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                (com.google.zxing.ResultPointCallback) p -> points.incrementAndGet());
        Result result = new AztecReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
        assertEquals("Aztec café 1234", result.getText());
        assertEquals(BarcodeFormat.AZTEC, result.getBarcodeFormat());
        assertEquals(4, points.get());
    }

    /** The code on a larger grey card, as a camera would see it. */
    private static Bitmap onGrey(Bitmap code) {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(150, 150, 150));
        new android.graphics.Canvas(frame).drawBitmap(code, 120, 40, null);
        return frame;
    }
}

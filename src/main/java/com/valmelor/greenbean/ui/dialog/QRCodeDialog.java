package com.valmelor.greenbean.ui.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import binding.DialogQrcodeBinding;
import app.ui.LayoutRes;
import res.StyleRes;

import com.google.gson.Gson;
import com.valmelor.greenbean.base.BaseFragment;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.QRCodeModel;
import com.valmelor.greenbean.model.SceneModel;
import com.valmelor.greenbean.utils.SwapPositionUtil;
import com.valmelor.greenbean.utils.SysConvertUtil;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import qrcode.QRCodeEncoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QRCodeDialog extends BaseFragment<DialogQrcodeBinding> {

    public static String TAG = "LoadingDialog";
    /**
     * One background thread per dialog, so QR encoding never runs on the UI thread. It is shut
     * down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private MainViewModel mainViewModel;

    public static QRCodeDialog newInstance() {
        return new QRCodeDialog();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialog_qrcode;
    }

    @Override
    public void initView() {
        // Requires a current scene; initView reads it once, so later scene changes do not redraw
        // the code.
        MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
        SceneModel sceneModel = mainPageModel.getCurrentScene();
        String sceneName = sceneModel.getSceneName();
        // The id is formatted with "%04x", passed through swapSubstrings and parsed back from hex.
        // The QR payload therefore carries this converted id, not the raw scene id.
        int sceneId = SysConvertUtil.hexToDec(SwapPositionUtil.swapSubstrings(SysConvertUtil.decToHexZeros("%04x", sceneModel.getSceneId())));
        QRCodeModel qrCodeModel = new QRCodeModel(sceneName, sceneId);
        Gson gson = new Gson();
        // The payload is the JSON form of the scene name and the converted id.
        String json = gson.toJson(qrCodeModel);
        createQRCode(json);
    }

    @Override
    public void initViewModel() {
        mainViewModel = getActivityScopeViewModel(MainViewModel.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, StyleRes.GeneralDialogExternallyClickable);
    }

    /**
     * Builds a 400-pixel bitmap on the executor. The image is posted back to the view because
     * views may only be touched on the UI thread; a dialog closed by then just drops it.
     */
    private void createQRCode(String text) {
        ImageView qrCodeImage = mBinding.qrCodeImage;
        executor.execute(() -> {
            Bitmap bitmap = QRCodeEncoder.encode(text, 400);
            qrCodeImage.post(() -> qrCodeImage.setImageBitmap(bitmap));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued encoding finish but accepts no new tasks.
        executor.shutdown();
    }
}

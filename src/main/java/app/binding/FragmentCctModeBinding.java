/*
 * Binds the CCT mode fragment without mapBindings: the two included boards are found by id at
 * construction, and their children through findViewById. The three view model setters each start a
 * LiveData observer on owner(), so setFragment or a lifecycle owner must come first, and every
 * call adds another observer. The camera-board values are plain fields; each setter marks the
 * binding dirty and requests a rebind, and executeBindings writes all of them to the camera board
 * in one pass.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.ui.widget.OperationBoardView;
import com.valmelor.greenbean.ui.widget.RulerView;
import com.valmelor.greenbean.viewmodel.CctModeFragmentViewModel;
import com.valmelor.greenbean.viewmodel.DeviceFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.control.CctModeFragment;
import app.ui.IdRes;
import app.ui.StringRes;

/**
 * Binds fragment_cct_mode. The CCT switch position shows the operation board (0) or the camera
 * board (1); the camera board shows the picked CCT with its colour, the slider offset and GR, and
 * its DIM slider follows the intensity of the current light or group.
 */
public class FragmentCctModeBinding extends PlainBinding {

    /** The included layout_cct_operation_board. */
    public static class OperationBoard {
        public final View root;
        public final TextView tvFunctionTitle;
        public final OperationBoardView optionView;
        public final RulerView scaleSeekBar;
        public final RecyclerView rvFunction;
        public final RecyclerView rvPresetValue;
        public final ImageButton ibPowerButton;
        public final ImageButton ibShutdownButton;

        /**
         * Each lookup searches only inside the included board's root, so a view missing from that
         * layout leaves its field null.
         */
        OperationBoard(View root) {
            this.root = root;
            tvFunctionTitle = root.findViewById(IdRes.tv_function_title);
            optionView = root.findViewById(IdRes.option_view);
            scaleSeekBar = root.findViewById(IdRes.scale_seek_bar);
            rvFunction = root.findViewById(IdRes.rv_function);
            rvPresetValue = root.findViewById(IdRes.rv_preset_value);
            ibPowerButton = root.findViewById(IdRes.ib_power_button);
            ibShutdownButton = root.findViewById(IdRes.ib_shutdown_button);
        }
    }

    /** The included layout_cct_camera_board. */
    public static class CameraBoard {
        public final View root;
        public final PreviewView previewView;
        public final View viewCctColor;
        public final TextView tvCct;
        public final Button btnPick;
        public final ImageButton imgBtnCameraPower;
        public final TextView tvCctOffset;
        public final SeekBar sbCctModeCameraCct;
        public final TextView tvGr;
        public final SeekBar sbCctModeCameraGr;
        public final SeekBar sbCctModeCameraDim;

        /**
         * Same lookup as OperationBoard, limited to the camera board's subtree.
         */
        CameraBoard(View root) {
            this.root = root;
            previewView = root.findViewById(IdRes.preview_view);
            viewCctColor = root.findViewById(IdRes.view_cct_color);
            tvCct = root.findViewById(IdRes.tv_cct);
            btnPick = root.findViewById(IdRes.btn_pick);
            imgBtnCameraPower = root.findViewById(IdRes.img_btn_camera_power);
            tvCctOffset = root.findViewById(IdRes.tv_cct_offset);
            sbCctModeCameraCct = root.findViewById(IdRes.sb_cct_mode_camera_cct);
            tvGr = root.findViewById(IdRes.tv_gr);
            sbCctModeCameraGr = root.findViewById(IdRes.sb_cct_mode_camera_gr);
            sbCctModeCameraDim = root.findViewById(IdRes.sb_cct_mode_camera_dim);
        }
    }

    public final OperationBoard operationBoard;
    public final CameraBoard cameraBoard;

    public CctModeFragment fragment;
    public MainViewModel mainViewModel;
    public DeviceFragmentViewModel deviceViewModel;
    public CctModeFragmentViewModel cctModeViewModel;
    private int cct;
    private boolean cameraOn;
    private int cctColor;
    private int cctOffset;
    private int cctProgress;
    private int gr;
    private int grProgress;
    /**
     * Starts true, so hasPendingBindings reports work before the first rebind. There are no
     * per-field bits, and every rebind rewrites all camera-board views.
     */
    private boolean dirty = true;

    public FragmentCctModeBinding(DataBindingComponent bindingComponent, View root) {
        // No observed slots: LiveData is watched through observe() in the setters instead of
        // through the binding's registration.
        super(bindingComponent, root, 0);
        operationBoard = new OperationBoard(root.findViewById(IdRes.operation_board));
        cameraBoard = new CameraBoard(root.findViewById(IdRes.camera_board));
        // Clears the root's plain tag before setRootTag records this binding on it.
        root.setTag(null);
        setRootTag(root);
    }

    /** LiveData shown here follows the lifecycle owner, or else the fragment's view. */
    private LifecycleOwner owner() {
        // Prefers the owner set on the binding. Without one, fragment must already be set and have
        // a view, because getViewLifecycleOwner throws before the view exists.
        return getLifecycleOwner() != null ? getLifecycleOwner() : fragment.getViewLifecycleOwner();
    }

    public void setFragment(@Nullable CctModeFragment fragment) {
        this.fragment = fragment;
    }

    public void setMainViewModel(@Nullable MainViewModel mainViewModel) {
        this.mainViewModel = mainViewModel;
        mainViewModel.getMainPageModel().observe(owner(), mainPageModel -> {
            DeviceModel device = mainPageModel.getCurrentDevice();
            GroupModel group = mainPageModel.getCurrentGroup();
            // isDeviceOrGroupValue picks the current device when true and the current group when
            // false; if the one picked is missing, intensity is 0 and the DIM slider goes to 0.
            int intensity = mainViewModel.isDeviceOrGroupValue()
                    ? (device != null ? device.getIntensity() : 0)
                    : (group != null ? group.getIntensity() : 0);
            cameraBoard.sbCctModeCameraDim.setProgress(intensity);
        });
    }

    public void setDeviceViewModel(@Nullable DeviceFragmentViewModel deviceViewModel) {
        this.deviceViewModel = deviceViewModel;
        deviceViewModel.getCctSwitchPagePosition().observe(owner(), position -> {
            // Position 1 shows the camera board and hides the operation board; any other value, 0
            // included, does the reverse.
            operationBoard.root.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
            cameraBoard.root.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        });
    }

    public void setCctModeViewModel(@Nullable CctModeFragmentViewModel cctModeViewModel) {
        this.cctModeViewModel = cctModeViewModel;
        // The title is taken from the view model again for every new page model value.
        cctModeViewModel.getCctModePageModel().observe(owner(), model ->
                operationBoard.tvFunctionTitle.setText(cctModeViewModel.getFunctionTitle(model)));
    }

    public int getCct() {
        return cct;
    }

    /**
     * Each setter stores its value and calls changed(); several calls made before the scheduled
     * rebind runs end in a single executeBindings.
     */
    public void setCct(int cct) {
        this.cct = cct;
        changed();
    }

    public boolean getCameraOn() {
        return cameraOn;
    }

    public void setCameraOn(boolean cameraOn) {
        this.cameraOn = cameraOn;
        changed();
    }

    public void setCctColor(int cctColor) {
        this.cctColor = cctColor;
        changed();
    }

    public void setCctOffset(int cctOffset) {
        this.cctOffset = cctOffset;
        changed();
    }

    public void setCctProgress(int cctProgress) {
        this.cctProgress = cctProgress;
        changed();
    }

    public void setGr(int gr) {
        this.gr = gr;
        changed();
    }

    public void setGrProgress(int grProgress) {
        this.grProgress = grProgress;
        changed();
    }

    /**
     * Marks dirty under the lock, then asks for a rebind; invalidateAll reuses this because there
     * is nothing finer to invalidate.
     */
    private void changed() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // A cct of 5600 shows "5600K".
        cameraBoard.tvCct.setText(cct + "K");
        cameraBoard.viewCctColor.setBackgroundColor(cctColor);
        // Only positive offsets get a sign added: 200 shows "+200K", while -200 already carries
        // its minus and 0 shows "0K".
        cameraBoard.tvCctOffset.setText((cctOffset > 0 ? "+" : "") + cctOffset + "K");
        cameraBoard.sbCctModeCameraCct.setProgress(cctProgress);
        // Negative GR reads as green and positive as red: -3 gives "G3", 3 gives "R3", 0 gives
        // "0".
        String grText = gr < 0 ? "G" + Math.abs(gr) : gr > 0 ? "R" + gr : "0";
        // The label string and the GR text are joined with two spaces, so -3 shows the label, two
        // spaces, then "G3".
        cameraBoard.tvGr.setText(getRoot().getContext().getString(StringRes.gr) + "  " + grText);
        cameraBoard.sbCctModeCameraGr.setProgress(grProgress);
        // The button offers stopping while the camera is on and starting while it is off.
        cameraBoard.btnPick.setText(cameraOn ? StringRes.pick_stop : StringRes.pick_start);
    }

    @Override
    public synchronized boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    public void invalidateAll() {
        changed();
    }
}

/*
 * Drives the gel page from one GelPageModel held in LiveData. Each entry point reads the current
 * model, changes the DIM row (DIM_FUNCTION_INDEX) or the gel row (GEL_FUNCTION_INDEX) in place,
 * and sets the same object again so that observers redraw. Intensity changes made here go on to
 * MainViewModel.updateCurrentIntensity, which stores and sends them, while syncUpdateIntensity
 * only redraws. A gel pick sends its CCT together with the intensity already stored on the current
 * device or group. The page model must be set before any mutator runs, because each one
 * dereferences it.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.GelPageModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.IndicatingColorModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;

import java.util.List;

import app.ui.StringRes;

/**
 * The gel page. Every mutator edits the current GelPageModel in place and sets it again so the
 * observers hear of it. The DIM row sends the intensity; a gel pick sends the gel command with
 * the gel's CCT and the current intensity.
 */
public class GelFragmentViewModel extends BaseViewModel {

    /**
     * One model instance serves the page for its whole life; the mutators edit it and set it again
     * rather than replacing it.
     */
    private final MutableLiveData<GelPageModel> mGelPageModel = new MutableLiveData<>();

    public LiveData<GelPageModel> getGelPageModel() {
        return mGelPageModel;
    }

    public GelPageModel getGelPageModelValue() {
        return mGelPageModel.getValue();
    }

    public void setGelPageModel(GelPageModel model) {
        mGelPageModel.setValue(model);
    }

    /**
     * The ruler or the DIM row's seek bar moved to value (0..100).
     */
    public void updateFunctionSeekBar(Context context, MainViewModel mainViewModel, int value) {
        GelPageModel model = getGelPageModelValue();
        FunctionModel dim = model.getFunctionModels().get(GelPageModel.DIM_FUNCTION_INDEX);
        showIntensity(context, dim, value);
        // A free value need not equal any preset, so every chip is unselected.
        for (PresetValueModel presetValueModel : dim.getPresetValueModels()) {
            presetValueModel.setSelected(false);
        }
        setGelPageModel(model);
        mainViewModel.updateCurrentIntensity(value);
    }

    /**
     * A DIM preset chip was tapped.
     */
    public void updatePresetValue(MainViewModel mainViewModel, Context context, int position) {
        GelPageModel model = getGelPageModelValue();
        FunctionModel dim = model.getFunctionModels().get(GelPageModel.DIM_FUNCTION_INDEX);
        List<PresetValueModel> presetValueModels = dim.getPresetValueModels();
        for (int i = 0; i < presetValueModels.size(); i++) {
            presetValueModels.get(i).setSelected(i == position);
        }
        // position must be a valid chip index. Exactly one chip is now selected, and its stored
        // value, not its position, becomes the intensity.
        int value = presetValueModels.get(position).getValue();
        showIntensity(context, dim, value);
        setGelPageModel(model);
        mainViewModel.updateCurrentIntensity(value);
    }

    /**
     * A report or another page changed the intensity; only the page is updated.
     */
    public void syncUpdateIntensity(Context context, int intensity) {
        GelPageModel model = getGelPageModelValue();
        FunctionModel dim = model.getFunctionModels().get(GelPageModel.DIM_FUNCTION_INDEX);
        showIntensity(context, dim, intensity);
        FunctionModel gel = model.getFunctionModels().get(GelPageModel.GEL_FUNCTION_INDEX);
        // The default gel label is set only while the row has no title, so a gel name set by
        // updateGel survives later syncs.
        if (gel.getColorModel().getTitle() == null) {
            gel.getColorModel().setTitle(context.getString(StringRes.heffect_gel));
        }
        setGelPageModel(model);
    }

    /**
     * A gel was picked on the dial: name (e.g. "CTO 1/2"), its arc colour and its CCT. The gel row
     * shows it and the gel command is sent with the current intensity.
     */
    public void updateGel(MainViewModel mainViewModel, String name, int color, int cct) {
        GelPageModel model = getGelPageModelValue();
        model.setGelName(name);
        model.setGelColor(color);
        model.setGelCct(cct);
        IndicatingColorModel colorModel = model.getFunctionModels().get(GelPageModel.GEL_FUNCTION_INDEX).getColorModel();
        colorModel.setTitle(name);
        colorModel.setColor(color);
        // The page is republished before the demo check, so the dial choice shows even in the demo
        // scene, where no command is sent.
        setGelPageModel(model);

        MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
        if (mainPageModel.getCurrentScene().isDemoScene()) {
            return;
        }
        // The scene id serves as the network id of the command.
        int networkId = mainPageModel.getCurrentScene().getSceneId();
        if (mainViewModel.isDeviceOrGroupValue()) {
            DeviceModel deviceModel = mainPageModel.getCurrentDevice();
            // The intensity comes from the device model, which updateCurrentIntensity keeps up to
            // date, not from the page's seek bar.
            ControlPackage.getInstance().setSingleGel(networkId, deviceModel.getAddress(), cct, deviceModel.getIntensity());
        } else {
            GroupModel groupModel = mainPageModel.getCurrentGroup();
            ControlPackage.getInstance().setGroupGel(networkId, groupModel.getGroupId(), cct, groupModel.getIntensity());
        }
    }

    private void showIntensity(Context context, FunctionModel dim, int value) {
        IndicatingSeekBarModel seekBarModel = dim.getSeekBarModel();
        // Progress and value both take the raw value, with no division by the bar's multiple as on
        // the intensity page. The title fills the heffect_dim format, so that format must take one
        // integer.
        seekBarModel.setProgress(value);
        seekBarModel.setValue(value);
        seekBarModel.setTitle(String.format(context.getString(StringRes.heffect_dim), value));
    }
}

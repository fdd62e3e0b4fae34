/*
 * Drives the intensity page from one IntPageModel in LiveData, whose function row 0 is the DIM row
 * and whose presets are the chips. The seek bar, the ruler and chip taps edit that row in place
 * and republish the model. They then hand the value to MainViewModel.updateCurrentIntensity, which
 * stores it and sends it, while syncUpdateIntensity only redraws. Every method assumes the model
 * was set first.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.IntPageModel;
import com.valmelor.greenbean.model.PresetValueModel;

import java.util.List;

import app.ui.StringRes;

/**
 * The intensity page: its first function row is the DIM row, whose presets are the preset chips.
 * Every change of intensity is stored on the current device or group and sent to it.
 */
public class IntFragmentViewModel extends BaseViewModel {

    /**
     * One model instance lives for the page; the mutators edit it and set it again rather than
     * building a new one.
     */
    private final MutableLiveData<IntPageModel> mIntPageModel = new MutableLiveData<>();

    public LiveData<IntPageModel> getIntPageModel() {
        return mIntPageModel;
    }

    public IntPageModel getIntPageModelValue() {
        return mIntPageModel.getValue();
    }

    public void setIntPageModel(IntPageModel model) {
        mIntPageModel.setValue(model);
    }

    public int getPresetValue(int position) {
        // Throws when position lies outside the chip list of row 0.
        return getIntPageModelValue().getFunctionModels().get(0).getPresetValueModels().get(position).getValue();
    }

    /**
     * A report or another page changed the intensity: show it, without sending anything.
     */
    public void syncUpdateIntensity(Context context, int intensity) {
        IntPageModel model = getIntPageModelValue();
        FunctionModel functionModel = model.getFunctionModels().get(0);
        showIntensity(context, functionModel, intensity);
        // An intensity from elsewhere may match no chip, so all chips are unselected, just as for
        // a free seek-bar value.
        for (PresetValueModel presetValueModel : functionModel.getPresetValueModels()) {
            presetValueModel.setSelected(false);
        }
        setIntPageModel(model);
    }

    /**
     * The ruler or the DIM row's seek bar chose an intensity.
     */
    public void updateFunctionSeekBar(Context context, MainViewModel mainViewModel, int value) {
        IntPageModel model = getIntPageModelValue();
        FunctionModel functionModel = model.getFunctionModels().get(0);
        showIntensity(context, functionModel, value);
        for (PresetValueModel presetValueModel : functionModel.getPresetValueModels()) {
            presetValueModel.setSelected(false);
        }
        setIntPageModel(model);
        mainViewModel.updateCurrentIntensity(value);
    }

    /**
     * A preset chip was tapped: it is highlighted and its value becomes the intensity.
     */
    public void updatePresetValue(MainViewModel mainViewModel, Context context, int position) {
        IntPageModel model = getIntPageModelValue();
        FunctionModel functionModel = model.getFunctionModels().get(0);
        List<PresetValueModel> presetValueModels = functionModel.getPresetValueModels();
        for (int i = 0; i < presetValueModels.size(); i++) {
            // Exactly one chip ends up selected; position must be a valid index, or the get below
            // throws.
            presetValueModels.get(i).setSelected(i == position);
        }
        int value = presetValueModels.get(position).getValue();
        showIntensity(context, functionModel, value);
        setIntPageModel(model);
        mainViewModel.updateCurrentIntensity(value);
    }

    private void showIntensity(Context context, FunctionModel functionModel, int intensity) {
        IndicatingSeekBarModel seekBarModel = functionModel.getSeekBarModel();
        // Integer division maps the intensity onto the bar's steps: with a multiple of 10,
        // intensity 55 gives progress 5, while the value and the title keep 55. A multiple of zero
        // would throw ArithmeticException.
        seekBarModel.setProgress(intensity / seekBarModel.getMultiple());
        seekBarModel.setValue(intensity);
        seekBarModel.setTitle(String.format(context.getString(StringRes.dim2), intensity));
    }
}

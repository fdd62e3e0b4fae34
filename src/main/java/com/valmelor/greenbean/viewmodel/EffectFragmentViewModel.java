/*
 * Holds the effects page state in one EffectPageModel with separate CCT and HSI effect lists, the
 * current mode, the selected effect and, per effect, the selected row. User actions follow one
 * pattern: read the current model, change it in place, set it again so observers redraw, then call
 * sendEffect. sendEffect reads the selected effect's DIM, Rate, CCT, HUEAndSAT and Beacon rows,
 * mirrors them into the current device's LightConfigureModel and hands them to ControlPackage.
 * Restores and intensity syncs change only the model and send nothing. A model must be set before
 * any other method runs, since each one dereferences it.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;
import com.valmelor.greenbean.ble.agreement.ControlPackage;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.EffectModel;
import com.valmelor.greenbean.model.EffectPageModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.IndicatingColorModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;
import com.valmelor.greenbean.model.enumerate.EffectRandomType;
import com.valmelor.greenbean.model.enumerate.EffectType;
import com.valmelor.greenbean.model.enumerate.FunctionType;
import com.valmelor.greenbean.model.enumerate.LightConfigureModeType;
import com.valmelor.greenbean.model.enumerate.PoliceLightType;

import java.util.List;

import app.ui.IdRes;
import app.ui.StringRes;

/**
 * The effects page, shared by the page and its two dialogs (activity scope). Every mutator edits
 * the current EffectPageModel in place and sets it again; each user choice then sends the effect
 * command built from the chosen effect's rows (CCT or HSI effect, to the current device or group).
 */
public class EffectFragmentViewModel extends BaseViewModel {

    /**
     * Re-setting the same mutated instance is what notifies observers, because every mutator edits
     * the object in place.
     */
    private final MutableLiveData<EffectPageModel> mEffectPageModel = new MutableLiveData<>();

    /**
     * The colour row the HSI dialog works on.
     */
    private FunctionModel mFunctionModel;

    public LiveData<EffectPageModel> getEffectPageModel() {
        return mEffectPageModel;
    }

    public EffectPageModel getEffectPageModelValue() {
        return mEffectPageModel.getValue();
    }

    public void setEffectPageModel(EffectPageModel model) {
        mEffectPageModel.setValue(model);
    }

    public FunctionModel getFunctionModel() {
        return mFunctionModel;
    }

    /**
     * This class never clears it, so updateHsiColor keeps editing this row, in preference to the
     * selected effect's own colour row, until another row is set.
     */
    public void setFunctionModel(FunctionModel functionModel) {
        mFunctionModel = functionModel;
    }

    /**
     * Picks the effect at position of the strip (or of the all-effects grid) and sends it.
     */
    public void updateEffect(MainViewModel mainViewModel, int position) {
        EffectPageModel model = getEffectPageModelValue();
        // The selection is stored before the send because sendEffect reads whichever effect is
        // selected.
        selectEffect(model, position);
        setEffectPageModel(model);
        sendEffect(mainViewModel);
    }

    /**
     * The CCT/HSI switch on the page: shows the other list (keeping the position), moves the
     * device screen's CCT/HSI tab to it and sends the effect in the new mode.
     */
    public void updateEffectSwitch(MainViewModel mainViewModel, DeviceFragmentViewModel deviceViewModel) {
        EffectPageModel model = getEffectPageModelValue();
        // Toggling the mode changes which list getCurrentEffectModels returns, so the same index
        // is then applied to the other list, falling back to 0 if it is out of range there.
        model.setHsiMode(!model.isHsiMode());
        selectEffect(model, model.getSelectEffectIndex());
        setEffectPageModel(model);
        // 1 for HSI and 0 for CCT, the same values the device screen's switch uses.
        deviceViewModel.setEffectSwitchPagePosition(model.isHsiMode() ? 1 : 0);
        sendEffect(mainViewModel);
    }

    /**
     * The device screen's CCT/HSI switch or a restored configuration chose the mode; the page
     * only follows it.
     */
    public void switchMode(boolean hsiMode) {
        EffectPageModel model = getEffectPageModelValue();
        // An unchanged mode returns before republishing; neither path through this method sends
        // anything.
        if (model.isHsiMode() == hsiMode) {
            return;
        }
        model.setHsiMode(hsiMode);
        selectEffect(model, model.getSelectEffectIndex());
        setEffectPageModel(model);
    }

    private static void selectEffect(EffectPageModel model, int position) {
        List<EffectModel> effectModels = model.getCurrentEffectModels();
        // An out-of-range position falls back to the first effect; an empty list still stores
        // index 0.
        if (position < 0 || position >= effectModels.size()) {
            position = 0;
        }
        model.setSelectEffectIndex(position);
        // Exactly one effect in the current list ends up flagged as selected.
        for (int i = 0; i < effectModels.size(); i++) {
            effectModels.get(i).setSelected(i == position);
        }
    }

    /**
     * The operation board chose its option-th icon; icons exist only for unlocked rows.
     */
    public void updateOperationBoardView(int option) {
        EffectPageModel model = getEffectPageModelValue();
        EffectModel effectModel = model.getSelectEffectModel();
        List<FunctionModel> functionModels = effectModel.getFunctionModels();
        // Maps a board icon position to a row index by skipping locked rows, e.g. rows DIM, locked
        // CCT and Rate with option 1 give index 2; an option past the last icon leaves index 0.
        int index = 0;
        for (int i = 0, shown = 0; i < functionModels.size(); i++) {
            if (functionModels.get(i).isLock()) {
                continue;
            }
            if (shown++ == option) {
                index = i;
                break;
            }
        }
        effectModel.setSelectFunctionIndex(index);
        // Only rows with a seek bar carry a select flag; the colour row has none.
        for (int i = 0; i < functionModels.size(); i++) {
            IndicatingSeekBarModel seekBarModel = functionModels.get(i).getSeekBarModel();
            if (seekBarModel != null) {
                seekBarModel.setSelect(i == index);
            }
        }
        setEffectPageModel(model);
    }

    /**
     * The board position of the row at functionIndex (locked rows have no icon).
     */
    public int getFunctionPositionFromOperationBoardPosition(int functionIndex) {
        List<FunctionModel> functionModels = getEffectPageModelValue().getSelectEffectModel().getFunctionModels();
        int position = 0;
        // The inverse of the board mapping: counts unlocked rows before functionIndex, e.g. index
        // 2 with row 1 locked gives position 1.
        for (int i = 0; i < functionIndex && i < functionModels.size(); i++) {
            if (!functionModels.get(i).isLock()) {
                position++;
            }
        }
        return position;
    }

    /**
     * The ruler or a row's seek bar moved the selected row to progress.
     */
    public void updateFunctionSeekBar(MainViewModel mainViewModel, Context context, int progress) {
        EffectPageModel model = getEffectPageModelValue();
        FunctionModel functionModel = selectedFunction(model);
        // The selected row may be the colour row, which has no seek bar, so the bar has nothing to
        // move.
        if (functionModel.getSeekBarModel() == null) {
            return;
        }
        applyProgress(context, functionModel, progress);
        // A dragged value may match no preset, so every preset highlight is dropped.
        clearPresets(functionModel);
        setEffectPageModel(model);
        // The intensity sync runs before the send so other effects and the main page already hold
        // the new DIM value.
        syncIntensity(mainViewModel, context, functionModel);
        sendEffect(mainViewModel);
    }

    /**
     * A preset chip (or rate chip) of the selected row was tapped.
     */
    public void updatePresetValue(MainViewModel mainViewModel, Context context, int position) {
        EffectPageModel model = getEffectPageModelValue();
        FunctionModel functionModel = selectedFunction(model);
        List<PresetValueModel> presetValueModels = functionModel.getPresetValueModels();
        for (int i = 0; i < presetValueModels.size(); i++) {
            presetValueModels.get(i).setSelected(i == position);
        }
        int value = presetValueModels.get(position).getValue();
        // CCT presets hold kelvin and are turned back into steps, e.g. with base B and step S a
        // preset of B + 3S gives progress 3; other rows' presets hold the progress itself.
        int progress = functionModel.getFunctionType() == FunctionType.CCT
                ? (value - EffectPageModel.CCT_BASE) / EffectPageModel.CCT_STEP : value;
        applyProgress(context, functionModel, progress);
        setEffectPageModel(model);
        syncIntensity(mainViewModel, context, functionModel);
        sendEffect(mainViewModel);
    }

    /**
     * The rate bar moved to rate.
     */
    public void updateRate(MainViewModel mainViewModel, Context context, int rate) {
        EffectPageModel model = getEffectPageModelValue();
        // The rate bar always drives the Rate row, whichever row is selected; an effect without
        // one ignores it.
        FunctionModel functionModel = findFunction(model.getSelectEffectModel(), FunctionType.Rate);
        if (functionModel == null) {
            return;
        }
        applyProgress(context, functionModel, rate);
        clearPresets(functionModel);
        setEffectPageModel(model);
        sendEffect(mainViewModel);
    }

    /**
     * A police-light colour pair was chosen. The radio group also reports the page restoring
     * the stored choice; an unchanged choice sends nothing.
     */
    public void updatePoliceLight(MainViewModel mainViewModel, PoliceLightType policeLightType) {
        EffectPageModel model = getEffectPageModelValue();
        FunctionModel functionModel = findFunction(model.getSelectEffectModel(), FunctionType.Beacon);
        if (functionModel == null || functionModel.getSeekBarModel().getValue() == policeLightType.getValue()) {
            return;
        }
        // Progress and value both hold the PoliceLightType value for the Beacon row.
        functionModel.getSeekBarModel().setProgress(policeLightType.getValue());
        functionModel.getSeekBarModel().setValue(policeLightType.getValue());
        setEffectPageModel(model);
        sendEffect(mainViewModel);
    }

    public int getPoliceLightCheckedId(FunctionModel functionModel) {
        int value = functionModel.getSeekBarModel().getValue();
        // Any value other than the three checked ones maps to the red-blue button.
        if (value == PoliceLightType.RedWhite.getValue()) {
            return IdRes.rb_control_red_white;
        } else if (value == PoliceLightType.BlueWhite.getValue()) {
            return IdRes.rb_control_blue_white;
        } else if (value == PoliceLightType.RedBlueWhite.getValue()) {
            return IdRes.rb_control_red_blue_white;
        }
        return IdRes.rb_control_red_blue;
    }

    /**
     * Fixed (unselected) or random HSI colour for the chosen effect; an unchanged choice sends
     * nothing.
     */
    public void updateHsiColorRandom(MainViewModel mainViewModel, EffectRandomType effectRandomType) {
        EffectPageModel model = getEffectPageModelValue();
        FunctionModel functionModel = findFunction(model.getSelectEffectModel(), FunctionType.HUEAndSAT);
        if (functionModel == null || functionModel.getColorModel().getEffectRandomType() == effectRandomType) {
            return;
        }
        functionModel.getColorModel().setEffectRandomType(effectRandomType);
        // The random flag mirrors the random type so the colour row's own display agrees with what
        // is sent.
        functionModel.getColorModel().setRandom(effectRandomType == EffectRandomType.EffectRandomTypeSelected);
        setEffectPageModel(model);
        sendEffect(mainViewModel);
    }

    /**
     * Makes the chosen effect's colour row the selected row and the one the HSI dialog edits.
     */
    public void selectHsiFunction() {
        EffectPageModel model = getEffectPageModelValue();
        EffectModel effectModel = model.getSelectEffectModel();
        List<FunctionModel> functionModels = effectModel.getFunctionModels();
        // The loop does not stop at the first match, so with several colour rows the last wins;
        // with none, the selection and mFunctionModel stay as they were, though the model is still
        // republished.
        for (int i = 0; i < functionModels.size(); i++) {
            if (functionModels.get(i).getFunctionType() == FunctionType.HUEAndSAT) {
                effectModel.setSelectFunctionIndex(i);
                setFunctionModel(functionModels.get(i));
            }
        }
        setEffectPageModel(model);
    }

    /**
     * The HSI dialog picked hue (0..360) and saturation (0..100) for the colour row.
     */
    public void updateHsiColor(MainViewModel mainViewModel, Context context, int hue, int sat, int color) {
        EffectPageModel model = getEffectPageModelValue();
        // Falls back to the selected effect's colour row when selectHsiFunction has not run yet.
        FunctionModel functionModel = mFunctionModel != null ? mFunctionModel
                : findFunction(model.getSelectEffectModel(), FunctionType.HUEAndSAT);
        if (functionModel == null) {
            return;
        }
        IndicatingColorModel colorModel = functionModel.getColorModel();
        colorModel.setHue(hue);
        colorModel.setSat(sat);
        colorModel.setColor(color);
        colorModel.setTitle(String.format(context.getString(StringRes.heffect_color), hue, sat));
        setEffectPageModel(model);
        sendEffect(mainViewModel);
    }

    /**
     * A report or another page changed the intensity: every effect's DIM row follows; the titles
     * are (re)made here, as this runs when the page starts.
     */
    public void syncUpdateIntensity(Context context, int intensity) {
        // showIntensity also rebuilds every row's title from the context's strings, which is why
        // this runs when the page starts.
        showIntensity(context, intensity);
        setEffectPageModel(getEffectPageModelValue());
    }

    private void showIntensity(Context context, int intensity) {
        EffectPageModel model = getEffectPageModelValue();
        // Both lists are updated so the intensity stays the same after a CCT/HSI switch.
        for (List<EffectModel> effectModels : List.of(model.getCctEffectModels(), model.getHsiEffectModels())) {
            for (EffectModel effectModel : effectModels) {
                for (FunctionModel functionModel : effectModel.getFunctionModels()) {
                    if (functionModel.getFunctionType() == FunctionType.DIM) {
                        // The intensity is written as given, without the clamping applyProgress
                        // does.
                        functionModel.getSeekBarModel().setProgress(intensity);
                        functionModel.getSeekBarModel().setValue(intensity);
                    }
                    // Every row's title is rebuilt, not only DIM's.
                    showTitle(context, functionModel);
                }
            }
        }
    }

    /**
     * A restored CCT effect configuration; only the page is updated.
     */
    public void updateCctLightConfigure(MainViewModel mainViewModel, Context context, int effectType, int cct,
                                        boolean randomCct, int dim, boolean randomDim, int rate, boolean randomRate,
                                        int gr, int submode) {
        EffectPageModel model = getEffectPageModelValue();
        // The mode is set first so restoreEffect searches the CCT list.
        model.setHsiMode(false);
        EffectModel effectModel = restoreEffect(context, model, effectType, dim, randomDim, rate, randomRate, submode);
        FunctionModel cctFunction = findFunction(effectModel, FunctionType.CCT);
        if (cctFunction != null) {
            // Kelvin becomes a step count, and applyProgress then clamps it and recomputes the
            // value, so a kelvin between steps comes back rounded down to a step.
            applyProgress(context, cctFunction, (cct - EffectPageModel.CCT_BASE) / EffectPageModel.CCT_STEP);
            cctFunction.getSeekBarModel().setRandom(randomCct);
        }
        setEffectPageModel(model);
    }

    /**
     * A restored HSI effect configuration; only the page is updated.
     */
    public void updateHsiLightConfigure(MainViewModel mainViewModel, Context context, int effectType, int hue,
                                        boolean randomHue, int saturation, boolean randomSaturation, int dim,
                                        boolean randomDim, int rate, boolean randomRate, int submode) {
        EffectPageModel model = getEffectPageModelValue();
        model.setHsiMode(true);
        EffectModel effectModel = restoreEffect(context, model, effectType, dim, randomDim, rate, randomRate, submode);
        FunctionModel colorFunction = findFunction(effectModel, FunctionType.HUEAndSAT);
        if (colorFunction != null) {
            IndicatingColorModel colorModel = colorFunction.getColorModel();
            colorModel.setHue(hue);
            colorModel.setSat(saturation);
            // HSVToColor takes hue in degrees, saturation 0..1 and value 1 for full brightness,
            // e.g. hue 0 and saturation 100 give opaque red.
            colorModel.setColor(android.graphics.Color.HSVToColor(new float[]{hue, saturation / 100f, 1}));
            // Either random flag turns the colour random, since a single flag is sent for both hue
            // and saturation.
            colorModel.setEffectRandomType(randomHue || randomSaturation
                    ? EffectRandomType.EffectRandomTypeSelected : EffectRandomType.EffectRandomTypeUnselected);
            showTitle(context, colorFunction);
        }
        setEffectPageModel(model);
    }

    private EffectModel restoreEffect(Context context, EffectPageModel model, int effectType, int dim,
                                      boolean randomDim, int rate, boolean randomRate, int submode) {
        List<EffectModel> effectModels = model.getCurrentEffectModels();
        int position = 0;
        // No break: the last effect of a matching type wins, and an unknown type selects effect 0.
        for (int i = 0; i < effectModels.size(); i++) {
            if (effectModels.get(i).getEffectType().getValue() == effectType) {
                position = i;
            }
        }
        selectEffect(model, position);
        EffectModel effectModel = model.getSelectEffectModel();
        FunctionModel dimFunction = findFunction(effectModel, FunctionType.DIM);
        // Every effect must carry DIM and Rate rows; findFunction would return null otherwise.
        applyProgress(context, dimFunction, dim);
        dimFunction.getSeekBarModel().setRandom(randomDim);
        FunctionModel rateFunction = findFunction(effectModel, FunctionType.Rate);
        applyProgress(context, rateFunction, rate);
        rateFunction.getSeekBarModel().setRandom(randomRate);
        FunctionModel beacon = findFunction(effectModel, FunctionType.Beacon);
        // Only submodes within the RedWhite..RedBlueWhite values are applied; any other leaves the
        // Beacon row as it was.
        if (beacon != null && submode >= PoliceLightType.RedWhite.getValue()
                && submode <= PoliceLightType.RedBlueWhite.getValue()) {
            beacon.getSeekBarModel().setValue(submode);
            beacon.getSeekBarModel().setProgress(submode);
        }
        return effectModel;
    }

    private static FunctionModel selectedFunction(EffectPageModel model) {
        EffectModel effectModel = model.getSelectEffectModel();
        // Uses the stored row index unchecked, so it must point into the effect's rows.
        return effectModel.getFunctionModels().get(effectModel.getSelectFunctionIndex());
    }

    /**
     * Returns the first row of the type, or null if the effect has none.
     */
    private static FunctionModel findFunction(EffectModel effectModel, FunctionType functionType) {
        for (FunctionModel functionModel : effectModel.getFunctionModels()) {
            if (functionModel.getFunctionType() == functionType) {
                return functionModel;
            }
        }
        return null;
    }

    private static void clearPresets(FunctionModel functionModel) {
        if (functionModel.getPresetValueModels() != null) {
            for (PresetValueModel presetValueModel : functionModel.getPresetValueModels()) {
                presetValueModel.setSelected(false);
            }
        }
    }

    /**
     * Sets a seek bar row to progress (clamped to 0..max); CCT rows show base + progress x step.
     */
    private static void applyProgress(Context context, FunctionModel functionModel, int progress) {
        IndicatingSeekBarModel seekBarModel = functionModel.getSeekBarModel();
        // Clamps to the bar's range, e.g. max 100 and progress 130 give 100; a CCT value is then
        // base plus progress times the bar's step size.
        progress = Math.max(0, Math.min(seekBarModel.getMax(), progress));
        seekBarModel.setProgress(progress);
        seekBarModel.setValue(functionModel.getFunctionType() == FunctionType.CCT
                ? EffectPageModel.CCT_BASE + progress * seekBarModel.getMultiple() : progress);
        showTitle(context, functionModel);
    }

    private static void showTitle(Context context, FunctionModel functionModel) {
        IndicatingSeekBarModel seekBarModel = functionModel.getSeekBarModel();
        switch (functionModel.getFunctionType()) {
            case CCT:
                seekBarModel.setTitle(String.format(context.getString(StringRes.heffect_cct), seekBarModel.getValue()));
                break;
            case DIM:
                seekBarModel.setTitle(String.format(context.getString(StringRes.heffect_dim), seekBarModel.getValue()));
                break;
            case Rate:
                seekBarModel.setTitle(String.format(context.getString(StringRes.heffect_rate), seekBarModel.getValue()));
                List<PresetValueModel> presets = functionModel.getPresetValueModels();
                int[] names = {StringRes.heffect_slow, StringRes.heffect_medium, StringRes.heffect_fast};
                // Names at most the first three presets, and no more than the preset list holds.
                for (int i = 0; i < presets.size() && i < names.length; i++) {
                    presets.get(i).setText(context.getString(names[i]));
                }
                break;
            case Beacon:
                seekBarModel.setTitle(context.getString(StringRes.heffect_police));
                break;
            case HUEAndSAT:
                IndicatingColorModel colorModel = functionModel.getColorModel();
                colorModel.setTitle(String.format(context.getString(StringRes.heffect_color), colorModel.getHue(),
                        colorModel.getSat()));
                break;
            default:
                break;
        }
    }

    /**
     * The DIM row is the light's intensity: every effect's DIM row takes it here (the page drops
     * the main page's echo), it is stored on the current device or group and the main page
     * republished.
     */
    private void syncIntensity(MainViewModel mainViewModel, Context context, FunctionModel functionModel) {
        // Only a DIM row changes the light's intensity; other rows return here.
        if (functionModel.getFunctionType() != FunctionType.DIM) {
            return;
        }
        showIntensity(context, functionModel.getSeekBarModel().getValue());
        MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
        // The intensity is stored on whichever of device or group is current, matching what the
        // command is sent to.
        if (mainViewModel.isDeviceOrGroupValue()) {
            mainPageModel.getCurrentDevice().setIntensity(functionModel.getSeekBarModel().getValue());
        } else {
            mainPageModel.getCurrentGroup().setIntensity(functionModel.getSeekBarModel().getValue());
        }
        // Republishing the main page lets other pages pick up the new intensity.
        mainViewModel.setMainPageModel(mainPageModel);
    }

    /**
     * Builds the chosen effect's command from its rows and sends it to the current device or
     * group; the device keeps it as its light configuration. Nothing is sent in the demo scene.
     */
    public void sendEffect(MainViewModel mainViewModel) {
        EffectPageModel model = getEffectPageModelValue();
        EffectModel effectModel = model.getSelectEffectModel();
        int effectType = effectModel.getEffectType().getValue();
        FunctionModel dim = findFunction(effectModel, FunctionType.DIM);
        FunctionModel rate = findFunction(effectModel, FunctionType.Rate);
        FunctionModel cct = findFunction(effectModel, FunctionType.CCT);
        FunctionModel color = findFunction(effectModel, FunctionType.HUEAndSAT);
        FunctionModel beacon = findFunction(effectModel, FunctionType.Beacon);
        // Effects without a Beacon row send submode 0.
        int submode = beacon != null ? beacon.getSeekBarModel().getValue() : 0;
        // DIM and Rate rows are required here, as in restoreEffect.
        int intensity = dim.getSeekBarModel().getValue();
        boolean randomDim = dim.getSeekBarModel().isRandom();
        int rateValue = rate.getSeekBarModel().getValue();
        boolean randomRate = rate.getSeekBarModel().isRandom();
        int cctValue = cct != null ? cct.getSeekBarModel().getValue() : 0;
        boolean randomCct = cct != null && cct.getSeekBarModel().isRandom();
        int hue = color != null ? color.getColorModel().getHue() : 0;
        int sat = color != null ? color.getColorModel().getSat() : 0;
        boolean randomColor = color != null
                && color.getColorModel().getEffectRandomType() == EffectRandomType.EffectRandomTypeSelected;
        // A Beacon effect is always sent as a CCT effect, even in HSI mode.
        boolean hsi = model.isHsiMode() && effectModel.getEffectType() != EffectType.Beacon;

        MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
        if (mainViewModel.isDeviceOrGroupValue()) {
            // Only a single device keeps a configuration; this runs before the demo check, so the
            // demo scene still updates it locally.
            LightConfigureModel lightConfigureModel = mainPageModel.getCurrentDevice().getLightConfigureModel();
            if (lightConfigureModel != null) {
                lightConfigureModel.setConfigureMode(hsi ? LightConfigureModeType.LightConfigureModeHSIEffect.getValue()
                        : LightConfigureModeType.LightConfigureModeCCTEffect.getValue());
                lightConfigureModel.setEffectType(effectType);
                lightConfigureModel.setSubmode(submode);
                lightConfigureModel.setDim(intensity);
                lightConfigureModel.setRandomDIM(randomDim);
                lightConfigureModel.setRate(rateValue);
                lightConfigureModel.setRandomRate(randomRate);
                lightConfigureModel.setCct(cctValue);
                lightConfigureModel.setRandomCCT(randomCct);
                lightConfigureModel.setHue(hue);
                lightConfigureModel.setSaturation(sat);
                // Hue and saturation randomness are both taken from the one colour flag.
                lightConfigureModel.setRandomHUE(randomColor);
                lightConfigureModel.setRandomSaturation(randomColor);
            }
        }
        // The demo scene has no network, so nothing reaches ControlPackage.
        if (mainPageModel.getCurrentScene().isDemoScene()) {
            return;
        }
        // The scene id serves as the network id of every command.
        int networkId = mainPageModel.getCurrentScene().getSceneId();
        ControlPackage controlPackage = ControlPackage.getInstance();
        if (mainViewModel.isDeviceOrGroupValue()) {
            DeviceModel deviceModel = mainPageModel.getCurrentDevice();
            // Device commands are addressed by the device's address and group commands by the
            // group id; the HSI and CCT variants differ only in sending hue and saturation or CCT.
            if (hsi) {
                controlPackage.setSingleHsiEffect(networkId, deviceModel.getAddress(), effectType, submode, hue, sat,
                        intensity, rateValue, randomColor, randomColor, randomDim, randomRate);
            } else {
                controlPackage.setSingleCctEffect(networkId, deviceModel.getAddress(), effectType, submode, cctValue,
                        intensity, rateValue, randomCct, randomDim, randomRate);
            }
        } else {
            GroupModel groupModel = mainPageModel.getCurrentGroup();
            if (hsi) {
                controlPackage.setGroupHsiEffect(networkId, groupModel.getGroupId(), effectType, submode, hue, sat,
                        intensity, rateValue, randomColor, randomColor, randomDim, randomRate);
            } else {
                controlPackage.setGroupCctEffect(networkId, groupModel.getGroupId(), effectType, submode, cctValue,
                        intensity, rateValue, randomCct, randomDim, randomRate);
            }
        }
    }
}

/*
 * Builds both effect lists once in the constructor: each EffectType becomes an EffectModel whose
 * name id comes from nameRes and whose rows come from functions, and the first effect of each list
 * starts selected. hsiMode chooses which list getCurrentEffectModels returns, and
 * selectEffectIndex indexes into that list, so getSelectEffectModel depends on both and List.get
 * throws when the index is past the end. Positions 0 to 7 hold the same effects in both lists;
 * from 8 on, the CCT list runs Welding, Explosion, SOS and CCTChase, while the HSI list runs
 * Party, Welding, Explosion and SOS.
 */
package com.valmelor.greenbean.model;

import android.graphics.Color;

import com.valmelor.greenbean.model.enumerate.EffectType;
import com.valmelor.greenbean.model.enumerate.FunctionType;
import com.valmelor.greenbean.model.enumerate.PoliceLightType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.ui.DrawableRes;
import app.ui.StringRes;

/**
 * The effects page: the CCT effects and the HSI effects (the same strip in both modes, position 4
 * being the police light, which has no mode), which list is shown, and the chosen effect. Each
 * effect has a colour row (CCT, colour or police light), a DIM row and a Rate row. Titles are
 * filled in by EffectFragmentViewModel, which has a context.
 */
public class EffectPageModel implements Serializable {

    /**
     * A CCT bar position p stands for CCT_BASE + p × CCT_STEP kelvin, so position 29 is 5600 K and
     * position 38 is 6500 K.
     */
    public static final int CCT_BASE = 2700;
    public static final int CCT_STEP = 100;

    private List<EffectModel> cctEffectModels;
    private List<EffectModel> hsiEffectModels;
    /**
     * Starts false, so the CCT list is shown first.
     */
    private boolean hsiMode = false;
    private int selectEffectIndex = 0;

    public EffectPageModel() {
        EffectType[] cctTypes = {EffectType.Strobe, EffectType.Pulsing, EffectType.Lightning, EffectType.Fire,
                EffectType.Beacon, EffectType.FaultyBulb, EffectType.TV, EffectType.Fireworks, EffectType.Welding,
                EffectType.Explosion, EffectType.SOS, EffectType.CCTChase};
        EffectType[] hsiTypes = {EffectType.Strobe, EffectType.Pulsing, EffectType.Lightning, EffectType.Fire,
                EffectType.Beacon, EffectType.FaultyBulb, EffectType.TV, EffectType.Fireworks, EffectType.Party,
                EffectType.Welding, EffectType.Explosion, EffectType.SOS};
        cctEffectModels = new ArrayList<>();
        for (EffectType type : cctTypes) {
            cctEffectModels.add(new EffectModel(type, nameRes(type), functions(type, false)));
        }
        hsiEffectModels = new ArrayList<>();
        for (EffectType type : hsiTypes) {
            hsiEffectModels.add(new EffectModel(type, nameRes(type), functions(type, true)));
        }
        // Only the first entry is marked, and selectEffectIndex starts at 0 to match.
        cctEffectModels.get(0).setSelected(true);
        hsiEffectModels.get(0).setSelected(true);
    }

    /**
     * Every effect gets three rows in the same order: one colour-type row, then DIM, then Rate.
     */
    private static List<FunctionModel> functions(EffectType type, boolean hsi) {
        List<FunctionModel> list = new ArrayList<>();
        // Beacon is checked first, so it gets the police-light row even in HSI mode.
        if (type == EffectType.Beacon) {
            FunctionModel beacon = new FunctionModel(FunctionModel.ITEM_POLICE_LIGHT, FunctionType.Beacon);
            // The police-light choice is kept as this bar's value (PoliceLightType's value)
            beacon.setSeekBarModel(new IndicatingSeekBarModel(null, 4, 1, PoliceLightType.RedBlue.getValue(),
                    PoliceLightType.RedBlue.getValue()));
            beacon.setNormalImage(DrawableRes.heffect_fn_police_normal);
            beacon.setSelectedImage(DrawableRes.heffect_fn_police_selected);
            list.add(beacon);
        } else if (hsi) {
            FunctionModel color = new FunctionModel(FunctionModel.ITEM_COLOR, FunctionType.HUEAndSAT);
            IndicatingColorModel colorModel = new IndicatingColorModel();
            // Hue, saturation and colour are set separately, so changing the starting hue also
            // needs the colour changed to match.
            colorModel.setHue(0);
            colorModel.setSat(100);
            colorModel.setColor(Color.RED);
            color.setColorModel(colorModel);
            color.setNormalImage(DrawableRes.heffect_fn_color_normal);
            color.setSelectedImage(DrawableRes.heffect_fn_color_selected);
            list.add(color);
        } else {
            FunctionModel cct = new FunctionModel(FunctionModel.ITEM_SEEKBAR, FunctionType.CCT);
            // (6500 − 2700) / 100 = 38 steps of CCT_STEP, starting at step (5600 − 2700) / 100 =
            // 29, passed alongside 5600 as its kelvin value.
            cct.setSeekBarModel(new IndicatingSeekBarModel(null, (6500 - CCT_BASE) / CCT_STEP, CCT_STEP,
                    (5600 - CCT_BASE) / CCT_STEP, 5600));
            // Each label joins value and unit, so 5600 becomes "5600K"; the presets span the bar's
            // full 2700 to 6500 range.
            cct.setPresetValueModels(presets(new int[]{2700, 3200, 4300, 5600, 6500}, "K"));
            cct.setNormalImage(DrawableRes.heffect_fn_cct_normal);
            cct.setSelectedImage(DrawableRes.heffect_fn_cct_selected);
            list.add(cct);
        }
        FunctionModel dim = new FunctionModel(FunctionModel.ITEM_SEEKBAR, FunctionType.DIM);
        // DIM starts at 50 of 100, in steps of 1, for every effect in both modes.
        dim.setSeekBarModel(new IndicatingSeekBarModel(null, 100, 1, 50, 50));
        dim.setPresetValueModels(presets(new int[]{10, 25, 50, 75, 100}, "%"));
        dim.setNormalImage(DrawableRes.heffect_fn_dim_normal);
        dim.setSelectedImage(DrawableRes.heffect_fn_dim_selected);
        list.add(dim);

        FunctionModel rate = new FunctionModel(FunctionModel.ITEM_SEEKBAR, FunctionType.Rate);
        IndicatingSeekBarModel rateBar = new IndicatingSeekBarModel(null, 10, 1, 5, 5);
        // Rate is always the last row added and the only one marked with setLastItem.
        rateBar.setLastItem(true);
        rate.setSeekBarModel(rateBar);
        // Texts are set from strings by the view model
        rate.setPresetValueModels(presets(new int[]{2, 5, 9}, ""));
        rate.setNormalImage(DrawableRes.heffect_fn_rate_normal);
        rate.setSelectedImage(DrawableRes.heffect_fn_rate_selected);
        list.add(rate);
        return list;
    }

    private static List<PresetValueModel> presets(int[] values, String unit) {
        List<PresetValueModel> presets = new ArrayList<>();
        for (int value : values) {
            presets.add(new PresetValueModel(value, value + unit));
        }
        return presets;
    }

    public static int nameRes(EffectType type) {
        switch (type) {
            case Fire: return StringRes.effect_fire;
            case Pulsing: return StringRes.effect_pulsing;
            case FaultyBulb: return StringRes.effect_faulty_bulb;
            case Strobe: return StringRes.effect_strobe;
            case Lightning: return StringRes.effect_lightning;
            case Fireworks: return StringRes.effect_fireworks;
            case TV: return StringRes.effect_tv;
            case Party: return StringRes.effect_party;
            case Beacon: return StringRes.effect_beacon;
            case Welding: return StringRes.effect_welding;
            case Explosion: return StringRes.effect_explosion;
            case SOS: return StringRes.effect_sos;
            // CCTChase has no case of its own and shares the default with any type not listed, so
            // an EffectType added without a case gets the CCT chase name.
            default: return StringRes.effect_cct_chase;
        }
    }

    public List<EffectModel> getCctEffectModels() {
        return cctEffectModels;
    }

    public void setCctEffectModels(List<EffectModel> cctEffectModels) {
        this.cctEffectModels = cctEffectModels;
    }

    public List<EffectModel> getHsiEffectModels() {
        return hsiEffectModels;
    }

    public void setHsiEffectModels(List<EffectModel> hsiEffectModels) {
        this.hsiEffectModels = hsiEffectModels;
    }

    public boolean isHsiMode() {
        return hsiMode;
    }

    public void setHsiMode(boolean hsiMode) {
        this.hsiMode = hsiMode;
    }

    public int getSelectEffectIndex() {
        return selectEffectIndex;
    }

    public void setSelectEffectIndex(int selectEffectIndex) {
        this.selectEffectIndex = selectEffectIndex;
    }

    /**
     * The effects of the mode shown.
     */
    public List<EffectModel> getCurrentEffectModels() {
        return hsiMode ? hsiEffectModels : cctEffectModels;
    }

    public EffectModel getSelectEffectModel() {
        // The index is not reset when hsiMode changes: index 8 gives Welding in CCT mode and Party
        // in HSI mode.
        return getCurrentEffectModels().get(selectEffectIndex);
    }
}

/*
 * Builds and tracks the device control screen. getFragmentList creates the four pages in the order
 * of the PAGE_ constants, seeding the intensity and CCT pages from the current device, or from the
 * current group when a group is selected. getTabName labels the same positions. The pager reports
 * page changes through setPageChangePosition, which also tells MainViewModel whether to show the
 * gel view. The three switch positions are plain LiveData that the effect, CCT and colour pages
 * read and write, so each page and the device screen agree on which side of its inner switch is
 * showing.
 */
package com.valmelor.greenbean.viewmodel;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valmelor.greenbean.base.BaseViewModel;
import com.valmelor.greenbean.model.CctModePageModel;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.EffectPageModel;
import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.GelPageModel;
import com.valmelor.greenbean.model.GroupModel;
import com.valmelor.greenbean.model.IndicatingSeekBarModel;
import com.valmelor.greenbean.model.IntPageModel;
import com.valmelor.greenbean.model.MainPageModel;
import com.valmelor.greenbean.model.PresetValueModel;
import com.valmelor.greenbean.model.enumerate.FunctionType;

import java.util.ArrayList;
import java.util.List;

import app.control.CctModeFragment;
import app.control.EffectFragment;
import app.control.GelFragment;
import app.control.IntensityFragment;
import app.ui.DrawableRes;
import app.ui.StringRes;

/**
 * The device screen: its pages (intensity, CCT, gel, effect) in pager order, their tab names, the
 * selected page, and the positions of the switches inside the effect, CCT and colour pages.
 */
public class DeviceFragmentViewModel extends BaseViewModel {

    /**
     * These values are both pager positions and indexes into the list getFragmentList builds, so
     * the two must change together.
     */
    public static final int PAGE_INT = 0;
    public static final int PAGE_CCT = 1;
    public static final int PAGE_GEL = 2;
    public static final int PAGE_EFFECT = 3;

    /**
     * The screen opens on the intensity page.
     */
    private final MutableLiveData<Integer> mPagePosition = new MutableLiveData<>(PAGE_INT);
    /**
     * Effect switch: 0 shows CCT effects and 1 shows HSI effects, as written by
     * EffectFragmentViewModel.updateEffectSwitch.
     */
    private final MutableLiveData<Integer> mEffectSwitchPagePosition = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> mCctSwitchPagePosition = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> mColorSwitchPagePosition = new MutableLiveData<>(0);

    /**
     * Observers see every page change, including the first PAGE_INT value.
     */
    public LiveData<Integer> getPagePosition() {
        return mPagePosition;
    }

    public int getPagePositionValue() {
        // Unboxes safely: the LiveData starts at PAGE_INT and the setter only stores int values,
        // so it is never null.
        return mPagePosition.getValue();
    }

    /**
     * The pager settled on a page; the gel page shows the gel view behind the pager.
     */
    public void setPageChangePosition(MainViewModel mainViewModel, int position) {
        mPagePosition.setValue(position);
        // Any page other than gel hides the gel view again.
        mainViewModel.setShowGel(position == PAGE_GEL);
    }

    public LiveData<Integer> getEffectSwitchPagePosition() {
        return mEffectSwitchPagePosition;
    }

    public int getEffectSwitchPagePositionValue() {
        return mEffectSwitchPagePosition.getValue();
    }

    public void setEffectSwitchPagePosition(int position) {
        mEffectSwitchPagePosition.setValue(position);
    }

    public LiveData<Integer> getCctSwitchPagePosition() {
        return mCctSwitchPagePosition;
    }

    public int getCctSwitchPagePositionValue() {
        return mCctSwitchPagePosition.getValue();
    }

    public void setCctSwitchPagePosition(int position) {
        mCctSwitchPagePosition.setValue(position);
    }

    public LiveData<Integer> getColorSwitchPagePosition() {
        return mColorSwitchPagePosition;
    }

    public int getColorSwitchPagePositionValue() {
        return mColorSwitchPagePosition.getValue();
    }

    public void setColorSwitchPagePosition(int position) {
        mColorSwitchPagePosition.setValue(position);
    }

    /**
     * The pages in tab order; getTabName names them by the same positions.
     */
    public ArrayList<Fragment> getFragmentList(Context context, MainViewModel mainViewModel) {
        MainPageModel mainPageModel = mainViewModel.getMainPageModelValue();
        int intensity;
        int minCct;
        int maxCct;
        // Groups carry no CCT of their own here, so 5600 K stays as the starting value for a
        // group.
        int cct = 5600;
        // Device and group models both supply intensity and a CCT range, so only their source
        // differs.
        if (mainViewModel.isDeviceOrGroupValue()) {
            DeviceModel deviceModel = mainPageModel.getCurrentDevice();
            intensity = deviceModel.getIntensity();
            cct = deviceModel.getCct();
            minCct = deviceModel.getMinimumCctValue();
            maxCct = deviceModel.getMaximumCctValue();
        } else {
            GroupModel groupModel = mainPageModel.getCurrentGroup();
            intensity = groupModel.getIntensity();
            minCct = groupModel.getMinimumCctValue();
            maxCct = groupModel.getMaximumCctValue();
        }
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The intensity page holds a single DIM row built the same way as the CCT page's DIM row.
        fragments.add(IntensityFragment.newInstance(new IntPageModel(listOf(dimFunction(context, intensity)))));
        fragments.add(CctModeFragment.newInstance(cctPageModel(context, intensity, cct, minCct, maxCct)));
        // Gel and effect pages start from freshly constructed models, unlike the first two pages,
        // which are seeded from the current light.
        fragments.add(GelFragment.newInstance(new GelPageModel()));
        fragments.add(EffectFragment.newInstance(new EffectPageModel()));
        return fragments;
    }

    public String getTabName(Context context, MainViewModel mainViewModel, int position) {
        switch (position) {
            case PAGE_INT:
                return context.getString(StringRes.intensity);
            case PAGE_CCT:
                return context.getString(StringRes.cct);
            case PAGE_GEL:
                return context.getString(StringRes.gel);
            case PAGE_EFFECT:
                return context.getString(StringRes.effect);
            default:
                // An unknown position gets an empty tab name.
                return "";
        }
    }

    /**
     * CCT, GR and DIM rows. The CCT row runs in 50 K steps from the light's minimum and starts at
     * the light's CCT (5600 K for a group) within its range; its presets are the usual white
     * points within the light's range.
     */
    private CctModePageModel cctPageModel(Context context, int intensity, int lightCct, int minCct, int maxCct) {
        FunctionModel cct = new FunctionModel(FunctionModel.ITEM_SEEKBAR, FunctionType.CCT);
        // Clamps the light's CCT into its range, e.g. 6500 K with a range of 2700..5600 gives
        // 5600.
        int cctValue = Math.max(minCct, Math.min(maxCct, lightCct));
        // Arguments are title, step count, step size, progress and value. With range 2700..6500
        // and CCT 5600: 3800/50 gives 76 steps and 2900/50 gives progress 58. Integer division
        // rounds an off-step CCT down in the progress while the value keeps it exact.
        IndicatingSeekBarModel cctBar = new IndicatingSeekBarModel(
                String.format(context.getString(StringRes.cct2), cctValue),
                (maxCct - minCct) / 50, 50, (cctValue - minCct) / 50, cctValue);
        // The CCT row starts as the selected row of the page.
        cctBar.setSelect(true);
        cct.setSeekBarModel(cctBar);
        List<PresetValueModel> cctPresets = new ArrayList<>();
        for (int kelvin : new int[]{2700, 3200, 4300, 5600, 6500, 8000, 10000}) {
            // Presets outside the light's range are dropped, e.g. a range of 3200..5600 keeps only
            // 3200, 4300 and 5600.
            if (kelvin >= minCct && kelvin <= maxCct) {
                cctPresets.add(new PresetValueModel(kelvin, kelvin + "K"));
            }
        }
        cct.setPresetValueModels(cctPresets);
        cct.setNormalImage(DrawableRes.btn_control_cct_normal);
        cct.setSelectedImage(DrawableRes.btn_control_cct_selected);

        FunctionModel gr = new FunctionModel(FunctionModel.ITEM_SEEKBAR, FunctionType.GR);
        // GR bar runs 0..20 with progress 10 in the centre, shown as value 0; its presets put G10,
        // 0 and R10 at progress 0, 10 and 20.
        gr.setSeekBarModel(new IndicatingSeekBarModel(context.getString(StringRes.gr) + "  0", 20, 1, 10, 0));
        List<PresetValueModel> grPresets = new ArrayList<>();
        grPresets.add(new PresetValueModel(0, "G10"));
        grPresets.add(new PresetValueModel(10, "0"));
        grPresets.add(new PresetValueModel(20, "R10"));
        gr.setPresetValueModels(grPresets);
        gr.setNormalImage(DrawableRes.btn_control_gr_normal);
        gr.setSelectedImage(DrawableRes.btn_control_gr_selected);

        FunctionModel dim = dimFunction(context, intensity);
        // Marks DIM as the last row of the CCT page; the intensity page's DIM row is not marked.
        dim.getSeekBarModel().setLastItem(true);
        return new CctModePageModel(listOf(cct, gr, dim));
    }

    private FunctionModel dimFunction(Context context, int intensity) {
        FunctionModel dim = new FunctionModel(FunctionModel.ITEM_SEEKBAR, FunctionType.DIM);
        // Bar of 100 one-unit steps whose progress and value both start at the intensity, which
        // the dim2 format also shows.
        dim.setSeekBarModel(new IndicatingSeekBarModel(
                String.format(context.getString(StringRes.dim2), intensity), 100, 1, intensity, intensity));
        List<PresetValueModel> presets = new ArrayList<>();
        for (int value : new int[]{10, 25, 50, 75, 100}) {
            // Presets store the percentage as the value and show it with a "%" label.
            presets.add(new PresetValueModel(value, value + "%"));
        }
        dim.setPresetValueModels(presets);
        dim.setNormalImage(DrawableRes.btn_control_intensity_normal);
        dim.setSelectedImage(DrawableRes.btn_control_intensity_selected);
        return dim;
    }

    /**
     * Returns a new mutable ArrayList, so callers can add or remove rows.
     */
    private static List<FunctionModel> listOf(FunctionModel... functionModels) {
        List<FunctionModel> list = new ArrayList<>();
        for (FunctionModel functionModel : functionModels) {
            list.add(functionModel);
        }
        return list;
    }
}

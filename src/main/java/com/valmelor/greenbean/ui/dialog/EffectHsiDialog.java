/*
 * Colour-wheel dialog for an effect's HSI colour. On creation it seeds the ColorPickerView and the
 * value label from the FunctionModel's IndicatingColorModel when both exist; otherwise the wheel
 * and the label keep their defaults. Every pick rounds hue and saturation, rewrites the label, and
 * calls updateHsiColor on the activity-scoped EffectFragmentViewModel with MainViewModel. The
 * light therefore changes while the dialog is still open.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.valmelor.greenbean.model.FunctionModel;
import com.valmelor.greenbean.model.IndicatingColorModel;
import com.valmelor.greenbean.ui.widget.ColorPickerView;
import com.valmelor.greenbean.viewmodel.EffectFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.StringRes;

/**
 * The HSI colour of an effect: a hue/saturation wheel for the colour row that
 * EffectFragmentViewModel holds. Each pick is shown and sent at once.
 */
public class EffectHsiDialog extends DialogFragment {

    public static final String TAG = "EffectHsiDialog";

    public static EffectHsiDialog newInstance() {
        return new EffectHsiDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.dialog_effect_hsi, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainViewModel mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        EffectFragmentViewModel effectViewModel = new ViewModelProvider(requireActivity()).get(EffectFragmentViewModel.class);
        ColorPickerView colorPickerView = view.findViewById(IdRes.color_picker_view);
        TextView valueText = view.findViewById(IdRes.tv_hsi_value);
        FunctionModel functionModel = effectViewModel.getFunctionModel();
        // If either model is null, seeding is skipped, but picks still work and are still sent.
        if (functionModel != null && functionModel.getColorModel() != null) {
            IndicatingColorModel colorModel = functionModel.getColorModel();
            colorPickerView.setHueAndSaturation(colorModel.getHue(), colorModel.getSat());
            valueText.setText(getString(StringRes.heffect_color, colorModel.getHue(), colorModel.getSat()));
        }
        colorPickerView.setOnColorPickedListener((color, hue, saturation) -> {
            // The wheel reports floats; Math.round turns, for example, hue 120.6 into 121 and
            // saturation 49.5 into 50 before they are shown and sent.
            int h = Math.round(hue);
            int s = Math.round(saturation);
            valueText.setText(getString(StringRes.heffect_color, h, s));
            // color is passed on exactly as the picker reported it, next to the rounded h and s.
            effectViewModel.updateHsiColor(mainViewModel, requireContext(), h, s, color);
        });
    }
}

/*
 * Grid dialog listing every effect of the current mode. When the view is created it reads the list
 * once from EffectFragmentViewModel, copies it into a new ArrayList for EffectAdapter, and lays it
 * out three per row. A tap sends the chosen position to updateEffect together with the activity's
 * MainViewModel, shows or hides the CCT/HSI switch, and dismisses. Both view models are
 * activity-scoped, so the choice lands in the same state the effect strip uses.
 */
package com.valmelor.greenbean.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.viewmodel.EffectFragmentViewModel;
import com.valmelor.greenbean.viewmodel.MainViewModel;

import java.util.ArrayList;

import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.adapter.EffectAdapter;

/**
 * All effects of the current mode in a grid (EffectAdapter on item_effect_all). Picking one
 * chooses and sends it, as the strip does, and closes the dialog.
 */
public class EffectAllDialog extends DialogFragment {

    public static final String TAG = "EffectAllDialog";

    /**
     * The strip's position of the police light, which has no CCT/HSI mode.
     */
    private static final int POLICE_LIGHT_POSITION = 4;

    public static EffectAllDialog newInstance() {
        return new EffectAllDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.dialog_effect_all, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainViewModel mainViewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
        EffectFragmentViewModel effectViewModel = new ViewModelProvider(requireActivity()).get(EffectFragmentViewModel.class);
        RecyclerView recyclerView = view.findViewById(IdRes.rv_effect_all);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        EffectAdapter adapter = new EffectAdapter();
        // The copy keeps the adapter's list apart from the view model's list, and nothing
        // refreshes it while the dialog is open.
        adapter.submitList(new ArrayList<>(effectViewModel.getEffectPageModelValue().getCurrentEffectModels()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, itemView, position) -> {
            effectViewModel.updateEffect(mainViewModel, position);
            // The switch is shown for every position except POLICE_LIGHT_POSITION: tapping
            // position 4 hides it, and tapping position 3 shows it.
            mainViewModel.setShowEffectModeSwitch(position != POLICE_LIGHT_POSITION);
            dismiss();
        });
    }
}

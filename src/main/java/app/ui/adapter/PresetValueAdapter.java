/*
 * Shows PresetValueModel items in a RecyclerView. onCreateViewHolder inflates item_preset_value
 * through data binding into a holder that keeps the binding; onBindViewHolder casts and hands off
 * to bindPresetValue, which sets the model.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.PresetValueModel;

import binding.PresetValueBinding;
import app.ui.LayoutRes;

import com.chad.library.adapter4.BaseQuickAdapter;

public class PresetValueAdapter extends BaseQuickAdapter {

    @Override
    public PresetValueViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType) {
        // Inflated unattached; RecyclerView adds the row to the parent itself.
        PresetValueBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LayoutRes.item_preset_value,parent,false);
        return new PresetValueViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        // The casts assume every item is a PresetValueModel and every holder came from onCreateViewHolder;
        // otherwise ClassCastException.
        bindPresetValue((PresetValueViewHolder)holder,position, (PresetValueModel) item);
    }

    public void bindPresetValue(PresetValueViewHolder holder, int position, PresetValueModel model){
        PresetValueBinding binding = PresetValueViewHolder.getBinding(holder);
        binding.setModel(model);
        // Pushes the model to the views now, so a recycled row shows the new preset at once.
        binding.executePendingBindings();
    }

    public static class PresetValueViewHolder extends RecyclerView.ViewHolder{
        public final PresetValueBinding binding;

        public PresetValueViewHolder(PresetValueBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Returns the binding that the holder keeps.
         */
        public static PresetValueBinding getBinding(PresetValueViewHolder holder){
            return holder.binding;
        }
    }
}

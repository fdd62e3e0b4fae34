/*
 * Shows EffectModel items in a RecyclerView, one data-binding row per item. onCreateViewHolder
 * inflates item_effect_all into a holder that keeps its binding. onBindViewHolder casts and hands
 * off to bindEffect, which sets the model on that binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.EffectModel;

import binding.EffectAllBinding;
import app.ui.LayoutRes;

import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.ArrayList;

public class EffectAdapter extends BaseQuickAdapter {

    public EffectAdapter() {
        // Starts with an empty ArrayList as the item list.
        super(new ArrayList<>());
    }

    @Override
    public EffectAllViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the row view itself.
        EffectAllBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LayoutRes.item_effect_all, parent,false);
        return new EffectAllViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item){
        // The casts assume every item is an EffectModel and every holder came from onCreateViewHolder; otherwise
        // ClassCastException.
        bindEffect((EffectAllViewHolder)holder,position,(EffectModel)item);
    }

    public void bindEffect(EffectAllViewHolder holder, int position, EffectModel model){
        EffectAllBinding binding = EffectAllViewHolder.getBinding(holder);
        binding.setModel(model);
        // Applies the new model now rather than on the next frame, so a recycled row never briefly
        // shows its previous item.
        binding.executePendingBindings();
    }

    public static class EffectAllViewHolder extends RecyclerView.ViewHolder{
        public final EffectAllBinding binding;

        public EffectAllViewHolder(EffectAllBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
        /**
         * Static accessor that returns the holder's binding field.
         */
        public static EffectAllBinding getBinding(EffectAllViewHolder holder){
            return holder.binding;
        }
    }
}

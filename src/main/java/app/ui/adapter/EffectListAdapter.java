/*
 * Shows EffectModel items as item_effect rows in a RecyclerView. onCreateViewHolder inflates the
 * row through data binding and wraps it in a holder that keeps the binding. onBindViewHolder casts
 * the holder and item, then bindEffect sets the model on that binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.EffectModel;

import binding.EffectBinding;
import app.ui.LayoutRes;

import com.chad.library.adapter4.BaseQuickAdapter;

import java.util.ArrayList;

public class EffectListAdapter extends BaseQuickAdapter {

    public EffectListAdapter() {
        // The adapter starts out with an empty ArrayList of items.
        super(new ArrayList<>());
    }

    @Override
    public EffectViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType){
        // The row is inflated unattached, because the RecyclerView adds it to the parent itself.
        EffectBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LayoutRes.item_effect, parent,false);
        return new EffectViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item){
        // The casts assume every item is an EffectModel and every holder came from onCreateViewHolder; otherwise
        // ClassCastException.
        bindEffect((EffectViewHolder)holder,position,(EffectModel)item);
    }

    public void bindEffect(EffectViewHolder holder, int position, EffectModel model){
        EffectBinding binding = EffectViewHolder.getBinding(holder);
        binding.setModel(model);
        // Flushes the binding at once so the recycled row shows this model and not the previous
        // one.
        binding.executePendingBindings();
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder{
        public final EffectBinding binding;

        public EffectViewHolder(EffectBinding binding){
            super(binding.getRoot());
            this.binding = binding;
        }
        /**
         * Same as reading holder.binding directly.
         */
        public static EffectBinding getBinding(EffectViewHolder holder){
            return holder.binding;
        }
    }
}

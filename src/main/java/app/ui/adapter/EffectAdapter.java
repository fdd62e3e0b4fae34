package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.EffectModel;

import binding.EffectAllBinding;
import app.ui.LayoutRes;

import e3.e_2;

public class EffectAdapter extends e_2 {

    @Override
    public EffectAllViewHolder W(Context context, ViewGroup parent, int viewType){
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        EffectAllBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LayoutRes.item_effect_all, parent,false);
        return new EffectAllViewHolder(binding);
    }

    @Override
    public void U(RecyclerView.ViewHolder holder, int position, Object item){
        // The casts assume every item is an EffectModel and every holder came from W; otherwise
        // ClassCastException.
        bindEffect((EffectAllViewHolder)holder,position,(EffectModel)item);
    }

    public void bindEffect(EffectAllViewHolder holder, int position, EffectModel model){
        EffectAllBinding binding = EffectAllViewHolder.getBinding(holder);
        binding.setModel(model);
        binding.o();
    }

    /**
     * Keeps the binding so each bind reuses it instead of inflating again.
     */
    public static class EffectAllViewHolder extends RecyclerView.ViewHolder{
        public final EffectAllBinding binding;

        public EffectAllViewHolder(EffectAllBinding itemView){
            super(itemView.v());
            binding = itemView;
        }
        public static EffectAllBinding getBinding(EffectAllViewHolder holder){
            return holder.binding;
        }
    }
}

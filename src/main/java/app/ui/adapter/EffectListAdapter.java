package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.EffectModel;

import binding.EffectBinding;
import app.ui.LayoutRes;

import e3.e_2;

public class EffectListAdapter extends e_2 {

    @Override
    public EffectViewHolder W(Context context, ViewGroup parent, int viewType){
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        EffectBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LayoutRes.item_effect, parent,false);
        return new EffectViewHolder(binding);
    }

    @Override
    public void U(RecyclerView.ViewHolder holder, int position, Object item){
        // The casts assume every item is an EffectModel and every holder came from W; otherwise
        // ClassCastException.
        bindEffect((EffectViewHolder)holder,position,(EffectModel)item);
    }

    public void bindEffect(EffectViewHolder holder, int position, EffectModel model){
        EffectBinding binding = EffectViewHolder.getBinding(holder);
        binding.setModel(model);
        binding.o();
    }

    /**
     * Keeps the binding so each bind reuses it instead of inflating again.
     */
    public static class EffectViewHolder extends RecyclerView.ViewHolder{
        public final EffectBinding binding;

        public EffectViewHolder(EffectBinding itemView){
            super(itemView.v());
            binding = itemView;
        }
        public static EffectBinding getBinding(EffectViewHolder holder){
            return holder.binding;
        }
    }
}

/*
 * Lists DeviceModel rows, each with a seek bar, and passes seek bar events to one optional
 * FixtureListener. bindFixture sets the model, attaches a new seek bar listener on every bind, and
 * hides the divider on the last row only. The listener field is read each time an event fires, so
 * setListener may be called before or after rows are bound.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.valmelor.greenbean.model.DeviceModel;

import binding.FixturesBinding;
import app.ui.LayoutRes;

import com.chad.library.adapter4.BaseQuickAdapter;

public class FixturesAdapter extends BaseQuickAdapter<Object, RecyclerView.ViewHolder> {

    /**
     * Value changes carry the row's current position and the fromUser flag; the end of a drag is
     * reported without a position.
     */
    public interface FixtureListener {
        void onValueChanged(int position,int value,boolean fromUser);
        void onTrackingStopped();
    }

    /**
     * While this is null, seek bar events are dropped.
     */
    public FixtureListener listener;

    @Override
    public FixtureViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType){
        FixturesBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                LayoutRes.item_fixtures, parent,false);
        return new FixtureViewHolder(binding);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item){
        // The casts need every item to be a DeviceModel and every holder to come from
        // onCreateViewHolder; otherwise a ClassCastException is thrown.
        bindFixture((FixtureViewHolder)holder,position,(DeviceModel)item);
    }
    public void bindFixture(FixtureViewHolder holder, int position, DeviceModel model){

        FixturesBinding binding = FixtureViewHolder.getBinding(holder);
        binding.setModel(model);
        // Replaces the listener left by the holder's previous item, since holders are recycled.
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener!=null){
                    // Position comes from holder.getBindingAdapterPosition() when the event
                    // fires, not the position bound here.
                    listener.onValueChanged(holder.getBindingAdapterPosition(),progress,fromUser);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener!=null){
                    listener.onTrackingStopped();
                }
            }
        });
        // Only the last item hides its divider; other rows set it visible again, because a
        // recycled row keeps its last state. With 5 items, only position 4 hides it.
        if (position==getItems().size()-1){
            binding.divider.setVisibility(View.GONE);
        }else {
            binding.divider.setVisibility(View.VISIBLE);
        }
        // Applies the model binding now instead of waiting for the next frame.
        binding.executePendingBindings();
    }

    public void setListener(FixtureListener listener) {
        this.listener = listener;
    }

    public static class FixtureViewHolder extends RecyclerView.ViewHolder {
        public final FixturesBinding binding;

        public FixtureViewHolder(FixturesBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        public static FixturesBinding getBinding(FixtureViewHolder holder){
            return holder.binding;
        }
    }
}

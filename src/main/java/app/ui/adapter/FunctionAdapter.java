/*
 * Shows FunctionModel rows of four kinds in one RecyclerView: seek bar, colour, police light and
 * gel. The constructor registers one create-and-bind delegate per item type, and the base adapter
 * picks a delegate from each item's type code. Only seek bar rows report events, to one optional
 * FunctionListener that is read when each event fires; the other rows just set their model on the
 * binding.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter4.BaseMultiItemAdapter;

import com.valmelor.greenbean.model.FunctionModel;

import java.util.List;

import binding.ColorBinding;
import app.binding.FunctionBinding;
import binding.PoliceLightBinding;
import binding.SeekbarBinding;
import app.ui.LayoutRes;

public class FunctionAdapter extends BaseMultiItemAdapter {

    /**
     * Value changes and drag starts carry the row's current position; the end of a drag carries
     * only the seek bar.
     */
    public interface FunctionListener {
        void onValueChanged(SeekBar seekBar,int position, int value, boolean fromUser);
        void onTrackingStarted(SeekBar seekBar, int position);
        void onTrackingStopped(SeekBar seekBar);
    }

    /**
     * Null until setListener is called, and events are dropped while it is null.
     */
    public FunctionListener listener;

    public FunctionAdapter(List data) {
        super(data);

        // Each layout delegate is registered under a key from 1 to 4. getItemTypeAt, passed to
        // onItemViewType below, supplies each item's getItemType.
        addItemType(FunctionModel.ITEM_SEEKBAR, new BaseMultiItemAdapter.OnMultiItemAdapterListener() {

            @Override
            public SeekbarViewHolder onCreate(Context context, ViewGroup parent, int viewType) {
                SeekbarBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        LayoutRes.item_function_seekbar, parent, false);
                return new SeekbarViewHolder(binding);
            }

            @Override
            public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
                // The casts hold only while this delegate gets items whose type code is
                // ITEM_SEEKBAR and holders it created itself.
                bindSeekbar((SeekbarViewHolder) holder, position, (FunctionModel) item);
            }

            public void bindSeekbar(SeekbarViewHolder holder, int position, FunctionModel model) {
                SeekbarBinding binding = holder.binding;
                binding.setModel(model);
                // A new listener is set on every bind, replacing the one from the holder's
                // previous item.
                binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (listener != null) {
                            // Position is read from holder.getBindingAdapterPosition() when the event fires, not the
                            // position bound here. fromUser is passed through unchanged.
                            listener.onValueChanged(seekBar,holder.getBindingAdapterPosition(), progress, fromUser);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            // Unlike the end of a drag, the start reports the row's current
                            // position too.
                            listener.onTrackingStarted(seekBar,holder.getBindingAdapterPosition());
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (listener != null) {
                            listener.onTrackingStopped(seekBar);
                        }
                    }
                });
                // Checks the outer adapter's getItems(). The last row hides its divider; other rows
                // re-show it, since recycled rows keep their last state.
                if (position == FunctionAdapter.this.getItems().size() - 1) {
                    binding.divider.setVisibility(View.GONE);
                } else {
                    binding.divider.setVisibility(View.VISIBLE);
                }
                // Flushes the binding now so the recycled row shows this model right away.
                binding.executePendingBindings();
            }

        }).addItemType(FunctionModel.ITEM_COLOR, new BaseMultiItemAdapter.OnMultiItemAdapterListener() {

            @Override
            public ColorViewHolder onCreate(Context context, ViewGroup parent, int viewType) {
                ColorBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        LayoutRes.item_function_color, parent, false);
                return new ColorViewHolder(binding);
            }

            @Override
            public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
                // This delegate is reached only for items whose type code is ITEM_COLOR.
                bindColor((ColorViewHolder) holder, position, (FunctionModel) item);
            }

            public void bindColor(ColorViewHolder holder, int position, FunctionModel model) {
                ColorBinding binding = holder.binding;
                binding.setModel(model);
                // A colour row attaches no listener, so it sends no events.
                binding.executePendingBindings();
            }

        }).addItemType(FunctionModel.ITEM_POLICE_LIGHT, new BaseMultiItemAdapter.OnMultiItemAdapterListener(){

            @Override
            public PoliceLightViewHolder onCreate(Context context, ViewGroup parent, int viewType){
                // Inflates item_function_police_light, again unattached.
                PoliceLightBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        LayoutRes.item_function_police_light, parent, false);
                return new PoliceLightViewHolder(binding);
            }

            @Override
            public void onBind(RecyclerView.ViewHolder holder, int position, Object item){
                bindPoliceLight((PoliceLightViewHolder) holder, position, (FunctionModel) item);
            }

            public void bindPoliceLight(PoliceLightViewHolder holder, int position, FunctionModel model) {
                PoliceLightBinding binding = holder.binding;
                binding.setModel(model);
                // Like the colour row, this row only shows its model and reports nothing.
                binding.executePendingBindings();
            }

        }).addItemType(FunctionModel.ITEM_GEL, new BaseMultiItemAdapter.OnMultiItemAdapterListener() {
            @Override
            public GelViewHolder onCreate(Context context, ViewGroup parent, int viewType) {
                // The gel row is inflated from item_function_gel into a FunctionBinding.
                FunctionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        LayoutRes.item_function_gel, parent, false);
                return new GelViewHolder(binding);
            }

            @Override
            public void onBind(RecyclerView.ViewHolder holder, int position, Object item) {
                bindGel((GelViewHolder) holder, position, (FunctionModel) item);
            }

            public void bindGel(GelViewHolder holder, int position, FunctionModel model) {
                FunctionBinding binding = holder.binding;
                binding.setModel(model);
                // Runs before the title is set by hand, so the setText below replaces whatever the
                // layout bound to titleText. getColorModel must return non-null here.
                binding.executePendingBindings();
                // The gel row names the picked gel (its colour model's title)
                binding.titleText.setText(model.getColorModel().getTitle());
            }

        }).onItemViewType((position, items) -> getItemTypeAt(position, items));
    }

    /**
     * Casts the item at a position to FunctionModel and returns its type code. A non-FunctionModel
     * item throws ClassCastException, and an out-of-range position throws the list's
     * IndexOutOfBoundsException.
     */
    public static int getItemTypeAt(int position, List items) {
        return ((FunctionModel) items.get(position)).getItemType();
    }

    public void setListener(FunctionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a gel row's FunctionBinding so that bindGel can reach titleText.
     */
    public static class GelViewHolder extends RecyclerView.ViewHolder {
        public FunctionBinding binding;

        public GelViewHolder(FunctionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Holds a seek bar row's binding, which the bind step uses to set the model, the seek bar
     * listener and the divider.
     */
    public static class SeekbarViewHolder extends RecyclerView.ViewHolder {
        public SeekbarBinding binding;

        public SeekbarViewHolder(SeekbarBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Holds a police light row's binding for reuse across binds.
     */
    public static class PoliceLightViewHolder extends RecyclerView.ViewHolder {
        public PoliceLightBinding binding;

        public PoliceLightViewHolder(PoliceLightBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

    /**
     * Holds a colour row's binding for reuse across binds.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public ColorBinding binding;

        public ColorViewHolder(ColorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }
}

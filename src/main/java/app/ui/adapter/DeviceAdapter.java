/*
 * Turns each DeviceModel in the list into one item_device row inflated through LayoutRes. It
 * writes the device name into tv_device_name and copies isFindTheLight onto the locate icon's
 * selected state. The base quick adapter calls onCreateViewHolder for new rows and
 * onBindViewHolder for each position shown.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.valmelor.greenbean.model.DeviceModel;

import app.ui.IdRes;
import app.ui.LayoutRes;

/**
 * Rows of the scene's lights in the drawer: name, locate and more. A light that is blinking for
 * locate is drawn selected.
 */
public class DeviceAdapter extends BaseQuickAdapter<DeviceModel, QuickViewHolder> {

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(LayoutRes.item_device, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, @Nullable DeviceModel item) {
        holder.setText(IdRes.tv_device_name, item.getDeviceName());
        // The state is written on every bind, true or false, so a recycled row never keeps another
        // light's selection.
        holder.getView(IdRes.iv_fixtures_locate).setSelected(item.isFindTheLight());
    }
}

/*
 * Fills item_device_list rows from ScanDeviceModel entries, reading the name and address from the
 * wrapped DeviceModel and the selection and blink flags from the entry itself.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter4.BaseQuickAdapter;
import com.chad.library.adapter4.viewholder.QuickViewHolder;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.ScanDeviceModel;

import app.ui.R;

/**
 * Rows of the scan and new group pages: name, address, selection mark and locate button. A row
 * lights up while its light blinks (findTheLight).
 */
public class DeviceListAdapter extends BaseQuickAdapter<ScanDeviceModel, QuickViewHolder> {

    @NonNull
    @Override
    protected QuickViewHolder onCreateViewHolder(@NonNull Context context, @NonNull ViewGroup parent, int viewType) {
        return new QuickViewHolder(R.layout.item_device_list, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull QuickViewHolder holder, int position, ScanDeviceModel item) {
        // A null entry returns before touching the row, so its views keep what they last showed.
        if (item == null) {
            return;
        }
        DeviceModel device = item.getDeviceModel();
        holder.setText(R.id.tv_device_name, device.getDeviceName())
                .setText(R.id.tv_device_address, device.getAddress())
                .setSelected(R.id.iv_select, item.isSelected());
        // The blink flag sets activated on the whole row, while selection only sets selected on
        // iv_select, so the two states can be styled apart.
        holder.itemView.setActivated(item.isFindTheLight());
    }
}

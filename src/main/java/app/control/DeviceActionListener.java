package app.control;

import com.valmelor.greenbean.model.DeviceModel;

/**
 * Action listener for device more options
 */
public interface DeviceActionListener {
    /**
     * Handle device more option action
     * @param deviceModel Clicked device model
     * @param position Device position in list
     */
    void onDeviceMoreClick(DeviceModel deviceModel, int position);
}

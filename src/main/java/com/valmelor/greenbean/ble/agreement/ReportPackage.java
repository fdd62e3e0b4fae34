/*
 * Decodes a BLE scan result's manufacturer data into a DeviceModel and registers it with
 * DeviceDataSource. parseData picks one manufacturer entry, keeps only device type E and branches
 * on byte 7. A status report fills state, preset-based capabilities, a display name and a
 * LightConfigureModel before addDevice. An upgrade report fills only the address, model and
 * hardware before addOtaDevice. Short reports, other device types and unhandled kinds are dropped
 * without error.
 */
package com.valmelor.greenbean.ble.agreement;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.SparseArray;

import com.valmelor.greenbean.ble.DeviceDataSource;
import com.valmelor.greenbean.model.DeviceModel;
import com.valmelor.greenbean.model.LightConfigureModel;
import com.valmelor.greenbean.model.LightPresetData;
import com.valmelor.greenbean.model.enumerate.DeviceColorNumber;
import com.valmelor.greenbean.model.enumerate.LightConfigureModeType;
import com.valmelor.greenbean.utils.DataTypeUtil;
import com.valmelor.greenbean.utils.OperatorUtil;
import com.valmelor.greenbean.utils.SysConvertUtil;

import java.util.List;

import preset.LightPresetLoader;
import storage.DeviceListLoader;

public class ReportPackage extends PackageManager {

    public static void parseData(Context context, ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return;
        }

        SparseArray<byte[]> byteArray = scanRecord.getManufacturerSpecificData();

        if (byteArray == null || byteArray.size() == 0) {
            return;
        }

        // Keeps the last entry with a non-zero key. SparseArray holds its keys in ascending order,
        // so with several entries the highest manufacturer id wins, and entries keyed 0 are never
        // chosen.
        int dataKey = 0;
        int valueIndex = 0;
        for (int i = 0; i < byteArray.size(); i++) {
            int key = byteArray.keyAt(i);
            if (key != 0) {
                dataKey = key;
                valueIndex = i;
            }
        }

        if (dataKey == 0) {
            return;
        }

        // Device type is the low nibble of the manufacturer id as hex text; for example, key
        // 0x123E gives E, the only type handled.
        String deviceType = SysConvertUtil.decToHexStringUc(OperatorUtil.bitwiseAndOperator(dataKey, 0x000F));
        DeviceModel model = new DeviceModel(result);
        int[] data = DataTypeUtil.bytesToInts(byteArray.valueAt(valueIndex));

        if (deviceType.equals("E")) {
            // Byte 7 selects the report kind, so at least eight bytes must be present before it is
            // read.
            if (data == null || data.length < 8) {
                return;
            }
            switch (data[7]) {
                case 0x01:
                    // Bytes 0 to 23 are read without further checks below; bytes 24 and 25 are
                    // optional.
                    if (data.length < 24) {
                        return;
                    }
                    model.setNetworkID(OperatorUtil.firstShiftLeftOrOperation(data[1], data[0], 8));
                    model.setPacketType(OperatorUtil.shiftRightByBitOperator(data[4], 4));
                    // Address text is byte 6 then byte 5, each with the %02x pattern; byte 5 =
                    // 0x34 and byte 6 = 0x12 give 1234.
                    String address = SysConvertUtil.decToHexZeros("%02x", data[6]) + SysConvertUtil.decToHexZeros("%02x", data[5]);
                    model.setAddress(address);
                    model.setGroupID(OperatorUtil.firstShiftLeftOrOperation(data[9], data[8], 8));

                    // The value combined from bytes 10 and 11 is turned into hex text and parsed
                    // back with radix 16 to get the numeric model id.
                    int modelId = Integer.parseInt(SysConvertUtil.decToHexStringUc(OperatorUtil.firstShiftLeftOrOperation(data[11], data[10], 8)), 16);
                    model.setModelID(modelId);

                    model.setProductStatus(OperatorUtil.shiftRightByBitOperator(data[12], 4));
                    int productColorCountValue = OperatorUtil.bitwiseAndOperator(data[12], 0x0F);
                    model.setProductColorCount(productColorCountValue);
                    model.setBattery(data[13]);
                    model.setLightEffectName(data[14]);
                    model.setLightEffectRate(data[15]);
                    model.setLightEffectMode(data[16]);
                    model.setHue(OperatorUtil.firstShiftLeftOrOperation(data[18], data[17], 8));
                    model.setSaturation(data[19]);
                    // Raw intensity is divided by 10 with integer division: a raw 1000 gives 100
                    // and a raw 999 gives 99.
                    int dim = OperatorUtil.firstShiftLeftOrOperation(data[21], data[20], 8) / 10;
                    model.setIntensity(dim);
                    int cct = OperatorUtil.firstShiftLeftOrOperation(data[23], data[22], 8);
                    model.setCct(cct);
                    model.setHardware(data.length > 24 ? data[24] : 0);     // Hardware info
                    model.setFirmware(data.length > 25 ? data[25] : 0);     // Firmware info

                    // The key joins the address text with the decimal model id, so 1234 and 5 give
                    // 12345. Saved devices are matched on this key below.
                    String deviceKey = address + modelId;
                    model.setKey(deviceKey);

                    LightPresetData presetData = LightPresetLoader.loadPreset(context, modelId);
                    model.setLightPresetData(presetData);
                    // With no preset for this model the device is not added, although the model
                    // already holds every field set above.
                    if (presetData == null) {
                        return;
                    }
                    String modelName = presetData.getName();
                    model.setModelName(modelName);
                    int effectRandomVersion = presetData.getEffectRandomVersion();
                    if (effectRandomVersion != 0) {
                        model.setEffectRandom(true);
                        model.setEffectRandomVersion(effectRandomVersion);
                    }

                    // A null hasGR flag counts as false here. For CCT mode it falls back to
                    // whether the colour count is above the Double value.
                    model.setHasGR(presetData.isHasGR() == null ? false : presetData.isHasGR());
                    model.setHasGrForCctMode(presetData.isHasGR() == null ? productColorCountValue > DeviceColorNumber.Double.getValue() : presetData.isHasGR());
                    // A missing CCT range falls back to 2700 to 6500.
                    model.setMinimumCctValue(presetData.getCctRange() == null ? 2700 : presetData.getCctRange().getMinimumValue());
                    model.setMaximumCctValue(presetData.getCctRange() == null ? 6500 : presetData.getCctRange().getMaximumValue());

                    // The default name is the model name, a space and the address. A saved device
                    // with the same key replaces it with its stored name.
                    if (modelName != null) {
                        address = modelName + " " + address;
                    }
                    List<DeviceModel> deviceModels = new DeviceListLoader().loadDevices(context);
                    if (deviceModels != null) {
                        for (int i = 0; i < deviceModels.size(); i++) {
                            if (deviceModels.get(i).getKey().equals(model.getKey())) {
                                address = deviceModels.get(i).getDeviceName();
                                break;
                            }
                        }
                    }
                    model.setDeviceName(address);

                    LightConfigureModel lightConfigureModel = new LightConfigureModel();
                    lightConfigureModel.setPeripheralName(address);
                    lightConfigureModel.setModelID(modelId);
                    lightConfigureModel.setDim(dim);
                    // Single-colour devices get DIM mode with no CCT set. Any other colour count
                    // gets CCT mode carrying the reported CCT.
                    if (DeviceColorNumber.Single.getValue() == productColorCountValue) {
                        // 单色
                        lightConfigureModel.setConfigureMode(LightConfigureModeType.LightConfigureModeDIM.getValue());
                    } else {
                        // 双色
                        lightConfigureModel.setConfigureMode(LightConfigureModeType.LightConfigureModeCCT.getValue());
                        lightConfigureModel.setCct(cct);
                    }
                    model.setLightConfigureModel(lightConfigureModel);
                    DeviceDataSource.getInstance().addDevice(model);

                    break;
                case 0x06:
                    // Upgrade reports use a shorter layout. Bytes 0 to 10 are read, with the model
                    // id in bytes 8 and 9 and hardware in byte 10, not the status-report
                    // positions.
                    if (data.length < 11) {
                        return;
                    }
                    model.setNetworkID(OperatorUtil.firstShiftLeftOrOperation(data[1], data[0], 8));
                    model.setPacketType(OperatorUtil.shiftRightByBitOperator(data[4], 4));
                    String otaAddress = SysConvertUtil.decToHexZeros("%02x", data[6]) + SysConvertUtil.decToHexZeros("%02x", data[5]);
                    model.setAddress(otaAddress);
                    int otaModelId = Integer.parseInt(SysConvertUtil.decToHexStringUc(OperatorUtil.firstShiftLeftOrOperation(data[9], data[8], 8)), 16);
                    model.setModelID(otaModelId);
                    model.setHardware(data[10]);
                    String otaDeviceKey = otaAddress + otaModelId;
                    model.setKey(otaDeviceKey);
                    // Unlike the status branch, a missing preset does not stop the device from
                    // being added to the OTA list.
                    model.setLightPresetData(LightPresetLoader.loadPreset(context, otaModelId));

                    DeviceDataSource.getInstance().addOtaDevice(model);

                    break;
                // Other report kinds are ignored, just as device types other than E are.
                default:
                    break;
            }
        }

    }

}

/*
 * Runs one unfiltered, low-latency BLE scan at a time and feeds every advertisement, delivered
 * singly or in batches, to the report parser. mScanning is the only guard: startScan returns early
 * while it is set, stopScan calls the scanner only while it is set, and it is cleared when the
 * scan fails or stops so the next startScan can begin again. The scanner found in startScan is
 * kept so that stopScan ends the scan on that same scanner.
 */
package com.valmelor.greenbean.ble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.valmelor.greenbean.ble.agreement.ReportPackage;
import com.valmelor.greenbean.utils.LogUtil;

import java.util.List;

/**
 * desc   : 蓝牙扫描。灯通过广播上报状态，每个扫描结果交给 ReportPackage.parseData 解析，
 * 解析出的设备进入 DeviceDataSource。
 */
@SuppressLint("MissingPermission")
public class BleScan {

    /**
     * The application context when one is available, so this object never keeps a shorter-lived
     * context alive; it is also the context parseData receives.
     */
    private final Context mContext;
    private BluetoothLeScanner mScanner;
    private boolean mScanning = false;

    /**
     * One callback instance for the object's whole life, because stopScan must hand the scanner
     * the same callback the scan was started with.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ReportPackage.parseData(mContext, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                ReportPackage.parseData(mContext, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtil.e("扫描失败：" + errorCode);
            // Cleared so that a later startScan is not blocked by a scan that never ran.
            mScanning = false;
        }
    };

    public BleScan(Context context) {
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * 开始扫描；正在扫描或蓝牙未开启时不做任何事
     */
    public void startScan() {
        if (mScanning) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        mScanner = adapter.getBluetoothLeScanner();
        if (mScanner == null) {
            return;
        }
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // A null filter list means every nearby advertiser is reported, not only the lights.
        mScanner.startScan(null, settings, mScanCallback);
        // Set only once the scanner has been asked to start; every early return above leaves it
        // false, so a call made while Bluetooth was off can simply be repeated after it comes on.
        mScanning = true;
    }

    /**
     * 结束扫描
     */
    public void stopScan() {
        if (mScanner != null && mScanning) {
            try {
                mScanner.stopScan(mScanCallback);
            } catch (IllegalStateException e) {
                // 蓝牙已关闭，扫描已随之结束
                LogUtil.e("结束扫描失败：" + e);
            }
        }
        // Cleared even when there was no scanner or stopping threw, so the flag never stays stuck
        // on.
        mScanning = false;
    }

    /**
     * 是否正在扫描
     */
    public boolean isScanning() {
        return mScanning;
    }
}

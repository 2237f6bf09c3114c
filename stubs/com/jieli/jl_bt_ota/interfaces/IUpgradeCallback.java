// Stand-in for the Jieli OTA SDK's upgrade listener (not served here): what BluetoothOTAManager
// reports of an upgrade started with startOTA.
package com.jieli.jl_bt_ota.interfaces;

import com.jieli.jl_bt_ota.model.base.BaseError;

public interface IUpgradeCallback {
    void onStartOTA();

    void onNeedReconnect(String address, boolean isNewReconnectWay);

    /** type 0 is the firmware itself; progress is the percent written, 0..100. */
    void onProgress(int type, float progress);

    void onStopOTA();

    void onCancelOTA();

    void onError(BaseError error);
}

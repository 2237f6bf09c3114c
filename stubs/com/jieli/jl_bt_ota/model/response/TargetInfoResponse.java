// Stand-in for the Jieli OTA SDK's device-info response (not served here): what the session reads
// of a device's OTA capabilities. This stand-in's device protocol never asks the device for it, so
// BluetoothOTAManager.getDeviceInfo has none to give.
package com.jieli.jl_bt_ota.model.response;

public class TargetInfoResponse {
    private String protocolVersion;
    private String versionName;
    private int sdkType;
    private boolean supportDoubleBackup;
    private boolean needBootLoader;
    private int singleBackupOtaWay;
    private boolean supportReuseSpaceOTA;
    private int expandMode;
    private int sendMtu;
    private int receiveMtu;
    private int edrProfile;
    private int edrStatus;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getSdkType() {
        return sdkType;
    }

    public boolean isSupportDoubleBackup() {
        return supportDoubleBackup;
    }

    public boolean isNeedBootLoader() {
        return needBootLoader;
    }

    public int getSingleBackupOtaWay() {
        return singleBackupOtaWay;
    }

    public boolean isSupportReuseSpaceOTA() {
        return supportReuseSpaceOTA;
    }

    public int getExpandMode() {
        return expandMode;
    }

    public int getSendMtu() {
        return sendMtu;
    }

    public int getReceiveMtu() {
        return receiveMtu;
    }

    public int getEdrProfile() {
        return edrProfile;
    }

    public int getEdrStatus() {
        return edrStatus;
    }
}

// Stand-in for the Jieli OTA SDK's scan message (not served here): what a discovery reports beside
// the device. The callers only pass it on.
package com.jieli.jl_bt_ota.model;

public class BleScanMessage {
}

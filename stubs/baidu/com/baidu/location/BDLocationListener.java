// Plain stand-in for the Baidu location SDK's BDLocationListener, not the SDK.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}

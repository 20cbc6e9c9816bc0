// Plain stand-in for the Baidu map SDK's MapStatusUpdateFactory, not the SDK: the stand-in map
// moves straight to the given status.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatus newMapStatus(MapStatus status) {
        return status;
    }
}

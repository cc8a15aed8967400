/*
 * Stand-in for the map SDK's location listener (no registry serves that SDK).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

// Stand-in for the IM SDK's manager; the stand-in reports nothing, so there is no report to stop.
package com.tencent;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    public void disableBeaconReport() {
    }
}

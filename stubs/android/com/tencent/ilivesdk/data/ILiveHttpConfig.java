// Stand-in for the iLive SDK's HTTP settings (the defaults are all the app uses).
package com.tencent.ilivesdk.data;

public class ILiveHttpConfig {
}

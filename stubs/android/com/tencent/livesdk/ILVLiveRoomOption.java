// Stand-in for the live SDK's room options.
package com.tencent.livesdk;

import com.tencent.ilivesdk.core.ILiveRoomOption;

public class ILVLiveRoomOption extends ILiveRoomOption<ILVLiveRoomOption> {
    public ILVLiveRoomOption(String hostId) {
        super(hostId);
    }
}

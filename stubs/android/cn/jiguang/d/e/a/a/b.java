// Stand-in for JCore's packet writer: the device id report.
package cn.jiguang.d.e.a.a;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class b {
    public static byte[] a(long rid, int sid, String app, String deviceId, long[] uids) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(rid);
        out.writeInt(sid);
        out.writeUTF(app);
        out.writeUTF(deviceId);
        out.writeInt(uids.length);
        for (long uid : uids) {
            out.writeLong(uid);
        }
        return bytes.toByteArray();
    }
}

/*
 * Loads this app's stored id string and its creation time from d, creating and saving a random
 * UUID with the current time when either is missing. It then filters the records returned by
 * access$5100 and copies their d values into owner.c_3. Among those records it adopts the c string
 * with the smallest positive h, saving it when it differs from the stored one. The chosen d_3 and
 * c_3 are packed into a payload and sent with the JCORE type. Whatever happens, the finally block
 * clears the owner's flag and calls access$7000.
 */
package cn.jiguang.d.f;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.api.SdkType;
import cn.jiguang.d.a.d;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class b implements Runnable {
    final a owner;
    private Context context;

    public b(a owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            boolean generated = true;
            List arrayList = new ArrayList();
            this.owner.d_3 = d.r(this.context);
            long savedTime = d.t(this.context);
            // An empty stored string or a negative saved time both count as no stored id; only
            // this branch leaves generated true.
            if (TextUtils.isEmpty(this.owner.d_3) || savedTime < 0) {
                // no stored id yet: create one and remember when it was made
                this.owner.d_3 = UUID.randomUUID().toString();
                savedTime = System.currentTimeMillis();
                d.f(this.context, savedTime);
                d.f(this.context, this.owner.d_3);
            } else {
                generated = false;
            }
            List records = a.access$5100(this.owner, this.context);
            if (records.isEmpty()) {
                return;
            }
            int version = cn.jiguang.d.a.a.v();
            List matching = new ArrayList();
            for (int i = 0; i < records.size(); i++) {
                c record = (c) records.get(i);
                // A record is kept only if its b equals the current version, its d is positive and
                // its e differs from this app's package name.
                if (version == record.b && record.d > 0 && !this.context.getPackageName().equals(record.e)) {
                    matching.add(record);
                }
            }
            // Returning here still runs the finally block, so the owner is reset even when nothing
            // is sent.
            if (matching.size() == 0) {
                return;
            }
            this.owner.c_3 = new long[matching.size()];
            String idList = "";
            String oldestId = "";
            long oldestTime = -1;
            // pick the id with the earliest creation time among the other apps
            for (int i = 0; i < matching.size(); i++) {
                this.owner.c_3[i] = ((c) matching.get(i)).d;
                idList = idList + ((c) matching.get(i)).d + ",";
                if (!TextUtils.isEmpty(((c) matching.get(i)).c) && ((c) matching.get(i)).h > 0) {
                    // -1 marks no candidate yet. For h values 500 then 300, the first record sets
                    // oldestTime to 500 and the second replaces it with 300.
                    if (((c) matching.get(i)).h < oldestTime || oldestTime == -1) {
                        oldestId = ((c) matching.get(i)).c;
                        oldestTime = ((c) matching.get(i)).h;
                    }
                }
            }
            if (!TextUtils.isEmpty(oldestId)) {
                // A freshly generated UUID is discarded in favour of the oldest id, and that id's
                // time is saved in place of the current time.
                if (generated) {
                    this.owner.d_3 = oldestId;
                    d.f(this.context, this.owner.d_3);
                    d.f(this.context, oldestTime);
                } else {
                    // When the times differ, the oldest id and time are saved. When the times
                    // match but the strings differ, only a new current time is saved. In every
                    // case the in-memory d_3 becomes the oldest id.
                    if (savedTime != oldestTime) {
                        d.f(this.context, oldestId);
                        d.f(this.context, oldestTime);
                    } else if (!this.owner.d_3.equals(oldestId)) {
                        d.f(this.context, System.currentTimeMillis());
                    }
                    this.owner.d_3 = oldestId;
                }
            }
            // The payload carries the next rid, the sid, d.c's value, the chosen d_3 and every d
            // value gathered in c_3.
            byte[] payload = cn.jiguang.d.e.a.a.b.a(JCoreInterface.getNextRid(), JCoreInterface.getSid(), d.c(this.context), this.owner.d_3, this.owner.c_3);
            cn.jiguang.d.b.d.a();
            cn.jiguang.d.b.d.a(payload, SdkType.JCORE.name(), 0);
        } catch (Throwable th) {
            // failures are ignored; the state below is reset in every case
        } finally {
            // These calls run after any return or caught Throwable, passing false to access$6700.
            a.access$6700(this.owner, false);
            a.access$7000(this.owner, this.context);
        }
    }
}

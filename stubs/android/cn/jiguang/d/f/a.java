// Stand-in for JCore's device id sharing between JCore apps.
package cn.jiguang.d.f;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * JCore apps keep their device id records in one shared file, so that apps on a device can agree
 * on the oldest id. start runs the task b once.
 */
public class a {
    private static a instance;
    String d_3;
    long[] c_3;
    boolean running;

    public static synchronized void start(Context context) {
        if (instance == null) {
            instance = new a();
            instance.running = true;
            new Thread(new b(instance, context.getApplicationContext()), "jcore").start();
        }
    }

    private static File shared() {
        return new File(Environment.getExternalStorageDirectory(), ".jcore_ids");
    }

    /** The records of every JCore app, one "version,id,uid,package,time" line each. */
    static List access$5100(a owner, Context context) {
        List<c> records = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(shared()))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split(",");
                c r = new c();
                r.b = Integer.parseInt(f[0]);
                r.c = f[1];
                r.d = Long.parseLong(f[2]);
                r.e = f[3];
                r.h = Long.parseLong(f[4]);
                records.add(r);
            }
        } catch (IOException | RuntimeException e) {
            // no shared records yet
        }
        return records;
    }

    static void access$6700(a owner, boolean running) {
        owner.running = running;
    }

    /** Writes this app's record with the id now in use. */
    static void access$7000(a owner, Context context) {
        List<c> records = access$5100(owner, context);
        StringBuilder text = new StringBuilder();
        for (Object o : records) {
            c r = (c) o;
            if (!context.getPackageName().equals(r.e)) {
                text.append(r.b).append(',').append(r.c).append(',').append(r.d).append(',').append(r.e).append(',').append(r.h).append('\n');
            }
        }
        text.append(cn.jiguang.d.a.a.v()).append(',').append(owner.d_3).append(',').append(context.getApplicationInfo().uid)
                .append(',').append(context.getPackageName()).append(',').append(cn.jiguang.d.a.d.t(context)).append('\n');
        try (Writer out = new FileWriter(shared())) {
            out.write(text.toString());
        } catch (IOException e) {
            // the shared folder cannot be written: the id stays this app's own
        }
    }
}

// Stand-in for the cloud storage (COS) client.
package com.tencent.cos;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An upload copies the file into a local folder (<files>/cos/<bucket>/<path>) and answers its
 * file:// URL; no signature or no source file fails.
 */
public class COSClient {
    private final File root;

    /**
     * Only the context is used here: the app id, settings and persistence id are ignored, whereas
     * the real COS client needs the app id and region to reach the service.
     */
    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
        root = new File(context.getFilesDir(), "cos");
    }

    public PutObjectResult putObject(PutObjectRequest request) {
        PutObjectResult result = new PutObjectResult();
        File target = new File(new File(root, String.valueOf(request.bucket)), request.cosPath);
        try {
            if (TextUtils.isEmpty(request.sign)) {
                throw new IOException("no signature");
            }
            target.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(request.srcPath); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            result.msg = "ok";
            result.source_url = "file://" + target.getAbsolutePath();
            request.listener.onProgress(request, target.length(), target.length());
            request.listener.onSuccess(request, result);
        } catch (IOException e) {
            result.code = -1;
            result.msg = e.toString();
            request.listener.onFailed(request, result);
        }
        return result;
    }
}

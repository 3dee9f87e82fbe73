package com.evvivo.ds.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;

/**
 * File helpers: joining uploaded paths for the server, and opening a downloaded file.
 */
public class FileUtils {

    /**
     * Joins the strings with commas, e.g. ["a","b"] gives "a,b"; null or empty gives "".
     */
    public static String ArrayList2String(ArrayList<String> strings) {
        return strings == null ? "" : TextUtils.join(",", strings);
    }

    /**
     * Opens the file in the viewer the system offers for its type (from the file's extension).
     * The file is shared through the app's FileProvider ("<package>.fileprovider").
     */
    public static void openFileByPath(Context context, File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast("没有可以打开该文件的应用");
        }
    }
}

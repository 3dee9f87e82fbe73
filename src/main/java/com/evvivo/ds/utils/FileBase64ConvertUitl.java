/*
 * Converts between files and Base64 text using the JDK's basic encoder, which adds no line breaks.
 * Encoding reads the whole file into one array sized by its length. Decoding writes the bytes to
 * the target path, replacing any existing file there, and returns that path.
 */
package com.evvivo.ds.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Base64;

/**
 * Base64 转换
 */
public class FileBase64ConvertUitl {
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.getEncoder().encodeToString(buffer);
    }

    public static String decoderBase64File(String base64Code,String targetPath) throws Exception {
        byte[] buffer = Base64.getDecoder().decode(base64Code);
        FileOutputStream out = new FileOutputStream(targetPath);
        out.write(buffer);
        out.close();
        return targetPath;
    }
}

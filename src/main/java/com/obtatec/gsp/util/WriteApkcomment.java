/*
 * Scans this app's apk file backwards for the ZIP end-of-central-directory record and returns its
 * comment as trimmed UTF-8 text, or "" when nothing is found or reading fails.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * 读取本应用apk（zip）末尾的注释作为渠道号
 */
public class WriteApkcomment {
    private static final int END_OF_CENTRAL_DIRECTORY_SIZE = 22;

    /**
     * 没有注释或读取失败时返回""
     */
    public static String readApkComentInfo(Context context) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
            long length = file.length();
            // A ZIP comment holds at most 65535 bytes after the 22-byte record, so the scan covers
            // only that tail; a 1000-byte file gives positions 978 down to 0.
            long minPos = Math.max(0, length - END_OF_CENTRAL_DIRECTORY_SIZE - 0xFFFF);
            for (long pos = length - END_OF_CENTRAL_DIRECTORY_SIZE; pos >= minPos; pos--) {
                file.seek(pos);
                // ZIP fields are little-endian and readInt is big-endian, hence reverseBytes
                // before matching the record signature.
                if (Integer.reverseBytes(file.readInt()) != 0x06054b50) {
                    continue;
                }
                file.seek(pos + END_OF_CENTRAL_DIRECTORY_SIZE - 2);
                // The length is the record's last field, two bytes at offset 20, masked so it
                // stays unsigned.
                int commentLength = Short.reverseBytes(file.readShort()) & 0xFFFF;
                byte[] comment = new byte[commentLength];
                file.readFully(comment);
                return new String(comment, StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            GnLogUtil.w("readApkComentInfo: " + e);
        } finally {
            GnUtils.closeIOStream(file);
        }
        return "";
    }
}

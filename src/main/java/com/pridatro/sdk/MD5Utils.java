/*
 * Computes MD5 digests as hex strings: string input gives lowercase output, and file contents give
 * uppercase output. checkMD5OfFile compares a file's digest with an expected value by an exact,
 * case-sensitive match.
 */
package com.pridatro.sdk;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String getMD5OfString(String str) {
        StringBuffer buf = new StringBuffer("");
        MessageDigest md = null;
        byte[] b = null;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            md.update(str.getBytes());
            b = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so adding 256 maps -1 to 255, which then prints as "ff".
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values so that every byte takes two characters; 10 becomes
                // "0a", giving 32 characters in total.
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }

            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取文件的MD5
     *
     * @param fileName 文件路径
     * @return 大写十六进制的MD5, 失败时为null
     */
    public static String getMD5OfFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            FileInputStream inputStream = new FileInputStream(file);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] tmp = new byte[bufferedInputStream.available()];
            while ((bufferedInputStream.read(tmp, 0, tmp.length)) > 0) {
            }
            messageDigest.update(tmp);
            byte[] digest = messageDigest.digest();
            for (byte b : digest) {
                // %02X gives two uppercase digits per byte, so this result never equals
                // getMD5OfString's lowercase output for the same bytes.
                builder.append(String.format("%02X", b));
            }

            outputStream.close();
            bufferedInputStream.close();

        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return builder.toString();
    }

    /**
     * 校验fileName的MD5是否等于inputMd5
     *
     * @param fileName 文件路径
     * @param inputMd5 期望的MD5
     * @return 是否一致
     */
    public static boolean checkMD5OfFile(String fileName, String inputMd5) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(inputMd5)) {
            return false;
        }

        String md5 = getMD5OfFile(fileName);
        // The comparison is case-sensitive, so inputMd5 must be uppercase to match; a null digest
        // from a failed read never matches.
        if (inputMd5.equals(md5)) {
            return true;
        }
        return false;
    }
}

/*
 * Checks MD5Utils on the three bytes "abc". The string digest is lowercase hex, the file digest is
 * the same value in uppercase hex, and an unreadable path gives null.
 */
package com.pridatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MD5UtilsTest {

    @Test
    public void stringIsLowerHexAndFileIsUpperHexOrNull() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getMD5OfString("abc"));
        File file = File.createTempFile("md5", ".bin");
        Files.write(file.toPath(), "abc".getBytes());
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Utils.getMD5OfFile(file.getPath()));
        // A missing file and an empty path both give null rather than throwing.
        assertNull(MD5Utils.getMD5OfFile(file.getPath() + ".missing"));
        assertNull(MD5Utils.getMD5OfFile(""));

        assertTrue(MD5Utils.checkMD5OfFile(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        // checkMD5OfFile compares exactly, so the lowercase form of the right digest fails, and so
        // does an empty expected value.
        assertFalse(MD5Utils.checkMD5OfFile(file.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
        assertFalse(MD5Utils.checkMD5OfFile(file.getPath(), ""));
    }
}

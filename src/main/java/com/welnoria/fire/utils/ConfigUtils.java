/*
 * Reads one key from the properties file bundled in assets, decoding it as UTF-8 so that non-ASCII
 * values are read correctly.
 */
package com.welnoria.fire.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取 assets/config.properties 中的渠道配置
 */
public class ConfigUtils {

    private static final String CONFIG_FILE = "config.properties";

    /**
     * The file is opened and parsed again on every call. Any failure, a missing file included, is
     * logged and yields defaultValue.
     */
    public static String getValueByProperty(Context context, String key, String defaultValue) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
            return properties.getProperty(key, defaultValue);
        } catch (Exception e) {
            LoggerTool.e("ConfigUtils", "read " + CONFIG_FILE + " failed: " + e);
            return defaultValue;
        }
    }
}

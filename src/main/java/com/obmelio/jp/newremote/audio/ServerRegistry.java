package com.obmelio.jp.newremote.audio;

import android.content.Context;
import android.content.res.AssetManager;

import com.obmelio.jp.newremote.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The models of the demo mode: each model's device info (the NRI document, assets nri/&lt;model&gt;.xml)
 * by model name, and the data files the demo units serve (assets demo/&lt;name&gt;).
 */
public class ServerRegistry {

    private static final String MODEL_DIR = "nri";
    private static final String FILE_DIR = "demo";

    private static ServerRegistry instance;

    private AssetManager assets;
    private final Map<String, String> servers = new LinkedHashMap<>();

    private ServerRegistry() {
    }

    public static ServerRegistry getInstance() {
        if (instance == null) {
            instance = new ServerRegistry();
        }
        return instance;
    }

    /**
     * Reads the device info of every demo model.
     */
    public void init(Context context) {
        assets = context.getAssets();
        servers.clear();
        try {
            String[] names = assets.list(MODEL_DIR);
            if (names != null) {
                for (String name : names) {
                    if (name.endsWith(".xml")) {
                        byte[] data = read(MODEL_DIR + "/" + name);
                        if (data != null) {
                            servers.put(name.substring(0, name.length() - 4), new String(data, "UTF-8"));
                        }
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.LogTags.appLogger.error("demo models: " + e);
        }
    }

    /**
     * @return the device info (NRI document) of each demo model, by model name
     */
    public Map<String, String> getServers() {
        return servers;
    }

    /**
     * @param model model name
     * @return the device info of the demo model, null if it is not a demo model
     */
    public String lookupCode(String model) {
        return servers.get(model);
    }

    /**
     * @param name file name
     * @return the content of a demo unit's data file, null if there is none
     */
    public byte[] readFile(String name) {
        return assets != null ? read(FILE_DIR + "/" + name) : null;
    }

    /**
     * A device that announces no model name cannot be identified and is left out.
     */
    public static boolean isExcludedModel(String model) {
        return model == null || model.length() == 0;
    }

    private byte[] read(String path) {
        try {
            InputStream in = assets.open(path);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}

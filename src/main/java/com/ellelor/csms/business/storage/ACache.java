package com.ellelor.csms.business.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small disk cache, one file a key under the app's cache folder. Text and objects can be stored under
 * the same key; getAsObject answers null for a key that holds text, so put(key, "") clears a list.
 */
public class ACache {

    private static final String TEXT_SUFFIX = ".txt";
    private static final String OBJECT_SUFFIX = ".obj";
    private static ACache sInstance;

    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static synchronized ACache get(Context ctx) {
        File cacheDir = new File(ctx.getCacheDir(), "ACache");
        if (sInstance == null || !sInstance.mCacheDir.equals(cacheDir)) {
            sInstance = new ACache(cacheDir);
        }
        return sInstance;
    }

    private File file(String key, String suffix) {
        return new File(mCacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length() + suffix);
    }

    public void put(String key, String value) {
        file(key, OBJECT_SUFFIX).delete();
        try (FileOutputStream out = new FileOutputStream(file(key, TEXT_SUFFIX))) {
            out.write(value == null ? new byte[0] : value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        file(key, TEXT_SUFFIX).delete();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key, OBJECT_SUFFIX)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The object stored under key, or null when none is (absent, or cleared with text).
     */
    public Object getAsObject(String key) {
        File f = file(key, OBJECT_SUFFIX);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}

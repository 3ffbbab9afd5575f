/*
 * Holds one shared skin: a map from "type/entry" resource keys to replacement values, read from a
 * key=value text file. load parses the whole file first. Only when that succeeds does it swap the
 * map, store the path in preferences and tell every attached activity to refresh; a read error
 * leaves the current skin in place. getColor and getDrawable look up a resource's key and fall
 * back to the app's own resource. init must run before any call that uses the context, since the
 * preferences and the lookups depend on it.
 */
package com.um.skin.manager.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.um.skin.manager.base.IBaseFragmentActivity;
import com.um.skin.manager.listener.ILoaderListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies a skin file: lines "color/name=#AARRGGBB" give colours, "drawable/name=mipmap/other" (or mipmap/)
 * put another resource of the app in place; resources the skin does not name are the app's own.
 * The loaded skin's path is kept, so load() brings it back at the next start.
 */
public class SkinManager {
    private static final String PREFS = "skin_manager";
    private static final String KEY_SKIN_PATH = "skin_path";
    private static SkinManager instance;

    /**
     * Application context from init; null until init runs.
     */
    private Context context;
    private String skinPath;
    private final Map<String, String> skin = new HashMap<>();
    /**
     * Activities add themselves in onCreate and remove themselves in onDestroy; each one is
     * notified on every skin change.
     */
    private final List<IBaseFragmentActivity> activities = new ArrayList<>();

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void attach(IBaseFragmentActivity activity) {
        activities.add(activity);
    }

    public void detach(IBaseFragmentActivity activity) {
        activities.remove(activity);
    }

    /** Loads the skin loaded last, if one was. */
    public void load() {
        // No stored path means the default theme was in use, so nothing is loaded.
        String path = prefs().getString(KEY_SKIN_PATH, null);
        if (path != null) {
            load(path, null);
        }
    }

    public void load(String path, ILoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        // The file is parsed into a separate map so a failing read cannot leave the skin half
        // replaced.
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                // Skips lines without '=', lines with '=' first and lines starting with #. For
                // "color/title=#FF0000FF" the key is color/title.
                if (eq > 0 && !line.startsWith("#")) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        skin.clear();
        skin.putAll(values);
        skinPath = path;
        prefs().edit().putString(KEY_SKIN_PATH, path).apply();
        notifySkinUpdate();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        skin.clear();
        skinPath = null;
        prefs().edit().remove(KEY_SKIN_PATH).apply();
        notifySkinUpdate();
    }

    public boolean isExternalSkin() {
        return skinPath != null;
    }

    public int getColor(int resId) {
        String value = skin.get(key(resId));
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot parse.
        return value != null ? Color.parseColor(value) : ContextCompat.getColor(context, resId);
    }

    public Drawable getDrawable(int resId) {
        String value = skin.get(key(resId));
        // A skin value such as mipmap/other is looked up by name among the resources of the app's
        // own package.
        int id = value != null ? context.getResources().getIdentifier(value, null, context.getPackageName()) : resId;
        return ContextCompat.getDrawable(context, id);
    }

    public Drawable getMipmap(int resId) {
        return getDrawable(resId);
    }

    private String key(int resId) {
        Resources res = context.getResources();
        // Builds keys such as color/text_main, the form the skin file uses to the left of '='.
        return res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void notifySkinUpdate() {
        // Iterates over a copy so an activity that detaches during its update does not disturb the
        // loop.
        for (IBaseFragmentActivity activity : new ArrayList<>(activities)) {
            activity.onThemeUpdate();
        }
    }
}

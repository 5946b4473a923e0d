package dev.env.backupmaster.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

import dev.env.backupmaster.main.MainApplication;

/**
 * Loads each font from the root of the assets folder once.
 */
public class FontCache {

    private static FontCache instance;
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized FontCache getInstance() {
        if (instance == null) {
            instance = new FontCache();
        }
        return instance;
    }

    public synchronized Typeface get(String fontName) {
        Typeface typeface = fonts.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MainApplication.getGlobalContext().getAssets(), fontName);
            fonts.put(fontName, typeface);
        }
        return typeface;
    }
}

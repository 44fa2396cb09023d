/*
 * Static helpers used across the game: formatting that ignores the device locale, literal
 * splitting, number parsing that returns a default instead of throwing, a blocking HTTP GET,
 * parsing of pair lists from config text, and label factories that draw with ResourceManager's
 * default font. splitInts and parseIntPairs are built on split and parseInt, so a malformed number
 * inside a config string becomes 0 rather than an exception. Both label paths turn touch off, so
 * text never takes taps meant for what lies under it.
 */
package com.evvebex.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StreamUtils;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.manager.ResourceManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers: formatting, splitting, parsing, HTTP GET and UI factories on the
 * default font.
 */
public final class Utils {
    /**
     * Locale.US keeps the decimal point a dot on every device, e.g. format("%.1f", 1.5f) gives
     * "1.5", never "1,5".
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /** Literal split; trailing empty parts are dropped, null gives none. */
    public static String[] split(String s, String sep) {
        // Pattern.quote is what lets separators such as "." or "|" match themselves; unquoted, "."
        // would match every character and leave nothing.
        return s == null ? new String[0] : s.split(Pattern.quote(sep));
    }

    public static int parseInt(String s, int def) {
        try {
            // Catching Exception covers null input, where trim throws, as well as bad text; spaces
            // are trimmed first, so " 12 " gives 12 and "12a" gives def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long parseLong(String s, long def) {
        try {
            // Same fallback rule as parseInt, for values past the int range.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float parseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static String httpGet(String url, String charset) throws Exception {
        // Blocks the calling thread until the whole body is read; errors while opening or reading
        // reach the caller.
        InputStream in = new URL(url).openStream();
        try {
            return new String(StreamUtils.copyStreamToByteArray(in), charset);
        } finally {
            // Runs even when decoding throws for an unknown charset name, so an opened stream is
            // always closed.
            in.close();
        }
    }

    /** "1_20;2_30" gives [1,20],[2,30]; null or "" gives an empty list. */
    public static List<int[]> parseIntPairs(String s) {
        List<int[]> list = new ArrayList<>();
        // Blank entries are skipped, so "1_20;;2_30;" still gives two pairs; an entry without "_"
        // gives a one-element array, e.g. "5" gives [5].
        for (String entry : split(s, ";"))
            if (!entry.trim().isEmpty()) list.add(splitInts(entry, "_"));
        return list;
    }

    public static int[] splitInts(String s, String sep) {
        // Every part parses with default 0, so "3__x" gives [3, 0, 0].
        String[] parts = s == null || s.trim().isEmpty() ? new String[0] : split(s, sep);
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) values[i] = parseInt(parts[i], 0);
        return values;
    }

    public static CharImageLabel digitLabel() {
        return charLabel("0123456789");
    }

    public static CharImageLabel countLabel() {
        return charLabel("0123456789x/");
    }

    public static CharImageLabel priceLabel() {
        return charLabel("0123456789x$.");
    }

    /** Glyph images cut from the default font's page. */
    private static CharImageLabel charLabel(String chars) {
        BitmapFont font = ResourceManager.getDefaultFont();
        CharImageLabel label = new CharImageLabel();
        label.setCharWidth(font.getSpaceXadvance());
        label.setCharHeight(font.getCapHeight());
        label.setTouchable(Touchable.disabled); // numbers lie on or beside the controls they tell of; taps go through
        for (char ch : chars.toCharArray()) {
            // A character the font lacks gives a null glyph and is never registered with the
            // label.
            BitmapFont.Glyph g = font.getData().getGlyph(ch);
            if (g != null) label.putGlyph(ch, new TextureRegion(font.getRegion(g.page), g.srcX, g.srcY, g.width, g.height));
        }
        return label;
    }

    public static Label smallLabel(String text) {
        return label(text, 0.6f);
    }

    public static Label largeLabel(String text) {
        return label(text, 1f);
    }

    public static Label mediumLabel(String text) {
        return label(text, 0.7f);
    }

    public static Label tinyLabel(String text) {
        return label(text, 0.5f);
    }

    private static Label label(String text, float scale) {
        // Each label gets its own copy of WHITE, so tinting one label leaves the shared constant
        // and the other labels alone.
        Label label = new Label(text, new Label.LabelStyle(ResourceManager.getDefaultFont(), new Color(Color.WHITE)));
        label.setFontScale(scale);
        label.setSize(label.getPrefWidth(), label.getPrefHeight()); // the bounds of the scaled text, so aligning it places the text
        label.setTouchable(Touchable.disabled); // captions lie on the buttons they name; taps go through
        return label;
    }

    public static Group toast(String msg) {
        return UiHelper.createToast(msg, 3f);
    }
}

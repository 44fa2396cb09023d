package android.support.graphics.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.StreamUtils;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.ResourceManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The project's own helpers: formatting, splitting, parsing, HTTP GET and UI factories on the
 * default font.
 */
public class c {
    public static final class a {
        public static String a(String format, Object... args) {
            return String.format(Locale.US, format, args);
        }

        /** Literal split; trailing empty parts are dropped, null gives none. */
        public static String[] a(String s, String sep) {
            return s == null ? new String[0] : s.split(Pattern.quote(sep));
        }

        public static int a(String s, int def) {
            try {
                return Integer.parseInt(s.trim());
            } catch (Exception e) {
                return def;
            }
        }

        public static long a(String s, long def) {
            try {
                return Long.parseLong(s.trim());
            } catch (Exception e) {
                return def;
            }
        }

        public static float a(String s, float def) {
            try {
                return Float.parseFloat(s.trim());
            } catch (Exception e) {
                return def;
            }
        }

        public static int b(String s, int def) {
            return a(s, def);
        }

        public static Image a(String name) {
            return UiHelper.loadFilteredImage(name);
        }

        public static String b(String url, String charset) throws Exception {
            InputStream in = new URL(url).openStream();
            try {
                return new String(StreamUtils.copyStreamToByteArray(in), charset);
            } finally {
                in.close();
            }
        }

        /** "1_20;2_30" gives [1,20],[2,30]; null or "" gives an empty list. */
        public static List<int[]> b(String s) {
            List<int[]> list = new ArrayList<>();
            for (String entry : a(s, ";"))
                if (!entry.trim().isEmpty()) list.add(c(entry, "_"));
            return list;
        }

        public static int[] c(String s, String sep) {
            String[] parts = s == null || s.trim().isEmpty() ? new String[0] : a(s, sep);
            int[] values = new int[parts.length];
            for (int i = 0; i < parts.length; i++) values[i] = a(parts[i], 0);
            return values;
        }

        public static CharImageLabel a() {
            return charLabel("0123456789");
        }

        public static CharImageLabel b() {
            return charLabel("0123456789x/");
        }

        public static CharImageLabel c() {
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
                BitmapFont.Glyph g = font.getData().getGlyph(ch);
                if (g != null) label.putGlyph(ch, new TextureRegion(font.getRegion(g.page), g.srcX, g.srcY, g.width, g.height));
            }
            return label;
        }

        public static Label d(String text) {
            return label(text, 0.6f);
        }

        public static Label e(String text) {
            return label(text, 1f);
        }

        public static Label f(String text) {
            return label(text, 0.7f);
        }

        public static Label g(String text) {
            return label(text, 0.5f);
        }

        private static Label label(String text, float scale) {
            Label label = new Label(text, new Label.LabelStyle(ResourceManager.getDefaultFont(), new Color(Color.WHITE)));
            label.setFontScale(scale);
            label.setSize(label.getPrefWidth(), label.getPrefHeight()); // the bounds of the scaled text, so aligning it places the text
            label.setTouchable(Touchable.disabled); // captions lie on the buttons they name; taps go through
            return label;
        }

        public static Group h(String msg) {
            return UiHelper.createToast(msg, 3f);
        }
    }
}

/*
 * Text span that draws and measures text in a font from the app's fonts asset folder. Loaded fonts
 * are kept in a 12-entry LRU cache shared by all instances.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class CustomTypefaceSpan extends MetricAffectingSpan {
    /**
     * Cache of typefaces
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);

    private Typeface typeface;

    /**
     * Load the {@link Typeface} and apply to a {@link android.text.Spannable}.
     */
    public CustomTypefaceSpan(Context context, String typefaceName) {
        typeface = typefaceCache.get(typefaceName);

        if (typeface == null) {
            // On a cache miss the font is read from fonts/<typefaceName> and stored under the bare
            // name.
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fonts/%s", typefaceName));

            typefaceCache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint p) {
        p.setTypeface(typeface);

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Applies the same typeface as drawing, so measured widths match drawn text. The flag is
        // OR'd in, so existing paint flags are kept.
        p.setTypeface(typeface);

        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}

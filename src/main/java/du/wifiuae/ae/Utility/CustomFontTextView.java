package du.wifiuae.ae.Utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elitecorelib.core.EliteSession;

import du.wifiuae.ae.R;
import unnamed.TypefaceCache;

/**
 * {@link CustomFontTextView} is a TextView that applies the custom font named
 * by its TextViewPlus attribute, loaded from the "fonts/" assets folder.
 */
public final class CustomFontTextView extends TextView {

	private String logTag = "CustomFontTextView";

	public CustomFontTextView(final Context context) {
		super(context);
	}

	public CustomFontTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readFontAttributes(context, attrs);
	}

	public CustomFontTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		readFontAttributes(context, attrs);
	}

	private void readFontAttributes(final Context context, final AttributeSet attrs) {
		// Skipped in the layout editor so the preview does not try to load asset fonts.
		if (!isInEditMode()) {
			final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
			// If the attribute is unset, getString returns null and the path becomes "fonts/null",
			// which loadFont then tries to load.
			final String fontName = "fonts/" + styledAttrs.getString(0);
			loadFont(context, fontName);
			// Recycled only after the font name is read, since the TypedArray cannot be used once
			// recycled.
			styledAttrs.recycle();
		}
	}

	/**
	 * Loads the font at the given asset path and applies it; returns false on failure.
	 */
	private boolean loadFont(final Context context, final String assetPath) {
		try {
			final Typeface tf = TypefaceCache.loadTypeface(assetPath, context);
			if (tf != null) {
				setTypeface(tf);
			}
			// True even when the cache returns null and no typeface is set; false only when
			// loading throws.
			return true;
		} catch (Exception e) {
			EliteSession.eLog.debug(logTag, "Error to load custom fonts");
			return false;
		}
	}
}

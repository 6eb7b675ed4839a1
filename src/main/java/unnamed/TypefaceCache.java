/*
 * Loads fonts from asset paths and keeps each one in a static table, keyed by its path, for the
 * life of the process.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

	private static Hashtable<String,Typeface> cache = new Hashtable<String,Typeface>();
	public static Typeface loadTypeface( final String assetFile,Context context){
		if(!cache.containsKey(assetFile)){
			try
			{
				Typeface mCustomFont = Typeface.createFromAsset(context.getAssets(), assetFile);
                cache.put(assetFile,mCustomFont);

			}catch (Exception e)
			{
				// A failed load returns null and caches nothing, so a later call tries again.
				return null;
			}
		}
		return cache.get(assetFile);
	}
}

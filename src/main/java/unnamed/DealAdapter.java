/*
 * Fills each grid cell with one deal: its name in the Panton typeface, its currency and price, and
 * its image. The image is fetched asynchronously by ImageLoader from the deal server's dealimages
 * path, with a placeholder shown meanwhile.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elitecorelib.deal.pojo.PojoDealAll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Grid adapter for deals: each cell shows the deal's image (loaded from the deal server), its name
 * and its price.
 */
public class DealAdapter extends ArrayAdapter<PojoDealAll> {
	private final int layoutResId;
	private final DisplayImageOptions displayOptions;
	/**
	 * One fade-in listener is shared by every cell's image load.
	 */
	private final ImageLoadingListener loadListener = new FadeInImageListener();

	public DealAdapter(Context context, int layoutResourceId, List<PojoDealAll> deals) {
		super(context, layoutResourceId, deals);
		this.layoutResId = layoutResourceId;
		// The same placeholder covers loading, an empty URI and a failed load; RGB_565 uses two
		// bytes per pixel, half of ARGB_8888.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_deal_thumb)
		.showImageForEmptyUri(R.drawable.default_deal_thumb)
		.showImageOnFail(R.drawable.default_deal_thumb)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so every view is reset below on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
		}
		PojoDealAll deal = getItem(position);
		TextView name = (TextView) convertView.findViewById(R.id.grid_text);
		TextView price = (TextView) convertView.findViewById(R.id.grid_subtext);
		ImageView image = (ImageView) convertView.findViewById(R.id.grid_image);
		name.setTypeface(AppUtility.getPantonTypeface());
		// A deal without display info gets an empty name, so a recycled cell never keeps the old
		// one.
		name.setText(deal.getDealDisplayInfoDatas() != null ? deal.getDealDisplayInfoDatas().getDisplayDealName() : "");
		// For example, currency "AED" and price 25 show as "AED. 25".
		price.setText(deal.getCurrency() + ". " + deal.getPrice());
		ImageLoader.getInstance().displayImage(AppContext.getConfig().getSERVERIPPORTURL() + "dealimages/"
				+ deal.getDealImagepath(), image, displayOptions, loadListener);
		return convertView;
	}
}

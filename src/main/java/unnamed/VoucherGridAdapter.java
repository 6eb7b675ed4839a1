/*
 * Fills each cell of a voucher grid with the voucher's code, a status line, its deal headline and
 * a thumbnail loaded through Universal Image Loader. Cells are recycled through a
 * VoucherViewHolder kept in the view's tag, so view lookups and typeface setup happen only when a
 * cell is first inflated. The status text is chosen by exact match on the status string. On every
 * call the thumbnail is resized to a square whose side depends on the screen density. All image
 * loads share one FadeInImageListener, so each image URL fades in only the first time it loads.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDealVoucher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class VoucherGridAdapter extends ArrayAdapter<PojoDealVoucher> {
	private Context context;
	private int layoutResId;
	private DisplayImageOptions displayOptions;


	private List<PojoDealVoucher> dealVouchers;

	private String logTag = "MyVoucherGridViewAdapter";

	public VoucherGridAdapter(Context context, int layoutResourceId,
			List<PojoDealVoucher> dealVouchers) {
		super(context, layoutResourceId, dealVouchers);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.dealVouchers = dealVouchers;
		// Built once per adapter. The same placeholder is shown while loading, for an empty URI
		// and on failure. Images are cached in memory and on disk, and RGB_565 decoding uses two
		// bytes per pixel instead of four.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_deal_thumb)
		.showImageForEmptyUri(R.drawable.default_deal_thumb)
		.showImageOnFail(R.drawable.default_deal_thumb)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherViewHolder holder;

		if (convertView == null) {

			// The context must be an Activity for this cast to succeed.
			convertView = ((Activity) context).getLayoutInflater().inflate(
					layoutResId, parent, false);
			holder = new VoucherViewHolder(this);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.dealtitle);
			holder.titleView.setTypeface(AppUtility.getPantonTypeface());
			holder.thumbView = (ImageView) convertView
					.findViewById(R.id.dealImage);
			holder.codeView = (TextView) convertView.findViewById(R.id.dealId);
			holder.codeView.setTypeface(AppUtility.getPantonTypeface());
			holder.statusView = (TextView) convertView.findViewById(R.id.status);
			holder.statusView.setTypeface(AppUtility.getPantonTypeface());
			convertView.setTag(holder);
		} else {
			holder = (VoucherViewHolder) convertView.getTag();
		}

		// currentVoucher is a field, not a local, so it keeps whichever voucher was bound most
		// recently until the next call overwrites it.
		currentVoucher = dealVouchers.get(position);
		// This 200 never reaches the layout, because the switch or its catch always assigns a new
		// value.
		int thumbImageLength = 200;
		// A null voucher leaves a recycled cell's old texts and image in place; only the thumbnail
		// size is reset below.
		if (currentVoucher != null) {
			holder.codeView.setText(currentVoucher.getVoucherCode());

			// Matching is exact and case-sensitive. "Used" shows the used date and "Expired" the
			// expiry date. Any other status, including a lowercase "used", gets the valid-till
			// text with the expiry date.
			if (currentVoucher.getStatus().compareTo("Used") == 0) {
				holder.statusView
				.setText(String.format(context.getResources().getString(R.string.used_on), currentVoucher.getUsedDate()));
			} else if (currentVoucher.getStatus().compareTo("Expired") == 0) {
				holder.statusView
				.setText(String.format(context.getResources().getString(R.string.expired_on), currentVoucher.getExpiryDate()));
			} else {
				holder.statusView
				.setText(String.format(context.getResources().getString(R.string.valid_till), currentVoucher.getExpiryDate()));
			}

			holder.titleView.setText(currentVoucher.getDealHeadLine());
			// The URL is the configured server base, then "dealimages/", then the thumbnail file
			// name, joined with no separator added before "dealimages/".
			ImageLoader.getInstance()
			.displayImage(
					AppContext.getConfig()
					.getSERVERIPPORTURL()
					+ "dealimages/"
					+ currentVoucher
					.getDealThumbImage(),
					holder.thumbView, displayOptions,
					loadListener);

			

		}

		try {
			// Thumbnail edge length depends on the screen density
			switch (EliteConnect.getInstance().getContext().getResources()
					.getDisplayMetrics().densityDpi) {
			// Sizes are raw pixels for LayoutParams. 120 and 160 dpi get 50, 240 dpi gets 100, 320
			// dpi gets 150, 480 and 640 dpi get 200, and TV density (213) gets 250. A density
			// listed in no case, such as 420 dpi, falls to the default of 300.
			case DisplayMetrics.DENSITY_LOW:
				thumbImageLength = 50;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				thumbImageLength = 50;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				thumbImageLength = 100;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				thumbImageLength = 150;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				thumbImageLength = 200;
				break;
			case DisplayMetrics.DENSITY_TV:
				thumbImageLength = 250;

				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				thumbImageLength = 200;

				break;
			default:
				thumbImageLength = 300;
			}
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
			// If the density lookup throws, a side of 150 pixels is used instead.
			thumbImageLength = 150;
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(thumbImageLength,
				thumbImageLength);
		// Applied on every call, including for recycled cells, so the thumbnail always sits below
		// the title with a 5-pixel top gap.
		layoutParams.addRule(RelativeLayout.BELOW, holder.titleView.getId());
		layoutParams.setMargins(0, 5, 0, 0);
		holder.thumbView.setLayoutParams(layoutParams);
		return convertView;
	}

	private PojoDealVoucher currentVoucher;

	/**
	 * There is one listener per adapter, but its record of URLs is static and so is shared with
	 * every other adapter.
	 */
	private ImageLoadingListener loadListener = new FadeInImageListener();

}

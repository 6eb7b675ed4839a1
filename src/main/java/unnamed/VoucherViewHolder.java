/*
 * Caches a voucher cell's four views so recycled cells skip findViewById. The adapter reference is
 * set once and is not read in this class.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class VoucherViewHolder {
		TextView titleView;
		ImageView thumbView;
		TextView codeView;
		TextView statusView;
		final VoucherGridAdapter owner;
		VoucherViewHolder(VoucherGridAdapter owner) {
			this.owner = owner;
		}
	}

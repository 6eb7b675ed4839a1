/*
 * Shows every deal in a grid. It uses the deal list cached on the shared EliteConnect instance
 * when that list is non-empty, and otherwise requests it through a DealRequestTask. onCreateView
 * inflates the layout and finds the grid and spinner. onViewCreated then picks either the cached
 * path or the fetch path. A fetch reports back through onAllDealsReceived, which stores the list
 * on EliteConnect so that showDeals, and any later fragment, reads it from there. The other
 * DealResponseListener callbacks are left empty.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDeal;
import com.elitecorelib.deal.pojo.PojoDealAll;
import com.elitecorelib.deal.pojo.PojoDealTag;
import com.elitecorelib.deal.pojo.PojoDealVoucherResponse;
import com.elitecorelib.deal.pojo.PojoRedeemResponse;

import java.util.List;

public class AllDealsFragment extends Fragment implements DealResponseListener {
	@Override
	public void onVouchersReceived(PojoDealVoucherResponse dealVoucherResponse) {
	}

	@Override
	public void onRedeemResponse(PojoRedeemResponse redeemResponse) {
	}


	@Override
	public void onDealTagsReceived(List<PojoDealTag> dealTags) {
	}

	@Override
	public void onDealsReceived(List<PojoDeal> deals) {
	}

	private GridView gridView;
	private DealAdapter adapter;
	private ProgressBar progressBar;
	private View rootView = null;
	private boolean loaded = false;

	private void initViews() {
		gridView = (GridView) rootView.findViewById(R.id.gridview);

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	private void loadDeals() {
		EliteSession.eLog.debug("AllDealFragment","All deal invoked");
		progressBar.setVisibility(View.VISIBLE);
		DealRequester requester = new DealRequestTask(getActivity(), this);
		try {
			// The request language is the first two characters of the locale string; for example
			// "en_US" gives "en". A locale string shorter than two characters throws here and
			// lands in the catch.
			requester.requestAllDeals(EliteConnect.getInstance().getLocale().toString().substring(0, 2));
		} catch (Exception e) {
			e.printStackTrace();
			// The spinner is hidden on failure only here; on success it is hidden by
			// onAllDealsReceived.
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
		}
	}

	private void showDeals() {
		adapter = new DealAdapter(getActivity(), R.layout.layout_grid, 
				EliteConnect.getInstance().getDeals());
		gridView.setAdapter(adapter);
		// The grid is switched to left-to-right only when the window is right-to-left and the API
		// level is 19 or lower; otherwise it keeps its inherited direction.
		if (getActivity().getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
			gridView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);		
			gridView.setRotationY(360);
		}
		gridView.setOnItemClickListener(new AllDealClickListener(this));

	}

	@Override
	public void onAllDealsReceived(List<PojoDealAll> deals) {
		// A null list leaves the grid unchanged, but the spinner below is still hidden.
		if (deals != null) {
			EliteSession.eLog.info("Deal tag in deal  are ... " + deals);
			try {
				// The list must be stored first because showDeals reads the deals back from
				// EliteConnect and does not use this parameter.
				EliteConnect.getInstance().setDeals(deals);
				showDeals();
			} catch (Exception e) {
				// A failure while storing or binding is only logged; the spinner is still hidden
				// after it.
				EliteSession.eLog.error("AllDealFragment " + e.getMessage());
			}
		}
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		try {
			rootView = inflater.inflate(R.layout.fragment_all_deals, container,
					false);
			// If inflation throws, rootView stays null and no view is returned, so onViewCreated
			// is not called and nothing is loaded.
			initViews();

		} catch (Exception e) {
			EliteSession.eLog.error("AllDealFragment " + e.getMessage());
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A null cached list and an empty one both lead to a fresh request.
		if (EliteConnect.getInstance().getDeals() != null && EliteConnect.getInstance().getDeals().size() > 0) {
			EliteSession.eLog.debug("AllDealFragment","Deals Available on Array");
			showDeals();
		} else {
			EliteSession.eLog.debug("AllDealFragment","Deals not  Available on Array");
			loadDeals();
		}

	}

}

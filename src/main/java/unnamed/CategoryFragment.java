/*
 * Shows deal categories in a grid and opens a category's deals when one is tapped. Unlike the
 * all-deals screen, it keeps the tags in its own field rather than on EliteConnect, so they last
 * only as long as this fragment instance. onViewCreated reuses them when they are non-empty, for
 * example after the view is recreated, and otherwise requests them through a DealRequestTask.
 * onDealTagsReceived stores the result and builds the grid. Only that callback and the failure
 * path in loadTags hide the spinner.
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

public class CategoryFragment extends Fragment implements DealResponseListener {
	@Override
	public void onVouchersReceived(PojoDealVoucherResponse dealVoucherResponse) {
	}

	@Override
	public void onRedeemResponse(PojoRedeemResponse redeemResponse) {
	}


	@Override
	public void onDealsReceived(List<PojoDeal> deals) {

	}

	@Override
	public void onAllDealsReceived(List<PojoDealAll> deals) {
	}
	private View rootView;
	private GridView gridView;
	private ProgressBar progressBar;
	private DealTagAdapter adapter;
	/**
	 * Stays null until the first tags response arrives; a non-null empty list also triggers a new
	 * request.
	 */
	private List<PojoDealTag> tags = null;
	private void initViews() {
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
	}

	private void loadTags() {

		EliteSession.eLog.debug("CategoryFragment","Category invoked");
		progressBar.setVisibility(View.VISIBLE);
		DealRequester requester = new DealRequestTask(getActivity(), this);
		try {
			// Sends the first two characters of the locale string, for example "ar" from "ar_AE".
			// A shorter string throws into the catch below.
			requester.requestTags(EliteConnect.getInstance()
					.getLocale().toString().substring(0, 2));
		} catch (Exception e) {

			// A failure is logged at debug level and only hides the spinner; the request is not
			// retried.
			EliteSession.eLog.debug("CategoryFragment","Exception "+e);
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
		}
	}

	private void showTags() {
		adapter = new DealTagAdapter(getActivity(), R.layout.layout_grid, tags);
		gridView.setAdapter(adapter);
		if (getActivity().getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
			gridView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);		
			gridView.setRotationY(360);
		}
		gridView.setOnItemClickListener(new CategoryClickListener(this));

	}

	@Override
	public void onDealTagsReceived(List<PojoDealTag> dealTags) {

		if (dealTags != null) {
			EliteSession.eLog.info("Deal tag in deal category is ... " + dealTags);
			try {
				// Assigned before showTags because showTags builds its adapter from this field,
				// not from the parameter.
				tags = dealTags;
				showTags();
			} catch (Exception e) {
				EliteSession.eLog.error("CategoryFragment"+e.getMessage());
			}

		}
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (tags != null && tags.size() > 0) {
			EliteSession.eLog.debug("CategoryFragment","Category Available on Array");
			showTags();
		} else {
			EliteSession.eLog.debug("CategoryFragment","Category not Available on Array");
			loadTags();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try{
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_category, container,
					false);
			// If inflation throws, rootView stays null and no view is returned, which skips
			// onViewCreated and so skips loading.
			initViews();
		}catch(Exception ex ){
			EliteSession.eLog.error("CategoryFragment"+ex.getMessage());
		}
		return rootView;
	}

}

package unnamed;

import du.wifiuae.ae.R;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDealAll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Deals sorted by distance from the stored current location; deals without coordinates are hidden.
 */
public class NearByFragment extends Fragment{
	private GridView gridView;
	private DealAdapter adapter;
	private PreferenceStore preferences = AppContext.getInstance().getPreferences();
	private List<PojoDealAll> deals;
	private TextView emptyView;
	private View rootView = null;
	private boolean dataLoaded = false;
	private void showNearbyDeals(){

		try{
			// Distances are set on the shared deal objects, because only the list is copied, not
			// its elements.
			if(deals!=null){
				try{
					EliteSession.eLog.debug("NearByFragment" ," Getting current location");
					// The current position is the one kept in AppUtils.location; while none is
					// known yet, distances are measured from 0,0.
					double currentLatitude = 0;
					double currentLongitude = 0;
					try{
					currentLatitude = AppUtils.location.latitude;
					currentLongitude = AppUtils.location.longitude;
					}catch(Exception e){
						EliteSession.eLog.error("NearByFragment"," Number parsing while converting lat/long into double");
					}
					EliteSession.eLog.debug("NearByFragment"," Current Latitude ="+currentLatitude);
					EliteSession.eLog.debug("NearByFragment"," Current Longitude ="+currentLongitude);
					// Deals without a location get distance 0 and are dropped after sorting
					for(PojoDealAll deal : deals){
						if(deal.getLatitude() == 0 && deal.getLongitude() == 0 ){
							deal.setDistance(0.0);
						}else{
							deal.setDistance(ElitelibUtility.distance(currentLatitude, currentLongitude, deal.getLatitude(), deal.getLongitude(), 'M'));
						}
					}
				}catch(Exception e){
					EliteSession.eLog.error("NearByFragment"," Error while getting current location "+ e.getMessage());
				}
			}


			if(deals!=null){
				EliteSession.eLog.debug("NearByFragment"," Sorting deals by distance");
				// The order comes from PojoDealAll's own compareTo; the distance must be set
				// first.
				Collections.sort(deals);
				Iterator<PojoDealAll> iterator = deals.iterator();
				while(iterator.hasNext()){
					PojoDealAll dataObj = iterator.next();
					// Removal goes through the iterator so the list can change during the loop. A
					// deal that really lies at distance 0 stays.
					if(dataObj != null && dataObj.getLatitude() == 0 && dataObj.getLongitude() == 0){
						iterator.remove();
					}
				}
				EliteSession.eLog.debug("NearByFragment","Sorting completed");
				// An empty result shows the empty-text view and hides the grid.
				if(deals.size() != 0){
					adapter = new DealAdapter(getActivity(), R.layout.layout_grid, deals);
					gridView.setAdapter(adapter);
					if (getActivity().getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
						gridView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);		
						gridView.setRotationY(360);
					}

					gridView.setOnItemClickListener(new NearByClickListener(this));
				} else {
					emptyView.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			EliteSession.eLog.error("NearByFragment" ," Error while showing sorted deals "+ e.getMessage());
		}
		// Set even after an error, so a failed attempt is not retried when the fragment becomes
		// visible again.
		dataLoaded = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
			rootView = inflater.inflate(R.layout.activity_nearby, container,
					false);
			gridView = (GridView) rootView.findViewById(R.id.gridview);
			emptyView = (TextView) rootView.findViewById(R.id.empty_list_txt);
			// A fragment made visible before its view existed shows its deals now.
			setUserVisibleHint(getUserVisibleHint());
		}
		catch(Exception e){
			EliteSession.eLog.error("NearByFragment " + e.getMessage());
		}
		return rootView;
	}

	/**
	 * Runs only the first time the fragment becomes visible with deals available and its view
	 * created. Called before onCreateView, when gridView is still null, it leaves the deals to
	 * onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser && (!dataLoaded) && gridView != null && (EliteConnect.getInstance().getDeals() != null)) {
	        // The list is copied so sorting and removal do not change the shared deals list.
	        deals = new ArrayList<PojoDealAll>();
	        for (PojoDealAll deal : EliteConnect.getInstance().getDeals()){
	        	deals.add(deal);
	        }
			showNearbyDeals();
	    }
	}
}

/*
 * Fetches a route between two coordinates on a background thread and draws it as a blue polyline
 * on a GoogleMap. onPreExecute shows a progress dialog, doInBackground passes the first parameter
 * map to fetchRoute, which asks DirectionsClient for the route points, and onPostExecute hands
 * them to handleResult, which dismisses the dialog and then draws the route or shows the network
 * error toast. The error field carries a failure from the background thread to the UI thread.
 */
package unnamed;

import du.wifiuae.ae.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Map;

public class DirectionsTask extends AsyncTask<Map<String, String>, Void, ArrayList<LatLng>> {
    private GoogleMap map;
    private ProgressDialog progressDialog;
    private Context context;
    /**
     * Set only inside fetchRoute's catch block and read by handleResult on the UI thread, where a
     * non-null value takes the toast branch.
     */
    private Exception error;

    public DirectionsTask(GoogleMap map, Context context) {
        this.map = map;
        this.context = context;
    }

    private void showNetworkError() {
        Toast.makeText(context, context.getResources().getString(R.string.networkerror),
                Toast.LENGTH_SHORT).show();
    }

    protected ArrayList<LatLng> fetchRoute(Map<String, String>... dataPoints) {

        // The task must be executed with at least one map, because this line sits outside the try
        // block; any maps after the first are ignored.
        Map<String, String> data = dataPoints[0];

        ArrayList<LatLng> routePoints = null;

        try {
            // A missing key gives Double.valueOf a null and throws, and non-numeric text throws
            // too; both are caught below, so bad input also ends in the network error toast.
            LatLng currentLocation = new LatLng(Double.valueOf(data.get("user_current_lat")),
                    Double.valueOf(data.get("user_current_long")));
            LatLng destinationLocation = new LatLng(Double.valueOf(data.get("destination_lat")),
                    Double.valueOf(data.get("destination_long")));

            DirectionsClient directionsClient = new DirectionsClient();
            String url = directionsClient.getDirectionsUrl(currentLocation, destinationLocation, data.get("directions_mode"));
            routePoints = directionsClient.getRoutePoints(url);
        } catch (Exception ex) {
            // remembered so that the result handler shows a network error
            error = ex;
        }

        return routePoints;
    }

    public void handleResult(ArrayList<LatLng> routePoints) {
        // Dismissing before the branch closes the dialog on success and failure alike.
        AppUtility.dismissDialog(progressDialog);
        // A failure leaves routePoints null, so drawing is skipped whenever error was set; a reply
        // without a route gives no points, and nothing is drawn either.
        if (error == null) {
            if (routePoints != null && routePoints.size() > 0) {
                drawRoute(routePoints);
            }
        } else {
            showNetworkError();
        }
    }

    public void drawRoute(ArrayList<LatLng> routePoints) {
        PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.width(3.0F);
        lineOptions.color(Color.BLUE);

        // Points are added in list order, so the line joins them in the order DirectionsClient
        // returned them.
        for (int i = 0; i < routePoints.size(); i++) {
            lineOptions.add(routePoints.get(i));
        }

        map.addPolyline(lineOptions);
    }

    @Override
    protected ArrayList<LatLng> doInBackground(Map<String, String>[] dataPoints) {
        return fetchRoute(dataPoints);
    }

    @Override
    public void onPostExecute(ArrayList<LatLng> routePoints) {
        handleResult(routePoints);
    }

    @Override
    public void onPreExecute() {
        // Created on the UI thread before the background work starts, and dismissed in
        // handleResult.
        progressDialog = new ProgressDialog(context);
        AppUtility.showProgressDialog(context, progressDialog,
                AppContext.getInstance().getContext().getResources().getString(R.string.pleasewait),
                AppContext.getInstance().getContext().getResources().getString(R.string.processing), false);
    }
}

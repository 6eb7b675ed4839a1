/*
 * Runs as a Runnable that sends a JSON payload to the sendNotificationByLocation endpoint on the
 * host given by getSERVERHOSTMONETIZATION. ConnectionManagerTask receives the payload text and the
 * endpoint address, and run waits on get() for its reply. A non-empty reply is passed with the
 * service to BackgroundLocationService.handleNotificationResponse.
 */
package unnamed;

import com.welnolio.easyconnect.location.BackgroundLocationService;

import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class LocationNotifier implements Runnable
{
    final BackgroundLocationService service;
    final JSONObject payload;

    public LocationNotifier(final BackgroundLocationService service, final JSONObject payload)
    {
        this.service = service;
        this.payload = payload;
    }

    @Override
    public void run() {
        String response = "";
        try {
            response = new ConnectionManagerTask(null, 2).execute(new String[] { payload.toString(), AppContext.getConfig().getSERVERHOSTMONETIZATION() + "sendNotificationByLocation" }).get();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (ExecutionException e2) {
            e2.printStackTrace();
        }
        catch (Exception e3) {
            e3.printStackTrace();
        }
        // Any exception leaves the response empty, so a failed request skips the handler.
        if (response.compareTo("") != 0) {
            BackgroundLocationService.handleNotificationResponse(service, response);
        }
    }
}

/*
 * Builds an ANDSF pull request and starts the policy task that sends it. run() goes ahead only
 * when the isANDSFEnabled preference is exactly "true" and the receiver's ANDSF_ISENABLE setting
 * is also true. The request nests credentials and an optional location in AndsfRequestData, then
 * AndsfRequest, then AndsfPullRequest. It is sent only when a server is configured; otherwise a
 * not-valid-server message is posted to the main looper.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welnolio.easyconnect.task.receiver.ANDSFPullPolicyReceiver;
import com.elitecorelib.core.EliteSession;

public class AndsfPullRunnable
    implements Runnable
{

    public AndsfPullRunnable(ANDSFPullPolicyReceiver receiver, Context context)
    {
        this.receiver = receiver;
        this.context = context;
    }

    public void run()
    {
        // A missing preference, or any value other than "true", falls to the else branch, which
        // only logs.
        if(AppContext.getInstance().getPreferences().getString("isANDSFEnabled") != null && AppContext.getInstance().getPreferences().getString("isANDSFEnabled").compareTo("true") == 0)
        {
            // When ANDSF_ISENABLE is false, nothing is sent and nothing is logged.
            if(ANDSFPullPolicyReceiver.getSettings(receiver).getBoolean("ANDSF_ISENABLE"))
            {
                EliteSession.eLog.debug(ANDSFPullPolicyReceiver.getTag(receiver), "Calling service to get ANDSF policy");
                AndsfCredentials andsfcredentials = new AndsfCredentials();
                // The credentials are the ANDSFUSERNAME and ANDSFPASSWORD settings, sent with every
                // request.
                andsfcredentials.username = AppContext.getConfig().get("ANDSFUSERNAME");
                andsfcredentials.password = AppContext.getConfig().get("ANDSFPASSWORD");
                AndsfRequestData andsfrequestdata = new AndsfRequestData();
                andsfrequestdata.credentials.add(andsfcredentials);
                // Location is optional: with no known location the request goes out without one,
                // and known coordinates are turned into strings by concatenation.
                if(AppUtils.location != null)
                {
                    GeoLocation geolocation = new GeoLocation();
                    geolocation.latitude = "" + AppUtils.location.latitude;
                    geolocation.longitude = "" + AppUtils.location.longitude;
                    andsfrequestdata.location = geolocation;
                }
                AndsfRequest andsfrequest = new AndsfRequest();
                andsfrequest.setRequestData(andsfrequestdata);
                AndsfPullRequest andsfpullrequest = new AndsfPullRequest();
                andsfpullrequest.setRequest(andsfrequest);
                // The task gets the receiver's listener, the fixed value 2, the request and the
                // server, and is run with a single empty string argument.
                if(AppUtils.getServer(context) != null)
                    (new AndsfPolicyTask(ANDSFPullPolicyReceiver.getListener(receiver), 2, andsfpullrequest, AppUtils.getServer(context))).execute(new String[] {
                        ""
                    });
                else
                    new Handler(Looper.getMainLooper()).post(new MessageDisplayTask(context, context.getResources().getString(StringResources.andsf_server_notvalid)));
            }
        } else
        {
            EliteSession.eLog.debug(ANDSFPullPolicyReceiver.getTag(receiver), "ANDSF not enabled, calling welcome screen");
        }
    }

    final Context context;
    final ANDSFPullPolicyReceiver receiver;
}

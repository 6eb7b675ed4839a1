/*
 * Runs portal login or logout on the IntentService worker thread, one intent at a time. Login mode
 * loads the redirect parameters, picks a portal client from the network checks, logs in with the
 * intent's credentials and posts a success or error message. It then sets the shared
 * RedirectParams.loaded flag from the portal's reply. When no redirect parameters come back, it
 * shows a logged-in toast and opens the stored client URL instead. Logout mode picks a client the
 * same way, calls its logout URL, reports the outcome and clears the session.
 */
package com.welnolio.easyconnect.wispr;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.welnolio.easyconnect.EliteConnect;
import com.elitecorelib.core.EliteSession;

import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.DefaultPortalClient;
import unnamed.MessageDisplayTask;
import unnamed.NetworkParamChecks;
import unnamed.PortalClient;
import unnamed.RedirectParams;
import unnamed.SipPortalClient;
import unnamed.StringResources;
import unnamed.UamPortalClient;
import unnamed.UipPortalClient;

public class WISPrLoggerService extends IntentService {

	/**
	 * Also passed to super, where it names the service's worker thread.
	 */
	private static String logTag = "WISPrLoggerService";

	/**
	 * Built when the service is constructed, so posted MessageDisplayTasks run on that thread's
	 * looper rather than the worker thread.
	 */
	Handler handler = new Handler();

	public WISPrLoggerService() {
		super(logTag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.v(logTag, "starting service, received intent:" + intent);
		PortalClient porClient = null;
		// A null intent or a missing "isLogin" extra (default false) falls through to the logout
		// branch.
		if (intent != null && intent.getBooleanExtra("isLogin", false)) {
			// always fetch the redirect params from redirect url
			new RedirectParams().load(PortalClient.redirectSource);
			// when redirect params were fetched, pick the portal client for the network
			if (!RedirectParams.params.isEmpty()) {
				// Checks run in a fixed order and the first match wins; a network with both a UAM
				// IP and SIP gets UamPortalClient.
				if (NetworkParamChecks.hasUamIp()) {
					porClient = new UamPortalClient();
				} else if (NetworkParamChecks.hasSip()) {
					porClient = new SipPortalClient();
				} else if (NetworkParamChecks.hasCiscoWlcIp()) {
					porClient = new DefaultPortalClient();
				} else if (NetworkParamChecks.hasUamPort8090()) {
					porClient = new UipPortalClient();
				}
				// When no check matched, nothing is sent and no message is shown.
				if (porClient != null) {
					// always perform fresh login when we are in login mode
					porClient.login(intent.getStringExtra("username"), intent.getStringExtra("password"));
					// Success needs an exact, case-sensitive "Authentication Success" reply; any
					// other reply or a missing key counts as an error.
					if (RedirectParams.params != null && RedirectParams.params.containsKey("reply")
							&& RedirectParams.params.get("reply").compareTo("Authentication Success") == 0) {
						handler.post(new MessageDisplayTask(WISPrLoggerService.this, getResources().getString(
								StringResources.authsuccess)));
						RedirectParams.loaded = true;
					} else {
						handler.post(new MessageDisplayTask(WISPrLoggerService.this, getResources().getString(
								StringResources.autherror)));
						RedirectParams.loaded = false;
					}
				}
			} else {
				String logMsg = EliteConnect.getInstance().getContext().getResources()
						.getString(StringResources.logged_in_wifi);
				Toast.makeText(getApplicationContext(), logMsg, Toast.LENGTH_LONG).show();
				EliteSession.eLog.debug(logTag, "You are logged into Wifi network.");
				// Finally open the web URL
				try {
					Intent openUrl = new Intent(Intent.ACTION_VIEW);
					openUrl.setData(Uri.parse(AppContext.getInstance().getPreferences().getString("client_url")));
					// Needed to start an activity from a non-activity context.
					openUrl.setFlags(openUrl.FLAG_ACTIVITY_NEW_TASK);
					EliteConnect.getInstance().getContext().startActivity(openUrl);
				} catch (Exception e) {
					EliteSession.eLog.error(logTag, e.getMessage());
				}
			}
		} else {
			EliteSession.eLog.debug(logTag, "Logout Method Need to be invoked.");
			if (NetworkParamChecks.hasUamIp()) {
				porClient = new UamPortalClient();
			} else if (NetworkParamChecks.hasSip()) {
				porClient = new SipPortalClient();
			} else if (NetworkParamChecks.hasCiscoWlcIp()) {
				porClient = new DefaultPortalClient();
			} else if (NetworkParamChecks.hasUamPort8090()) {
				porClient = new UipPortalClient();
			}
			if (porClient != null) {
				porClient.requestParams(porClient.getLogoutUrl());
				// Case is ignored here, so "LogOff" also counts as a successful logout.
				if (RedirectParams.params != null && RedirectParams.params.containsKey("res")
						&& RedirectParams.params.get("res").compareToIgnoreCase("logoff") == 0) {
					handler.post(new MessageDisplayTask(WISPrLoggerService.this, getResources().getString(
							StringResources.logoffsuccess)));
					RedirectParams.loaded = true;
				} else {
					handler.post(new MessageDisplayTask(WISPrLoggerService.this, getResources().getString(
							StringResources.error)));
					RedirectParams.loaded = false;
				}

			}
			RedirectParams.loaded = false;
			// Runs even when no portal client matched, so every logout path clears the session.
			AppUtils.clearSession();
		}
	}
}

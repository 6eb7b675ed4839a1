/*
 * Receives GCM callbacks (registration, unregistration, incoming messages, errors and
 * deleted-message counts) and turns them into preference updates, a location table sync or system
 * notifications. onMessage routes each message by substring: "From GCM" is only logged,
 * "moduleUpdate:Location" downloads locations and rewrites the location table,
 * "moduleUpdate:pullpolicy" hands off to AppUtils.updatePolicy, and anything else is encoded and
 * passed to createNotification. Every notification builder looks up the activity to open by class
 * name from preferences, so an unknown name means that notification is not posted. The static
 * totalNotification is shared by createNotification, multiLineNotification and
 * generateNotification.
 */
package com.welnolio.easyconnect.gcm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoLocation;
import com.welnolio.easyconnect.database.pojo.PojoServiceResponseLocation;
import com.welnolio.easyconnect.services.DeviceIDUpdateService;
import com.elitecorelib.core.EliteSession;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.AppUtils;
import unnamed.ConnectionDatabase;
import unnamed.ConnectionManagerTask;
import unnamed.PreferenceStore;
import unnamed.StringResources;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Tag used on every log line written by this service.
	 */
	private static final String MODULE = "GCMIntentService";
	public static boolean regIdFound = false;
	/**
	 * Set to the number of lines AppUtils.splitMessages finds in the last message;
	 * generateNotification uses it to tell which notifyID is the last one.
	 */
	public static int totalNotification = 0;
	Context context = this;
	/**
	 * Read once per instance from the app-wide store and used by the field initializers below,
	 * which is why it is declared before them.
	 */
	private PreferenceStore preferences = AppContext.getInstance()
	.getPreferences();

	/**
	 * The sender id is read from preferences when the service is constructed, so it must be stored
	 * before GCM starts this service.
	 */
	public GCMIntentService() {
		super(AppContext.getInstance().getPreferences()
				.getString("GOOGLE_SENDER_ID"));
	}

	private int notificationLogo_Id = 0;
	/**
	 * Field initializers and the block below run in textual order after the super constructor, so
	 * preferences is already set here.
	 */
	private int logoID = 	preferences.getInt("logo");

	{

		// Falls back to the general logo when no notification-specific logo is stored (0) or the
		// device is below Lollipop; for example Notification_logo = 0 leaves the small icon equal
		// to logoID.
		notificationLogo_Id = preferences.getInt("Notification_logo");
		if (notificationLogo_Id == 0
				|| Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			notificationLogo_Id = logoID;
		}
	}


	/**
	 * Posts a simple notification whose tap opens the splash activity through a back stack; it
	 * uses id 0, so it does not replace the id 1 notification that createNotification and
	 * multiLineNotification post.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void generate(Context context, String msg) {

		EliteSession.eLog.debug(MODULE, "generate with message: " + msg);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				logoID);
		Notification.Builder mBuilder = new Notification.Builder(this)
		.setSmallIcon(logoID)
		.setContentTitle(preferences.getString("MENU_TITLE_PREF"))
		.setContentText(msg).setLargeIcon(icon);

		try {
			// The splash activity class is resolved by name from preferences; if it cannot be
			// found, the catch below only prints the trace and no notification appears.
			Intent resultIntent = new Intent(this, Class.forName(preferences
					.getString("SplashActivityName")));
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(resultIntent);
			stackBuilder.addParentStack(Class.forName(preferences
					.getString("SplashActivityName")));
			PendingIntent resultPendingIntent = stackBuilder
			.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			manager.notify(0, mBuilder.build());
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Expects the message in encoded form, as onMessage produces it, and decodes it before
	 * display.
	 */
	public void createNotification(String message, Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
		// The registration check runs only when a device id can be read; without a telephony
		// service or device id, the notification goes ahead unchecked.
		if (telephonyManager != null
				&& telephonyManager.getDeviceId() != null) {
			// The database is reopened just for this query and closed right after it.
			ConnectionDatabase.getInstance().reopen();
			int isRegistered = ConnectionDatabase.getInstance()
			.isRegistered(telephonyManager.getDeviceId());
			ConnectionDatabase.getInstance().close();

			EliteSession.eLog.debug(MODULE, "Message before decode " + message);
			// A device that is not registered (0) drops the message silently.
			if (isRegistered == 0) {
				return;
			}
		}

		EliteSession.eLog.debug(MODULE, "Message before decode " + message);
		message = AppUtils.decodeMessage(message);

		EliteSession.eLog.debug(MODULE, "Message after decode " + message);

		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				logoID);
		try {
			Intent resultIntent;
			resultIntent = new Intent(context, Class.forName(preferences
					.getString("DashboardActivityName")));

			resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			resultIntent.putExtra("notificationMessage", message);
			Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
			// A null message posts nothing.
			if (message != null) {

				String endText;
				// For example, three split lines give "3 " plus the messagesforyou text, while
				// exactly one line shows the message itself.
				totalNotification = AppUtils.splitMessages(message).size();
				endText = totalNotification
				+ " "
				+ EliteConnect.getInstance().getContext()
				.getResources()
				.getString(StringResources.messagesforyou);
				if (totalNotification == 1) {
					endText = message;
				}
				resultIntent.putExtra("notificationCount", totalNotification);

				for (String msgs : AppUtils.splitMessages(message)) {
					inboxStyle.addLine(msgs);
				}

				// Request code 0 with FLAG_UPDATE_CURRENT makes the pending intent carry the
				// newest message and count extras.
				PendingIntent resultPendingIntent = PendingIntent.getActivity(
						context, 0, resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationManager mNotifyMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification.Builder builder = new Notification.Builder(context)
				.setWhen(System.currentTimeMillis())
				.setContentText(endText)
				.setContentTitle(
						preferences.getString("MENU_TITLE_PREF"))
						.setSmallIcon(notificationLogo_Id).setAutoCancel(true)
						.setTicker(preferences.getString("MENU_TITLE_PREF"))
						.setLargeIcon(icon)
						.setPriority(Notification.PRIORITY_MAX)
						.setContentIntent(resultPendingIntent);
				// BigTextStyle lets the summary text expand past one line.
				Notification notification = new Notification.BigTextStyle(
						builder).bigText(endText).build();

				// The notification is posted only when APPLICATION_NOTIFICATION is empty or
				// exactly "ENABLE"; any other value suppresses it.
				if (preferences.getString("APPLICATION_NOTIFICATION")
						.compareTo("") == 0
						|| preferences.getString("APPLICATION_NOTIFICATION")
						.compareTo("ENABLE") == 0)
				{
					// Id 1 replaces any earlier message notification instead of stacking a new
					// one.
					mNotifyMgr.notify(1, notification);
					EliteSession.eLog
					.debug(MODULE,
							"Application Notification set Enable.");
				}
				else {
					EliteSession.eLog
					.debug(MODULE,
							"Application Notification set Disable.");
				}
			}
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Posts one notification per notifyID, titled with the app name and opening the dashboard
	 * activity.
	 */
	public void generateNotification(Context context, String message,
			int notifyID, String notificationMessage) {
		EliteSession.eLog.debug(MODULE, "generateNotification with message: "
				+ message);

		NotificationManager notificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		String title = context.getString(StringResources.appname);
		try {
			Intent notificationIntent = new Intent(context,
					Class.forName(preferences
							.getString("DashboardActivityName")) );
			// Only the last id carries the count and full message; for example, with
			// totalNotification 3, only notifyID 2 gets these extras.
			if (notifyID == totalNotification - 1) {
				notificationIntent.putExtra("notificationCount",
						totalNotification);
				notificationIntent.putExtra("notificationMessage",
						notificationMessage);
			}

			PendingIntent intent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification.Builder builder = new Notification.Builder(context)
			.setContentTitle("New mail from " + title)
			.setContentText(message).setContentIntent(intent)
			.setSmallIcon(logoID);	
			notification = builder.build() ;


			// Setting FLAG_AUTO_CANCEL after build has the same effect as setAutoCancel: tapping
			// dismisses it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(notifyID, notification);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows each split line in an inbox-style list with a "view detail" action that opens the
	 * dashboard activity; it posts under id 1, so it replaces createNotification's notification.
	 */
	public void multiLineNotification(String message, Context context) {
		try {
			Intent notificationIntent = new Intent(context,
					Class.forName(preferences
							.getString("DashboardActivityName")));
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("notificationMessage", message);
			PendingIntent intent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
					logoID);
			Notification.Builder builder = new Notification.Builder(
					this)
			.setContentTitle(preferences.getString("MENU_TITLE_PREF"))
			.setContentText(
					EliteConnect
					.getInstance()
					.getContext()
					.getResources()
					.getString(
							StringResources.messagesforyou))
					.setLargeIcon(icon)
					.addAction(
							logoID,
							EliteConnect
							.getInstance()
							.getContext()
							.getResources()
							.getString(
									StringResources.viewdetail),
									intent);
			Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
			// Updates the shared count, which generateNotification reads later.
			totalNotification = AppUtils.splitMessages(message).size();
			for (String msgs : AppUtils.splitMessages(message)) {
				inboxStyle.addLine(msgs);
			}

			builder.setStyle(inboxStyle);
			NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(1, builder.build());

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method called on device registered
	 */
	@Override
	protected void onRegistered(final Context context, String registrationId) {

		// The device's registration state in the local database decides whether the new id
		// replaces a known one or is stored as a first id.
		EliteSession.eLog.debug(MODULE,"onRegistered regId =" + registrationId);
		if(registrationId != null) {
			try {
				EliteSession.eLog.debug(MODULE,"********" +preferences.getString("deviceId"));
				
				
				ConnectionDatabase.getInstance().reopen();
				int registered=ConnectionDatabase.getInstance().isRegistered(preferences.getString("imei"));
				// For a registered IMEI, an id already stored means the new one is kept apart in
				// deviceId_updated and DeviceIDUpdateService is started; with none stored, it
				// becomes deviceId and the update flag is cleared.
				if (registered > 0 ) {
					if (preferences.getString("deviceId").length() > 0 ) {
						EliteSession.eLog.debug(MODULE,"onRegistered regId Updated =" + registrationId);
						
						preferences.putString("deviceId_updated", registrationId);
						startService(new Intent(context,
								DeviceIDUpdateService.class));
					} else {
						EliteSession.eLog.debug(MODULE,"onRegistered regId Not updated or first time =" + registrationId);
						
						preferences.putBoolean("need_deviceId_updated",false);
						preferences.putString("deviceId",registrationId);
					}

				} else {
					// For an unregistered device, the id is stored and broadcast within this
					// package only, under the GCMMessage extra.
					preferences.putString("deviceId",registrationId);
					
					Intent intent = new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION);
					intent.setPackage(context.getPackageName());
					intent.putExtra("GCMMessage", registrationId);
					context.sendBroadcast(intent);
				}
			} catch(Exception e) {
				// Any failure here is only logged, so the id may not be stored.
				EliteSession.eLog.error(MODULE,"ERROr while GCM registration " + e.getMessage());
			}
		}
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		EliteSession.eLog.debug(MODULE,"onUnregistered regId =" + registrationId);
		// Shows the unregistered text to listeners before the registrar is checked.
		CommonUtilities.displayMessage(context, "GCMMessage",
				getString(StringResources.gcm_unregistered));
		// The registrar is told to unregister only while it still holds an id; the library clears
		// it before this callback, so the service's answer does not start another unregistration.
		if (GCMRegistrar.isRegistered(context))
			GCMRegistrar.unregister(context);
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(final Context context, Intent intent) {
		EliteSession.eLog.debug(MODULE,"Received message. Extras: =" + intent.getExtras());
		// The text is read from the "message" extra.
		String message = intent.getExtras().getString("message");
		// Every message, null included, is passed to displayMessage before routing.
		CommonUtilities.displayMessage(context, "GCMMessage", message);
		if (message != null) {
			// "From GCM" is tested first, so a message containing both it and "moduleUpdate" is
			// only logged.
			if (message.contains("From GCM")) {
				EliteSession.eLog.debug(MODULE," Message recived from GCM is: " + message);

			} else if ((message.contains("moduleUpdate"))) {
				// Code to Update Module
				if ((message.contains("moduleUpdate:Location"))) {
					PojoServiceResponseLocation pojoServiceResponseLocation;
					try {
						JSONObject requestObject = new JSONObject();
						String response = "";

						// The request is sent only when both the secret key and the user identity
						// are stored; otherwise response stays empty, Gson yields null and the
						// table is left as it is.
						if (preferences.getString("SecretKey") != null
								&& preferences.getString("userIdentity") != null) {
							try {
								requestObject.put("SecretKey",
										preferences.getString("SecretKey"));
								requestObject.put("operatingSystem", "ANDROID");
								requestObject.put("userIdentity",
										preferences.getString("userIdentity"));
								// get() blocks this worker thread until the server call finishes.
								response = new ConnectionManagerTask(null,
										3)
								.execute(
										requestObject.toString(),
										AppContext
										.getConfig()
										.getSERVERHOSTMONETIZATION()
										+ "syncLocation")
										.get();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						pojoServiceResponseLocation = new Gson().fromJson(
								response, PojoServiceResponseLocation.class);
						// The stored locations are replaced only when the response code is 1 and
						// at least one location came back.
						if (pojoServiceResponseLocation != null
								&& pojoServiceResponseLocation.getResponseCode() == 1
								&& pojoServiceResponseLocation
								.getResponseData() != null
								&& pojoServiceResponseLocation
								.getResponseData().size() > 0) {

							// The table is cleared first so that the list from the server fully
							// replaces the old rows; each insert then reopens and closes the
							// database.
							ConnectionDatabase.getInstance().reopen();
							ConnectionDatabase.getInstance().clearTable(
									"location");
							ConnectionDatabase.getInstance().close();
							for (int i = 0; i < pojoServiceResponseLocation
									.getResponseData().size(); i++) {
								PojoLocation pojoLocation = pojoServiceResponseLocation
								.getResponseData().get(i);
								ConnectionDatabase.getInstance().reopen();
								ConnectionDatabase.getInstance()
								.insertLocation(
										pojoLocation.getLocationId(),
										pojoLocation.getLocationName(),
										pojoLocation.getLatitude(),
										pojoLocation.getLongitude(),
										pojoLocation.getRadius(),
										pojoLocation.getCategory(),
										pojoLocation
										.getLocationDescription(),
										pojoLocation.getZoneId(),
										pojoLocation.getParam1(),
										pojoLocation.getParam2());
								ConnectionDatabase.getInstance().close();
							}
							EliteSession.eLog.debug(MODULE,"onMessage Location  inserted successfully..");
							// Reloads the in-memory locations after the table is rewritten.
							AppUtils.reloadLocations();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					} catch (Exception e) {
						EliteSession.eLog.error(MODULE,"onMessage Location  insert exception..");
						e.printStackTrace();
					}
				} else if ((message.contains("moduleUpdate:pullpolicy"))) {
					AppUtils.updatePolicy(context);
				}
			} else {

				// Encoded here because createNotification decodes it again.
				message = AppUtils.encodeMessage(message);
				createNotification(message, context);

			}
		}

	}

	/**
	 * Method called on received any error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		// The error is only logged and shown; no retry is started here.
		EliteSession.eLog.error(MODULE,"Received error: " + errorId);
		CommonUtilities.displayMessage(context, "GCMMessage",
				getString(StringResources.gcm_error, errorId));
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		EliteSession.eLog.error(MODULE,"Received  recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, "GCMMessage",
				getString(StringResources.gcm_recoverable_error, errorId));
		// The boolean comes from the base class, and the library uses it to decide whether to
		// retry.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Method called on received deleted messages
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		EliteSession.eLog.debug(MODULE,"Received deleted messages notification");
		// The count of deleted messages is formatted into the gcm_deleted text, which is then
		// shown and posted through generate.
		String message = getString(StringResources.gcm_deleted, total);
		CommonUtilities.displayMessage(context, "GCMMessage", message);
		// notifies user
		generate(context, message);
	}
}

/*
 * Runs as an IntentService: each handled intent builds a JSON request from stored preferences and
 * passes it to a ConnectionManagerTask tagged 13, and the server's reply returns through
 * onConnectionManagerTaskComplete under that same number. The two methods share state only through
 * the preference store. onHandleIntent sends "deviceId_updated", and the callback reads that key
 * again when the reply arrives, so the value stored at reply time is what becomes "deviceId".
 */
package com.welnolio.easyconnect.services;

import android.app.IntentService;
import android.content.Intent;

import com.welnolio.easyconnect.database.pojo.PojoConfigModelResponse;
import com.elitecorelib.core.EliteSession;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ConnectionManagerCallback;
import unnamed.ConnectionManagerTask;
import unnamed.PreferenceStore;

/**
 * Sends the device token to the server and, only after a response with code 1 and message
 * "SUCCESS", clears the "need_deviceId_updated" flag and keeps the new token as "deviceId"; every
 * other outcome leaves both as they were.
 */
public class DeviceIDUpdateService extends IntentService implements ConnectionManagerCallback {
    /**
     * Set once when the class loads, so AppContext.getInstance() must already work by the time
     * this service is first created.
     */
    private static PreferenceStore appPreferences = AppContext.getInstance().getPreferences();

    private String logTag ="DeviceIDUpdateService";
    public DeviceIDUpdateService() {
        super(DeviceIDUpdateService.class.getSimpleName());
    }

    @Override
    public void onConnectionManagerTaskComplete(String mobResponse, int taskNumber) {

        // A null reply skips all handling, so "need_deviceId_updated" keeps its value.
        if (mobResponse != null) {
            switch (taskNumber) {

                // device token update task
                case 13:
                    try{
                        //convert response string to java object
                        PojoConfigModelResponse mobJsonResponse = new Gson().fromJson(mobResponse, PojoConfigModelResponse.class);

                        // A null parse result or any code other than 1 (not only -1) falls through
                        // to the error log below.
                        if (mobJsonResponse != null && mobJsonResponse.getResponseCode() == 1) {
                            // compareTo returning 0 means an exact, case-sensitive match, so a
                            // message of "success" counts as a failure.
                            if (mobJsonResponse.getResponseMessage() != null && mobJsonResponse.getResponseMessage().compareTo("SUCCESS") == 0)
                            {

                                appPreferences.putBoolean("need_deviceId_updated", false);
                                // Reads "deviceId_updated" now rather than the value that was
                                // sent, so a change to that key while the request was in flight is
                                // what gets copied.
                                appPreferences.putString("deviceId", appPreferences.getString("deviceId_updated"));
                                EliteSession.eLog.info(logTag,"Device ID for GCM have been successfully updated on server");
                            } else {
                                EliteSession.eLog.info(logTag, "Response code =1 but message is not success while updating GCM device id");
                            }
                        } else {
                            EliteSession.eLog.info(logTag,"Response code =-1 Error while updating GCM device ID");
                        }
                    }catch (Exception ex){
                        // Any exception here, such as malformed JSON from Gson, is only logged,
                        // leaving both preferences unchanged.
                        EliteSession.eLog.error(logTag," Error while updating GCM id");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        EliteSession.eLog.debug(logTag,"onHandleIntent invoking service for Device ID update");
        try {
            JSONObject mobRequest = new JSONObject();

            // Without both SecretKey and userIdentity, no request is sent and no callback follows.
            if(AppContext.getInstance().getPreferences().getString("SecretKey")!= null && appPreferences.getString("userIdentity")!=null) {


                try {
                    mobRequest.put("SecretKey", AppContext.getInstance().getPreferences().getString("SecretKey"));
                    // org.json drops a key whose value is null, so a missing token, IMSI or IMEI
                    // is left out of the request rather than sent as null.
                    mobRequest.put("registeredDeviceId", appPreferences.getString("deviceId_updated"));
                    mobRequest.put("operatingSystem", "ANDROID");

                    mobRequest.put("imsi", appPreferences.getString("imsi"));
                    mobRequest.put("imei", appPreferences.getString("imei"));

                    mobRequest.put("userIdentity", appPreferences.getString("userIdentity"));

                    // The 13 here must match the case in onConnectionManagerTaskComplete, or the
                    // reply is ignored.
                    ConnectionManagerTask connectionManagerTask = new ConnectionManagerTask(this, 13);
                    // The request runs as a separate task and its result arrives in
                    // onConnectionManagerTaskComplete with task number 13.
                    connectionManagerTask.execute(mobRequest.toString(),AppContext.getConfig().getSERVERHOSTMONETIZATION()+ "updateDeviceToken");


                } catch (JSONException e) {
                    EliteSession.eLog.error(logTag,"Error onHandleIntent invoking service Device ID update");
                    EliteSession.eLog.error(logTag,e.getMessage());

                }
            }


        } catch (Exception e) {
            EliteSession.eLog.error(logTag," Main Error onHandleIntent invoking service Device ID update");
            e.printStackTrace();
        }

    }
}

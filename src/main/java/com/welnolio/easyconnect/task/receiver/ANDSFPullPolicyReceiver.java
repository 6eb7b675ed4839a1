/*
 * Starts a background ANDSF policy pull on each broadcast by running an AndsfPullRunnable that is
 * given this receiver, and handles pull outcomes in onResult as a ResultListener. For a policy
 * response (status 2), it stores the serialized response, passes it to PolicyManager for
 * validation and reads back the valid policy and rule. If the rule has a network, it replaces the
 * previously stored connection, profile and relation rows in ConnectionDatabase with new ones. It
 * then marks them active and records them as "previous" so the next response deletes them first. A
 * policy error (status 1) is only logged.
 */
package com.welnolio.easyconnect.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welnolio.easyconnect.database.pojo.PojoProfile;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.io.IOException;

import unnamed.AndsfPullRunnable;
import unnamed.ResultListener;
import unnamed.PolicyManager;
import unnamed.PolicyNetwork;
import unnamed.PolicyRule;
import unnamed.PolicyError;
import unnamed.ValidPolicy;
import unnamed.PolicyResponse;
import unnamed.AppContext;
import unnamed.ElitelibUtility;
import unnamed.PreferenceStore;
import unnamed.ConnectionDatabase;

public class ANDSFPullPolicyReceiver extends BroadcastReceiver implements ResultListener{

	private ResultListener listener;
	private String tag = "ANDSFPullPolicyReceiver";
	private PreferenceStore settings = AppContext.getInstance().getPreferences();
	private ConnectionDatabase connectionManager;

	/**
	 * Static accessors give code holding this receiver, such as the runnable it creates, access to
	 * its private settings, tag and listener.
	 */
	public static PreferenceStore getSettings(ANDSFPullPolicyReceiver receiver) {
		return receiver.settings;
	}

	public static String getTag(ANDSFPullPolicyReceiver receiver) {
		return receiver.tag;
	}

	public static ResultListener getListener(ANDSFPullPolicyReceiver receiver) {
		return receiver.listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// listener is null until the first broadcast, then always refers to this receiver.
		listener = this;
		Thread policyPullThread = null;
		Runnable runnable = new AndsfPullRunnable(this, context);
		policyPullThread = new Thread(runnable);
		// The pull runs on its own thread and is not awaited, so onReceive returns at once.
		policyPullThread.start();
		
}

	@Override
	public void onResult(Object result, int status) {
		
		// status 2: policy response
		if(result != null && status == 2){
			
			// Status 2 is taken to carry a PolicyResponse; a ClassCastException from another type
			// would not be caught in this method.
			PolicyResponse policyResponse = (PolicyResponse)result;
			
			/*
			 * Serializing PolicyResponse object and Store It In SharedPreference
			 */
			try {
					// A serialization failure is only logged; the response still goes to
					// PolicyManager below.
					String policyResponseInString = ElitelibUtility.serialize(policyResponse);
					settings.putString("ANDSF_SERVER_ALLPOLICY", policyResponseInString);
					
					
				} catch (Exception e) {
					e.printStackTrace();
					EliteSession.eLog.error(tag, "Error while serialize PolicyResponse "+e.getMessage());
				}
			
			// The valid policy and rule are read only after validatePolicy has run on the new
			// response.
			PolicyManager.setPolicyResponse(policyResponse);
			PolicyManager.validatePolicy();
			
			ValidPolicy validPolicy = PolicyManager.getValidPolicy();
			PolicyRule tempPolicyRule = PolicyManager.getPolicyRule();
			
			if(validPolicy != null)
				EliteSession.eLog.debug(tag, "Current Valid Policy is "+validPolicy.toString());
			
			if(tempPolicyRule != null){
				PolicyNetwork tempPolicyNetwork = tempPolicyRule.network;
				if(tempPolicyNetwork != null){
					
					// The new connection is built from the rule's network fields and marked
					// active.
					PojoConnection connection = new PojoConnection();
					connection.setActive(true);
					connection.setSecurity(tempPolicyNetwork.security);
					connection.setSsid(tempPolicyNetwork.ssid);
					connection.setPassword(tempPolicyNetwork.password);
					
					// delete previous policy
					connectionManager 	= ConnectionDatabase.getInstance();
					connectionManager.reopen();
					
					// On the first response this key is null, so nothing is deleted; afterwards it
					// removes the connection row saved by the previous response, matched by SSID.
					if(settings.getString("ANDSF_SERVER_PEFEVIOUSCONNECTION") != null)
						connectionManager.deleteRows("connection", new String[]{"ssid"}, new String[]{settings.getString("ANDSF_SERVER_PEFEVIOUSCONNECTION")});
					
					// save new policy
					connectionManager.insertConnection(connection);
					connectionManager.close();
					
					
					PojoProfile profile = new PojoProfile();
					profile.setName(validPolicy.profileName);
					profile.setDefault(false);
					profile.setActive(true);
					
					// Each stage reopens and closes the database on its own.
					connectionManager.reopen();
					
					if(settings.getString("ANDSF_SERVER_PEFEVIOUSPROFILE") != null){
						// The old profile is removed together with its relation rows, both matched
						// by profile name.
						connectionManager.deleteRows("profile", new String[]{"name"}, new String[]{settings.getString("ANDSF_SERVER_PEFEVIOUSPROFILE")});
						connectionManager.deleteRows("relation", new String[]{"profileName"}, new String[]{settings.getString("ANDSF_SERVER_PEFEVIOUSPROFILE")});
					}
					
					connectionManager.insertProfile(profile);							
					connectionManager.close();
					
					// assign connection to profile
					connectionManager.reopen();
					// Links the new profile to the new SSID.
					connectionManager.insertRelation(validPolicy.profileName, tempPolicyNetwork.ssid);
					connectionManager.close();
					
					// Set Active connection and profile
					settings.putString("ACTIVECONNECTION", tempPolicyNetwork.ssid);
					settings.putString("ACTIVEPROFILE", validPolicy.profileName);
					
					// Set Previous Connection and Profile to get previous policy 
					settings.putString("ANDSF_SERVER_PEFEVIOUSCONNECTION", tempPolicyNetwork.ssid);
					settings.putString("ANDSF_SERVER_PEFEVIOUSPROFILE", validPolicy.profileName);
				}
			}
			
			EliteSession.eLog.debug(tag, policyResponse.toString());
		}
		
		// status 1: policy error
		if(result != null && status == 1){
			
			// Status 1 is taken to carry a PolicyError, which is only logged.
			PolicyError policyError = (PolicyError)result;
			EliteSession.eLog.debug(tag, policyError.toString());
		}
	}
	
	

}

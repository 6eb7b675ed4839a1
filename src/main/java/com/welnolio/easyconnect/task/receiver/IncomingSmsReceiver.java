/*
 * Handles incoming SMS broadcasts. The PDU parts of one message are joined, and a four-character
 * code is cut out of the text by one of three fixed patterns. The result is passed on twice: the
 * whole joined text goes out in an app-local "otpAction" broadcast under "otpVerificationCode",
 * and the extracted code, or an empty string, is stored in preferences under the same key. A
 * failure in the loop, including a missing "pdus" array, is caught and logged.
 */
package com.welnolio.easyconnect.task.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.elitecorelib.core.EliteSession;

import unnamed.AppContext;

public class IncomingSmsReceiver extends BroadcastReceiver {
    public IncomingSmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();

        try {
            if (bundle != null) {
                EliteSession.eLog.debug("Inset", "Calling listner");
                String senderNum = "";
                String message = "";
                String TAG = IncomingSmsReceiver.class.getSimpleName();
                // The platform delivers one SMS as one or more PDUs under "pdus"; the parts are
                // joined and the whole message is handled after the last one.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");

                for (int i = 0; i < pdusObj.length; i++) {

                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();

                    // The sender is overwritten for each part, so the logged number is the one
                    // read from the last PDU.
                    senderNum = phoneNumber;
                    message += currentMessage.getDisplayMessageBody();
                    if (i < pdusObj.length - 1) {
                        continue;
                    }
                    String otp = "";


                    if (message.startsWith("Your WiFi PIN is ")) {
                        try {
                            // The prefix is 17 characters long, so this takes the four characters
                            // after it: "Your WiFi PIN is 4821." yields "4821". A message shorter
                            // than 21 characters throws here, and the code stays empty.
                            otp = message.substring(17, 21);
                        } catch (Exception e) {
                            EliteSession.eLog.error(TAG, "Error while fitler of OTP code from Message" + e.getMessage());
                        }

                    } else if (message.contains("Your OTP is ")) {
                        try {
                            // indexOf finds the first "OTP". Skipping the seven characters of "OTP
                            // is " lands on the code, so "Your OTP is 9034" yields "9034".
                            otp = message.substring(message.indexOf("OTP") + 7, message.indexOf("OTP") + 11);
                        } catch (Exception e) {
                            EliteSession.eLog.error(TAG, "Error while fitler of OTP code from Message" + e.getMessage());
                        }
                    } else if (message.contains("is your WiFi UAE PIN.")) {
                        try {
                            // In this pattern the code leads the message, so the first four
                            // characters are taken.
                            otp = message.substring(0, 4);
                        } catch (Exception e) {
                            EliteSession.eLog.error(TAG, "Error while fitler of OTP code from Message" + e.getMessage());
                        }
                    }

                    // Only whether a code was found is logged, not the code itself.
                    EliteSession.eLog.debug(TAG, "Sender Mobile No : " + senderNum + " ; "
                            + "OTP found = " + !otp.isEmpty());
                    Intent myIntent = new Intent();

                    myIntent.setAction("otpAction");
                    // Setting the package keeps the broadcast inside this app.
                    myIntent.setPackage(context.getPackageName());
                    myIntent.putExtra("otpVerificationCode", message);
                    context.sendBroadcast(myIntent);

                    // A message that matches no pattern overwrites an earlier code with an empty
                    // string.
                    AppContext.getInstance().getPreferences().putString("otpVerificationCode", otp);
                }

            }

        } catch (Exception e) {
            EliteSession.eLog.error("MSG", "Exception smsReceiver" + e);
        }
    }
}

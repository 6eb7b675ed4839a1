/*
 * Click handler that turns one button press into one request on the API object held by
 * MainActivity. Each click replaces that API object, re-reads the payment radio group and its
 * checked button into MainActivity, points the API at the configured server host, and then picks a
 * single call by the action tag given at construction. Input values are read from MainActivity's
 * text fields at click time, not when the listener is built. Any exception from these steps is
 * caught and printed, so a failed request leaves the screen as it was.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welnolio.elitesmp.api.EliteSMPAPI;
import com.welnolio.elitesmp.pojo.CreditCardDetail;
import com.welnolio.elitesmp.pojo.UserRegistrationDetail;
import com.welnolio.elitesmp.pojo.WifiPackageDetail;
import com.welnolio.elitesmp.utility.ElitePropertiesUtil;

import du.wifiuae.ae.MainActivity;
import du.wifiuae.ae.R;

public class ActionClickListener implements View.OnClickListener
{
    /**
     * The tag is compared with equals against fixed strings in onClick. A tag that matches none of
     * them still rebuilds the API and payment state but sends nothing.
     */
    final String action;
    final MainActivity activity;

    public ActionClickListener( MainActivity  mainActivity, String tag) {
        activity = mainActivity;
        action = tag;
    }

    public void onClick(View view) {
        try{
        // Replaces the instance stored in MainActivity, which every later getSmpApi call in this
        // method reads back.
        MainActivity.setSmpApi(activity,new EliteSMPAPI(activity));
            MainActivity.setPaymentGroup(activity, (RadioGroup) activity.findViewById(R.id.paymentgroup));
            // Returns -1 when no button is checked. Only the premiumRegister branch reads the
            // button stored from this lookup.
            int selectedId = MainActivity.getPaymentGroup(activity).getCheckedRadioButtonId();
            MainActivity.setWowCardRadio(activity, (RadioButton) activity.findViewById(selectedId));
            // Runs before the dispatch, so every call below goes to the configured host.
            MainActivity.getSmpApi(activity).initializeURL(AppContext.getConfig().getSERVERHOST_WEBIN_SMP());
            if (action.equals("login"))
            {

                // The first argument is a request number, 1 to 7 across the branches in order, so
                // each action carries its own number.
                MainActivity.getSmpApi(activity).doLogin(1, MainActivity.getInputUser(activity).getText().toString(), MainActivity.getInputUser(activity).getText().toString(), "Complementary", MainActivity.getInputCode(activity).getText().toString(),"Complimentary");
            }
            else if (action.equals("logout"))
            {
                MainActivity.getSmpApi(activity).doLogout(2, MainActivity.getInputUser(activity).getText().toString(),"Complimentary");
            }
            else if (action.equals("otp"))
            {
                MainActivity.getSmpApi(activity).sendOTP(3, MainActivity.getInputUser(activity).getText().toString(), ElitePropertiesUtil.getInstance().getConfigProperty("VALUE_OTP_OPERATION"));
            }
            else if (action.equals("subData"))
            {   MainActivity.getSmpApi(activity).getSubscriberData(4, MainActivity.getInputUser(activity).getText().toString(),"Complimentary");
            }
            else if (action.equals("prmlogin"))
            {

                MainActivity.getSmpApi(activity).doPremiumLogin(5,MainActivity.getRegistrationDetail(activity));
            }
            else if (action.equals("prmlogout"))
            {
                MainActivity.getSmpApi(activity).doPremiumLogout(6, MainActivity.getRegistrationDetail(activity));
            }
            else if(action.equals("premiumRegister"))
            {
				  //EXAMPLE USECASE OF PREMIUM REGISTRATION
                UserRegistrationDetail userRegistrationDetail=new UserRegistrationDetail();
                userRegistrationDetail.setPartnerName("du_public_wifi");
                userRegistrationDetail.setCurrencyType("AED, 784");
                userRegistrationDetail.setPassWord(MainActivity.getInputUser(activity).getText().toString());
                userRegistrationDetail.setUserName(MainActivity.getInputUser(activity).getText().toString());
                userRegistrationDetail.setBrandName("eclair");
                // Payment is chosen by the checked button's visible label. Exactly "Credit Card"
                // takes the card path with fixed card and package values; any other label takes
                // the other payment method with a fixed card identifier.
                if(MainActivity.getWowCardRadio(activity).getText().equals("Credit Card"))
                {
                    userRegistrationDetail.setPaymentMethod("CreditCard");
                    CreditCardDetail creditCardDetail=new CreditCardDetail();
                    creditCardDetail.setCreditCardNumber("wxvfPCpF6ZD5DRym6AMRMbzUuVqqYvdcht4F8yRA/Uo=");
                    creditCardDetail.setCvvNumber("sQrByS35guzE3xjzeLzD7w==");
                    creditCardDetail.setExpMonth("12");
                    creditCardDetail.setExpYear("2015");
                    creditCardDetail.setPg_selectedPayGw("eSocketTestPGW");
                    creditCardDetail.setPg_AuthStatu("00");
                    userRegistrationDetail.setCreditCardDetail(creditCardDetail);
                    WifiPackageDetail wifiPackageDetail=new WifiPackageDetail();
                    wifiPackageDetail.setId("7");
                    wifiPackageDetail.setPrice("20");
                    wifiPackageDetail.setValidity("3");
                    userRegistrationDetail.setWifiPackageDetail(wifiPackageDetail);
                    userRegistrationDetail.setCardIdentifyNo("1111");
                }
                else
                {
                    userRegistrationDetail.setPaymentMethod("WoWCard");
                    userRegistrationDetail.setCardIdentifyNo("111111111111111");
                }

                // Set after the branch, so both payment paths use the same registration method.
                userRegistrationDetail.setRegistrationMethod("TopUp");
                MainActivity.getSmpApi(activity).doPremiumRegisterAccout(7, userRegistrationDetail);

            }



        }catch(Exception ex)
        {
            // Only the exception message is printed, to standard output, and nothing is reported
            // to the user.
            System.out.println("Probelm in request. Reason : "+ex.getMessage());
        }

}
}

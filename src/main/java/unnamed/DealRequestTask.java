package unnamed;

import android.content.Context;

import com.elitecorelib.core.EliteSession;
import com.elitecorelib.deal.pojo.PojoDealAll;
import com.elitecorelib.deal.pojo.PojoDealTag;
import com.elitecorelib.deal.pojo.PojoDealVoucher;
import com.elitecorelib.deal.pojo.PojoDealVoucherResponse;
import com.elitecorelib.deal.pojo.PojoRedeemResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Client of the deal service. Each request is a JSON POST through ConnectionManagerTask to
 * AppContext.getConfig().getSERVERIPPORTURL() + service name; the reply reaches the
 * DealResponseListener on the main thread (null when there was no reply or it was refused).
 * <p>
 * The service (every reply is {"requestType", "responseCode" (1 = OK), "responseMessage",
 * "responseData"}; the JSON keys of the deal models are their field names):
 * <ul>
 * <li>getAllDeals: {"language":"en"|"ar"} → responseData [PojoDealAll: dealID, dealDisplayInfoDatas
 * {displayDealName, dealHeadline, offerDescription, reedmptionDetails, offer}, currency, price,
 * merchantPrice, isVoucher "Y"|"N", redirectURL, dealImagepath, dealTags ["tagId",...], latitude,
 * longitude] → onAllDealsReceived</li>
 * <li>getDealTags: {"language"} → responseData [{tagId, tagName}] → onDealTagsReceived</li>
 * <li>getVouchers: {"msisdn"} (and "voucherCode" for that one voucher) → responseData [{dealId,
 * voucherCode, dealHeadLine, dealThumbImage, status "Used"|"Expired"|"Valid", expiryDate,
 * usedDate}] → onVouchersReceived (whole reply)</li>
 * <li>getDealDetails: {"dealId", "language"} → responseData [the one PojoDealAll] →
 * onAllDealsReceived with a one-element list (element null when the deal is unknown)</li>
 * <li>redeemVoucher: {"msisdn", "dealId", "voucherCode", "redeemCode"} → responseCode 1 with
 * responseData = success text, else responseMessage = refusal → onRedeemResponse (whole reply)</li>
 * </ul>
 * Deal images are plain GETs of SERVERIPPORTURL + "dealimages/" + image path.
 */
public class DealRequestTask implements DealRequester, ConnectionManagerCallback {

	private static final String TAG = "DealRequestTask";
	/**
	 * The request id chooses how the reply is parsed and which listener method receives it.
	 */
	private static final int ALL_DEALS = 1, TAGS = 2, VOUCHERS = 3, DEAL = 4, REDEEM = 5;
	/**
	 * The TypeToken keeps the list's element type, which Gson needs to build PojoDealAll objects.
	 */
	private static final Type DEAL_LIST = new TypeToken<List<PojoDealAll>>() { }.getType();
	private static final Type TAG_LIST = new TypeToken<List<PojoDealTag>>() { }.getType();
	private final DealResponseListener listener;
	private final Gson gson = new Gson();

	/**
	 * @param context the calling screen (not kept)
	 * @param listener receives the replies
	 */
	public DealRequestTask(Context context, DealResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void requestAllDeals(String language) {
		JsonObject body = new JsonObject();
		body.addProperty("language", language);
		post("getAllDeals", body, ALL_DEALS);
	}

	@Override
	public void requestTags(String language) {
		JsonObject body = new JsonObject();
		body.addProperty("language", language);
		post("getDealTags", body, TAGS);
	}

	public void requestVouchers(String msisdn) {
		JsonObject body = new JsonObject();
		body.addProperty("msisdn", msisdn);
		post("getVouchers", body, VOUCHERS);
	}

	/**
	 * Asks for one voucher of the number (a voucher just redeemed), answered as requestVouchers.
	 */
	public void requestVoucher(String msisdn, String voucherCode) {
		JsonObject body = new JsonObject();
		body.addProperty("msisdn", msisdn);
		body.addProperty("voucherCode", voucherCode);
		// This uses the same id as requestVouchers, so the reply is parsed and delivered the same
		// way.
		post("getVouchers", body, VOUCHERS);
	}

	/**
	 * Asks for one deal (a voucher's deal); the answer comes as a one-element list.
	 */
	public void requestDeal(long dealId, String language) {
		JsonObject body = new JsonObject();
		// A long is written as a JSON number, not as text.
		body.addProperty("dealId", dealId);
		body.addProperty("language", language);
		post("getDealDetails", body, DEAL);
	}

	public void requestRedeem(PojoDealVoucher voucher, String redeemCode, String msisdn) {
		JsonObject body = new JsonObject();
		body.addProperty("msisdn", msisdn);
		body.addProperty("dealId", voucher.getDealId());
		body.addProperty("voucherCode", voucher.getVoucherCode());
		body.addProperty("redeemCode", redeemCode);
		post("redeemVoucher", body, REDEEM);
	}

	private void post(String service, JsonObject body, int requestId) {
		String url = AppContext.getConfig().getSERVERIPPORTURL() + service;
		EliteSession.eLog.debug(TAG, "Deal request " + url);
		// The array holds the body first, then the URL.
		new ConnectionManagerTask(this, requestId).execute(new String[] { body.toString(), url });
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onConnectionManagerTaskComplete(String result, int requestId) {
		// answer stays null when the reply is empty or cannot be parsed, but the listener is still
		// called, so every request gets exactly one callback.
		Object answer = null;
		try {
			if (result != null && result.trim().length() > 0) {
				JsonObject reply = JsonParser.parseString(result).getAsJsonObject();
				// Voucher and redeem replies are passed whole, with responseCode and
				// responseMessage, so a refusal can be shown. The lists below are passed only when
				// responseCode is 1.
				if (requestId == VOUCHERS) {
					answer = gson.fromJson(reply, PojoDealVoucherResponse.class);
				} else if (requestId == REDEEM) {
					answer = gson.fromJson(reply, PojoRedeemResponse.class);
				} else if (requestId == DEAL) {
					List<PojoDealAll> deals = list(reply, DEAL_LIST);
					// The list always has one element, which is null when the deal is unknown or
					// the reply was refused.
					answer = Collections.singletonList(deals == null || deals.isEmpty() ? null : deals.get(0));
				} else {
					answer = list(reply, requestId == TAGS ? TAG_LIST : DEAL_LIST);
				}
			}
		} catch (Exception e) {
			EliteSession.eLog.error(TAG, "Deal reply not readable: " + e.getMessage());
		}
		switch (requestId) {
		case TAGS:
			listener.onDealTagsReceived((List<PojoDealTag>) answer);
			break;
		case VOUCHERS:
			listener.onVouchersReceived((PojoDealVoucherResponse) answer);
			break;
		case REDEEM:
			listener.onRedeemResponse((PojoRedeemResponse) answer);
			break;
		// This covers ALL_DEALS and DEAL; both deliver a list of PojoDealAll.
		default:
			listener.onAllDealsReceived((List<PojoDealAll>) answer);
		}
	}

	/**
	 * The responseData list of an accepted reply, else null.
	 */
	private <T> List<T> list(JsonObject reply, Type type) {
		// Returns null when responseCode is missing or not 1, or responseData is missing or JSON
		// null. A non-numeric responseCode throws here, and the caller turns that into null.
		if (reply == null || !reply.has("responseCode") || reply.get("responseCode").getAsInt() != 1
				|| !reply.has("responseData") || reply.get("responseData").isJsonNull()) {
			return null;
		}
		return gson.fromJson(reply.get("responseData"), type);
	}
}

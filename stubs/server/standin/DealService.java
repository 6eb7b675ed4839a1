/*
 * Part of the stand-in server: the deal service and its images.
 */
package standin;

import static standin.StandInServer.reply;
import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;

import javax.imageio.ImageIO;

/**
 * The deal service under /deals/ (the app's SERVERIPPORTURL), in the form unnamed.DealRequestTask
 * documents: JSON POSTs getAllDeals, getDealTags, getVouchers, getDealDetails and redeemVoucher,
 * each answered {"requestType", "responseCode" (1 = OK), "responseMessage", "responseData"}, and
 * GET dealimages/... answered with a small PNG. Deals and tags come from the data keys "deals" and
 * "dealTags" with their texts per language ("en", "ar"); the vouchers ("vouchers") are kept in
 * memory: a voucher's status is computed (Used once it has a usedDate, Expired after its
 * expiryDate, else Valid), and redeeming a valid voucher with its redeemCode marks it used today.
 */
public class DealService {

	private final StandInServer server;
	/** The vouchers of every number, changed by redeemVoucher. */
	private final JsonArray vouchers;
	private byte[] image;

	DealService(StandInServer server) {
		this.server = server;
		vouchers = server.data.getAsJsonArray("vouchers").deepCopy();
	}

	void register() {
		server.context("/deals/", (exchange, path, body) -> {
			if (path.startsWith("dealimages/")) {
				StandInServer.send(exchange, 200, "image/png", image());
				return null;
			}
			JsonObject request = StandInServer.json(body);
			switch (path) {
			case "getAllDeals":
				return reply(path, 1, "OK", deals(language(request), -1));
			case "getDealTags":
				return reply(path, 1, "OK", tags(language(request)));
			case "getVouchers":
				return vouchers(path, request);
			case "getDealDetails":
				JsonArray deal = deals(language(request), request.has("dealId") ? request.get("dealId").getAsLong() : 0);
				return deal.size() == 0 ? reply(path, 0, "Deal not found", null) : reply(path, 1, "OK", deal);
			case "redeemVoucher":
				return redeem(path, request);
			default:
				return null;
			}
		});
	}

	private static String language(JsonObject request) {
		return request.has("language") && "ar".equals(request.get("language").getAsString()) ? "ar" : "en";
	}

	/**
	 * The deals (or the one deal with dealId, when it is not -1) in the app's form, with the texts
	 * of the language.
	 */
	private JsonArray deals(String language, long dealId) {
		JsonArray deals = new JsonArray();
		for (JsonElement element : server.data.getAsJsonArray("deals")) {
			JsonObject deal = element.getAsJsonObject().deepCopy();
			if (dealId == -1 || deal.get("dealID").getAsLong() == dealId) {
				deal.add("dealDisplayInfoDatas", deal.remove("texts").getAsJsonObject().get(language));
				deals.add(deal);
			}
		}
		return deals;
	}

	private JsonArray tags(String language) {
		JsonArray tags = new JsonArray();
		for (JsonElement element : server.data.getAsJsonArray("dealTags")) {
			JsonObject tag = new JsonObject();
			tag.add("tagId", element.getAsJsonObject().get("tagId"));
			tag.add("tagName", element.getAsJsonObject().getAsJsonObject("tagName").get(language));
			tags.add(tag);
		}
		return tags;
	}

	/**
	 * The vouchers of the number (only the one with voucherCode when the request names it), with
	 * their status and their deal's English headline.
	 */
	private synchronized String vouchers(String service, JsonObject request) {
		String msisdn = text(request, "msisdn");
		JsonArray list = new JsonArray();
		for (JsonElement element : vouchers) {
			JsonObject voucher = element.getAsJsonObject();
			if (text(voucher, "msisdn").equals(msisdn)
					&& (!request.has("voucherCode") || text(voucher, "voucherCode").equals(text(request, "voucherCode")))) {
				JsonObject shown = new JsonObject();
				shown.add("dealId", voucher.get("dealId"));
				shown.add("voucherCode", voucher.get("voucherCode"));
				JsonObject deal = deals("en", voucher.get("dealId").getAsLong()).get(0).getAsJsonObject();
				shown.add("dealHeadLine", deal.getAsJsonObject("dealDisplayInfoDatas").get("dealHeadline"));
				shown.add("dealThumbImage", deal.get("dealImagepath"));
				shown.addProperty("status", status(voucher));
				shown.add("expiryDate", voucher.get("expiryDate"));
				shown.add("usedDate", voucher.get("usedDate"));
				list.add(shown);
			}
		}
		return list.size() == 0 ? reply(service, 0, "No vouchers found for " + msisdn, null) : reply(service, 1, "OK", list);
	}

	private static String status(JsonObject voucher) {
		if (voucher.has("usedDate") && !voucher.get("usedDate").isJsonNull()) {
			return "Used";
		}
		return LocalDate.parse(text(voucher, "expiryDate")).isBefore(LocalDate.now()) ? "Expired" : "Valid";
	}

	/**
	 * Redeems a valid voucher of the number when the code is the voucher's redeem code; refuses
	 * an unknown, used or expired voucher and a wrong code.
	 */
	private synchronized String redeem(String service, JsonObject request) {
		for (JsonElement element : vouchers) {
			JsonObject voucher = element.getAsJsonObject();
			if (text(voucher, "msisdn").equals(text(request, "msisdn"))
					&& text(voucher, "voucherCode").equals(text(request, "voucherCode"))) {
				String status = status(voucher);
				if (!status.equals("Valid")) {
					return reply(service, 0, "Voucher " + text(voucher, "voucherCode") + " is " + status.toLowerCase() + ".", null);
				}
				if (!text(voucher, "redeemCode").equals(text(request, "redeemCode"))) {
					return reply(service, 0, "Wrong redeem code for voucher " + text(voucher, "voucherCode") + ".", null);
				}
				voucher.addProperty("usedDate", LocalDate.now().toString());
				return reply(service, 1, "OK", "Voucher " + text(voucher, "voucherCode") + " redeemed.");
			}
		}
		return reply(service, 0, "Voucher not found.", null);
	}

	/** A 16 x 16 PNG in one colour, made once. */
	private synchronized byte[] image() throws IOException {
		if (image == null) {
			BufferedImage picture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					picture.setRGB(x, y, new Color(0xE0, 0x6C, 0x1F).getRGB());
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", out);
			image = out.toByteArray();
		}
		return image;
	}
}

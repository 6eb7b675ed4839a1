/*
 * Part of the stand-in server: the SMP "Webin" subscriber services: OTP, login, logout, subscriber data, DBScan records, premium accounts and the payment gateway.
 *
 * Wire format as EliteSMPAPI writes it: one JSON POST per operation under
 * /webin/services/WebinRestfulWebService/<operation>, answered by a JSON object with ResultCode,
 * ReplyMessage and the operation's fields. The card payment is confirmed by a GET of
 * /webin/payment/creditCardSuccess?<gateway fields>, answered by a redirect whose Location carries
 * TransactionStatus and pgResponseCode. Sign-in and billing are plain stand-ins: a test reads an
 * issued OTP with otp(msisdn), and every payment is declined until a test calls
 * setPaymentApproved(true). A test can take the SMS gateway down with setOtpGatewayDown(true).
 */
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SmpService {

	static final String SUCCESS = "Success";
	/** Service types: free subscribers, premium subscribers, premium sessions. */
	static final String COMPLIMENTARY = "Complimentary", GENERIC = "Generic", PREMIUM = "Premium";
	private static final String SERVICES = "services/WebinRestfulWebService/";

	private final StandInServer server;
	private final Random random = new Random();
	private final SimpleDateFormat dates = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US);
	/** The OTP last issued per number, until it is used. */
	private final Map<String, String> otps = new HashMap<>();
	/** Open sessions, as "serviceType:userName". */
	private final Set<String> sessions = new HashSet<>();
	/** Subscribers, "serviceType:msisdn" to their expiry date. */
	private final Map<String, String> subscribers = new HashMap<>();
	/** DBScan rows per service name. */
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	/** Premium accounts per user name: paymentMethod, PACKAGEID, paid. */
	private final Map<String, JsonObject> accounts = new HashMap<>();
	/** Card payments per transaction id: userName, pgTransactionId, code, PACKAGEID. */
	private final Map<String, JsonObject> payments = new HashMap<>();
	private boolean paymentApproved;
	private int lastTransaction = 70000;

	SmpService(StandInServer server) {
		this.server = server;
		for (String name : new String[] { "ValidateOTP", "Survey", "ManageSpeed", "WifiPackage" }) {
			tables.put(name, new ArrayList<JsonObject>());
		}
		for (JsonElement row : server.data.getAsJsonArray("packages")) {
			tables.get("WifiPackage").add(row.getAsJsonObject().deepCopy());
		}
	}

	void register() {
		server.context("/webin/", (exchange, path, body) -> {
			synchronized (this) {
				if (path.equals("payment/creditCardSuccess")) {
					return confirmPayment(exchange);
				}
				return path.startsWith(SERVICES) ? answer(path.substring(SERVICES.length()), StandInServer.json(body)) : null;
			}
		});
	}

	/** The OTP issued to the number and not yet used, or null (what the SMS would carry). */
	public synchronized String otp(String msisdn) {
		return otps.get(msisdn);
	}

	/** Billing: card and WoW payments are approved only after a test's own call sets this. */
	public synchronized void setPaymentApproved(boolean approved) {
		paymentApproved = approved;
	}

	/** Whether a login of that service type (Complimentary, Premium, ...) holds a session. */
	public synchronized boolean inSession(String serviceType, String userName) {
		return sessions.contains(serviceType + ":" + userName);
	}

	/** Copies of the DBScan rows of a service (ValidateOTP, Survey, ManageSpeed, WifiPackage). */
	public synchronized List<JsonObject> rows(String serviceName) {
		List<JsonObject> copies = new ArrayList<>();
		for (JsonObject row : tables.get(serviceName)) {
			copies.add(row.deepCopy());
		}
		return copies;
	}

	private String answer(String operation, JsonObject in) {
		String user = text(in, "userName");
		switch (operation) {
		case "sendOTP":
			return text(in, "msisdn").isEmpty() ? reply("400", "MSISDN missing") : sendOtp(text(in, "msisdn"));
		case "verifyOTP":
			return verify(text(in, "msisdn"), text(in, "otp")) ? reply("200", SUCCESS) : reply("480", "OTP Verification fail");
		case "getSubscriberData":
			String expiry = subscribers.get(text(in, "serviceType") + ":" + text(in, "msisdn"));
			return expiry == null ? reply("404", "Subscriber Not Found") : reply("200", SUCCESS, "ExpiryDate", expiry);
		case "doLogin":
			return user.isEmpty() ? reply("400", "User name missing") : login(in, user);
		case "doLogout":
			return sessions.remove(text(in, "serviceType") + ":" + user) ? reply("200", SUCCESS) : reply("404", "No active session");
		case "doPremiumRegisterAccount":
			return user.isEmpty() ? reply("400", "User name missing") : registerAccount(in, user);
		case "doPremiumLogin":
			JsonObject account = accounts.get(user);
			if (account == null) {
				return reply("404", "Account not found");
			} else if (!account.get("paid").getAsBoolean()) {
				return reply("402", "Payment not completed");
			} else if (!active(GENERIC, user)) {
				return reply("410", "Package expired");
			}
			sessions.add(PREMIUM + ":" + user);
			return reply("200", SUCCESS);
		case "doPremiumLogout":
			return sessions.remove(PREMIUM + ":" + user) ? reply("200", SUCCESS) : reply("404", "No active session");
		case "doDbScanOperation":
			return dbScan(in);
		default:
			return null;
		}
	}

	private String sendOtp(String msisdn) {
		if (otpGatewayDown) {
			return reply("503", "OTP service unavailable");
		}
		otps.put(msisdn, String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
		return reply("202", "OTP Sent Successfully");
	}

	private boolean verify(String msisdn, String otp) {
		if (!otp.isEmpty() && otp.equals(otps.get(msisdn))) {
			otps.remove(msisdn);
			return true;
		}
		return false;
	}

	/**
	 * Login types: "Resume" with no OTP sends one to a premium subscriber; "ContinueComplementary"
	 * continues a free subscriber's day without one; every other login needs the issued OTP, and a
	 * free ("Complimentary") login makes the number a subscriber until expiryDate (or the end of
	 * today for a new one).
	 */
	private String login(JsonObject in, String user) {
		String type = text(in, "loginType"), service = text(in, "serviceType");
		if (type.equals("Resume") && text(in, "otp").isEmpty()) {
			return active(GENERIC, user) ? sendOtp(user) : reply("404", "Subscriber Not Found");
		}
		if (type.equals("ContinueComplementary")) {
			if (!active(COMPLIMENTARY, user)) {
				return reply("404", "Subscriber Not Found");
			}
		} else if (!verify(user, text(in, "otp"))) {
			return reply("480", "OTP Verification fail");
		} else if (service.equals(COMPLIMENTARY)) {
			String expiry = text(in, "expiryDate");
			if (!expiry.isEmpty() || !subscribers.containsKey(COMPLIMENTARY + ":" + user)) {
				subscribers.put(COMPLIMENTARY + ":" + user, expiry.isEmpty() ? dates.format(endOfToday()) : expiry);
			}
		}
		sessions.add(service + ":" + user);
		return reply("200", SUCCESS);
	}

	/** Whether the number is a subscriber of that type whose expiry date has not passed. */
	private boolean active(String serviceType, String msisdn) {
		String expiry = subscribers.get(serviceType + ":" + msisdn);
		try {
			return expiry != null && dates.parse(expiry).after(new Date());
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	private static Date endOfToday() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 23);
		day.set(Calendar.MINUTE, 59);
		day.set(Calendar.SECOND, 59);
		return day.getTime();
	}

	/**
	 * A card register opens a gateway transaction (result 307, gateway code "00" only when
	 * payments are approved, else "05" declined); the confirmation GET then pays the account. A
	 * WoW card (15 digits) pays it at once when payments are approved. Either way the number
	 * becomes a premium subscriber for the package's validity.
	 */
	private String registerAccount(JsonObject in, String user) {
		JsonObject old = accounts.get(user);
		if (old != null && old.get("paid").getAsBoolean() && active(GENERIC, user)) {
			return reply("409", "Account already active", "RedirectUser", "false", "SubParam10", "ACCOUNT_ALREADY_ACTIVE");
		}
		String method = text(in, "paymentMethod");
		if (method.equals("WoWCard")) {
			if (!paymentApproved || !text(in, "cardIdentifyNo").matches("[0-9]{15}")) {
				return reply("200", "WoW card declined", "TransactionStatus", "FAILED");
			}
			pay(user, method, tables.get("WifiPackage").get(0));
			return reply("200", SUCCESS, "TransactionStatus", "SUCCESS");
		} else if (!method.equals("CreditCard")) {
			return reply("400", "Unknown payment method");
		}
		JsonObject card = in.has("creditCardDetail") ? in.getAsJsonObject("creditCardDetail") : new JsonObject();
		JsonObject chosen = in.has("wifiPackageDetail") ? in.getAsJsonObject("wifiPackageDetail") : new JsonObject();
		JsonObject pack = null;
		for (JsonObject row : tables.get("WifiPackage")) {
			pack = text(row, "PACKAGEID").equals(text(chosen, "id")) ? row : pack;
		}
		if (text(card, "creditCardNumber").isEmpty() || text(card, "cvvNumber").isEmpty()) {
			return reply("469", "Card details missing");
		} else if (pack == null) {
			return reply("500", "Unknown package " + text(chosen, "id"));
		}
		String transaction = "T" + (++lastTransaction), code = paymentApproved ? "00" : "05";
		JsonObject payment = new JsonObject();
		payment.addProperty("userName", user);
		payment.addProperty("pgTransactionId", "PG" + lastTransaction);
		payment.addProperty("code", code);
		payment.addProperty("PACKAGEID", text(pack, "PACKAGEID"));
		payments.put(transaction, payment);
		JsonObject account = new JsonObject();
		account.addProperty("paymentMethod", method);
		account.addProperty("PACKAGEID", text(pack, "PACKAGEID"));
		account.addProperty("paid", false);
		accounts.put(user, account);
		return reply("307", "Redirect", "pgResponseCode", code, "transactionId", transaction, "pgTransactionId",
				"PG" + lastTransaction, "authStatus", code, "pg_selectedPayGw", text(card, "pg_selectedPayGw"), "ssid",
				"@WiFi UAE", "registrationMethod", text(in, "registrationMethod"), "packagePrice", text(pack, "PRICE"),
				"packageValidity", text(pack, "VALIDITY"));
	}

	private void pay(String user, String method, JsonObject pack) {
		JsonObject account = new JsonObject();
		account.addProperty("paymentMethod", method);
		account.addProperty("PACKAGEID", text(pack, "PACKAGEID"));
		account.addProperty("paid", true);
		accounts.put(user, account);
		Calendar until = Calendar.getInstance();
		until.add(Calendar.DAY_OF_MONTH, Integer.parseInt(text(pack, "VALIDITY")));
		subscribers.put(GENERIC + ":" + user, dates.format(until.getTime()));
	}

	/** The gateway's answer to the confirmation GET: a redirect carrying the transaction's outcome. */
	private String confirmPayment(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandInServer.query(exchange.getRequestURI().getRawQuery());
		String transaction = String.valueOf(query.get("transactionId"));
		JsonObject payment = payments.remove(transaction);
		String code = payment == null || !text(payment, "pgTransactionId").equals(query.get("pgTransactionId")) ? "01" : text(payment, "code");
		if (code.equals("00")) {
			for (JsonObject row : tables.get("WifiPackage")) {
				if (text(row, "PACKAGEID").equals(text(payment, "PACKAGEID"))) {
					pay(text(payment, "userName"), "CreditCard", row);
				}
			}
		}
		exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + StandInServer.PORT + "/webin/payment/result?TransactionStatus="
				+ (code.equals("00") ? "SUCCESS" : "FAILED") + "&pgResponseCode=" + code + "&transactionId=" + transaction);
		StandInServer.send(exchange, 302, "text/plain", new byte[0]);
		return null;
	}

	/**
	 * read gives the rows whose columns match every criterion (and whose MOBILE or MSISDN is the
	 * msisdn, when one is sent); create stores the data as a row; update sets the data columns of
	 * the rows a read would give. The reply holds the rows read, created or updated.
	 */
	private String dbScan(JsonObject in) {
		List<JsonObject> table = tables.get(text(in, "serviceName"));
		if (table == null) {
			return reply("404", "Unknown service " + text(in, "serviceName"));
		}
		String operation = text(in, "operation");
		List<JsonObject> result = new ArrayList<>();
		if (operation.equals("create")) {
			result.add(columns(in.get("data"), new JsonObject()));
			table.add(result.get(0));
		} else if (operation.equals("read") || operation.equals("update")) {
			for (JsonObject row : table) {
				if (matches(row, in)) {
					result.add(operation.equals("update") ? columns(in.get("data"), row) : row);
				}
			}
		} else {
			return reply("400", "Unknown operation " + operation);
		}
		JsonArray rows = new JsonArray();
		for (JsonObject row : result) {
			rows.add(row.deepCopy());
		}
		JsonObject reply = StandInServer.json(reply("200", SUCCESS, "RecordCount", String.valueOf(result.size())));
		reply.add("ResponseData", rows);
		return reply.toString();
	}

	private static boolean matches(JsonObject row, JsonObject in) {
		String msisdn = text(in, "msisdn");
		if (!msisdn.isEmpty() && !msisdn.equals(text(row, "MOBILE")) && !msisdn.equals(text(row, "MSISDN"))) {
			return false;
		}
		JsonElement criteria = in.get("criteria");
		for (JsonElement criterion : criteria == null || !criteria.isJsonArray() ? new JsonArray() : criteria.getAsJsonArray()) {
			JsonObject c = criterion.getAsJsonObject();
			if (!text(row, text(c, "key")).equals(text(c, "value"))) {
				return false;
			}
		}
		return true;
	}

	/** Sets each key of the data entries on the row (an entry without a value sets ""). */
	private static JsonObject columns(JsonElement data, JsonObject row) {
		for (JsonElement entry : data == null || !data.isJsonArray() ? new JsonArray() : data.getAsJsonArray()) {
			row.addProperty(text(entry.getAsJsonObject(), "key"), text(entry.getAsJsonObject(), "value"));
		}
		return row;
	}

	private static String reply(String code, String message, String... more) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ResultCode", code);
		reply.addProperty("ReplyMessage", message);
		for (int i = 0; i < more.length; i += 2) {
			reply.addProperty(more[i], more[i + 1]);
		}
		return reply.toString();
	}

	private boolean otpGatewayDown;

	/** The SMS gateway: while it is down, sendOTP answers 503 and issues no OTP. */
	public synchronized void setOtpGatewayDown(boolean down) {
		otpGatewayDown = down;
	}
}

/*
 * Keeps the app's local SQLite store in the file easyconnect.db. A singleton opens the file,
 * creates ten tables if they are absent, and offers insert, query, update and delete helpers over
 * them. Every method works on one static database handle, which the constructor, reopen and close
 * replace or close, so a getInstance call with a different context swaps the handle for all
 * callers. Most methods catch any exception and only log it; the list and map readers return null
 * rather than an empty collection, and writes report nothing back. Profiles are linked to
 * connections through the relation table by profile name and ssid.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnolio.easyconnect.EliteConnect;
import com.welnolio.easyconnect.database.pojo.PojoAdMapping;
import com.welnolio.easyconnect.database.pojo.PojoLocation;
import com.welnolio.easyconnect.database.pojo.PojoProfile;
import com.welnolio.easyconnect.database.pojo.PojoSubscriberData;
import com.welnolio.easyconnect.database.pojo.PojoSyncData;
import com.welnolio.wifi.pojo.PojoConnection;
import com.elitecorelib.core.EliteSession;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectionDatabase {
	/**
	 * Single handle shared by every instance; the constructor and reopen replace it, so code
	 * holding an older instance still works on the newest handle.
	 */
	private static SQLiteDatabase database;
	/**
	 * The running application, whose database file the instance opened.
	 */
	private static Context context;
	private static final String logTag = ConnectionDatabase.class.getSimpleName();
	/**
	 * Cached singleton; getInstance rebuilds it whenever the context reference changes.
	 */
	private static ConnectionDatabase instance = null;

	/**
	 * Needs the static context set first, which getInstance does just before calling it. Each
	 * table uses CREATE TABLE IF NOT EXISTS, so building the object again keeps existing rows; any
	 * failure, including a missing context, is only logged.
	 */
	private ConnectionDatabase() {
		try {
			database = context.openOrCreateDatabase("easyconnect.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			// ssid is the primary key, so a second insert for the same ssid is not stored. This
			// column order fixes the indexes getConnection reads, from 0 for ssid to 10 for
			// isOutOfRange.
			database
					.execSQL("CREATE TABLE IF NOT EXISTS connection(ssid TEXT PRIMARY KEY,security TEXT,encryption TEXT,authentication TEXT,"
							+ "phase2authentication TEXT,identity TEXT,password TEXT,showPassword INTEGER,isDefault INTEGER,isActive INTEGER,isOutOfRange INTEGER);"); 
			// getLocations reads by position, so Param1 and Param2 must stay at indexes 7 and 8
			// and zoneid at 9.
			database
					.execSQL("CREATE TABLE IF NOT EXISTS location(locationId REAL PRIMARY KEY,locationName TEXT,latitude REAL,longitude REAL,"
							+"radius REAL,category TEXT,locationDescription TEXT,Param1 TEXT,Param2 TEXT,zoneid INTEGER);");
			// Neither this link table nor relation has a key, so the same pair can be stored more
			// than once.
			database
			.execSQL("CREATE TABLE IF NOT EXISTS locationrelation(profileName TEXT,locationName TEXT);");
			database
			.execSQL("CREATE TABLE IF NOT EXISTS profile(name TEXT PRIMARY KEY,isDefault NUMERIC,isActive NUMERIC);");
			database
			.execSQL("CREATE TABLE IF NOT EXISTS registration(imei TEXT PRIMARY KEY,firstName TEXT,lastName TEXT,userName TEXT,employer TEXT,position TEXT,"
							+ "location TEXT,birthDate TEXT,language TEXT,link TEXT,sport TEXT,education TEXT,schoolName TEXT,timeZone TEXT,gender TEXT,ageRange TEXT,imsi TEXT,simOperator TEXT,"
							+ "device TEXT,brand TEXT,manufacturer TEXT,model TEXT,networkOperator TEXT,software TEXT,relationshipStatus TEXT,operatingSystem TEXT,registrationDate TEXT,registerLink TEXT,"
							+ "lastUsedTime TEXT,uninstallDate TEXT,status TEXT,registerWith TEXT,registeredDeviceId TEXT,city TEXT,state TEXT,country TEXT,postalCode REAL,geoAddress TEXT);");
			// Maps a profile name to a connection ssid; getConnectionsForProfile reads
			// connectionName as column 1.
			database
					.execSQL("CREATE TABLE IF NOT EXISTS relation(profileName TEXT,connectionName TEXT);");
			database
					.execSQL("CREATE TABLE IF NOT EXISTS ssid(ssid TEXT PRIMARY KEY,regex TEXT);");
			database
			.execSQL("CREATE TABLE IF NOT EXISTS usage_detail(ssid TEXT ,sessionStarttime TEXT,sessionEndtime TEXT,sessionUploadData TEXT,sessionDownloadData TEXT,sessionTotalData TEXT);");
			// getAdMappings reads these columns by index in the order screenLocation, screenName,
			// invocationCode, deviceCatagory, which differs from the parameter order of
			// insertAdMapping.
			database
			.execSQL("CREATE TABLE IF NOT EXISTS ad_mapping(screenLocation TEXT ,screenName TEXT,invocationCode TEXT,deviceCatagory TEXT);");

			// No key here, so several rows may share a module name, and updateSyncDate changes all
			// of them.
			database
					.execSQL("CREATE TABLE IF NOT EXISTS SYNCDATA(syncDataId INTEGER ,moduleName TEXT,modifiedDate TEXT);");
		} catch (Exception e) {

			EliteSession.eLog.error(logTag, e.getMessage());

		}
	}

	/**
	 * Synchronized so concurrent first calls build only one instance and run the schema creation
	 * once for the running application.
	 */
	public static synchronized ConnectionDatabase getInstance() {

		try {
			// A different Context object, not only a null instance, rebuilds the singleton, which
			// reopens the file with the new context and replaces the static handle. If anything
			// throws, the previous instance is returned, and it may be null.
			if (instance == null || context != EliteConnect.getInstance().getContext()) {
				context = EliteConnect.getInstance().getContext();
				instance = new ConnectionDatabase();
			}

		} catch (Exception e) {
			EliteSession.eLog.error(logTag, "Error while getting DBinstance "
					+ e.getMessage());
		}
		return instance;
	}

	/**
	 * Reports the state of the shared handle, which close and getConnectionsForProfile can leave
	 * closed.
	 */
	public boolean isOpen() {

		return database.isOpen();
	}

	/**
	 * Closes the shared handle if it is open, then opens the same file again. Table creation is
	 * not repeated, because the tables already exist in the file.
	 */
	public synchronized void reopen() {
		try {
			if (database.isOpen()) {
				if (database != null) {
					close();
				}
			}
			database = context.openOrCreateDatabase("easyconnect.db",
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, "Error while opening the database "
					+ e.getMessage());
		}
	}

	/**
	 * Closes the handle for every holder of the singleton. Later reads and writes throw inside
	 * their try blocks and are only logged until reopen or a new instance opens the file again.
	 */
	public synchronized void close() {
		try {
			database.close();
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, "Error while closing  " + e.getMessage());
		}
	}

	/**
	 * Stores the booleans as 1 or 0. Because name is the primary key, SQLiteDatabase.insert
	 * returns -1 for a duplicate instead of throwing; the result is ignored, so the stored row
	 * stays as it was.
	 */
	public void insertProfile(PojoProfile profile) {
		try {
			ContentValues values = new ContentValues();
			values.put("name", profile.getName());
			values.put("isDefault", profile.isDefault() ? 1 : 0);
			values.put("isActive", profile.isActive() ? 1 : 0);
			database.insert("profile", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}


	/**
	 * Puts only non-null fields, so missing ones stay NULL in the new row, and each date is stored
	 * as its toString() text. imei is the primary key, so a second registration for the same imei
	 * is not stored.
	 */
	public void insertRegistration(PojoSubscriberData pojoUserData) {
		try {
			EliteSession.eLog.debug(logTag, "insertRegistration Storing registration Information ind DB");
			ContentValues values = new ContentValues();
			if (pojoUserData.getRegisteredDeviceId() != null)
				values.put("registeredDeviceId", pojoUserData.getRegisteredDeviceId());
			if (pojoUserData.getRegisterWith() != null)
				values.put("registerWith", pojoUserData.getRegisterWith());

			if (pojoUserData.getBirthDate() != null)
				values.put("birthDate", pojoUserData.getBirthDate().toString());

			if (pojoUserData.getLanguage() != null)
				values.put("language", pojoUserData.getLanguage());

			if (pojoUserData.getLocation() != null)
				values.put("location", pojoUserData.getLocation());
			
			if (pojoUserData.getAgeRange() != null)
				values.put("ageRange", pojoUserData.getAgeRange());

			if (pojoUserData.getImei() != null)
				values.put("imei", pojoUserData.getImei());

			if (pojoUserData.getFirstName() != null)
				values.put("firstName", pojoUserData.getFirstName());

			if (pojoUserData.getLastName() != null)
				values.put("lastName", pojoUserData.getLastName());

			if (pojoUserData.getUserName() != null)
				values.put("userName", pojoUserData.getUserName());

			if (pojoUserData.getSport() != null)
				values.put("sport", pojoUserData.getSport());

			if (pojoUserData.getEducation() != null)
				values.put("education", pojoUserData.getEducation());

			if (pojoUserData.getGender() != null)
				values.put("gender", pojoUserData.getGender());

			if (pojoUserData.getImsi() != null)
				values.put("imsi", pojoUserData.getImsi());

			if (pojoUserData.getSimOperator() != null)
				values.put("simOperator", pojoUserData.getSimOperator());

			if (pojoUserData.getBrand() != null)
				values.put("brand", pojoUserData.getBrand());

			if (pojoUserData.getManufacturer() != null)
				values.put("manufacturer", pojoUserData.getManufacturer());

			if (pojoUserData.getModel() != null)
				values.put("model", pojoUserData.getModel());

			if (pojoUserData.getNetworkOperator() != null)
				values.put("networkOperator", pojoUserData.getNetworkOperator());

			if (pojoUserData.getRelationshipStatus() != null)
				values.put("relationshipStatus",
						pojoUserData.getRelationshipStatus());

			if (pojoUserData.getOperatingSystem() != null)
				values.put("operatingSystem", pojoUserData.getOperatingSystem());

			if (pojoUserData.getRegistrationDate() != null)
				values.put("registrationDate", pojoUserData
						.getRegistrationDate().toString());

			if (pojoUserData.getLastUsedTime() != null)
				values.put("lastUsedTime", pojoUserData.getLastUsedTime()
						.toString());

			if (pojoUserData.getUninstallDate() != null)
				values.put("uninstallDate", pojoUserData.getUninstallDate()
						.toString());

			if (pojoUserData.getStatus() != null)
				values.put("status", pojoUserData.getStatus());
			
			if (pojoUserData.getCity() != null)
				values.put("city", pojoUserData.getCity());
			if (pojoUserData.getState() != null)
				values.put("state", pojoUserData.getState());
			
			if (pojoUserData.getCountry() != null)
				values.put("country", pojoUserData.getCountry());
			
			if (pojoUserData.getGeoAddress() != null)
				values.put("geoAddress", pojoUserData.getGeoAddress());

			// A postal code of 0 or below is treated as absent and leaves the column NULL.
			if (pojoUserData.getPostalCode() > 0)
				values.put("postalCode", pojoUserData.getPostalCode());

			database.insert("registration", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}

	/**
	 * Same key rule as insertProfile: a connection whose ssid is already stored is not written
	 * again. This class has no update for connection rows, so changing one means deleting it first
	 * with deleteRows or clearTable.
	 */
	public void insertConnection(PojoConnection connection) {
		try {
			ContentValues values = new ContentValues();
			values.put("ssid", connection.getSsid());
			values.put("security", connection.getSecurity());
			values.put("encryption", connection.getEncryptionMethod());
			values.put("authentication", connection.getAuthenticationMethod());
			values.put("phase2authentication",
					connection.getPhase2Authentication());
			values.put("identity", connection.getIdentity());
			values.put("password", connection.getPassword());
			values.put("showPassword", connection.isShowPassword() ? 1 : 0);
			values.put("isDefault", connection.isDefault() ? 1 : 0);
			values.put("isActive", connection.isActive() ? 1 : 0);
			values.put("isOutOfRange", connection.isOutOfRange() ? 1 : 0);
			database.insert("connection", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag,
					"Error while inserting connection " + e.getMessage());
		}
	}

	/**
	 * locationId goes into a REAL primary key column; a repeated id is not stored.
	 */
	public void insertLocation(double locationId, String locationName,
			double latitude, double longitude, double radius, String category,
			String locationDescription, int zoneid, String param1, String param2) {
		try {
			ContentValues values = new ContentValues();
			values.put("locationId", locationId);
			values.put("locationName", locationName);
			values.put("latitude", latitude);
			values.put("longitude", longitude);
			values.put("radius", radius);
			values.put("category", category);
			values.put("locationDescription", locationDescription);
			values.put("zoneid", zoneid);
			values.put("Param1", param1);
			values.put("Param2", param2);
			database.insert("location", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}
	
	/**
	 * Adds a new row on every call; updateSyncDate is the way to change the date of a module
	 * already present.
	 */
	public void insertSyncData(int syncDataId, String moduleName,
			String modifiedDate) {
		try {
			ContentValues values = new ContentValues();
			values.put("syncDataId", syncDataId);
			values.put("moduleName", moduleName);
			values.put("modifiedDate", modifiedDate);
			database.insert("SYNCDATA", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}

	/**
	 * Adds a profile-to-connection link without checking that either side exists or that the pair
	 * is new.
	 */
	public void insertRelation(String profileName, String connectionName) {
		try {
			ContentValues values = new ContentValues();
			values.put("profileName", profileName);
			values.put("connectionName", connectionName);
			database.insert("relation", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}

	public void insertAdMapping(String screenLocation, String deviceCatagory, String invocationCode, String screenName) {
		try {
			ContentValues values = new ContentValues();
			values.put("screenLocation", screenLocation);
			values.put("deviceCatagory", deviceCatagory);
			values.put("invocationCode", invocationCode);
			values.put("screenName", screenName);
			database.insert("ad_mapping", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}
	
	/**
	 * All usage figures are stored as the text given, and the table has no key, so each call adds
	 * one row.
	 */
	public void insertUsageDetail(String ssid, String sessionstarttime,
			String sessionendtime, String sessionuploaddata,
			String sessiondownloaddata, String sessiontotaldata) {
		try {
			ContentValues values = new ContentValues();
			values.put("ssid", ssid);
			values.put("sessionStarttime", sessionstarttime);
			values.put("sessionEndtime", sessionendtime);			
			values.put("sessionUploadData", sessionuploaddata);
			values.put("sessionDownloadData", sessiondownloaddata);
			values.put("sessionTotalData", sessiontotaldata);
			database.insert("usage_detail", null, values);
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}


	/**
	 * Finds every relation row for the profile, then loads each linked connection by its ssid
	 * through getConnection. A link whose ssid has no connection row adds a null element. Returns
	 * null when the profile has no links or when any step throws.
	 */
	public ArrayList<PojoConnection> getConnectionsForProfile(String profileName) {
		ArrayList<PojoConnection> connections = null;
		Cursor cursor = null;
		try {

			cursor = database.query("relation", null, "profileName=?",
					new String[] { profileName }, null, null, null);

			if (cursor.getCount() > 0) {
				connections = new ArrayList<PojoConnection>();
				ConnectionDatabase db = ConnectionDatabase.getInstance();
				// The shared handle is reopened before the lookups and closed after the loop, so
				// it is left closed for later callers until reopen runs again.
				db.reopen();
				while (cursor.moveToNext()) {
					connections.add(db.getConnection(cursor.getString(1)));
				}
				db.close();
			}

		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
			connections = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return connections;
	}

	/**
	 * Joins each column name as "name=?" with AND, then binds whereArgs in the same order. For
	 * example, selection {"profileName","connectionName"} gives "profileName=? AND
	 * connectionName=?", so whereArgs needs exactly two values. A null selection throws inside the
	 * try and only logs, so nothing is deleted.
	 */
	public void deleteRows(String tableName, String[] selection,
			String[] whereArgs) {
		try {
			int i = 0;
			StringBuffer whereClause = new StringBuffer();

			while (i < selection.length) {
				whereClause.append(selection[i]).append("=?");

				if (i != selection.length - 1) {
					whereClause.append(" AND ");
				}
				++i;
			}

			database.delete(tableName, whereClause.toString(), whereArgs);

		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());

		}
	}

	/**
	 * Shares the instance lock with reopen and close. Reads the first matching row by column
	 * position in schema order, and a flag becomes true only when its stored value is exactly 1.
	 * Returns null when no row matches or a read fails.
	 */
	public synchronized PojoConnection getConnection(String ssid) {
		Cursor cursor = null;
		PojoConnection connection = null;

		try {
			cursor = database.query("connection", null, "ssid=?",
					new String[] { ssid }, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				connection = new PojoConnection();
				connection.setSsid(cursor.getString(0));
				connection.setSecurity(cursor.getString(1));
				connection.setEncryptionMethod(cursor.getString(2));
				connection.setAuthenticationMethod(cursor.getString(3));
				connection.setPhase2Authentication(cursor.getString(4));
				connection.setIdentity(cursor.getString(5));
				connection.setPassword(cursor.getString(6));
				if (cursor.getInt(7) == 1)
					connection.setShowPassword(true);
				else
					connection.setShowPassword(false);

				if (cursor.getInt(8) == 1)
					connection.setDefault(true);
				else
					connection.setDefault(false);

				if (cursor.getInt(9) == 1)
					connection.setActive(true);
				else
					connection.setActive(false);
				
				if (cursor.getInt(10) == 1)
					connection.setOutOfRange(true);
				else
					connection.setOutOfRange(false);
				
			}

		} catch (Exception e) {
			connection = null;
			EliteSession.eLog.error(logTag, "Error while getting connection "
					+ e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return connection;
	}

	/**
	 * Returns 1 when a registration row exists for the imei, and 0 otherwise, including when the
	 * query fails.
	 */
	public int isRegistered(String imei) {
		Cursor cursor = null;
		int ret = 0;
		try {
			cursor = database.query("registration", null, "imei=?",
					new String[] { imei }, null, null, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				ret = 1;
			}
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Changes every SYNCDATA row with that module name. If none exists nothing is inserted, so the
	 * module must already have been added with insertSyncData.
	 */
	public void updateSyncDate(String moduleName, String modifiedDate) {
		try {
			ContentValues values = new ContentValues();
			values.put("modifiedDate", modifiedDate);
			database.update("SYNCDATA", values, "moduleName=?",
					new String[] { moduleName });
		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
		}
	}

	/**
	 * Reads every location row and maps the columns by index; returns null for an empty table or
	 * on error, so callers must check for null before iterating.
	 */
	public ArrayList<PojoLocation> getLocations() {
		ArrayList<PojoLocation> locationsList = null;
		Cursor cursor = null;
		try {
			cursor = database.query("location", null, null, null, null, null,
					null);
			PojoLocation location = null;
			if (cursor.getCount() > 0) {
				locationsList = new ArrayList<PojoLocation>();

				while (cursor.moveToNext()) {
					location = new PojoLocation();
					location.setLocationId(cursor.getLong(0));
					location.setLocationName(cursor.getString(1));
					location.setLatitude(cursor.getDouble(2));
					location.setLongitude(cursor.getDouble(3));
					location.setRadius(cursor.getDouble(4));
					location.setCategory(cursor.getString(5));
					location.setLocationDescription(cursor.getString(6));
					location.setParam1(cursor.getString(7));
					location.setParam2(cursor.getString(8));
					location.setZoneId(cursor.getInt(9));
					locationsList.add(location);
				}

			}

		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
			locationsList = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return locationsList;
	}

	/**
	 * A null where clause deletes every row of the named table. The name is passed through
	 * unchanged, so an unknown table only logs an error.
	 */
	public void clearTable(String tableName) {
		try {
			EliteSession.eLog.debug(logTag," Table Deleted: " + tableName);
			database.delete(tableName, null, null);
		} catch (Exception e) {

			EliteSession.eLog.error(logTag,e.getMessage());
		}

	}

	/**
	 * Keys each mapping by screenName followed by screenLocation, for example "home" and "top"
	 * give "hometop", and a later row with the same key replaces an earlier one. Returns null when
	 * the table is empty or a read fails.
	 */
	public HashMap<String,PojoAdMapping> getAdMappings() {
		HashMap<String, PojoAdMapping> adMappings = new HashMap<String, PojoAdMapping>();
		Cursor cursor = null;
		try {
			cursor = database.query("ad_mapping", null, null, null, null, null,
					null);
			PojoAdMapping adMapping = null;
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					adMapping = new PojoAdMapping();
					adMapping.setScreenLocation(cursor.getString(0));
					adMapping.setScreenName(cursor.getString(1));
					adMapping.setInvocationCode(cursor.getString(2));
					adMapping.setDeviceCatagory(cursor.getString(3));
					adMappings.put(adMapping.getScreenName()+adMapping.getScreenLocation(), adMapping);
				}

			} else {
				adMappings = null;
			}

		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
			adMappings = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return adMappings;
	}

	/**
	 * Reads id, module name and modified date by position; returns null when the table is empty or
	 * a read fails.
	 */
	public ArrayList<PojoSyncData> getSyncData() {
		ArrayList<PojoSyncData> syncDataList = null;
		Cursor cursor = null;
		try {
			cursor = database.query("SYNCDATA", null, null, null, null, null,
					null);
			PojoSyncData pojoSyncData = null;
			if (cursor.getCount() > 0) {
				syncDataList = new ArrayList<PojoSyncData>();

				while (cursor.moveToNext()) {
					pojoSyncData = new PojoSyncData();
					pojoSyncData.setPojoSyncDataId(cursor.getInt(0));
					pojoSyncData.setModuleName(cursor.getString(1));
					pojoSyncData.setModifiedDate(cursor.getString(2));
					syncDataList.add(pojoSyncData);
				}

			}

		} catch (Exception e) {
			EliteSession.eLog.error(logTag, e.getMessage());
			syncDataList = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return syncDataList;
	}
}

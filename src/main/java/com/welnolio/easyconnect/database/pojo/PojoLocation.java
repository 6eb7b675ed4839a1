/*
 * Carries a hotspot's id, name, centre coordinates, radius, category, description, zone and two
 * free parameters as a plain mutable bean. Every field has both a getter and a setter, so the bean
 * can be built from a database row or a decoded reply and serialized unchanged.
 */
package com.welnolio.easyconnect.database.pojo;

import java.io.Serializable;

/**
 * One hotspot location: a row of the location table and an element of the syncLocation reply
 * (the field names are the JSON keys).
 */
public class PojoLocation implements Serializable {
	/**
	 * Fixed so that serialized locations stay readable; changing it makes Java serialization
	 * reject instances written earlier.
	 */
	private static final long serialVersionUID = 5043213470164851270L;
	private long locationId;
	private String locationName;
	/**
	 * Coordinates are plain doubles with no range check here; an entry that lacks them keeps 0.0,
	 * which reads as a real point rather than as none.
	 */
	private double latitude;
	private double longitude;
	private double radius;
	private String category;
	private String locationDescription;
	private int zoneId;
	private String param1;
	private String param2;

	public long getLocationId() {
		return locationId;
	}
	public String getLocationName() {
		return locationName;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public double getRadius() {
		return radius;
	}
	public String getCategory() {
		return category;
	}
	public String getLocationDescription() {
		return locationDescription;
	}
	public int getZoneId() {
		return zoneId;
	}
	public String getParam1() {
		return param1;
	}
	public String getParam2() {
		return param2;
	}

	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setRadius(double radius) {
		this.radius = radius;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}
	public void setZoneId(int zoneId) {
		this.zoneId = zoneId;
	}
	public void setParam1(String param1) {
		this.param1 = param1;
	}
	public void setParam2(String param2) {
		this.param2 = param2;
	}
}

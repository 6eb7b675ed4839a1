/*
 * Pairs an SSID name with a checked flag.
 */
package com.welnolio.easyconnect.database.pojo;

public class PojoConnectionWithCheckbox {
    private String ssidName;
    private boolean isChecked;

    /**
     * Leaves ssidName null and the flag false until the setters run.
     */
    public PojoConnectionWithCheckbox() {
    }

    public PojoConnectionWithCheckbox(String ssidName, boolean isChecked) {
	this.ssidName = ssidName;
	this.isChecked = isChecked;
    }

    /**
     * The getter and setter are named Checked rather than after the isChecked field.
     */
    public boolean getChecked() {
	return isChecked;
    }

    public String getSsidName() {
	return ssidName;
    }

    public void setChecked(boolean isChecked) {
	this.isChecked = isChecked;
    }

    public void setSsidName(String ssidName) {
	this.ssidName = ssidName;
    }
}

/*
 * Holds display values for one connection entry: an int for the signal-level image, a title, a
 * subtitle and the signal strength as text.
 */
package com.welnolio.easyconnect.database.pojo;

public class PojoConnectionWithImage {
    /**
     * Holds 0 until set.
     */
    private int signalLevelImage;
    private String title;
    private String subTitle;
    private String signalStrength;

    public PojoConnectionWithImage() {
    }

    /**
     * Sets only the image and the title; subTitle and signalStrength stay null until set.
     */
    public PojoConnectionWithImage(int signalLevelImage, String title) {
	this.signalLevelImage = signalLevelImage;
	this.title = title;
    }

    public int getSignalLevelImage() {
	return signalLevelImage;
    }

    public String getSignalStrength() {
	return signalStrength;
    }

    public String getSubTitle() {
	return subTitle;
    }

    public String getTitle() {
	return title;
    }

    public void setSignalLevelImage(int signalLevelImage) {
	this.signalLevelImage = signalLevelImage;
    }

    public void setSignalStrength(String signalStrength) {
	this.signalStrength = signalStrength;
    }

    public void setSubTitle(String subTitle) {
	this.subTitle = subTitle;
    }

    public void setTitle(String title) {
	this.title = title;
    }
}

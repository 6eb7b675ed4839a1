package com.welnolio.easyconnect.database.pojo;

/**
 * A Wi-Fi profile: a row of the profile table; its connections are joined through the relation
 * table by name.
 */
public class PojoProfile {
	private String name;
	/**
	 * Getters are isDefault and isActive and setters drop the "is" (setDefault, setActive), the
	 * bean form for boolean fields.
	 */
	private boolean isDefault;
	private boolean isActive;

	public String getName() {
		return name;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public boolean isActive() {
		return isActive;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
}

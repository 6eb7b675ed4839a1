/*
 * Holds one block-list entry: a pattern plus an isRegExp flag that is kept as text rather than a
 * boolean.
 */
package com.welnolio.easyconnect.database.pojo;

public class BlockListData {

	private String isRegExp;
	private String pattern;
	
	public String getIsRegExp() {
		return isRegExp;
	}
	public String getPattern() {
		return pattern;
	}
	public void setIsRegExp(String isRegExp) {
		this.isRegExp = isRegExp;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}

package com.welnolio.easyconnect.database.pojo;

/**
 * A row of the SYNCDATA table: when a module's data was last synchronised.
 */
public class PojoSyncData {
	private int pojoSyncDataId;
	private String moduleName;
	/**
	 * The time is the string as stored; nothing here parses or compares it.
	 */
	private String modifiedDate;

	public void setPojoSyncDataId(int pojoSyncDataId) {
		this.pojoSyncDataId = pojoSyncDataId;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}

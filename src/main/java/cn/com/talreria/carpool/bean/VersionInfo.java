/*
 * Holds one version record with type, version text, update description, size, url, update time, a
 * force flag, an amount and extra info. Each text field starts empty. toContentValues writes them
 * under keys such as Version, IsForce and Amount on top of NamedEntity's ID and Name.
 */
package cn.com.talreria.carpool.bean;

import android.content.ContentValues;

/**
 * Version Info
 * 
 */
public final class VersionInfo extends NamedEntity {

	/**
	 * forceUpdate and amount keep their defaults of false and 0 until set.
	 */
	public VersionInfo() {
		type = "";
		version = "";
		updateDesc = "";
		size = "";
		url = "";
		updateTime = "";
		info = "";
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getUpdateDesc() {
		return updateDesc;
	}

	public final void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public final String getSize() {
		return size;
	}

	public final void setSize(String size) {
		this.size = size;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * updateTime and forceUpdate have setters but no getters here, so they leave the object only
	 * through toContentValues.
	 */
	public final void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public final void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public final int getAmount() {
		return amount;
	}

	public final void setAmount(int amount) {
		this.amount = amount;
	}

	public final String getInfo() {
		return info;
	}

	public final void setInfo(String info) {
		this.info = info;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = super.toContentValues();
		cv.put("Version", this.version);
		cv.put("Type", this.type);
		cv.put("UpdateDesc", this.updateDesc);
		cv.put("UpdateTime", this.updateTime);
		cv.put("Size", this.size);
		cv.put("Url", this.url);
		// The flag is put as a boolean value, not as the 1 or 0 that the CommonUse columns use.
		cv.put("IsForce", this.forceUpdate);
		cv.put("Amount", this.amount);
		cv.put("Info", this.info);
		return cv;
	}

	private String type;
	private String version;
	private String updateDesc;
	private String size;
	private String url;
	private String updateTime;
	private boolean forceUpdate;
	private int amount;
	private String info;

}

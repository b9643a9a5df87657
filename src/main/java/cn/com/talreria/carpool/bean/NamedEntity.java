/*
 * Base for the bean classes: an int id and a name, where toContentValues writes the ID and Name
 * keys that subclasses add to, and equals matches on id and name. Name and description start
 * empty, and toString returns the name as set.
 */
package cn.com.talreria.carpool.bean;

import android.content.ContentValues;

import cn.com.talreria.carpool.StringUtils;

import java.io.Serializable;

/**
 * Entity with name. Used mainly by sub-classes.
 */
public class NamedEntity implements Serializable {
	/**
	 * Id of current obj
	 */
	private int id;
	/**
	 * Name of current obj
	 */
	private String name;
	/**
	 * Description of current obj
	 */
	private String description;
	public NamedEntity() {
		name = "";
		description = "";
	}
	/**
	 * Leaves id at 0 and description empty, and keeps the given name as is, even if null.
	 */
	public NamedEntity(String name) {
		description = "";
		this.id = 0;
		this.name = name;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("ID", id);
		cv.put("Name", name);
		return cv;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		// Subclasses call this first, so every entity comparison requires an equal id and name.
		if (null != obj && obj instanceof NamedEntity) {
			NamedEntity other = (NamedEntity) obj;
			if (other.id == this.id && StringUtils.areEqual(other.name, this.name)) {
				result = true;
			}
		}
		return result;
	}
}

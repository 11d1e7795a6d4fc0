package com.lanveno.tylw.parent.entity;

/**
 * A list row that can be checked in edit mode and is identified by its primary key.
 */
public interface EditableEntity extends PrimaryEntity {

	boolean isCheck();

	void setCheck(boolean isCheck);
}

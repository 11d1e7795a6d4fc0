package com.lanveno.tylw.parent.entity;

/**
 * An entity that has a key string identifying it to the server and in push messages.
 */
public interface PrimaryEntity {

	String getPrimaryKey();
}

/*
 * Stand-in for the GetJar SDK (a billing service, not rebuilt here): the person who pays, by
 * the device account chosen.
 */
package com.getjar.sdk;

public class User {
	private final String name;

	User(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Holds a nested permission class with one constant permission name.
 */
package com.ellelor.csms;

/**
 * APP标识
 */
public final class Manifest {

	public final static class permission {
		public static final String JPUSH_MESSAGE = "com.ellelor.csms.permission.JPUSH_MESSAGE";
	}
}

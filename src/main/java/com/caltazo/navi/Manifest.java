/*
 * Holds the package's custom permission name as a string constant.
 */
package com.caltazo.navi;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.caltazo.navi.permission.C2D_MESSAGE";
	}
}

/*
 * Holds a shared empty-string constant and a cursor-close helper.
 */
package com.cyvotro.currencyconverter.utils;

import android.database.Cursor;

public class MiscUtils {
	
	public static final String EMPTYSTRING = "";
	
	public static void tryClose(Cursor c) {
		// Skips null or already-closed cursors.
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}

}

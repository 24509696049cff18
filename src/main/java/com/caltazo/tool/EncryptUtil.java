package com.caltazo.tool;

import android.util.Base64;
import android.util.Log;

import com.caltazo.log.LogHelper;

import java.nio.charset.Charset;

/**
 * Obfuscation of the record files under User/. A record is stored as
 * base64encode(xorMessage(text)) and read back as xorMessage(base64decode(stored)).
 */
public class EncryptUtil {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * ASCII only: xor with it changes only the low 7 bits of a char, so every char keeps its UTF-8
	 * length and surrogate pairs stay valid.
	 */
	private static final String XOR_KEY = "CarbonNaviRecord";

	/**
	 * Xors each char with the key; applying it twice gives the text back. null stays null.
	 */
	public static String xorMessage(String message) {
		if (message == null) {
			return null;
		}
		char[] chars = message.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ XOR_KEY.charAt(i % XOR_KEY.length()));
		}
		return new String(chars);
	}

	public static String base64encode(String message) {
		return Base64.encodeToString(message.getBytes(UTF8), Base64.NO_WRAP);
	}

	/**
	 * Returns null when the text is not base64.
	 */
	public static String base64decode(String message) {
		try {
			return new String(Base64.decode(message, Base64.NO_WRAP), UTF8);
		} catch (IllegalArgumentException e) {
			Log.w(LogHelper.getTag(EncryptUtil.class), "Not a base64 text,", e);
			return null;
		}
	}
}

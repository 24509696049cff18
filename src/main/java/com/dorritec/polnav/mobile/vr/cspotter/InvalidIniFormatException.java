/*
 * IOException subtype for a malformed settings file, built from either a message or a wrapped
 * cause.
 */
package com.dorritec.polnav.mobile.vr.cspotter;

import java.io.IOException;

/**
 * 設定檔的格式錯誤例外類別
 */
public class InvalidIniFormatException extends IOException {
	private static final long serialVersionUID = 1L;
	
	public InvalidIniFormatException(String message) {
        super(message);
    }

    /**
     * The message stays null; the cause is attached through initCause.
     */
    public InvalidIniFormatException(Throwable cause) {
        this.initCause(cause);
    }	
}

package com.dorritec.polnav.mobile.vr.cnaviplus;

import java.io.IOException;

/**
 * @brief Indicate that there is a syntax exception in an Ini file.
 *
 */
public class InvalidIniFormatException extends IOException 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor
	 * @param strMessage The exception message.
	 */
	public InvalidIniFormatException(String strMessage)
	{
		super(strMessage);
	}

	/**
	 * Constructor
	 * @param err The throwable cause.
	 */
	public InvalidIniFormatException(Throwable err)
	{
		// The message stays null. IOException() leaves the cause unset, so this single initCause
		// call succeeds.
		this.initCause(err);
	}

	

}

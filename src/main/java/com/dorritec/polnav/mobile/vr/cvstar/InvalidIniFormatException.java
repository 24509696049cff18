/*
 * An IOException thrown by CommandIni parsing, holding either a message with the line number and
 * text, or a wrapped cause.
 */
package com.dorritec.polnav.mobile.vr.cvstar;

import java.io.IOException;

public class InvalidIniFormatException extends IOException {
  private static final long serialVersionUID = 1L;

  public InvalidIniFormatException(String message) {
    super(message);
  }

  public InvalidIniFormatException(Throwable cause) {
    initCause(cause);
  }
}

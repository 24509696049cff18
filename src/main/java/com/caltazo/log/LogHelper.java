/*
 * Builds log tags of the form "ClassName.method():line" from the current stack trace, for example
 * "Splitter.run():77".
 */
package com.caltazo.log;

public class LogHelper {
	public static String getTag() {
		String msg = "Navi+";
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		try {
			// Frame 3 is taken as the method that called getTag; if the stack is too short or any
			// step fails, the tag stays "Navi+".
			String className = elements[3].getClassName();
			className = className.substring(className.lastIndexOf('.') + 1);
			msg = className + '.' + elements[3].getMethodName() + "():" + elements[3].getLineNumber();
		} catch (Exception e) {

		}
		return msg;
	}

	public static String getTag(Object o) {
		String msg = "Navi+";
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		try {
			String className = elements[3].getClassName();
			className = className.substring(className.lastIndexOf('.') + 1);
			msg = className + '.' + elements[3].getMethodName() + "():" + elements[3].getLineNumber();
		} catch (Exception e) {

		}
		return msg;
	}
}

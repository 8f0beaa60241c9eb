/*
 * Converts a Throwable into the same text printStackTrace would print by writing the trace through
 * a PrintWriter into a StringWriter. A null input, or a failure while writing, gives null.
 */
package com.obvifen.base.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ExceptionUtil {
	
	/**
	 * 打印e.printStackTrace()中的信息
	 */
	public static String getThrowableMessage(Throwable th) {
		String ret = null;
		if (th != null) {
			Writer writer = new StringWriter();
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(writer);
				th.printStackTrace(pw);
				ret = writer.toString();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if (pw != null) {
					pw.close();
				}
			}
		}
		return ret;
	}

}

/*
 * Turns a Throwable into the text of its printed stack trace by printing into a PrintWriter over a
 * StringWriter. Returns null for a null throwable or when printing fails.
 */
package com.melsarel.green.one.lib.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 获取信息的默认格式
 * 
 */
public class ExceptionUtil {

    /**
     * 获取错误信息
     * 
     * @param e
     * @return 返回的是e.toString + 详细的错误信息
     */
    public static String getThrowableMessage(Throwable e) {
        Writer sw = null;
        PrintWriter pw = null;
        String msg = null;
        try {
            // A null throwable skips all work, so the result is null, not an empty string.
            if (e != null) {
                sw = new StringWriter();
                pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                msg = sw.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return msg;
    }
}

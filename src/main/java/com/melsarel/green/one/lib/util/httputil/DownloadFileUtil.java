/*
 * Downloads a URL into the file at savePath, returning true on success and false on any exception.
 * The whole response is buffered in memory first and only then written out, so a failed read never
 * creates or truncates the target file.
 */
package com.melsarel.green.one.lib.util.httputil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileUtil {

    /**
     * 下载文件保存到本地
     * 
     * @param url
     * @param savePath
     * @return
     */
    public static boolean downLoadFile(String url, String savePath) {
        File saveFile = new File(savePath);
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            System.out.println("url ==== " + url);
            URL myURL = new URL(url);
            URLConnection ucon = myURL.openConnection();
            ucon.setConnectTimeout(120000);
            is = ucon.getInputStream();
            baos = new ByteArrayOutputStream();
            byte[] bss = new byte[8192];
            int ch = 0;
            while ((ch = is.read(bss)) != -1) {
                baos.write(bss, 0, ch);
            }
            fos = new FileOutputStream(saveFile);
            baos.writeTo(fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while closing turns the result into false even after a successful
                // write, because a return in finally replaces the return from the try block.
                return false;
            }
        }
    }
}

/*
 * Static helpers: an HTTP POST that sends a file's raw bytes and returns the response body, with
 * small stream copy and close helpers it uses; display strings for unanswered content, an mm:ss
 * timer and question-type labels; and opening a local file in another app through an ACTION_VIEW
 * intent whose MIME type is guessed from the file extension.
 */
package com.obvifen.wisdom.classroom.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obvifen.base.commons.ToastUtil;
import com.obvifen.wisdom.classroom.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WisdomUtil {


    public static final String WISDOM_LAUNCHER_NAME = "com.obvifen.wisdom.classroom";

    /**
     * Returns the response body only for HTTP 200; any other status, and any exception while
     * opening, writing or reading, gives the empty string, because exceptions are caught and only
     * printed. The whole file is read into memory before the connection's output stream is opened.
     */
    public static String upload(String request_url, File file) {
        URL url = null;
        DataOutputStream outStream = null;
        InputStream inStream = null;
        HttpURLConnection httpURLConnection = null;
        String resp = "";
        try {
            url = new URL(request_url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(7000); // 7s的连接超时
            httpURLConnection.setReadTimeout(10000); // 10s的读取超时
            httpURLConnection.setRequestMethod("POST");

            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);

            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");

            //获取文件输出流
            ByteArrayOutputStream outS = getFileOutputStream(file);

            outStream = new DataOutputStream(httpURLConnection.getOutputStream());
            outStream.write(outS.toByteArray());
            outStream.flush();

            closeOutputStream(outS);

            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == 200) {
                inStream = httpURLConnection.getInputStream();

                ByteArrayOutputStream bos = getRespOutputStream(inStream);

                byte[] respBy = bos.toByteArray();

                // Decodes with the platform default charset, not the Charset header set on the
                // request.
                resp = new String(respBy);

                closeOutputStream(bos);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            closeOutputStream(outStream);
        }
        return resp;
    }

    /**
     * Copies the whole file into memory in 1024-byte chunks and closes the file stream; a missing
     * file throws FileNotFoundException to the caller.
     */
    public static ByteArrayOutputStream getFileOutputStream(File file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream outS = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len = -1;
        while ((len = (fis.read(bytes))) != -1) {
            outS.write(bytes, 0, len);
        }
        closeInputStream(fis);
        return outS;
    }

    /**
     * Reads one byte at a time until end of stream and then closes the given stream, so the caller
     * must not reuse it.
     */
    public static ByteArrayOutputStream getRespOutputStream(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bos.write(ch);
        }
        closeInputStream(is);
        return bos;
    }

    public static void closeOutputStream(OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeInputStream(InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getNoAnswerStr(Context context, String content) {
        return context.getString(R.string.str_no_answer_left)
                + content + context.getString(R.string.str_no_answer_right);
    }

    /**
     * Formats seconds as zero-padded minutes and seconds, dropping fractions: 125.7 gives minute 2
     * and second (int)(5.7) = 5, so "02:05". Minutes are not capped, so 6000 gives "100:00".
     */
    public static String countTime(double duration) {
        StringBuffer sb = new StringBuffer();
        int minute = (int) (duration / 60);
        if (minute < 10) {
            sb.append("0" + minute).append(":");
        } else {
            sb.append(minute).append(":");
        }
        int second = (int) (duration - minute * 60);

        if (second < 10) {
            sb.append("0" + second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    /**
     * Maps a numeric type code to a localized label; an unknown code returns the empty string, and
     * a null type throws NullPointerException from the string switch.
     */
    public static String getQuestionType(Context context,String type){
        String str="";
        switch (type){
            case "1"://单选
                str=context.getResources().getString(R.string.str_classroom_question_type_single);
                break;
            case "2":
                str=context.getResources().getString(R.string.str_classroom_question_type_judge);//判断
                break;
            case "3":
                str=context.getResources().getString(R.string.str_classroom_question_type_read);//跟读
                break;
            case "4":
                str=context.getResources().getString(R.string.str_classroom_question_type_listener);//听力
                break;
            case "5":
                str=context.getResources().getString(R.string.str_classroom_question_type_explain);//解释
                break;
            case "6":
                str=context.getResources().getString(R.string.str_classroom_question_type_fill);//填空
                break;
            case "7":
                str=context.getResources().getString(R.string.str_classroom_question_type_cloze);//完型填空
                break;
            case "102":
                str=context.getResources().getString(R.string.str_classroom_question_type_multiple);//多选
                break;
        }
        return str;
    }

    /**
     * Shows a toast and returns when the guessed type is empty or the wildcard, which getMimeType
     * returns for paths with no extension or an unknown one; if no activity accepts the intent,
     * the catch shows a toast instead of crashing.
     */
    public static void viewFile(Context context, String path) {
        String fileType = getMimeType(path);
        if(TextUtils.isEmpty(fileType)||TextUtils.equals( fileType, "*/*")){
            ToastUtil.ToastLengthShort(context,"未知类型无法打开，请安装对应的应用程序");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, fileType);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.ToastLengthShort(context, "请安装对应的应用程序");
        }
    }
    public static String getMimeType( String fileUrl){
        String type;
        int pos = fileUrl.lastIndexOf('.');
        if (pos == -1) type = "*/*";
        else {
            String ext = fileUrl.substring(pos + 1, fileUrl.length()).toLowerCase();
            type = MimeUtils.guessMimeTypeFromExtension(ext);
            if(ext.equals("mtz")){type = "application/miui-mtz";} // mtz 类型单独指定
            if (type == null) type = "*/*"; // 未知的MIME類型
        }
        return type;
    }
}

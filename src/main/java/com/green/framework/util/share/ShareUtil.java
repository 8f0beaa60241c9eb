/*
 * Static helpers for strings, files and JSON: a random identifier, substring replacement, 1-based
 * position and substring, file size lookup, a reversible text encoding, lenient int parsing, and
 * JSON field getters that return a fallback instead of throwing. The methods share no state.
 * encode and decode are inverses, and strReplace delegates to replace in case-sensitive mode.
 */
package com.green.framework.util.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享工具类
 */
public class ShareUtil {
	
	
	
	/**
	 * 作用： 获得GUID字符串
	 * @return
	 */
	public static String getGUID(){
		// A random UUID string is 36 characters with four hyphens; these become underscores,
		// giving the form xxxxxxxx_xxxx_xxxx_xxxx_xxxxxxxxxxxx.
		UUID uuid = UUID.randomUUID();
		String guid = uuid.toString().replace('-', '_');
		return guid;
	}
	
	/**
	 * 作用：字符串替换
	 * str 要处理的字符串
	 * oldstr 查找字符串
	 * newstr 替换字符串
	 */
	public static String strReplace(String str, String oldstr, String newstr) {
		return replace(str, oldstr, newstr, true);
	}
	
	/**
	 * Replaces every occurrence of oldstr, matched exactly when casesens is true or by lower-cased
	 * comparison otherwise. A null str returns null, but oldstr must not be null. The early exit
	 * uses a case-insensitive test in both modes.
	 */
	public static String replace(String str, String oldstr, String newstr, boolean casesens) {
        if (str == null)
            return null;
        if (str.toLowerCase().indexOf(oldstr.toLowerCase()) == -1)
            return str;
        int startpos;
        startpos = 0;
        int findpos;
        findpos = 0;
        while(findpos > -1){
            String findstrfrom;
            String findstrto;
            // Both strings are rebuilt on each pass because str changes after every replacement.
            findstrfrom = str.toLowerCase();
            findstrto = oldstr.toLowerCase();
            if (casesens) {
                findstrfrom = str;
                findstrto = oldstr;
            }
            // The search resumes after the text just inserted, so replacements are never
            // rescanned. For example, replace("aXa","a","bb",true) edits index 0, resumes at 2,
            // then edits index 3 and ends with "bbXbb".
            findpos = findstrfrom.indexOf(findstrto, startpos);
            if (findpos > -1) {
                int oldstrlen;
                String begin;
                String end;
                oldstrlen = oldstr.length();
                startpos = findpos + oldstrlen;
                begin = str;
                end = begin;
                StringBuffer buf = new StringBuffer(begin);
                buf.replace(findpos, findpos + oldstrlen, newstr);
                end = buf.toString();
                str = end;
                // startpos first points past the old match and is then shifted by the length
                // difference, so it points past the replacement in the edited string.
                startpos = (startpos + newstr.length()) - oldstrlen;
            }
        }

        return str;
    }
	
	/**
	 * 作用：取字符串位置（位置从1开始），当finds没有在source中找到时返回0
	 * source 源字符串
	 * finds 要查找的字符串
	 */
	public static int pos(String source, String finds)
	{
		return source.indexOf(finds)+1;
	}
	
	
	/*
	 * 作用：用于截取字符串
	 * str 原字符串
	 * start 起始位置（起始位置从1开始，注意这点与java中的substring不同）
	 * length 截取长度
	*/
	public static String substring(String str,int start,int length)
	{
		// Converts the 1-based start to Java's 0-based index; for example, substring("hello", 2,
		// 3) returns "ell". It throws if the range runs past the end of the string.
		return str.substring(start - 1,  start - 1 + length);
	}
	
	/**
	 * 返回指定文件的大小
	 * @param filePath
	 * @return
	 */
	@SuppressWarnings("resource")
	public static long getFileLength(String filePath)  {
		// Returns 0 for a missing path, a directory, or any I/O failure, so a result of 0 cannot
		// tell an empty file from an error.
		long fileSize = 0;
		FileChannel fc = null;
		try {
			File f = new File(filePath);
			if (f.exists() && f.isFile()) {
				FileInputStream fis = new FileInputStream(f);
				fc = fis.getChannel();
				fileSize = fc.size();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (IOException e) {
				}
			}
		}
		return fileSize;
	}
	
	//加密
    public static String encode(String textToEncrypt)
    {
        // Encodes by reversing the UTF-8 bytes, XORing each with 98, writing each as two lowercase
        // hex digits, and reversing the hex text. Example: "ab" is bytes 61 62, reversed to 62 61,
        // XORed to 00 03, written as "0003" and reversed to "3000". Input must not be null.
        String strEncText ="";
        if (textToEncrypt.equals (""))
        {
            strEncText = "";
        }
        else
        {
            try {
                
                
                int nIndex;
                byte ch;
                byte[] strBytes= textToEncrypt.getBytes("utf-8");
                int nLen=strBytes.length;
                for (nIndex = 0; nIndex < nLen/2; nIndex++)
                {
                    //前后交换
                	ch=strBytes[nIndex];
                	strBytes[nIndex]=strBytes[nLen - nIndex-1];
                	strBytes[nLen - nIndex-1]=ch;
                	
                    
                }
                
                for (nIndex = 0; nIndex <nLen; nIndex++)
                {

                    
                     String strChar= "";
                     ch=strBytes[nIndex];
                     ch=(byte)(ch^98); //亦或加密
                         // Formatting a byte with %x treats it as unsigned, so each byte gives one
                         // or two digits; the padding below makes every byte exactly two.
                         strChar+=(String.format("%x",ch));
                    
                    if (strChar .length()==1)
                    {
                        strEncText+="0";
                        strEncText+=strChar;
                    }
                    else
                    {
                        strEncText += strChar;
                    }    
                }
                
                //前后交换
                strBytes= strEncText.getBytes();
                nLen=strBytes.length;
                for (nIndex = 0; nIndex < nLen/2; nIndex++)
                {
                	ch=strBytes[nIndex];
                	strBytes[nIndex]=strBytes[nLen - nIndex-1];
                	strBytes[nLen - nIndex-1]=ch;                   
                }
                
                strEncText=new String(strBytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return strEncText;
    }

    //解密
    public static String decode(String textToDecrypt)
    {
        // Undoes encode step by step: reverses the hex text, parses each pair of digits, XORs with
        // 98, reverses the bytes and reads them as UTF-8, so "3000" gives back "ab". Null or empty
        // input gives "", while text that is not valid hex throws NumberFormatException.
        String strDecText = "";
        if (textToDecrypt==null)
        {
            strDecText = "";
        }
        else if (textToDecrypt.equals ("") )
        {
            strDecText = "";
        }
        else
        {
        	try {
                int nIndex;
                int nChar;
                byte ch;
                byte[] strBytes= textToDecrypt.getBytes("utf-8");
                int nLen=strBytes.length;
                for (nIndex = 0; nIndex < nLen/2; nIndex++)
                {
                	ch=strBytes[nIndex];
                	strBytes[nIndex]=strBytes[nLen - nIndex-1];
                	strBytes[nLen - nIndex-1]=ch; 
                }                
                String strNewText= new String(strBytes);
                
                // Each encoded byte took two characters, so the decoded length is half the input
                // length; an odd trailing character is ignored.
                strBytes= new byte[nLen/2];
                for (nIndex = 0; nIndex < nLen/2; nIndex++)
                {
                     String strNumber;
                    strNumber = strNewText.substring(nIndex*2, nIndex*2+2);
                    nChar=Integer .valueOf(strNumber, 16);
                    ch = (byte)(nChar ^ 98);
                    strBytes[nIndex]=ch;
                }
                
                nLen=strBytes.length;
                for (nIndex = 0; nIndex < nLen/2; nIndex++)
                {
                	ch=strBytes[nIndex];
                	strBytes[nIndex]=strBytes[nLen - nIndex-1];
                	strBytes[nLen - nIndex-1]=ch; 
                }
                
                strDecText=new String(strBytes,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }

        return strDecText;
    }
    
    /**
     * 字符串转换成index
     * 
     * @param strIndex
     * @return 解析出来的index，解析失败返回0
     */
    public static int strToInt(String strIndex) {
        // Any unparseable text, including null, yields 0, so a literal "0" and a parse failure
        // give the same result.
        int index = 0x00;
        try {
			index =Integer.valueOf(strIndex) ;
		} catch (NumberFormatException e) {
			
		}
        return index;
    }
    public static boolean isEmpty(final String str) {
        return str == null || str.length() == 0;
    }


    
    /**
     * Returns a new empty map on every call, so each caller gets its own instance.
     */
    public static HashMap<String,Object> getParams(){
    	HashMap<String,Object> params = new HashMap<String,Object>();		
    	return params;
    }
    
    /**
     * Returns null when the key is absent or its value is not a JSON object; js itself must not be
     * null.
     */
    public static JSONObject getObject(JSONObject js , String name){
    	if(js.has(name)){
			try {
				return js.getJSONObject(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return null;
    }
    
    public static JSONArray getArray(JSONObject js , String name){
    	if(js.has(name)){
			try {
				return js.getJSONArray(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return null;
    }
    
    /**
     * Returns "" rather than null when the key is absent or the lookup fails, unlike getObject and
     * getArray.
     */
    public static String getValue(JSONObject js , String name){
    	if(js.has(name)){
			try {
				return js.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	return "";
    }
}

/*
 * Reads and writes values in one private SharedPreferences file named by mDataBasesName, which
 * each call opens through the application context. Primitives and strings go through the typed
 * getters and setValue. Other objects are stored as Base64 text: setObject uses Java
 * serialization, read back by getObject, or PNG encoding for a Bitmap, read back by getBitmap.
 * getBitmapUri decodes a stored Bitmap and inserts it into the media store to get a content Uri.
 * Every write commits synchronously.
 */
package com.lanveno.weike.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.obvifen.base.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *
 * xml存储
 */
public class SPUtil {
	/**
	 * String 类的值
	 */
	public static String getStringValue(String key){
		// A missing key reads as "", 0 or false in these getters, so an absent key cannot be told
		// apart from a stored default.
		return BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE)
				.getString(key, "");
	}
	/**
	 * Int 类的值
	 */
	public static int getIntValue(String key){
		return BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE)
				.getInt(key, 0);
	}


	/**
	 * boolean 值
	 */
	public static boolean getBooleanValue(String key){
		return BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	/**
	 * 对类赋值
	 */
	public static void setValue(String key,Object value){
		// A null key or value writes nothing.
		if(key == null || value == null){
			return;
		}
		SharedPreferences.Editor edit = BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE).edit();
		// Only Integer, Long, Boolean, String and Float are put; any other type reaches commit
		// with nothing added, so nothing is stored.
		if(value instanceof Integer){
			edit.putInt(key, Integer.parseInt(value.toString()));
		}else if(value instanceof Long){
			edit.putLong(key, Long.parseLong(value.toString()));
		}else if(value instanceof Boolean){
			edit.putBoolean(key,Boolean.parseBoolean(value.toString()));
		}else if(value instanceof String){
			edit.putString(key, value.toString());
		}else if(value instanceof Float){
			edit.putFloat(key, Float.parseFloat(value.toString()));
		}
		edit.commit();
	}
	/**
	 * 存储一个实体类
	 */
	public static void setObject(String key,Object obj){
		SharedPreferences sp = BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			String base64;
			// A Bitmap is stored as PNG bytes at quality 100, so it must be read back with
			// getBitmap, not getObject.
			if(obj instanceof  Bitmap){
				ByteArrayOutputStream bitStream = new ByteArrayOutputStream();
				((Bitmap)obj).compress(Bitmap.CompressFormat.PNG,100,bitStream);
				base64 = new String(Base64.encode(bitStream.toByteArray(), Base64.DEFAULT));
			}else {
				// Other objects must be Serializable; if not, writeObject throws, the exception is
				// printed and nothing is saved.
				oos.writeObject(obj);
				base64 = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
			}
			edit.putString(key, base64);
			edit.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	public static Object getObject(String key){
		SharedPreferences sp = BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE);
		String base64 = sp.getString(key,"");
		if(base64 != ""){
			byte[] decode = Base64.decode(base64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(decode);
			try {
				// Bytes that are not a valid serialized object, or a class that cannot be found,
				// are printed and give null.
				ObjectInputStream ois = new ObjectInputStream(bais);
				return ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}
	public static Bitmap getBitmap(String key){
		SharedPreferences sp = BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE);
		String base64 = sp.getString(key,"");
		if(base64 != ""){
			byte[] array = Base64.decode(base64.getBytes(), Base64.DEFAULT);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
			try {
				// decodeStream returns null when the bytes are not an image, so a value stored by
				// setObject gives null here.
				return BitmapFactory.decodeStream(byteArrayInputStream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public static Uri getBitmapUri(String key){
		// Each call inserts a new media store entry, so repeated calls add repeated copies of the
		// image.
		Bitmap bitmap = getBitmap(key);
		String uriPathStr = MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContext().getContentResolver(), bitmap,null, null);
		// insertImage returns null when the insert fails.
		if(uriPathStr == null){
			return null;
		}
		return Uri.parse(uriPathStr);
	}
	/**
	 * 执行删除
	 * @param key
	 */
	public static void remove(String key){
		SharedPreferences sp =  BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.remove(key);
		edit.commit();

	}
	/**
	 * 清空当前存储的库
	 */
	public static void Clear(){
		SharedPreferences sp =  BaseApplication
				.getInstance()
				.getContext()
				.getSharedPreferences(mDataBasesName, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Removes every key in this preferences file, not only the ones a single caller wrote.
		edit.clear();
		edit.commit();
	}



	/**
	 * Name of the preferences file every method opens; changing it at runtime points later calls
	 * at a different file.
	 */
	public static String mDataBasesName = "ShpfUtil";
}

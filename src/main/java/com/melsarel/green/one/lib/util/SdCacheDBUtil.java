/*
 * Looks up leftover cache paths on external storage from a prepackaged SQLite database. The
 * constructor sets DB_PATH inside the app's databases directory. Each query first makes sure the
 * file exists there, copying it from the asset of the same name on first use, and then opens it.
 * The list queries read the sdcard_path table and make each stored path absolute under external
 * storage. They keep only paths that exist and close both cursor and database. DB_PATH is static,
 * so every new instance overwrites it for all of them.
 */
package com.melsarel.green.one.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SdCacheDBUtil {

    private SQLiteDatabase db;
    private Context context;
    public final static String DB_NAME = "sdcachepath.db";
    public final static String QUERY_BY_PKG_SQL = "select * from sdcard_path where pkg = '%s'";
    public final static String QUERY_LEFT_SQL = "select * from sdcard_path where path not in (select path from sdcard_path where pkg in %s)";
	public static String DB_PATH;
    public final static String PATH_COLUMN = "path";
    public final static String LABEL_COLUMN = "label";
    public final static String PKG_COLUMN = "pkg";

    public SdCacheDBUtil(Context context){
        this.context = context;
		DB_PATH = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/" + DB_NAME;
    }

    /**
     * If the copy produced no file it returns and leaves db as it was. Otherwise a new handle is
     * opened whenever db is null, closed or writable. Each list query closes the handle in
     * finally.
     */
    private void openDataBase(){
        try
        {
	        File file = new File(DB_PATH);
	        if(!file.exists()) {
		        copyDbToSys();
		        if(!file.exists()) return;
	        }
			if(db == null || !db.isOpen() || !db.isReadOnly()) {
				db = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
			}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	private void copyDbToSys(){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
		    is = context.getAssets().open(DB_NAME);
			File file = new File(DB_PATH);
			File parentFile = file.getParentFile();
			if(!parentFile.exists()) {
				parentFile.mkdirs();
			}
			fos = new FileOutputStream(DB_PATH);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial file so openDataBase finds no file instead of opening a
			// truncated database.
			new File(DB_PATH).delete();
		} finally {
			try
			{
				if (null != is)
				{
					is.close();
				}

				if (null != fos)
				{
					fos.flush();
					fos.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns null when no database could be opened; the list methods turn that into an empty
	 * list.
	 */
	public Cursor query(String sql){
		openDataBase();
		return db != null ? db.rawQuery(sql, null) : null;
	}

    /**
     * A null pkg is formatted as the text null, so it matches only rows holding that text. A
     * stored path like /foo/cache becomes the external storage directory followed by /foo/cache.
     * Rows whose path is null or whose file is missing are skipped.
     */
    public List<Remain> qryPathByPkg(String pkg){

        List<Remain> list = new ArrayList<Remain>();
        Cursor cursor = null;
        try {
            // escape quotes so the package name stays inside the SQL string literal
            cursor = query(String.format(QUERY_BY_PKG_SQL, pkg == null ? null : pkg.replace("'", "''")));
            if(cursor == null) {
                return list;
            }
            int pcol = cursor.getColumnIndexOrThrow(PATH_COLUMN);
            int lcol = cursor.getColumnIndexOrThrow(LABEL_COLUMN);
            while(cursor.moveToNext()){
                String path = cursor.getString(pcol);
                String label = cursor.getString(lcol);
                if(path == null) {
                    continue;
                }
                path = Environment.getExternalStorageDirectory() + path;
                File f = new File(path);
                if(f.exists()) {
                    Remain remain = new Remain();
                    remain.pkg = pkg;
                    remain.label = label;
                    remain.path = path;
                    list.add(remain);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * excludePKGs is inserted verbatim after IN, so it must be a complete SQL list with
     * parentheses and quoted names, such as ('a','b'). Returns rows whose path is not listed under
     * any of those packages, each with its own pkg, and keeps only files that exist.
     */
    public List<Remain> qryLeftPath(String excludePKGs){
        List<Remain> list = new ArrayList<Remain>();
        Cursor cursor = null;
        try {
            cursor = query(String.format(QUERY_LEFT_SQL, excludePKGs));
            if(cursor == null) {
                return list;
            }
            int pcol = cursor.getColumnIndexOrThrow(PATH_COLUMN);
            int lcol = cursor.getColumnIndexOrThrow(LABEL_COLUMN);
            int kcol = cursor.getColumnIndexOrThrow(PKG_COLUMN);
            while(cursor.moveToNext()){
                String path = cursor.getString(pcol);
                String label = cursor.getString(lcol);
                if(path == null) {
                    continue;
                }
                path = Environment.getExternalStorageDirectory() + path;
                File f = new File(path);
                if(f.exists()) {
                    String pkg = cursor.getString(kcol);
                    Remain remain = new Remain();
                    remain.pkg = pkg;
                    remain.label = label;
                    remain.path = path;
                    list.add(remain);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if(db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * path already includes the external storage directory.
     */
    public static class Remain {
        public String path;
        public String label;
        public String pkg;
    }
}

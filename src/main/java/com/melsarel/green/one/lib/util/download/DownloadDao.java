/*
 * Stores download tasks as DownloadEntity rows in "download.db", version 1, whose config lists
 * DownloadEntity as its only table class; the table name is that class's simple name. Single
 * lookups match url, displayName or packageName and return the first row, or null or false when
 * nothing matches or an error occurs. List queries pass "id desc" and return an empty list on
 * exception. saveDownloadEntity inserts only when no row has the same url; otherwise it copies the
 * stored values into the given object without writing. updateDownloadState rewrites the progress
 * columns of the row found by url.
 */
package com.melsarel.green.one.lib.util.download;

import android.content.Context;

import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.database.AbstractBaseModel;
import com.melsarel.green.one.lib.util.database.DBConfig;
import com.melsarel.green.one.lib.util.database.DataBaseDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDao extends DataBaseDao<DownloadEntity, Integer>{
	
	private static final int DB_VERSION = 1;
    private static final String DB_NAME = "download.db";
    /**
     * Static list handed to the shared DBConfig; the static block below adds DownloadEntity to it
     * after config is built.
     */
    static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();
    static DBConfig config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);
    static {
		mBeanList.add(DownloadEntity.class);
    }
    private static final String tableName = DownloadEntity.class.getSimpleName();
    private static final String TAG = DownloadDao.class.getSimpleName();
	
	public DownloadDao(Context context) {
		super(tableName, context, config);
	}
	
	public DownloadEntity getDownloadEntityByUrl(String url){
		List<DownloadEntity> find;
		try {
			// The url is bound as a selection argument; if several rows share it, only the first
			// returned is used.
			find = this.query(null, "url = ?", new String[] {url}, null, null, null, null);
			if(find != null && !find.isEmpty())
				return find.get(0);
		} catch (Exception e) {
			LLog.e(TAG, "getDownloadEntityByUrl exception " + e.toString(), e);
		} 
		return null;
	}
	
	public DownloadEntity getDownloadEntityByDisplayName(String name){
		List<DownloadEntity> find;
		try {
			find = this.query(null, "displayName = ?", new String[] {name}, null, null, null, null);
			if(find != null && !find.isEmpty())
				return find.get(0);
		} catch (Exception e) {
			LLog.e(TAG, "getDownloadEntityByUrl exception " + e.toString(), e);
		} 
		return null;
	}
	
	/**
	 * 根据包名查询数据库是否存在记录
	 */
	public boolean isDownloadEntityExistByPackageName(String packagename){
		List<DownloadEntity> find;
		try {
			// Only existence matters, so the rows are discarded after the emptiness check.
			find = this.query(null, "packageName = ?", new String[] {packagename}, null, null, null, null);
			if(find != null && !find.isEmpty())
				return true;
		} catch (Exception e) {
			LLog.e(TAG, "isDownloadEntityExistByPackageName exception" + e.toString(), e);
		} 
		return false;
	}
	
	public List<DownloadEntity> getAllDownloadEntities(){
		List<DownloadEntity> find = null;
		try {
			// On exception this returns a new empty list instead of null.
			find = this.query(null, null, null, null, null, "id desc", null);
		} catch (Exception e) {
			LLog.e(TAG, "getAllDownloadEntities exception" + e.toString(), e);
			find = new ArrayList<DownloadEntity>();
		}
		return find;
	}
	
	/**
	 * Returns the new row id cast to int, or -1 when the insert throws or a row with this url
	 * already exists. For example, a known url returns -1 while the entity receives the stored id.
	 */
	public int saveDownloadEntity(DownloadEntity newDataEntity){
		int id = -1;
		DownloadEntity dataEntity = getDownloadEntityByUrl(newDataEntity.getUrl());
		if(dataEntity == null){
			try {
				id = (int)this.add(newDataEntity);
				newDataEntity.setId(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Copies the stored file name, directory, status and id onto the caller's object;
			// nothing is written to the database on this path.
			newDataEntity.setSaveFileName(dataEntity.getSaveFileName());
			newDataEntity.setSaveDirPath(dataEntity.getSaveDirPath());
			newDataEntity.setStatus(dataEntity.getStatus());
			newDataEntity.setId(dataEntity.getId());
			// The status was just copied, so this tests the stored value: if it is 2 and
			// saveDirPath/saveFileName does not exist, the status becomes STATE_SUCCESS_DOWNLOADED
			// (12).
			if(newDataEntity.getStatus() == 2 &&
					!new File(dataEntity.getSaveDirPath(), dataEntity.getSaveFileName()).exists()){
				newDataEntity.setStatus(DownloadFileState.STATE_SUCCESS_DOWNLOADED);
			}
		}
		return id;
	}
	
	public int updateDownloadState(DownloadEntity entity){
		int effectCount = 0;
		try {
			// Keys are column names; only these six columns change. String.valueOf turns a null
			// url into "null", and a url a'b becomes url = 'a''b'.
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("webFileLength", entity.getWebFileLength());
			values.put("saveFileName", entity.getSaveFileName());
			values.put("saveDirPath", entity.getSaveDirPath());
			values.put("saveFileDate", entity.getSaveFileDate());
			values.put("percentage", entity.getPercentage());
			values.put("status", entity.getStatus());
			// 转义单引号，避免破坏SQL语句
			effectCount = this.update(values, "url = '" + String.valueOf(entity.getUrl()).replace("'", "''") + "'");
		} catch (Exception e) {
			LLog.e(TAG, "updateDownloadState exception " + e.toString(), e);
		} 
		
		// Stays 0 when the update throws.
		return effectCount;
	}
	
	public int deleteDownloadEntityById(int id){
		int count = -1;
		try {
			// Returns -1 on exception; for example, id 7 gives the selection " id = 7".
			count = this.delete(" id = "+id);
		} catch (Exception e) {
			LLog.e(TAG, "deleteDownloadEntityById exception " + e.toString(), e);
		}
		
		return count;
	}
	
	/**
	 * 查询进行中的下载任务
	 */
	public List<DownloadEntity> getDownloadingTaskList(){
		List<DownloadEntity> list = null;
		try {
			// Every status except 2 qualifies, so pending rows with status 11 are included too;
			// only taskType 0 rows, newest id first.
			String selection = "status != 2 AND taskType == 0";
			list =  this.query(null, selection, null, null, null, "id desc",
					null);
		} catch (Exception e) {
			LLog.e(TAG, "getDownloadingTaskList exception " + e.toString(), e);
			list = new ArrayList<DownloadEntity>();
		}
		
		return list;
	}

	/**
	 * 查询等待中的下载任务
	 */
	public List<DownloadEntity> getPendingTaskList(){
		List<DownloadEntity> list = null;
		try {
			// 11 matches DownloadFileState.STATE_STOP_BY_SELF.
			String selection = "status == 11 AND taskType == 0";
			list =  this.query(null, selection, null, null, null, "id desc",
					null);
		} catch (Exception e) {
			LLog.e(TAG, "getDownloadingTaskList exception " + e.toString(), e);
			list = new ArrayList<DownloadEntity>();
		}

		return list;
	}

	/**
	 * 已下载完成任务
	 */
	public List<DownloadEntity> getDownloadedTaskList(){
		List<DownloadEntity> list = null;
		try {
			String selection = "status == 2 AND taskType == 0";
			list =  this.query(null, selection, null, null, null, "id desc",
					null);
		} catch (Exception e) {
			// Unlike the other lists, the failure is printed rather than logged with LLog.
			e.printStackTrace();
			list = new ArrayList<DownloadEntity>();
		}
		return list;
	}
}

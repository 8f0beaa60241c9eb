/*
 * Declares three operations: turning recorded paths into the page model, packing drawing XML and
 * script into a zip, and reading the page model back from a zip.
 */
package com.obvifen.micro.record.model.interfaces;

import android.content.Context;

import com.obvifen.micro.record.model.PagesRecord;
import com.obvifen.micro.record.paint.PathNode;

import java.util.List;

public interface IRecordObject {
	public PagesRecord recordPagesToXml(List<PathNode> pathNodeList);
	
	public String makeMicroRecordZip(Context ctx,String drawXml,String[] zipFilePath,String recordFileDir,String xmlFileName,String jsFileName,boolean isCreateDir);
	
	public PagesRecord getPathList(String zipFile);
}

/*
 * Converts recorded drawing pages (PathNode lists) into the PagesRecord model, packs a drawing's
 * XML and a JavaScript wrapper around it into a zip, and reads the model back from such a zip.
 * getRecordPages turns each PathNode into a PageRecord, and setRecordListByPathNode with setNode
 * maps each stroke to a Record by its type. The xs, ys and ts builders are instance state that
 * initxyt resets before every stroke, so stroke conversion depends on that call order.
 * makeMicroRecordZip writes the XML and then the script from getDrawJs before zipping, and
 * getPathList unzips and hands the draw XML to XMLBothWayConverObjectXml.
 */
package com.obvifen.micro.record.model.impl;

import android.content.Context;
import android.text.TextUtils;

import com.obvifen.micro.record.model.ContentRecord;
import com.obvifen.micro.record.model.PageRecord;
import com.obvifen.micro.record.model.PagesRecord;
import com.obvifen.micro.record.model.Record;
import com.obvifen.micro.record.model.RecordObjects;
import com.obvifen.micro.record.model.interfaces.IRecordObject;
import com.obvifen.micro.record.model.xml.XMLBothWayConverObjectXml;
import com.obvifen.micro.record.paint.PathNode;
import com.obvifen.micro.record.util.FileUtil;
import com.obvifen.micro.record.util.LogUtil;
import com.obvifen.micro.record.util.MicroSystemInfo;
import com.obvifen.micro.record.util.ScreenUtil;
import com.obvifen.micro.record.util.StringUtil;
import com.obvifen.micro.record.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：xyt数据 实现类<br>
 */
public class RecordObjectImpl implements IRecordObject {

	private final String Tag = RecordObjectImpl.class.getSimpleName();

	/**
	 * The same value goes to both ZipUtil.zip and ZipUtil.unzip, so archives written and read here
	 * agree on it.
	 */
	private final String zipPwd = "";

	private Context mContext;

	/**
	 * Comma-joined x, y and time values of the stroke being converted; setNode appends to them,
	 * and without initxyt one stroke's points would carry into the next.
	 */
	StringBuilder xs = new StringBuilder();
	StringBuilder ys = new StringBuilder();
	StringBuilder ts = new StringBuilder();

	public RecordObjectImpl(Context context) {
		mContext = context;
	}

	/**
	 * One PageRecord per PathNode, in list order, with total set to the node count (three nodes
	 * give "3"); a null or empty list yields a PagesRecord with nothing set.
	 */
	public PagesRecord getRecordPages(List<PathNode> pathNodeList) {
		PagesRecord pages = new PagesRecord();

		if(pathNodeList != null && pathNodeList.size()>0) {
			pages.setTotal(""+pathNodeList.size());
			pages.setCurrentPage("0");
			List<PageRecord> pageRecords = new ArrayList<PageRecord>();
			for (int i=0 ;i<pathNodeList.size();i++) {
				PathNode pathNode = pathNodeList.get(i);

				PageRecord pageRecord = getPageRecord(pathNode,setRecordListByPathNode(pathNodeList.get(i)));
				pageRecords.add(pageRecord);

			}
			pages.setPageRecordList(pageRecords);
		}
		return pages;
	}

	private PageRecord getPageRecord(PathNode pathNode,ArrayList<Record> recordList){
		PageRecord pageRecord = new PageRecord();
		pageRecord.setId("0");
		pageRecord.setType("4");
		pageRecord.setStatus("0");
		pageRecord.setCreator("0");
		pageRecord.setContentRecord(getContentRecord(pathNode));
		pageRecord.setRecordObjectList(getRecordObjectsList(recordList));
		return pageRecord;
	}

	/**
	 * Rect and background both take the node's background size at origin 0,0; the image is set
	 * only when a background file name exists, which lets createContent leave the image attribute
	 * out.
	 */
	private ContentRecord getContentRecord(PathNode pathNode){

		ContentRecord contentRecord = new ContentRecord();

		contentRecord.setRectHeight(""+pathNode.getBackgroundHeight());

		contentRecord.setRectWidth(""+pathNode.getBackgroundWidth());

		contentRecord.setUrl("");

		contentRecord.setCurrentDocument("0");

		contentRecord.setBackgroundColor(pathNode.getBackgroundColor());

		contentRecord.setAudio(pathNode.getMp3FileName()+".mp3");

		contentRecord.setBackgroundHeight(""+pathNode.getBackgroundHeight());

		contentRecord.setBackgroundWidth(""+pathNode.getBackgroundWidth());

		contentRecord.setBackgroundX("0");

		contentRecord.setBackgroundY("0");

		if(!StringUtil.isEmpty(pathNode.getBackgroundFileName())){
			contentRecord.setImage(pathNode.getBackgroundFileName() + ".jpg");
		}

		contentRecord.setRectX("0");

		contentRecord.setRectY("0");

		return contentRecord;
	}
	
	private List<RecordObjects> getRecordObjectsList(ArrayList<Record> recordList){
		List<RecordObjects> recordObjectsList = new ArrayList<RecordObjects>();
		RecordObjects recordObjects = new RecordObjects();
		recordObjects.setRecordList(recordList);
		recordObjectsList.add(recordObjects);
		return recordObjectsList;
	}

	/**
	 * Type 1 with a src other than -1, and type 2, keep id, type, src and time; type 1 with src -1
	 * becomes a point path; type 4 is a path with optional scale, sub-type and data; type 3 keeps
	 * id, type and time; other types add nothing. Times are relative to the record start, e.g.
	 * 5400 with start 5000 gives "400".
	 */
	private ArrayList<Record> setRecordListByPathNode(PathNode pathNode) {

		ArrayList<Record> recordObjectList = new ArrayList<Record>();

		ArrayList<PathNode.Stroke> strokeList = pathNode.getStrokeList();

		if (strokeList != null && strokeList.size() > 0) {

			for (int i = 0; i < strokeList.size(); i++) {

				Record object = new Record();

				initxyt();

				PathNode.Stroke stroke = strokeList.get(i);

				if (stroke.type == 1) {
					if(stroke.src!=-1){
						object.setId(""+stroke.id);
						object.setType(stroke.type);
						object.setSrc(""+stroke.src);
						object.setTs((stroke.time - pathNode.getBeginRecordTime()) + "");
						recordObjectList.add(object);
					}else{
						setNode(pathNode,recordObjectList,object,stroke);
					}
				}else if (stroke.type == 2) {
					object.setId(""+stroke.id);
					object.setType(stroke.type);
					object.setSrc(""+stroke.src);
					object.setTs((stroke.time - pathNode.getBeginRecordTime()) + "");
					recordObjectList.add(object);
				}else if (stroke.type == 4) {
					setNode(pathNode,recordObjectList,object,stroke);
					// setNode has already added this object, and the list holds the same
					// reference, so these setters still change the listed Record.
					if(stroke.scale > 0){
						object.setScale("" + stroke.scale);
					}

					if (!TextUtils.isEmpty(stroke.subType)) {
						object.setSubType(stroke.subType);
					}

					if (!TextUtils.isEmpty(stroke.data)) {
						object.setData(stroke.data);
					}

					object.setTs((stroke.time - pathNode.getBeginRecordTime()) + "");
				}else if(stroke.type == 3){
					object.setId(""+stroke.id);
					object.setType(stroke.type);
					object.setTs((stroke.time - pathNode.getBeginRecordTime()) + "");
					recordObjectList.add(object);
				}
			}
		}
		return recordObjectList;
	}

	/**
	 * Joins dip2px-converted coordinates into comma lists, and only type 1 also gets per-node
	 * times: start 1000 with node times 1005 and 1012 gives ts "5,12". A null or empty node list
	 * leaves xs and ys unset, but the Record is still added.
	 */
	private void setNode(PathNode pathNode,List<Record> recordObjectList ,Record object ,PathNode.Stroke stroke){

        object.setId("" + stroke.id);

		object.setSize("" + (stroke.PenWidth));

		object.setType(stroke.type);

		object.setColor(StringUtil.colorToHexString(stroke.PenColor));

		object.setDash("0");

		ArrayList<PathNode.Node> nodeList = stroke.getPathList();

		if(nodeList != null){

			for (int j = 0; j < nodeList.size(); j++) {

				PathNode.Node node = nodeList.get(j);
				xs.append(ScreenUtil.dip2px(mContext, node.x) + ",");
				ys.append(ScreenUtil.dip2px(mContext, node.y) + ",");
				if (stroke.type == 1) {
					ts.append((node.time - pathNode.getBeginRecordTime()) + ",");
				}

				// Drop the trailing comma once the last node has been appended
				if (j == nodeList.size() - 1) {
					if (stroke.type == 1) {
						object.setTs(ts.substring(0, ts.length() - 1));
					}
					object.setXs(xs.substring(0, xs.length() - 1));
					object.setYs(ys.substring(0, ys.length() - 1));
				}
			}
		}
		recordObjectList.add(object);
	}

	private void initxyt() {
		xs = new StringBuilder();
		ys = new StringBuilder();
		ts = new StringBuilder();
	}

	/**
	 * Returns the model, not XML text; objectToXmlStr turns such a model into a string.
	 */
	@Override
	public PagesRecord recordPagesToXml(List<PathNode> pathNodeList) {
		return getRecordPages(pathNodeList);
	}

	@Override
	public String makeMicroRecordZip(Context ctx,String drawXml,String[] zipFilePath,String recordFileDir,String xmlFileName,String jsFileName,boolean isCreateDir) {
		String zipAbsPath = null;
		try {
			LogUtil.v(Tag, "xml---->" + drawXml);
			File rootFile = FileUtil.getFileDir(ctx,recordFileDir);//创建路演根目录.
			File viewFile = FileUtil.getFileDir(ctx,recordFileDir + MicroSystemInfo.viewFileDir);//创建_view目录.
			
			FileUtil.copyFilesFassets(mContext, "zipclass", viewFile.getAbsolutePath());
 
			String drawFilePath = recordFileDir + MicroSystemInfo.viewFileDir;

			File xmlFile = FileUtil.createFile(ctx, drawFilePath, xmlFileName);
			FileUtil.writeStringToSdCard(xmlFile, drawXml);

			String drawJs = getDrawJs(drawXml);
			// A single-quoted JavaScript string cannot span lines; the header statements each end
			// in a semicolon, so they stay separate once joined.
			drawJs = drawJs.replaceAll("\r|\n", "");
			LogUtil.v(Tag, "drawJs replaceAll---->" + drawJs);
			File jsFile = FileUtil.createFile(ctx, drawFilePath, jsFileName);
			FileUtil.writeStringToSdCard(jsFile, drawJs);
			
			zipAbsPath = ZipUtil
					.zip(viewFile
							.getAbsolutePath(), rootFile
							.getAbsolutePath()
							+ File.separator + "view.zip", zipFilePath,
							isCreateDir, zipPwd);
			
			LogUtil.e(Tag, "zipAbsPath---->" + zipAbsPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return zipAbsPath;
	}
	
	private String getDrawJs(String xml){
		// _jspath becomes the src of the last script element present, cut before its final slash.
		// Backslashes are doubled before quotes are escaped, so the escaping backslashes are not
		// doubled again; the escaped \'+_jspath+\' splices are turned back so the literal closes
		// around _jspath.
		String _drawHeader = "var _jslen=document.getElementsByTagName(\"script\").length;\n"
				+ "var _jspath=document.getElementsByTagName(\"script\")[_jslen-1].src;\n"
				+ "_jspath = _jspath.substring(0,_jspath.lastIndexOf(\"/\"));";

		// Quotes and backslashes of the XML are escaped; the '+_jspath+' splices it carries stay.
		String _drawJs = _drawHeader + "\nvar mdata =" + "'" + xml.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\\'+_jspath+\\'", "'+_jspath+'") + "'";
		LogUtil.v(Tag, "_drawJs---->" + _drawJs);
		return _drawJs;
	}

	@Override
	public PagesRecord getPathList(String zipPath) {
		PagesRecord pagesRecord = new PagesRecord();

		File[] files = unZipMicroRecord(zipPath);
		if(files!=null && files.length>0){
			for(int i=0;i<files.length;i++){
				File file = files[i];
				if(FileUtil.getSuffixFileName(file.getAbsolutePath()).equals("_draw.xml")){
					pagesRecord = getPathListByDrawXml(file.getAbsolutePath());
					break;
				}
			}
		}
		return pagesRecord;
	}
	
	private PagesRecord getPathListByDrawXml(String filePath){
		PagesRecord pagesRecord = new XMLBothWayConverObjectXml().xmlToRecordObject(filePath);
		return pagesRecord;
	}
	
	private File[] unZipMicroRecord(String src) {
		File[] filePaths = null;
		try {
			filePaths = ZipUtil.unzip(src, zipPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filePaths;
	}
	
	private String getDrawXml(File drawXmlFile){
		String drawXmlData =  FileUtil.readStringFromSdCard(drawXmlFile);
		LogUtil.v(Tag, "read xml data=" + drawXmlData);
		return drawXmlData;
	}

}

/*
 * Converts between the PagesRecord model and XML in both directions. objectToXmlStr builds a DOM
 * of pages, page, content, objects and object elements from the model and serializes it through
 * XmlUtil, while xmlToRecordObject parses a file and walks the same elements back into model
 * objects. Both directions use the shared key constants, so element and attribute names match.
 * Only the writer adds the '+_jspath+'/ prefix to image and audio, so values read back keep
 * whatever the file holds.
 */
package com.obvifen.micro.record.model.xml;

import android.content.Context;
import android.text.TextUtils;

import com.obvifen.micro.record.model.ContentRecord;
import com.obvifen.micro.record.model.PageRecord;
import com.obvifen.micro.record.model.PagesRecord;
import com.obvifen.micro.record.model.Record;
import com.obvifen.micro.record.model.RecordObjects;
import com.obvifen.micro.record.util.StringUtil;
import com.obvifen.micro.record.util.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 类描述：对象和xml相互转化工具类<br>
 */
public class XMLBothWayConverObjectXml {

	private static final String TAG = XMLBothWayConverObjectXml.class.getSimpleName();
	/**root key*/
	protected final String pagesKey = "pages";
	/**page total*/
	protected final String totalKey = "total";
	
	protected final String currentPageKey = "current_page";
	/**page key*/
	protected final String pageKey = "page";
	//page attribute - start
	protected final String idKey = "id";

	protected final String typeKey = "type";

	protected final String statusKey = "status";

	protected final String creatorKey = "creator";
	//page attribute - end
	/**page attribute - content - start*/
	protected final String contentKey = "content";

	protected final String rectwidthKey = "rectwidth";

	protected final String audioKey = "audio";

	protected final String backgroundwidthKey = "backgroundwidth";

	protected final String rectyKey = "recty";

	protected final String backgroundheightKey = "backgroundheight";

	protected final String rectxKey = "rectx";

	protected final String backgroundxKey = "backgroundx";

	protected final String backgroundyKey = "backgroundy";

	protected final String imageKey = "image";

	protected final String backgroundcolorKey = "backgroundcolor";

	protected final String currentDocumentKey = "current_document";

	protected final String urlKey = "url";

	protected final String rectheightKey = "rectheight";
	/**page attribute - content - end*/
	/**page attribute - objects - start */
	protected final String objectsKey = "objects";
	//objects attribute - start-
	protected final String objectKey = "object";

	/**
	 * These hold comma-joined lists as RecordObjectImpl.setNode builds them and are copied as
	 * plain strings both ways.
	 */
	protected final String xsKey = "xs";

	protected final String ysKey = "ys";

	protected final String tsKey = "ts";

	protected final String dashKey = "dash";

	protected final String sizeKey = "size";

	protected final String colorKey = "color";

	protected final String srcKey = "src";

	protected final String scaleKey = "scale";

	protected final String subTypeKey = "sub-type";

	protected final String dataKey = "data";
	/**objects attribute - end*/

	/**
	 * 实体类转换xml字符串.
	 * @param ctx
	 * @param pagesRecord
	 * @return xml String.
	 */
	public String objectToXmlStr(Context ctx,PagesRecord pagesRecord){
		// Returns an empty string when pagesRecord is null, when it has no pages, or when any step
		// throws; serialization runs only after every page is added.
		String xmlStr = "";

		if(pagesRecord != null){
			try {
				Document doc = XmlUtil.createDocument();

				//画板Object
				Element pages = createPages(doc, pagesRecord);

				List<PageRecord> pageRecordList = pagesRecord.getPageRecordList();

				if(pageRecordList != null && pageRecordList.size() > 0){

					for (int i = 0; i < pageRecordList.size(); i++) {

						PageRecord pageRecord = pageRecordList.get(i);

						//路演文档对象
						Element page = createPage(doc, pages, pageRecord);

						createContent(doc, page, pageRecord.getContentRecord());

						//图形对象list
						List<RecordObjects> objectsList = pageRecord.getRecordObjectList();

						for (int j = 0; j < objectsList.size(); j++) {

							RecordObjects objects = objectsList.get(j);

							Element objects1 = createObjects(doc, page, objects);

							List<Record> recordObjectList = objects.getRecordList();

							if(recordObjectList != null){

								for (int k = 0; k < recordObjectList.size(); k++) {

									Record record = recordObjectList.get(k);

									createObject(doc, objects1, record);
								}
							}
						}
					}
					xmlStr = XmlUtil.transform(doc, XmlUtil.getTransformer());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return xmlStr;
	}

	/**
	 * 创建<b>pages</b>(根)节点
	 */
	private Element createPages(Document doc, PagesRecord pagesObject) {
		// total and current_page are put here, and xmlToRecordObject reads them back as attributes
		// of the root element.
		Element pages = XmlUtil.createElement(doc, pagesKey);
		Map<String, String> pagesMap = new HashMap<String, String>();
		pagesMap.put(totalKey, pagesObject.getTotal());
		pagesMap.put(currentPageKey, pagesObject.getCurrentPage());
		XmlUtil.appendChild(doc, pages, pagesMap);
		return pages;
	}
	/**
	 * 创建<b>page</b>(根)节点
	 */
	private Element createPage(Document doc, Element root, PageRecord pageObject) {
		Element page = XmlUtil.createElement(doc, pageKey);
		Map<String, String> pageMap = new HashMap<String, String>();
		pageMap.put(idKey, pageObject.getId());
		pageMap.put(typeKey, pageObject.getType());
		pageMap.put(creatorKey, pageObject.getCreator());
		pageMap.put(statusKey, pageObject.getStatus());
		XmlUtil.appendChild(root, page, pageMap);
		return page;
	}

	/**
	 * 创建<b>content(page-内容)</b>节点
	 */
	private Element createContent(Document doc, Element page, ContentRecord contentObject) {
		// Image is written only when non-empty, audio always. Both start with '+_jspath+'/ so
		// that, once RecordObjectImpl.getDrawJs embeds the XML in a quoted script literal, the
		// path joins the script's folder at run time, e.g. bg.jpg is stored as '+_jspath+'/bg.jpg.
		Element content = XmlUtil.createElement(doc, contentKey);
		Map<String, String> contentMap = new HashMap<String, String>();
		contentMap.put(urlKey, contentObject.getUrl());
		contentMap.put(currentDocumentKey, contentObject.getCurrentDocument());
		if(!StringUtil.isEmpty(contentObject.getImage())){
			//添加js绝对地址.
			contentMap.put(imageKey, "'+_jspath+'/" + contentObject.getImage());
		}
		//添加js绝对地址.
		contentMap.put(audioKey, "'+_jspath+'/" + contentObject.getAudio());
		contentMap.put(rectxKey, contentObject.getRectX());
		contentMap.put(rectyKey, contentObject.getRectY());
		contentMap.put(rectwidthKey, contentObject.getRectWidth());
		contentMap.put(rectheightKey, contentObject.getRectHeight());
		contentMap.put(backgroundxKey, contentObject.getBackgroundX());
		contentMap.put(backgroundyKey, contentObject.getBackgroundY());
		contentMap.put(backgroundwidthKey, contentObject.getBackgroundWidth());
		contentMap.put(backgroundheightKey, contentObject.getBackgroundHeight());
		contentMap.put(backgroundcolorKey, contentObject.getBackgroundColor());
		XmlUtil.appendChild(page, content, contentMap);
		return content;
	}

	/**
	 * 创建<b>objects(page -内容)</b>节点
	 */
	private Element createObjects(Document doc, Element page, RecordObjects objects) {
		// Creates an empty objects element and appends it straight to the page; createObject then
		// fills it.
		Element objects1 = doc.createElement(objectsKey);
		page.appendChild(objects1);
		return objects1;
	}

	/**
	 * 创建<b>path and picture and sound object(objects-内容)</b>节点
	 */
	private void createObject(Document doc, Element objects,Record object){
		// Types 1 and 4 with a null src are paths: a non-empty sub-type writes sub-type and
		// optional data in place of xs and ys, and each gets ts, dash, size and color; with a src
		// only ts and src are written. Scale is added to types 1 and 4 when non-empty. Type 2
		// writes ts and src, type 3 only ts, and any other type only id and type.
		Element object1 = doc.createElement(objectKey);
		object1.setAttribute(idKey, object.getId());
		object1.setAttribute(typeKey, ""+object.getType());

		if (1 == object.getType()
				|| 4 == object.getType()) {
			if (object.getSrc() == null) {
				if (!TextUtils.isEmpty(object.getSubType())) {
					object1.setAttribute(subTypeKey, object.getSubType());

					if (!TextUtils.isEmpty(object.getData())) {
						object1.setAttribute(dataKey, object.getData());
					}
				} else {
					object1.setAttribute(xsKey, TextUtils.isEmpty(object.getXs()) ? "" : object.getXs());
					object1.setAttribute(ysKey, TextUtils.isEmpty(object.getYs()) ? "" : object.getYs());
				}

				object1.setAttribute(tsKey, object.getTs());
				object1.setAttribute(dashKey, object.getDash());
				object1.setAttribute(sizeKey, object.getSize());
				object1.setAttribute(colorKey, object.getColor());
			} else {
				object1.setAttribute(tsKey, object.getTs());
				object1.setAttribute(srcKey, object.getSrc());
			}

			if (!TextUtils.isEmpty(object.getScale())) {

				object1.setAttribute(scaleKey, object.getScale());
			}
		} else if (2 == object.getType()) {
			object1.setAttribute(tsKey, object.getTs());
			object1.setAttribute(srcKey, object.getSrc());
		} else if (3 == object.getType()) {
			object1.setAttribute(tsKey, object.getTs());
		}
		objects.appendChild(object1);
	}

	/**
	 * If parsing or any page conversion throws, the exception is printed and whatever was set so
	 * far is returned; for example, a non-numeric object type makes Integer.valueOf throw, leaving
	 * total and current page set but no page list.
	 */
	public PagesRecord xmlToRecordObject(String filePath) {

		PagesRecord pages = new PagesRecord();

		try {
			Document doc = XmlUtil.parseDocument(filePath);

			Element root = XmlUtil.getDocumentElement(doc);

			//xyt total
			pages.setTotal(root.getAttribute(totalKey));

			//xyt current_page
			pages.setCurrentPage(root.getAttribute(currentPageKey));

			List<PageRecord> pageRecordList = getPageRecordList(root);

			pages.setPageRecordList(pageRecordList);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return pages;
	}

	private List<PageRecord> getPageRecordList(Element root){

		List<PageRecord> pageRecords = new ArrayList<PageRecord>();

		NodeList pageNodes = XmlUtil.getElementsByTagName(root, pageKey);

		// One PageRecord per page element, in the order the lookup returns them.
		for (int i = 0; i < pageNodes.getLength(); i++) {
			PageRecord pageRecord = new PageRecord();
			Element pageElement = (Element) pageNodes.item(i);

			pageRecord.setId(pageElement.getAttribute(idKey));

			pageRecord.setType(pageElement.getAttribute(typeKey));

			pageRecord.setStatus(pageElement.getAttribute(statusKey));

			pageRecord.setCreator(pageElement.getAttribute(creatorKey));

			pageRecord.setContentRecord(getContentRecord(pageElement));

			pageRecord.setRecordObjectList(getRecordObjectList(pageElement));

			pageRecords.add(pageRecord);
		}

		return pageRecords;

	}

	private ContentRecord getContentRecord(Element pageElement){

		// Each content element found replaces contentRecord, so the last one wins; with none, the
		// page's content stays null.
		ContentRecord contentRecord = null;

		NodeList contentNodes = XmlUtil.getElementsByTagName(pageElement, contentKey);

		for (int i = 0; i < contentNodes.getLength(); i++) {

			Element contentElem = (Element) contentNodes.item(i);

			contentRecord = new ContentRecord();

			contentRecord.setRectWidth(contentElem.getAttribute(rectwidthKey));

			contentRecord.setAudio(contentElem.getAttribute(audioKey));

			contentRecord.setBackgroundWidth(contentElem.getAttribute(backgroundwidthKey));

			contentRecord.setRectY(contentElem.getAttribute(rectyKey));

			contentRecord.setBackgroundHeight(contentElem.getAttribute(backgroundheightKey));

			contentRecord.setRectX(contentElem.getAttribute(rectxKey));

			contentRecord.setBackgroundX(contentElem.getAttribute(backgroundxKey));

			contentRecord.setBackgroundY(contentElem.getAttribute(backgroundyKey));

			contentRecord.setImage(contentElem.getAttribute(imageKey));

			contentRecord.setBackgroundColor(contentElem.getAttribute(backgroundcolorKey));

			contentRecord.setCurrentDocument(contentElem.getAttribute(currentDocumentKey));

			contentRecord.setUrl(contentElem.getAttribute(urlKey));

			contentRecord.setRectHeight(contentElem.getAttribute(rectheightKey));
		}
		return contentRecord;
	}


	private List<RecordObjects> getRecordObjectList(Element root){

		List<RecordObjects> objectRecordList = new ArrayList<RecordObjects>();

		// One RecordObjects group per objects element, each holding one Record per object element
		// inside it.
		NodeList objectsNodes = XmlUtil.getElementsByTagName(root, objectsKey);

		for (int i = 0; i < objectsNodes.getLength(); i++) {

			RecordObjects objectsRecord = new RecordObjects();

			Element objectsElem = (Element) objectsNodes.item(i);

			NodeList objectNodes = XmlUtil.getElementsByTagName(objectsElem, objectKey);

			List<Record> recordList = new ArrayList<Record>();

			for (int j = 0; j < objectNodes.getLength(); j++) {

				Element objectElem = (Element) objectNodes.item(j);

				Record record = new Record();

				record.setId(objectElem.getAttribute(idKey));

				// A missing type attribute defaults to type 1
				record.setType(TextUtils.isEmpty(objectElem.getAttribute(typeKey)) ? 1 : Integer.valueOf(objectElem.getAttribute(typeKey)));

				//xyt xs
				record.setXs(objectElem.getAttribute(xsKey));

				//xyt ys
				record.setYs(objectElem.getAttribute(ysKey));

				//xyt ts
				record.setTs(objectElem.getAttribute(tsKey));

				//xyt dash
				record.setDash(objectElem.getAttribute(dashKey));

				//xyt size
				record.setSize(objectElem.getAttribute(sizeKey));

				//xyt color
				record.setColor(objectElem.getAttribute(colorKey));

				// DOM getAttribute returns an empty string for a missing attribute, so this guard
				// keeps src unset instead; createObject writes a type 1 or 4 record as a path only
				// when src is null.
				if (objectElem.hasAttribute(srcKey)) {
					record.setSrc(objectElem.getAttribute(srcKey));
				}

				// Scale, sub-type and data become empty strings when absent, which createObject's
				// isEmpty checks then skip.
				record.setScale(objectElem.getAttribute(scaleKey));

				record.setSubType(objectElem.getAttribute(subTypeKey));

				record.setData(objectElem.getAttribute(dataKey));
				recordList.add(record);

			}

			objectsRecord.setRecordList(recordList);

			objectRecordList.add(objectsRecord);

		}
		return objectRecordList;
	}

}

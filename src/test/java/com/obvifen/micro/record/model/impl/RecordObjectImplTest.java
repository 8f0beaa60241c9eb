/*
 * Builds one PathNode page by hand, with a three-point red stroke of type 1 and a type 3 stroke
 * with no points. It converts the page with recordPagesToXml and XMLBothWayConverObjectXml, zips
 * the XML with makeMicroRecordZip and reads it back with getPathList. The assertions show how
 * stored values follow from the page: coordinates are joined with commas, times become offsets
 * from the page's begin time, and the colour is written as hex.
 */
package com.obvifen.micro.record.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.obvifen.micro.record.model.PagesRecord;
import com.obvifen.micro.record.model.Record;
import com.obvifen.micro.record.model.xml.XMLBothWayConverObjectXml;
import com.obvifen.micro.record.paint.PathNode;
import com.obvifen.micro.record.util.MicroSystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Saving a recorded micro-lesson as MicroRecordImpl.saveMicroRecord does: the pages' strokes go to
 * _draw.xml (and _draw.js) in a zip, which getPathList reads back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "mdpi")
public class RecordObjectImplTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void recordedStrokesComeBackFromTheSavedZip() throws Exception {
		PathNode page = new PathNode();
		// Point and stroke times below are absolute; the saved ts values are those times minus
		// 10000, so 10100 comes back as 100 and 10900 as 900.
		page.setBeginRecordTime(10000);
		page.setBackgroundColor("#ffffff");
		page.setBackgroundWidth(800);
		page.setBackgroundHeight(600);
		page.setMp3FileName("voice");
		PathNode.Stroke s = page.NewStrike();
		s.type = 1;
		s.id = 0;
		// Color.RED is expected back as #ff0000, its RGB part without the alpha byte.
		s.PenColor = Color.RED;
		s.PenWidth = 4;
		// Each row holds x, y and time; the time is cast to long when it is copied into the node.
		float[][] points = { { 10, 20, 10100 }, { 30, 40, 10250 }, { 55, 60, 10400 } };
		for (float[] p : points) {
			PathNode.Node n = page.new Node();
			n.x = p[0];
			n.y = p[1];
			n.time = (long) p[2];
			s.addNode(n);
		}
		page.addStroke(s);
		// This stroke has no nodes, so its own time field, 10900, is what comes back as ts 900.
		PathNode.Stroke clear = page.NewStrike();
		clear.type = 3;
		clear.id = 1;
		clear.time = 10900;
		page.addStroke(clear);

		RecordObjectImpl recordObject = new RecordObjectImpl(app);
		String xml = new XMLBothWayConverObjectXml().objectToXmlStr(app,
				recordObject.recordPagesToXml(Collections.singletonList(page)));
		// No extra files are passed; the returned path must name an existing file, which
		// getPathList then reads.
		String zip = recordObject.makeMicroRecordZip(app, xml, new String[0], MicroSystemInfo.recordFileDir,
				"_draw.xml", "_draw.js", true);

		assertNotNull(zip);
		assertTrue(new File(zip).isFile());
		PagesRecord read = recordObject.getPathList(zip);
		// The total is kept as a string, "1" for the single page.
		assertEquals("1", read.getTotal());
		List<Record> records = read.getPageRecordList().get(0).getRecordObjectList().get(0).getRecordList();
		assertEquals(2, records.size());
		Record drawn = records.get(0);
		assertEquals(1, drawn.getType());
		assertEquals("10,30,55", drawn.getXs());
		assertEquals("20,40,60", drawn.getYs());
		assertEquals("100,250,400", drawn.getTs());
		assertEquals("#ff0000", drawn.getColor());
		assertEquals("4", drawn.getSize());
		assertEquals(3, records.get(1).getType());
		assertEquals("900", records.get(1).getTs());
	}
}

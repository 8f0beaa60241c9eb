/*
 * SAX handler that builds one NORMAL Emojicon per dict element. startElement opens a new Emojicon
 * and clears the text buffer, and characters collects the text. endElement pairs each key with the
 * string that follows it, storing chs as the emoticon text and png as the image name, and appends
 * the Emojicon when its dict closes.
 */
package com.melsarel.green.one.view.messagechat.utils;

import com.obvifen.lib.homepage.message.model.Emojicon;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/expression.plist：每个 dict 是一个小表情，key "chs" 是表情文字（如 [微笑]），
 * key "png" 是 assets/face/ 下的图片
 */
public class EmojiconHandler extends DefaultHandler {

	private final List<Emojicon> emojiconList = new ArrayList<>();

	/**
	 * characters may deliver one element's text in several chunks, so the text is appended here
	 * and read only when the element ends.
	 */
	private final StringBuilder text = new StringBuilder();

	private Emojicon current;

	private String key;

	public List<Emojicon> getEmojiconList() {
		return emojiconList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		text.setLength(0);
		if ("dict".equals(qName)) {
			current = new Emojicon();
			current.setType(Emojicon.Type.NORMAL);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("key".equals(qName)) {
			key = text.toString().trim();
		} else if ("string".equals(qName) && current != null) {
			String value = text.toString().trim();
			if ("chs".equals(key)) {
				current.setEmojiText(value);
			} else if ("png".equals(key)) {
				current.setPng(value);
			}
			// key is cleared after each value, so a string with no key before it is ignored.
			key = null;
		} else if ("dict".equals(qName) && current != null) {
			emojiconList.add(current);
			current = null;
		}
	}
}

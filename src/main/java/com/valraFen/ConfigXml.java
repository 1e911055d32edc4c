/*
 * Loads settings from an XML file into five public string fields. getXml reads the file into a
 * string, then parseXml walks it with a KXmlParser; startElement copies the server, port,
 * username, password and information attributes of each Item tag into the fields. Fields keep
 * their empty defaults when no matching attribute appears.
 */
package com.valraFen;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

import org.kxml2.io.KXmlParser;

public class ConfigXml {
	public String server = "";
	public String port = "";
	public String username = "";
	public String password = "";
	public String information = "";
	private String key = null;

	public String getXml(String filename) throws IOException {
		String xml = null;
		try {
			File filePath = new File(filename);
			InputStream ins = new FileInputStream(filePath);
			// A single read of at most 10240 bytes is made, so only what that call returns is
			// kept; an empty file or any exception leaves the result null.
			int MAX = 1024 * 10;
			ByteBuffer _buf = ByteBuffer.allocate(MAX);
			_buf.position(0);
			int result = ins.read(_buf.array(), _buf.position(), MAX);
			ins.close();
			_buf.position(0);
			if (result > 0) {
				byte _ret[] = new byte[result];
				_buf.get(_ret, 0, result);
				// Bytes are turned into text with the platform default charset.
				xml = new String(_ret);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	public boolean parseXml(String xml) {
		boolean hasRead = false;
		if (null == xml)
			return hasRead;
		ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
		try {
			InputStreamReader inr = new InputStreamReader(is);
			KXmlParser parser = new KXmlParser();
			parser.setInput(inr);
			boolean done = false;
			// Events are pulled until END_DOCUMENT; any exception from parsing or from
			// startElement makes the method return false, though fields set before it keep their
			// values.
			while (!done) {
				int event = parser.next();
				switch (event) {
				case KXmlParser.START_DOCUMENT:
					Log.d("KXmlParser", "起始节点：" + parser.getName());
					break;
				case KXmlParser.START_TAG:
					startElement(parser);
					break;
				case KXmlParser.TEXT:
					characters(parser);
					break;
				case KXmlParser.END_DOCUMENT:
					done = true;
				}
			}
			hasRead = true;
		} catch (Exception e) {
			hasRead = false;
		}
		return hasRead;
	}

	public void startElement(KXmlParser parser) throws Exception {
		key = parser.getName();
		// Only Item tags are used; with several Item tags, a later one overwrites the values of an
		// earlier one attribute by attribute.
		if (key.equals("Item")) {
			int attributeCount = parser.getAttributeCount();
			Log.d("KXmlParser", "count" + attributeCount);
			for (int i = 0; i < attributeCount; i++) {
				String name = parser.getAttributeName(i);
				if (name.equals("server")) {
					server = parser.getAttributeValue(i);
				} else if (name.equals("port")) {
					port = parser.getAttributeValue(i);
				} else if (name.equals("username")) {
					username = parser.getAttributeValue(i);
				} else if (name.equals("password")) {
					password = parser.getAttributeValue(i);
				} else if (name.equals("information")) {
					information = parser.getAttributeValue(i);
				}
			}
		}
	}

	public void endElement(KXmlParser parser) {

	}

	public void characters(KXmlParser parser) {
		// Each text event clears the tag name recorded by startElement.
		this.key = null;
	}
}

/*
 * Keeps global, mutable settings in static fields. These are the server address and port that
 * MENetworkFilter connects to, the login and display values, the XML file paths, and the in-memory
 * history list. The values set before Network_Start decide where it connects.
 */
package com.valraFen.MESourceLayer;

import android.content.Context;

import com.valraFen.History.Record;

import java.util.ArrayList;
import java.util.List;

public class StreamData 
{

	public static String ADDRESS = "";
	public static String PORT = "";
	public static String ConfigXmlname = "//data//data//com.valraFen//ConfigXml.xml";
	public static String RecordXmlname = "//data//data//com.valraFen//History.xml";

	public static String USERID = "";
	public static String PASSWORD = "";
	public static String SHOWNAME = "DVR";
	public static String STR_URL = "dvr-host.example:9191";
	public static final String STR_STATUS_READY = "Ready";
	
	public static List<Record> myHistoryRecList = new ArrayList<Record>();
	public static Context mContext = null;
}

/*
 * Serializes a list of Record objects as XML through the Android XmlSerializer. The output has a
 * Records root with one Record element per entry. Each Record holds Address, Port, ShowName,
 * UserName and Password children in that order, the same names ReadXML looks for. Closing the
 * writer is left to the caller.
 */
package com.valraFen.History;

import android.util.Xml;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

public class WriteXML
{
	public static void Writeback(List<Record> RecordList,OutputStreamWriter fileOS) throws IllegalArgumentException, IllegalStateException, IOException
	{  
	    XmlSerializer serialzer = Xml.newSerializer(); 
	    serialzer.setOutput(fileOS); 
		// Writes an XML prolog that declares UTF-8 encoding and standalone="yes".
		serialzer.startDocument("UTF-8", true); 
        serialzer.startTag(null, "Records"); 
		for (Record record : RecordList) 
		{  
		    serialzer.startTag(null, "Record"); 
		 		    
		    serialzer.startTag("", "Address"); 
		    // A null field is written as an empty element, which ReadXML reads back as an empty
		    // string.
		    serialzer.text(Objects.toString(record.getAd(), "")); 
		    serialzer.endTag("", "Address"); 
		    
		    serialzer.startTag("", "Port"); 
		    serialzer.text(Objects.toString(record.getPt(), "")); 
		    serialzer.endTag("", "Port"); 
		    
		    serialzer.startTag("", "ShowName"); 
		    serialzer.text(Objects.toString(record.getSn(), "")); 
		    serialzer.endTag("", "ShowName");
		    
		    serialzer.startTag("", "UserName"); 
		    serialzer.text(Objects.toString(record.getUn(), "")); 
		    serialzer.endTag("", "UserName");
		    
		    serialzer.startTag("", "Password"); 
		    serialzer.text(Objects.toString(record.getPw(), "")); 
		    serialzer.endTag("", "Password");
		    
		    serialzer.endTag(null, "Record");
		 
		} 
		 
		  	serialzer.endTag(null, "Records");	 
		    serialzer.endDocument();		        
	}
}

/*
 * Parses an XML stream into a list of Record objects, one per Record element found anywhere under
 * the root. For each Record element it walks the direct element children and copies the text of
 * Address, Port, ShowName, UserName and Password into the matching setter. A child with no text
 * gets an empty string. If parsing or I/O fails, the error is printed and the records collected so
 * far are returned, so callers get a possibly empty list instead of an exception.
 */
package com.valraFen.History;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadXML 
{
	public static List<Record> ReadoutXML(FileInputStream file) 
	{ 
	    List<Record> RecordList = new ArrayList<Record>(); 

		try 
		{ 
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
		    DocumentBuilder builder = factory.newDocumentBuilder(); 
		    Document dom = builder.parse(file); 
		    // getElementsByTagName searches all descendants in document order, so a nested Record
		    // element is also picked up, not only direct children of the root.
		    NodeList items = dom.getDocumentElement().getElementsByTagName("Record"); 

		    for (int i = 0 ; i < items.getLength() ; i++) 
		    { 
		    	Record myRecord = new Record(); 

		        Element recordNode = (Element) items.item(i); 
		        NodeList childsNodes = recordNode.getChildNodes(); 

		        for (int j = 0 ; j < childsNodes.getLength() ; j++) 
		        { 
			        Node node = childsNodes.item(j); 
			
			        // Text and whitespace nodes between the child elements are skipped; only
			        // element nodes are matched by name.
			        if (node.getNodeType() == Node.ELEMENT_NODE) 
			        { 
			        	Element childNode = (Element) node; 
			        	
			            if ("Address".equals(childNode.getNodeName())) 
			             { 
			                try 
			                { 
			                	// An empty element such as <Port/> has no first child, so
			                	// getFirstChild returns null and this call throws; the catch then
			                	// stores an empty string. Only the first child's value is read, so
			                	// <Port>80</Port> gives "80".
			                	myRecord.setAd(childNode.getFirstChild().getNodeValue()); 
			                } 
			                catch (Exception e) 
			                { 
			                	myRecord.setAd("");
			                } 
			             } 
			            else if ("Port".equals(childNode.getNodeName())) 
			            { 
			            	try 
			                { 
			                	myRecord.setPt(childNode.getFirstChild().getNodeValue());
			                } 
			                catch (Exception e) 
			                { 
			                	myRecord.setPt(""); 
			                } 
			             }
			            else if ("ShowName".equals(childNode.getNodeName())) 
			            { 
			            	try 
			                { 
			                	myRecord.setSn(childNode.getFirstChild().getNodeValue());
			                } 
			                catch (Exception e) 
			                { 
			                	myRecord.setSn("");
			                } 
			             }
			            else if ("UserName".equals(childNode.getNodeName())) 
			            { 
			            	try 
			                { 
			                	myRecord.SetUn(childNode.getFirstChild().getNodeValue());
			                } 
			                catch (Exception e) 
			                { 
			                	myRecord.SetUn(""); 
			               } 
			             }
			            else if ("Password".equals(childNode.getNodeName())) 
			            { 
			            	try 
			                { 
			                	myRecord.setPw(childNode.getFirstChild().getNodeValue());
			                } 
			                catch (Exception e) 
			                { 
			                	myRecord.setPw(""); 
			                } 
			             }
			        } 
		        } 
		        // A record is added even when none of its children matched, and its fields then
		        // stay null.
		        RecordList.add(myRecord); 
		  }         
		  file.close();
	 }
	catch (Exception e) 
	{ 
		e.printStackTrace(); 
	} 

	return RecordList; 
	}
}

/*
 * Lists saved connection records from StreamData.myHistoryRecList and lets the user pick or delete
 * one. onCreate builds one map per record for a SimpleAdapter, in the same order as the record
 * list, so list positions and record indexes match. A click moves the record to the front,
 * rewrites the XML file and returns RESULT_OK, which the settings screen reads as "use record 0".
 * The context menu's delete removes the record from both lists and saves.
 */
package com.valraFen;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.valraFen.History.Record;
import com.valraFen.History.WriteXML;
import com.valraFen.MESourceLayer.StreamData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

/*the history list
 * -data load from myHistoryRecList, which is saved in an xml file; shown items: name, ip, port
 * -back button to go back
 * */
public class AndroidV2history extends Activity 
{
	private ImageButton mBack;
	private ImageButton mClear;
	/**
	 * Static row data and adapter, kept index-aligned with StreamData.myHistoryRecList so a
	 * position or id can index both.
	 */
	public static ArrayList<HashMap<String, String>> mylist;
	public static SimpleAdapter mAdapter;
	public static ListView list;
	public static int clickedItem=0;
	public static boolean backfromhistory=false;
	private Button mbtbakhome;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		mBack = findViewById(R.id.back1);
		mClear=findViewById(R.id.clear);
		list = this.findViewById(R.id.historylist);		

		mylist= new ArrayList<HashMap<String, String>>();
		// Port and name get a leading space for display; a null name puts no ItemTitle key in the
		// row.
		for(int i=0;i<StreamData.myHistoryRecList.size();i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemIP",StreamData.myHistoryRecList.get(i).getAd());
			map.put("ItemPort"," "+StreamData.myHistoryRecList.get(i).getPt());
			String Sn=StreamData.myHistoryRecList.get(i).getSn();
			if(Sn!=null)
			{
				map.put("ItemTitle", " "+Sn );
			}
			mylist.add(map);
		}
		//back button to go back
		mBack.setOnClickListener
		(
				new ImageButton.OnClickListener() 
				{

					public void onClick(View v) 
					{						
						finish();
					}
				}
		);	
		mAdapter= new SimpleAdapter(this, mylist, R.layout.mylistitem,
				new String[] {"ItemTitle","ItemIP","ItemPort" }, new int[] { R.id.ItemTitle,R.id.ItemIP,R.id.ItemPort}  );	
		list.setAdapter(mAdapter);
		list.setOnItemClickListener
		(
				new AdapterView.OnItemClickListener() 
				{
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						// Moving the picked record to index 0 is how the choice reaches the
						// caller, which reads only the front record after RESULT_OK.
						clickedItem=position;
						backfromhistory=true;
						Record oldrecord=StreamData.myHistoryRecList.get(clickedItem);
						StreamData.myHistoryRecList.remove(clickedItem);
						StreamData.myHistoryRecList.add(0, oldrecord);
						saveRecord();
						setResult(RESULT_OK);
						AndroidV2history.this.finish();
					}
				}
		); 			
		list.setOnCreateContextMenuListener
		(
				new View.OnCreateContextMenuListener() 
				{
					public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
					{
						menu.setHeaderTitle("options");
						// Item id 0 is delete and id 1 is cancel; onContextItemSelected acts on id
						// 0 alone, so cancel just closes the menu.
						menu.add(0, 0, 0, "delete");
						menu.add(0, 1, 0, "cancel");
					}
				}
		);		 
	}

	public boolean onContextItemSelected(MenuItem item) 
	{
		if (item.getItemId() == 0) 
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// Removing the same index from the record list and the row list keeps them aligned
			// before the adapter refreshes and the file is rewritten.
			StreamData.myHistoryRecList.remove((int)info.id);
			AndroidV2history.mylist.remove((int)info.id);
			AndroidV2history.mAdapter.notifyDataSetChanged();
			saveRecord();
		}
		return true;
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	/**
	 * Writes the full current list over the XML file, creating it when missing.
	 */
	private void saveRecord()
	{
		try 
		{
			File f = new File(StreamData.RecordXmlname);
			if (!f.exists()) 
			{
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			try (OutputStreamWriter writer = new OutputStreamWriter(out)) {
				WriteXML.Writeback(StreamData.myHistoryRecList, writer);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}

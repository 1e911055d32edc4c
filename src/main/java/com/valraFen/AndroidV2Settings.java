/*
 * Edits the connection settings (address, port, user ID, password, display name) and keeps them in
 * StreamData and its shared history list. onCreate fills the fields from StreamData; the history
 * button opens AndroidV2history for a result, and onActivityResult copies the front history record
 * back into the fields and StreamData. onPause merges the edited values into the history list,
 * rewrites the XML file from the whole list and publishes the values to StreamData, except when
 * the pause was caused by opening history.
 */
package com.valraFen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.valraFen.History.Record;
import com.valraFen.History.WriteXML;
import com.valraFen.MESourceLayer.StreamData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 设置功能界面
 * */
public class AndroidV2Settings extends Activity 
{
	private ImageButton mBack;
	private ImageButton mHistory;
	private EditText mAddressET;
	private EditText mUserIDET;
	private EditText mPasswordET;
	private EditText mPortET;
	private EditText mShowNameET;
	/**
	 * Static copies of the values being edited; onCreate loads them from StreamData and onPause
	 * reloads them from the fields before comparing.
	 */
	public static String mAddress;
	public static String mPort;
	public static String mUserID;
	public static String mPassword;
	public static String mShowName;
	/**
	 * True while the history screen is being opened, so the onPause that follows skips saving
	 * half-edited fields.
	 */
	private boolean IstoHistory=false;
	public static final int RESULT_HISTORY=1;
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		IstoHistory=false;		
		mAddressET=findViewById(R.id.address);
		mPortET=findViewById(R.id.port);
		mUserIDET=findViewById(R.id.userid);
		mPasswordET=findViewById(R.id.password);
		mShowNameET=findViewById(R.id.descriptions);		
		mAddress=StreamData.ADDRESS;
		mPort=StreamData.PORT;
		mUserID=StreamData.USERID;
		mPassword=StreamData.PASSWORD;
		mShowName=StreamData.SHOWNAME;		

		mAddressET.setText(mAddress);
		mPortET.setText(mPort);
		mUserIDET.setText(mUserID);
		mPasswordET.setText(mPassword);
		mShowNameET.setText(mShowName);
		mBack = findViewById(R.id.back);
		mHistory = findViewById(R.id.history);
		// back button handling.
		mBack.setOnClickListener
		(
				new ImageButton.OnClickListener() 
				{

					public void onClick(View v) 
					{
						AndroidV2Settings.this.finish();
					}

				}
		);
		mHistory.setOnClickListener
		(
				new ImageButton.OnClickListener() 
				{

					public void onClick(View v)  
					{
						try
						{
							// Set before starting the history screen, because starting it pauses
							// this activity and onPause checks this flag.
							IstoHistory=true;
							Intent his = new Intent(AndroidV2Settings.this,AndroidV2history.class);
							startActivityForResult(his,RESULT_HISTORY);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}

				}
		);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{		
		// The history screen moves a clicked record to index 0 and answers RESULT_OK, so the front
		// record is taken as the choice; backing out keeps the fields. STR_URL is address and port
		// joined by a colon, e.g. "host" and "8000" give "host:8000".
		if(RESULT_HISTORY==requestCode&&resultCode==RESULT_OK&&StreamData.myHistoryRecList.size()>0)
		{
			mAddressET.setText(StreamData.myHistoryRecList.get(0).getAd());
			mPortET.setText(StreamData.myHistoryRecList.get(0).getPt());
			mUserIDET.setText(StreamData.myHistoryRecList.get(0).getUn());
			mPasswordET.setText(StreamData.myHistoryRecList.get(0).getPw());
			mShowNameET.setText(StreamData.myHistoryRecList.get(0).getSn());	
			StreamData.ADDRESS=mAddressET.getText().toString();
			StreamData.PORT=mPortET.getText().toString();
			StreamData.USERID=mUserIDET.getText().toString();
			StreamData.PASSWORD=mPasswordET.getText().toString();
			StreamData.SHOWNAME=mShowNameET.getText().toString();
			StreamData.STR_URL=StreamData.ADDRESS+":"+StreamData.PORT;
		}	
	}	
	/**
	 * Backup userid, password, name , address , port or nothing when pause.
	 * 
	 */
	@Override
	protected void onPause() 
	{		
		super.onPause();
		// The flag only skips one pause; it is cleared here so later pauses save again.
		if(IstoHistory)
		{
			IstoHistory=false;
		}
		else
		{
			mAddress=mAddressET.getText().toString().trim();
			mPort=mPortET.getText().toString().trim();
			mUserID=mUserIDET.getText().toString();
			mPassword=mPasswordET.getText().toString();
			mShowName=mShowNameET.getText().toString();
			// Nothing is saved when address, port and display name are all blank, even if user ID
			// or password were typed.
			if(mAddress.length()!=0
					||mPort.length()!=0
					||mShowName.trim().length()!=0)
			{
				// An empty history simply gets the current values as its first record.
				if(StreamData.myHistoryRecList.size()==0)
				{
					try
					{
						Record record = new Record(0,mAddress, mPort, mShowName,mUserID,mPassword);
						StreamData.myHistoryRecList.add(0, record);
						saveRecord();
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}			
					
				}
				else
				{
					// Values that equal what StreamData already holds leave the list and file
					// untouched.
					if(IsNotChanged())
					{
						;
					}
					else  
					{
						// A different address or port makes a new front record, after removing any
						// exact duplicate lower in the list. For example, StreamData at
						// "host":"8000" and fields at "host":"9000" add a record; "host":"8000"
						// with a new password instead replaces the front record.
						if(IsNewone())
						{
							try
							{
								Record record = new Record(0,mAddress, mPort, mShowName,mUserID,mPassword);
								for(int i=0;i<StreamData.myHistoryRecList.size();i++)
								{
									Record tmprecord =StreamData.myHistoryRecList.get(i) ;
									if(tmprecord.Address.equals(record.Address)
											&&tmprecord.Port.equals(record.Port)
											&&tmprecord.Password.equals(record.Password)
											&&tmprecord.UserName.equals(record.UserName)																				
											&&tmprecord.ShowName.equals(record.ShowName))
									{
										StreamData.myHistoryRecList.remove(i);
										break;
									}
								}
								StreamData.myHistoryRecList.add(0, record);
								saveRecord();
							}
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
						else
						{
							ModifyRecord();
							saveRecord();							
						}
					}
				}
				// Untrimmed field text is published here, while the comparisons above used the
				// trimmed address and port.
				StreamData.ADDRESS=mAddressET.getText().toString();
				StreamData.PORT=mPortET.getText().toString();
				StreamData.USERID=mUserIDET.getText().toString();
				StreamData.PASSWORD=mPasswordET.getText().toString();
				StreamData.SHOWNAME=mShowNameET.getText().toString();
				StreamData.STR_URL=StreamData.ADDRESS+":"+StreamData.PORT;
			}			
		}
	}
	/**
	 * Compares the fields with StreamData, which still holds the values shown when the screen
	 * opened or those taken from history.
	 */
	private boolean IsNotChanged()
	{
		if(StreamData.ADDRESS.equals(mAddress)
				&&StreamData.USERID.equals(mUserID)
				&&StreamData.PORT.equals(mPort)
				&&StreamData.PASSWORD.equals(mPassword)
				&&StreamData.SHOWNAME.equals(mShowName))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Only address and port decide whether the edit is a new entry; user ID, password and name
	 * changes count as edits of the same one.
	 */
	private boolean IsNewone()
	{
		if(StreamData.ADDRESS.equals(mAddress)
				&&StreamData.PORT.equals(mPort))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	private void ModifyRecord()   //modify the changed item of an old record
	{
		// Overwrites index 0 whatever its old contents, with the list size as the record's first
		// argument.
		Record record = new Record(StreamData.myHistoryRecList.size(),mAddress, mPort, mShowName,mUserID,mPassword);
		StreamData.myHistoryRecList.set(0, record);
	}
	/**
	 * Rewrites the whole XML file from the list each time, creating the file first if it is
	 * absent.
	 */
	private void saveRecord()	//modify the xml file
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

/*
 * Runs the main viewer screen of a camera client: it loads the last saved connection from a
 * history XML file into StreamData, builds the channel, PTZ and toolbar buttons, and drives one
 * shared MEPlayerCore through start, stop and PTZ calls. A background thread polls the player
 * state every 500 ms and posts to two main-thread handlers. One handler mirrors the state into the
 * status bar and the play/pause buttons. The other stops and restarts the player after network,
 * connect, no-data or exception errors. A second thread checks a licence once at start and ends
 * the process when the check returns a negative value, while ThreadisTrue and IsinPlayerView,
 * shared with the lifecycle and key methods, end or pause the polling.
 */
package com.valraFen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.valraFen.History.ReadXML;
import com.valraFen.MEPlayerLayer.MEPlayerCore;
import com.valraFen.MESourceLayer.SDKError;
import com.valraFen.MESourceLayer.StreamData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Acts as the touch listener for every channel, group and PTZ button; its own onClick is empty,
 * and each toolbar button gets its own anonymous click listener instead.
 */
public class AndroidV2 extends Activity implements  OnClickListener, OnTouchListener{
	
	private static final String LOG_TAG = "AndroidV2";
	public static String DEF_ADDRESS = "camera-host.example";	
	/**
	 * Set true by statusHandler on Statue_PLAYING and false on Statue_STOP; the snap button reads
	 * it to decide whether a snapshot can be requested.
	 */
	public static boolean mIsPlaying = false;
	/**
	 * Raised by the snap button when storage is mounted; this class only sets it and never clears
	 * it.
	 */
	public static boolean mSnapPicture = false;
	/**
	 * Index of the selected view, always the touched button's index minus 10: buttons 10..73 give
	 * 0..63, and multi-view buttons 74..80 give 64..70.
	 */
	public static short CurrentChannel = 0;

	/**
	 * Created in onCreate; GetPlayerState guards the null case for any state read that comes
	 * before that.
	 */
	public static MEPlayerCore mPlayerCore=null;    
	
	/**
	 * Request codes for startActivityForResult; only RESULT_SETTINGS is ever started here, while
	 * RESULT_SNAP is only logged if it comes back.
	 */
	public static final int RESULT_SETTINGS = 4;
	public static final int RESULT_SNAP = 5;
	
	/**
	 * PTZ codes handed to SetPtz: MD_STOP is sent on release, and the others are reached through
	 * PTZ_List by button index.
	 */
	public static final byte MD_STOP = 0;
	public static final byte MD_UP = 9;
	public static final byte MD_DOWN = 10;
	public static final byte MD_LEFT = 11;
	public static final byte MD_RIGHT = 12;
	
	public static final byte ACTION_ZOOMReduce =5;
	public static final byte ACTION_ZOOMADD = 6;
	public static final byte ACTION_FOCUSADD = 7;
	public static final byte ACTION_FOCUSReduce = 8;
	public static final byte ACTION_Circle_Add=13;
	public static final byte ACTION_Circle_Reduce=14;

	/**
	 * Cleared while the settings activity is open, so the poll thread skips its checks and posts
	 * nothing; onActivityResult sets it back.
	 */
	public static boolean IsinPlayerView = true;
	
	private LinearLayout mPlayLinear;
	private LinearLayout mCLinear;
	public static ImageView  mImageView;
	public static TextView mStatusBar;
	private TextView mTitle;
	private ImageButton mPlay;
	private ImageButton mPause;
	private ImageButton mFull;
	private ImageButton mSnap;
	private ImageButton mSettings;
	private ImageButton mAbout;
	private ImageButton mGroup;

    /**
     * Holds 82 buttons: 0..9 are PTZ controls, 10..73 single channels labelled 1..64, 74..80
     * multi-view groups, and 81 a blank slot that gets no touch listener. mIsSel is only ever
     * reset to false.
     */
    private Button mCH[] = new Button[82];
    private boolean mIsSel[] = new boolean[82];
    
    /**
     * The order matches buttons 0..9: PTZ_List[i] is the code sent while mCH[i] is held down.
     */
    private int PTZ_List[] = { MD_UP, MD_DOWN, MD_LEFT, MD_RIGHT, ACTION_ZOOMADD, ACTION_ZOOMReduce, ACTION_FOCUSADD, ACTION_FOCUSReduce, ACTION_Circle_Add, ACTION_Circle_Reduce };
    /**
     * Layout ids in button order; onCreate binds mCH[i] to IButton_List[i], so both arrays must
     * keep the same order and the same length of 82.
     */
    private int IButton_List[] = { 
		R.id.ch1,R.id.ch2,R.id.ch3,R.id.ch4,
		R.id.ch5,R.id.ch6,R.id.ch7,R.id.ch8,
		R.id.ch9,R.id.ch10,R.id.ch11,R.id.ch12,
		R.id.ch13,R.id.ch14,R.id.ch15,R.id.ch16,
		R.id.ch17,R.id.ch18,R.id.ch19,R.id.ch20,
		R.id.ch21,R.id.ch22,R.id.ch23,R.id.ch24,
		R.id.ch25,R.id.ch26,R.id.ch27,R.id.ch28,
		R.id.ch29,R.id.ch30,R.id.ch31,R.id.ch32,
		R.id.ch33,R.id.ch34,R.id.ch35,R.id.ch36,
		R.id.ch37,R.id.ch38,R.id.ch39,R.id.ch40,
		R.id.ch41,R.id.ch42,R.id.ch43,R.id.ch44,
		R.id.ch45,R.id.ch46,R.id.ch47,R.id.ch48,
		R.id.ch49,R.id.ch50,R.id.ch51,R.id.ch52,
		R.id.ch53,R.id.ch54,R.id.ch55,R.id.ch56,
		R.id.ch57,R.id.ch58,R.id.ch59,R.id.ch60,
		R.id.ch61,R.id.ch62,R.id.ch63,R.id.ch64,
		R.id.ch65,R.id.ch66,R.id.ch67,R.id.ch68,
		R.id.ch69,R.id.ch70,R.id.ch71,R.id.ch72,
		R.id.ch73,R.id.ch74,R.id.ch75,R.id.ch76,
		R.id.ch77,R.id.ch78,R.id.ch79,R.id.ch80,
		R.id.ch81,R.id.ch82
    };
	
	/**
	 * mGroupNbr is the page of eight buttons now shown, cycling 0..GroupNum-1; page g covers
	 * mCH[10+8g] to mCH[17+8g], so page 8 is the multi-view row 74..81.
	 */
	int mGroupNbr = 0;
    int GroupNum = 9;
    /**
     * True while the control panel is shown beside the small image; the full button toggles it and
     * onConfigurationChanged reads it to restore portrait mode.
     */
    private boolean mIsOriginImage = true;
    /**
     * Last value onTouch returned for a channel button: false after ACTION_DOWN, true after
     * ACTION_UP, and unchanged for any other action.
     */
    public boolean flag=false;

    /**
     * Image sizes built in onCreate: LP_FULL for landscape, LP_S for the small portrait view and
     * LP_B for the large portrait view.
     */
    private LayoutParams LP_FULL;
    private LayoutParams LP_S = null;
    private LayoutParams LP_B = null;
    
    private Handler statusHandler = null;
    private Handler restartHandler = null;
    /**
     * Loop condition of the poll thread; onKeyDown, onDestroy and a failed licence check clear it.
     */
    private boolean ThreadisTrue=false;
    
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Starts locked to portrait; statusHandler unlocks to sensor orientation only while
		// playing.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        int DD_Width = d.getWidth();
        int DD_Height = d.getHeight();
        
        // Sizes come from the longer side, so they fit portrait even when the display reports
        // landscape. For a 480x800 display: LP_FULL is 800x480, LP_S is 308 wide and
        // 800-480+244=564 high, and LP_B fills the width and is 800-480+369=689 high.
        if(DD_Height > DD_Width) {
        	LP_FULL = new LayoutParams(DD_Height,DD_Width);
        	LP_S = new LayoutParams(308,DD_Height-480+244);
        	LP_B = new LayoutParams(LayoutParams.FILL_PARENT,DD_Height-480+369);
        } else {
        	LP_FULL = new LayoutParams(DD_Width,DD_Height);
        	LP_S = new LayoutParams(308,DD_Width-480+244);
        	LP_B = new LayoutParams(LayoutParams.FILL_PARENT,DD_Width-480+369);
        }

        setContentView(R.layout.main);
        
        mPlay= findViewById(R.id.play);
        mPause= findViewById(R.id.pause);
        mFull= findViewById(R.id.full);
        mSnap= findViewById(R.id.snap);
        mSettings= findViewById(R.id.settings);
        mGroup = findViewById(R.id.group);
        mAbout= findViewById(R.id.about);
        mTitle = findViewById(R.id.maintitlebar);
        mImageView = findViewById(R.id.imageview);
        mStatusBar = findViewById(R.id.statusbar);
        mCLinear = findViewById(R.id.controllinear);
        
        // Starts in the small image mode, which matches mIsOriginImage being true.
        mImageView.setLayoutParams(LP_S);
        
		// Buttons 10..81 first get the label i-9, so 10 reads 1 and 73 reads 64; buttons 74..81
		// get a smaller text size, and the lines below replace their labels with group names.
		for (int i = 0; i < 82; i++) {
			mCH[i] = findViewById(IButton_List[i]);
			if (i > 9 && i < 82) {
				mCH[i].setText(String.valueOf(i - 9));
			}
			if(i > 73) 
				mCH[i].setTextSize(13);
		}
		mCH[74].setText("1-4");
		mCH[75].setText("5-8");
		mCH[76].setText("9-12");
		mCH[77].setText("13-16");
		mCH[78].setText("1-8");
		mCH[79].setText("9-16");
		mCH[80].setText("1-16");
		mCH[81].setText("");
		
        // Hides PTZ buttons 6..9, whose PTZ_List codes are the focus and circle actions, and shows
        // the first page of channels, 10..17.
        for (int i = 6; i < 10; i++) {
        	mCH[i].setVisibility(View.GONE);
        }
        for (int i = 10; i < 18; i++) {
        	mCH[i].setVisibility(View.VISIBLE);
        }
  
        // A missing history file is created empty, and the StreamData defaults stay in use;
        // otherwise the first record fills the address, port, user, password and name. An
        // IOException is only printed, and start-up carries on.
        try {     
        	File xml = new File(StreamData.RecordXmlname);                      
        	if(!xml.exists()){
        		xml.createNewFile();
        	}
        	else {
        		FileInputStream RecordFile = new FileInputStream(xml);
        		StreamData.myHistoryRecList = ReadXML.ReadoutXML(RecordFile);
    			if(StreamData.myHistoryRecList.size() > 0) {
    				StreamData.ADDRESS = StreamData.myHistoryRecList.get(0).getAd();
    				StreamData.PORT = StreamData.myHistoryRecList.get(0).getPt();
    				StreamData.USERID = StreamData.myHistoryRecList.get(0).getUn();
    				StreamData.PASSWORD = StreamData.myHistoryRecList.get(0).getPw();
    				StreamData.SHOWNAME = StreamData.myHistoryRecList.get(0).getSn();
    			} 
    			RecordFile.close();
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        }      

		StreamData.mContext = this;      
        mTitle.setText(StreamData.SHOWNAME);

        // Only buttons 0..80 get the touch listener, so touching mCH[81] does nothing here.
        for (int i = 0; i < 81; i++) {
        	mCH[i].setOnTouchListener(this);
        	mIsSel[i] = false;
        }

        ThreadisTrue = true;
        mIsOriginImage = true;
        mIsPlaying = false;
        mGroupNbr = 0;
        // Marks button 10, the one labelled 1, as selected at start.
        mCH[10].setBackgroundResource(R.drawable.ch11_1);
          
        // The player is created but not started; playback begins on play, on a channel touch or on
        // return from settings.
        mPlayerCore = new MEPlayerCore();

        mSettings.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {            	
				// Stops a playing player before settings opens and pauses polling;
				// onActivityResult restarts playback on return.
				Intent livePrefsActivity= new Intent(AndroidV2.this, AndroidV2Settings.class);
				if(mPlayerCore.GetPlayerState() == SDKError.Statue_PLAYING)
					mPlayerCore.Player_Stop();
				
				IsinPlayerView = false;
				startActivityForResult(livePrefsActivity, RESULT_SETTINGS);			
		    }   
        
        });

        mPlay.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
            {
				mPlayerCore.Player_Start(CurrentChannel);           
			}
        });

        mPause.setOnClickListener(new OnClickListener(){
        	public void onClick(View v)
        	{
				mPlayerCore.Player_Stop();
        	}
        });

        mFull.setOnClickListener(new OnClickListener() {
        	public void onClick(View v)
        	{
        		// Toggles between the small image with the control panel and the large image
        		// without it; the flag flips only after the layout is applied.
        		if(mIsOriginImage) {
        			mCLinear.setVisibility(View.GONE); 
        			mImageView.setLayoutParams(LP_B);
        			((LinearLayout.LayoutParams)mImageView.getLayoutParams()).gravity = Gravity.FILL;
        		} else {
        			mCLinear.setVisibility(View.VISIBLE);    
        			mImageView.setLayoutParams(LP_S);
        			((LinearLayout.LayoutParams)mImageView.getLayoutParams()).gravity = Gravity.CENTER;
        		}	
        		mIsOriginImage=!mIsOriginImage;
        	}
        });

        mSnap.setOnClickListener(new OnClickListener() {
        	public void onClick(View v)
        	{   
				// mSnapPicture is set only when playing with mounted external storage; every other
				// case shows a toast and leaves the flag as it was.
				if (mIsPlaying) {				
					if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED))   {
						mSnapPicture = true;					
						Toast.makeText(AndroidV2.this, R.string.savetips, Toast.LENGTH_SHORT).show();
					}
					else {
						Toast.makeText(AndroidV2.this, "No SDcard install!", Toast.LENGTH_SHORT).show(); 
					}
				} else {
					Toast.makeText(AndroidV2.this, "The player is not on!", Toast.LENGTH_SHORT).show();
				}
        	}
        });
        
        mGroup.setOnClickListener(new OnClickListener() {
        	public void onClick(View v) {
        		// Finds the current page, hides its eight buttons and shows the next page. Example
        		// with GroupNum 9: page 0 hides 10..17 and shows 18..25, and page 8 hides 74..81
        		// and wraps to 10..17. The modulo keeps mGroupNbr within 0..8.
        		for (int i=0; i < GroupNum; i++) {
        			if (i == mGroupNbr) {
        				for(int j=i*8+10; j < (i+1)*8+10; j++)
        					mCH[j].setVisibility(View.GONE);

        				// With a single page, the same eight buttons are hidden and then shown
        				// again.
        				if(GroupNum == 1) {
        					for(int j=10; j < 18; j++)
        						mCH[j].setVisibility(View.VISIBLE);
        				} else if(i <= (GroupNum-2)) {
        					for(int j=(i+1)*8+10; j < (i+2)*8+10; j++)
        						mCH[j].setVisibility(View.VISIBLE);
        				} else {
        					for(int j=10; j < 18; j++)
        						mCH[j].setVisibility(View.VISIBLE);
        				}
        				
        				mGroupNbr++;
        				mGroupNbr %= GroupNum;
        				break;
        			}
        		}
        	}
        });
        
        mAbout.setOnClickListener(new OnClickListener() {
        	public void onClick(View v){
    			try{  
    				Intent aboutInfo = new Intent(AndroidV2.this,AndroidV2About.class);
    				startActivity(aboutInfo);
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}        		
        	}
        });
         
  		// Restarts the player on connection and network errors
  		restartHandler = new Handler()
  		{
  			@Override
  			public void handleMessage(Message msg)
  			{
		  		// For each of the four error states the poll thread forwards, stops and then
		  		// starts the current channel; only a connect failure also changes the status text
		  		// here.
		  		if(msg.what == SDKError.NET_ERRO || msg.what == SDKError.Statue_ConnectFail ||
		  		   msg.what == SDKError.NET_NODATAERRO || msg.what == SDKError.Exception_ERRO) {
		  			
		  			if(msg.what == SDKError.Statue_ConnectFail) {
		  				Log.e("Reconect", "Statue_ConnectFail");
		  				mStatusBar.setText(R.string.connectserverfail);
		  			} else if(msg.what == SDKError.NET_ERRO) {
		  				Log.e("Reconect", "SDKError.NET_ERRO");
		  			} else if(msg.what == SDKError.NET_NODATAERRO) {
		  				Log.e("Reconect", "SDKError.NET_NODATAERRO");
		  			} else if(msg.what == SDKError.Exception_ERRO) {
		  				Log.e("Reconect", "SDKError.Exception_ERRO");
		  			}
		  			
		  			mPlayerCore.Player_Stop();		  			
		  			mPlayerCore.Player_Start(CurrentChannel);
		  		}
		  		super.handleMessage(msg);
  			}
  		};
  		
  		// Shows the current player state in the status bar
  		statusHandler = new Handler(){
  			@Override
  			public void handleMessage(Message msg)
  			{
				// Reads the state again instead of taking it from the message, so it may differ
				// from the value the poll thread saw.
				int ret = GetPlayerState();
				
		  		if(ret == SDKError.Statue_ConnectFail)
		  		{
		  			mStatusBar.setText(R.string.connectserverfail);
		  			mPlay.setVisibility(View.VISIBLE);
		  			mPause.setVisibility(View.GONE);
		  		} else if(ret == SDKError.NET_ERRO) {
		  			mStatusBar.setText("Network erro");
		  		} else if(ret == SDKError.NET_NODATAERRO) {
		  			mStatusBar.setText("No response");
		  		} else if(ret == SDKError.Statue_PLAYING){
		  			mStatusBar.setText(R.string.play);
		  			mIsPlaying = true;
		  			mPlay.setVisibility(View.GONE);
		  			mPause.setVisibility(View.VISIBLE);
		  			// Landscape is allowed only while playing. Statue_STOP locks portrait again.
		  			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		  		} else if(ret == SDKError.NET_LOGIN_ERROR_PASSWORD){
		  			// Password, user, locked and unsupported-device errors stop the player, while
		  			// a login timeout only updates the text.
		  			mStatusBar.setText(R.string.passworderro);
		  			mPlayerCore.Player_Stop();
		  		} else if(ret == SDKError.NET_LOGIN_ERROR_USER){
		  			mStatusBar.setText(R.string.usererro);
		  			mPlayerCore.Player_Stop();
		  		}else if(ret == SDKError.NET_LOGIN_ERROR_TIMEOUT){
		  			mStatusBar.setText(R.string.loginfail);
		  		}else if(ret == SDKError.NET_LOGIN_ERROR_LOCKED){
		  			mStatusBar.setText("Locked user");
		  			mPlayerCore.Player_Stop();
		  		}else if(ret == SDKError.NET_ConnectingServer){
		  			mStatusBar.setText(R.string.connectserver);
		  		}else if(ret == SDKError.NET_ConnectingSucess){
		  			mStatusBar.setText(R.string.connectserversucess);
		  		}else if(ret == SDKError.NosupportDevice_ERRO){
		  			mStatusBar.setText("Invalid Device!");
		  			mPlayerCore.Player_Stop();
		  		}else if(ret == SDKError.Statue_STOP){
		  			mStatusBar.setText(R.string.stop);
		  			mPlay.setVisibility(View.VISIBLE);
		  			mPause.setVisibility(View.GONE);
		  			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		  			mIsPlaying = false;
		  		}
		  		super.handleMessage(msg);
  			}
  		};
  		
  		// Polls for the life of the activity, at a priority one step below normal.
  		Thread ThreadGetStatu = new Thread(new Runnable() {
			@Override
			synchronized public void run() {
				GetPlayerStateThread();
			}
  		});
        ThreadGetStatu.setPriority(Thread.NORM_PRIORITY - 1);
  		ThreadGetStatu.start();
  		
  		// Checks the licence once; a negative result ends polling, stops the player and kills the
  		// process.
  		Thread ThreadGetP2plicense = new Thread(new Runnable() {
  		  @Override
  		  synchronized public void run() {
  	  		  int ret = P2plicense.Getp2pLicense();
  	  		  if(ret < 0) {
  	  			  ThreadisTrue = false;
  	  			  mPlayerCore.Player_Stop();
  	  		      android.os.Process.killProcess(android.os.Process.myPid());  	  			  
  	  		  }
  	  	  }
  	    });

  	    ThreadGetP2plicense.start();
  		
    }
    
    @Override
    public void onClick(View v)
    {    
    }
    
   
    /**
     * For any result code from settings, reloads the title from StreamData and starts
     * CurrentChannel again, because the settings button stops a playing player.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_SETTINGS == requestCode) {
			mTitle.setText(StreamData.SHOWNAME);
			IsinPlayerView = true;
			
			//connect device
			mPlayerCore.Player_Start(CurrentChannel);
	    }
		else if(RESULT_SNAP == requestCode) {
			Log.i(LOG_TAG, "RESULT_SNAP");
		}
    }

	@Override
	public boolean onTouch(View v, MotionEvent event){
	
		// The state is read once, before any Player_Start below, so every check here uses the
		// state from before this touch.
		int ret = GetPlayerState();
		
		// Player_Start runs when the channel changes, or on ACTION_DOWN when not playing.
		for (int i=10; i < 74; i++) {
    		// Example: touching button 12 while on channel 0 starts channel 2 on ACTION_DOWN; the
    		// ACTION_UP that follows matches CurrentChannel and, not being a press, starts
    		// nothing.
    		if(v == mCH[i]) {
    			if (CurrentChannel != (i - 10)) {
    				CurrentChannel = (short) (i - 10);
    				mPlayerCore.Player_Start(CurrentChannel);
    			} else if(ret != SDKError.Statue_PLAYING && event.getAction() == MotionEvent.ACTION_DOWN) {
    				mPlayerCore.Player_Start(CurrentChannel);
    			}
    			
    			// A press enlarges and highlights the button, and a release shrinks it back to the
    			// selected look. Returning false on a press lets the Button's own touch handling
    			// run as well.
    			if(event.getAction() == MotionEvent.ACTION_DOWN) {
    				mCH[i].setBackgroundResource(R.drawable.ch11_1h);
    				mCH[i].setTextSize(30);
      				flag=false;
    			} else if(event.getAction() == MotionEvent.ACTION_UP) {
    	   			mCH[i].setBackgroundResource(R.drawable.ch11_1);
    	   			mCH[i].setTextSize(22);
      				flag=true;
    			}
    			    			
    			// Every other button from 10 to 80 gets the unselected background, so only the
    			// touched one stays marked.
    			for (int j=10; j < 81; j++) {
    				if(j != i) {
    					mCH[j].setBackgroundResource(R.drawable.ch11_0);
    				}
    			}
    			return flag;
    		}
		}
		// Multi-view buttons follow the same rules, giving channels 64..70, but their text size is
		// left unchanged.
		for (int i=74; i < 81; i++) {
    		if(v == mCH[i]) {
    			if (CurrentChannel != (i - 10)) {
    				CurrentChannel = (short) (i - 10);
    				mPlayerCore.Player_Start(CurrentChannel);
    			} else if(ret != SDKError.Statue_PLAYING && event.getAction() == MotionEvent.ACTION_DOWN) {
    				mPlayerCore.Player_Start(CurrentChannel);
    			}
    			
    			if(event.getAction() == MotionEvent.ACTION_DOWN) {
    				mCH[i].setBackgroundResource(R.drawable.ch11_1h);
      				flag=false;
    			} else if(event.getAction() == MotionEvent.ACTION_UP) {
    	   			mCH[i].setBackgroundResource(R.drawable.ch11_1);
      				flag=true;
    			}
    			    			
    			for (int j=10; j < 81; j++) {
    				if(j != i) {
    					mCH[j].setBackgroundResource(R.drawable.ch11_0);
    				}
    			}
    			return flag;
    		}
		}
		
		// Pan/tilt buttons 0..9 act only while playing. Each index picks its code from
		// PTZ_List, and release sends MD_STOP.
		if(ret == SDKError.Statue_PLAYING){
    		for (int i=0; i < 10; i++) {
    			if (v == mCH[i]) {
		    		// A press sends the button's code and holds the UI thread for 200 ms before
		    		// returning; a release sends MD_STOP.
		    		if(event.getAction() == MotionEvent.ACTION_DOWN) {
		    			mPlayerCore.SetPtz(PTZ_List[i]);
		    			
		    			try {
    					Thread.sleep(200);
    					} catch (InterruptedException e) {
    					e.printStackTrace();
    					}
		    			Log.w("test", "ptzcode is " + PTZ_List[i]);
		    			return false;
		    		} else if(event.getAction() == MotionEvent.ACTION_UP) {
		    			mPlayerCore.SetPtz(MD_STOP);
		    			Log.w("test", "STOP");
		    		}
		    		return false;
    			}
    		}
		}
		
		// PTZ touches while not playing, and touches on any unhandled view, end here without
		// effect.
		return false;
	}
	
	/**
	 * Returns Statue_Ready while no player core exists.
	 */
	public int GetPlayerState() {
		return mPlayerCore != null ? mPlayerCore.GetPlayerState() : SDKError.Statue_Ready;
	}
	
	/**
	 * Polls every 500 ms until ThreadisTrue is cleared. The UI handler re-reads the state on the
	 * main thread. Network, connect, no-data and exception errors also go to restartHandler, which
	 * restarts the player.
	 */
	public void GetPlayerStateThread()
	{
		try	{
			int ret;
			
			Log.i("GetPlayerStateThread first", "player statu is:");
			// Sleeps on every pass, even while IsinPlayerView is false, so the flags are checked
			// again every 500 ms. Any exception, an interrupt included, ends the loop for good.
			while(ThreadisTrue)
			{		
				if(IsinPlayerView)
				{
					ret = GetPlayerState();
					Log.i("GetPlayerStateThread", "player statu is:"+ret);
					// The status message carries no data; statusHandler reads the state itself.
					statusHandler.sendMessage(statusHandler.obtainMessage());
					if(ret == SDKError.NET_ERRO || ret == SDKError.Statue_ConnectFail ||
					   ret == SDKError.NET_NODATAERRO || ret == SDKError.Exception_ERRO) {
						// The restart message carries the error code in what, and restartHandler
						// checks it again.
						Message message = new Message();
						message.what = ret;
						restartHandler.sendMessage(message);
					}
				}
			Thread.sleep(500);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
    public void onConfigurationChanged(Configuration newConfig){
    	// Landscape gives the image the full-screen LP_FULL and stretches it; portrait restores
    	// the small or large mode saved in mIsOriginImage.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		mStatusBar.setVisibility(View.GONE);
    		mTitle.setVisibility(View.GONE);    			
  			mImageView.setLayoutParams(LP_FULL);
    		mImageView.setScaleType(ScaleType.FIT_XY);
    		
    	} else {
    		mStatusBar.setVisibility(View.VISIBLE);
    		mTitle.setVisibility(View.VISIBLE);    		
    		mImageView.setScaleType(ScaleType.FIT_CENTER);
    		
    		if(mIsOriginImage) {
    			mCLinear.setVisibility(View.VISIBLE);
    			mImageView.setLayoutParams(LP_S);
    			((LinearLayout.LayoutParams)mImageView.getLayoutParams()).gravity = Gravity.CENTER;
    		} else {
    			mCLinear.setVisibility(View.GONE);
    			mImageView.setLayoutParams(LP_B);
    			((LinearLayout.LayoutParams)mImageView.getLayoutParams()).gravity = Gravity.FILL;
    		} 
    	} 
    	super.onConfigurationChanged(newConfig);    }   

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends polling, stops a playing player and kills the process instead of finishing the
		// activity; returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ThreadisTrue = false;

			if (GetPlayerState() == SDKError.Statue_PLAYING)
				mPlayerCore.Player_Stop();

			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    protected void onDestroy() {
    	// Clearing the flag first ends the poll loop, and a restart message already queued is
    	// dropped, so no restart follows the stop.
    	ThreadisTrue = false;
    	restartHandler.removeCallbacksAndMessages(null);
    	super.onDestroy();
		mPlayerCore.Player_Stop();
    }
}

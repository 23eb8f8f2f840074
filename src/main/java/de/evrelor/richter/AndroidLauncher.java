/*
 * Boots the mphilos runtime inside a libGDX Android activity and serves as its Android-side
 * MPHApplicationTransmitter. onCreate fills the static Mphilos slots with Android implementations,
 * initializes the core, and stacks a native FrameLayout above the GDX rendering view. Every
 * transmitter call except openURLExternal ends by posting a Message to mHandler, which does the
 * dialog, orientation and layout work when it handles the message. The static context, activity
 * and layouts are set in onCreate and handed out through static getters. Location updates are
 * requested in onResume and removed in onPause, both on the manager and listener that onCreate
 * wires up.
 */
package de.evrelor.richter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.ui.MPHButtonAndroid;
import de.evrelor.mphilos.android.ui.MPHButtonListenerAndroid;
import de.evrelor.mphilos.android.ui.MPHUIAndroid;
import de.evrelor.mphilos.android.ui.MPHViewAndroid;
import de.evrelor.mphilos.android.ui.button.AndroidButtonType;
import de.evrelor.mphilos.app.MPHAppsAndroid;
import de.evrelor.mphilos.config.ConfigView;
import de.evrelor.mphilos.config.ConfigWebView;
import de.evrelor.mphilos.datastore.MPHDatastoreGDX;
import de.evrelor.mphilos.device.LocationService;
import de.evrelor.mphilos.device.MPHDeviceAndroid;
import de.evrelor.mphilos.device.MPHLocationManagerAndroid;
import de.evrelor.mphilos.device.MPHScanAndroid;
import de.evrelor.mphilos.exception.MPHUncaughtExceptionHandler;
import de.evrelor.mphilos.log.MPHLogger;
import de.evrelor.mphilos.log.MPHLoggerGDX;
import de.evrelor.mphilos.sync.MPHSync;
import de.evrelor.mphilos.ui.MPHButton;
import de.evrelor.mphilos.ui.view.MPHViewBase;
import de.evrelor.mphilos.util.MPHApplicationTransmitter;
import de.evrelor.mphilos.util.MPHUtilAndroid;
import de.evrelor.mphilos.view.MPHWebChromeClient;
import de.evrelor.mphilos.view.MPHWebView;
import de.evrelor.mphilos.view.MPHWebViewAndroid;
import de.evrelor.mphilos.view.MPHWebViewClient;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AndroidLauncher extends AndroidApplication implements MPHApplicationTransmitter {

	/**
	 * Log tag used with Gdx.app.log and Mphilos.log.warn.
	 */
	public static final String	TAG									= "mphilos-android";
	
	/**
	 * Static so the static getters below can return them; they stay null until onCreate has run.
	 */
	public static Context		appContext;
	public static Activity		appActivity;
	protected static View		mainContainer;
	protected static FrameLayout	mainlayout;
	protected static FrameLayout	androidlayout;
	/**
	 * Both are created in onCreate, which runs before onResume and onPause use them.
	 */
	private LocationManager		mLocationManager;
	private LocationListener	mLocationService;
	/**
	 * Created on the first showProgressWithStatusMessage call and reused after that; onDestroy
	 * dismisses it if it exists.
	 */
	ProgressDialog				mProgress;
	
	
	/**
	 * Message codes sent to mHandler and dispatched in its switch; they only need to be distinct
	 * from one another.
	 */
	private final int			SHOW_ANDROID_UI									= 1;

	private final int			HIDE_ANDROID_UI									= 0;

	private final int			SHOW_ANDROID_ALERT								= 2;

	private final int			SHOW_LOGIN										= 3;
	
	private final int			SHOW_PROGRESS									= 10;

	private final int			HIDE_PROGRESS									= 11;

	private final int			SETVALUE_PROGRESS									= 12;

	private final int			GO_PORTRAIT										= 300;

	private final int			GO_LANDSCAPE									= 301;
	
	private final int			SET_BACKGROUND_COLOR							= 20;

	
	private final int			ADD_VIEW_TO_LAYOUT							= 60;
	
	private final int			REMOVE_VIEW_FROM_LAYOUT							= 61;

	
	private final int			SWITCH_VIEW_POSITION							= 62;
	
	
	private final int			RESET_VIEW_HIERARCHY									= 666;
	
	/**
	 * Tracks the views that mHandler adds to androidlayout, apart from mainContainer; the reset
	 * case clears it.
	 */
	protected List<View>		androidViews			= new ArrayList<View>();

	protected List<MPHViewAndroid<ConfigView>>		mphAndroidViews			= new ArrayList<MPHViewAndroid<ConfigView>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		appActivity = this;

		//add uncaughthandler
		Thread.currentThread().setUncaughtExceptionHandler(new MPHUncaughtExceptionHandler());
		
		//add android specific mphilos implementations
		Mphilos.device = new MPHDeviceAndroid();
		Mphilos.ui = new MPHUIAndroid(this);
		Mphilos.util = new MPHUtilAndroid();
		Mphilos.apps = new MPHAppsAndroid();

		Mphilos.sync = new MPHSync();
		
		//init mphilos core
		Mphilos.initialize();

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useCompass = false;
		config.useAccelerometer = false;

		// Root layout: the GDX view is added first and the native frame second, so the native
		// frame is drawn above it.
		FrameLayout layout = new FrameLayout(this);
		ActionBar action = getActionBar();
		if (action != null) {
			action.show();
		}

		// Clears both fullscreen-related flags, so the window asks for neither forced fullscreen
		// nor forced non-fullscreen.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		Mphilos mphilos = Mphilos.getInstance();

		// initializeForView returns the rendering view rather than setting it as content, so it
		// can be layered inside the root layout.
		View mphilosRendering = initializeForView(mphilos, config);

		
		Mphilos.store = new MPHDatastoreGDX("mphilos_store_main");
		
		Mphilos.log = new MPHLoggerGDX("mPhilos", MPHLogger.DEBUG);
			

		layout.addView(mphilosRendering);

		mainContainer = new View(this);
		
		// This local frame hides the androidViews list field inside onCreate; it becomes
		// androidlayout below.
		FrameLayout androidViews = new FrameLayout(this);
		
		// The full-size white mainContainer hides the GDX view behind it until HIDE_ANDROID_UI
		// sets this frame to GONE.
		androidViews.addView(mainContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		mainContainer.setBackgroundColor(Color.WHITE); //TODO check for MPHUI setting
		
		layout.addView(androidViews);
		
		setContentView(layout);

		
		mainlayout = layout;
		androidlayout = androidViews;
		
		//enable location services
		
		mLocationManager = (LocationManager) getSystemService( Context.LOCATION_SERVICE);
		
		// The cast assumes the MPHUIAndroid set above keeps an MPHLocationManagerAndroid in
		// location; otherwise a ClassCastException is thrown here.
		MPHLocationManagerAndroid lm = (MPHLocationManagerAndroid) Mphilos.ui.location;
		
		lm.setmLocationManager( mLocationManager );
		
		// The manager and the service are linked both ways, so each side can reach the other.
		mLocationService = new LocationService( mLocationManager, lm );
		
		lm.setLocationService((LocationService) mLocationService);

		// setWebContentsDebuggingEnabled exists only from API 19 (KitKat).
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Gdx.app.log(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Any result that carries a SCAN_RESULT extra goes to the scanner callback, whatever its
		// requestCode or resultCode.
		if (data != null) {
			if (data.hasExtra("SCAN_RESULT")) {
				MPHScanAndroid scanner = (MPHScanAndroid) Mphilos.device.scanner;
				String result = data.getStringExtra("SCAN_RESULT");
				scanner.getCallback().send(result);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		Gdx.app.log(TAG, "onBackPressed");
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		Gdx.app.log(TAG, "onConfigurationChanged");

		super.onConfigurationChanged(config);
	}
	
	@Override
	public void onLowMemory() {
		Gdx.app.log(TAG, "onLowMemory");
		super.onLowMemory();

	}

	@Override
	protected void onDestroy() {
		Gdx.app.log(TAG, "onDestroy");
		if (mProgress != null) mProgress.dismiss();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		Gdx.app.log(TAG, "onPause");

		super.onPause();

			// Undoes both registrations made in onResume, so no updates arrive while the activity
			// is paused.
			mLocationManager.removeUpdates(mLocationService);
	}
	
	@Override
	protected void onResume() {
		Gdx.app.log(TAG, "onResume");

		super.onResume();

			// Both GPS and network providers feed the same listener, using the shared minimum
			// interval and a minimum distance of 1 metre.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MPHLocationManagerAndroid.LOCATION_UPDATE_INTERVAL, 1, mLocationService);

			mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MPHLocationManagerAndroid.LOCATION_UPDATE_INTERVAL, 1, mLocationService);
	}
	
	public static Context getAppContext(){
		return appContext;
	}

	public static Activity getAppActivity(){
		return appActivity;
	}
	
	public static View getMainContainer(){
		return mainContainer;
	}

	public static FrameLayout getMainlayout() {
		return mainlayout;
	}

	public static FrameLayout getAndroidlayout() {
		return androidlayout;
	}

	/**
	 * Replaces the frame that mHandler later hides, shows, adds to, removes from and resets.
	 */
	public static void setAndroidlayout(FrameLayout androidlayout) {
		AndroidLauncher.androidlayout = androidlayout;
	}
	
	@Override
	public void showAndroidUI(boolean show) {

		if (show) {
			// The "view" object is never read by the handler; only the what code matters.
			mHandler.sendMessage(Message.obtain(mHandler, SHOW_ANDROID_UI, "view"));
		} else {
			mHandler.sendMessage(Message.obtain(mHandler, HIDE_ANDROID_UI, "view"));
		}
	}
	
	@Override
	public void displayAlert(String title, String message, final MPHButton ... button) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(message).setTitle(title);
		builder.setCancelable(false);
		
		
		if(button!=null && button.length>=1){
			for( MPHButton btn : button){
				AndroidButtonType buttonType = ((MPHButtonAndroid)btn).getButtonType();
				
				if( buttonType.equals( AndroidButtonType.POSITIVE )){
					builder.setPositiveButton(btn.getLabel(),(MPHButtonListenerAndroid)btn.getListener() );
				}
				if( buttonType.equals( AndroidButtonType.NEGATIVE )){
					builder.setNegativeButton(btn.getLabel(),(MPHButtonListenerAndroid)btn.getListener() );
				}
				if( buttonType.equals( AndroidButtonType.NEUTRAL )){
					builder.setNeutralButton(btn.getLabel(),(MPHButtonListenerAndroid)btn.getListener() );
				}
			}
		}else{
			builder.setPositiveButton(R.string.button_ok, new MPHButtonListenerAndroid() {
				
				@Override
				public void pressed() {
				}
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pressed();
					dialog.dismiss();
				}
			});
		}
		
		// The builder is filled on the calling thread, but show() runs in mHandler.
		mHandler.sendMessage(Message.obtain(mHandler, SHOW_ANDROID_ALERT, builder));
	}

	@Override
	public void openURLExternal(String url) {

		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		// Launched right away on the calling thread; this call posts no message.
		startActivity(intent);

	}

	@Override
	public void showProgressWithStatusMessage(String message, boolean show) {
		// The dialog is created on the thread of the first call and cannot be cancelled by the
		// user.
		if (mProgress == null) {
			ProgressDialog p = new ProgressDialog(this);
			p.setCancelable(false);
			mProgress = p;
		}
		// A null message keeps the text from an earlier call.
		if (message != null) {
			mProgress.setMessage(message);
		}
		int reason;
		if (show) {
			reason = SHOW_PROGRESS;
		} else {
			reason = HIDE_PROGRESS;
		}
		mHandler.sendMessage(Message.obtain(mHandler, reason, mProgress));
	}
	
	@Override
	public void setMPHProgressIndicator(int progress) {
		// The int is boxed into an Integer as msg.obj and unboxed in the handler.
		mHandler.sendMessage(Message.obtain(mHandler, SETVALUE_PROGRESS, progress));
	}

	@Override
	public void setBackgroundColor(String color) {

		// Parsing runs on the calling thread, so a bad string throws here before any message is
		// posted, e.g. "#FF0000" becomes 0xFFFF0000.
		int c = Color.parseColor(color);
		mHandler.sendMessage(Message.obtain(mHandler, SET_BACKGROUND_COLOR, c));
		
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that constructs the activity, so
	 * handleMessage runs on that thread.
	 */
	private Handler	mHandler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_ANDROID_UI:
				androidlayout.setVisibility(View.GONE);
				break;
			case SHOW_ANDROID_UI:
				androidlayout.setVisibility(View.VISIBLE);
				break;
			case SHOW_ANDROID_ALERT:
				AlertDialog.Builder builder = (AlertDialog.Builder) msg.obj;
				builder.show();
				break;
			case SHOW_LOGIN:
				AlertDialog.Builder loginBuilder = (AlertDialog.Builder) msg.obj;
				loginBuilder.show();
				break;
			case SHOW_PROGRESS:
				ProgressDialog pShow = (ProgressDialog) msg.obj;
				pShow.show();
				break;
			case SETVALUE_PROGRESS:
				int prog = (Integer) msg.obj;
				mProgress.setProgress(prog);
				break;
			case HIDE_PROGRESS:
				ProgressDialog pHide = (ProgressDialog) msg.obj;
				// hide() keeps the dialog alive for the next show, whereas dismiss() would tear it
				// down.
				pHide.hide();
				break;
			case GO_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case GO_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case SET_BACKGROUND_COLOR:
				int color = (Integer) msg.obj;
				mainContainer.setBackgroundColor(color);
				break;
			case RESET_VIEW_HIERARCHY:
				// Clears the tracking list and every child, then puts mainContainer back so the
				// white base layer stays at the bottom.
				androidViews.clear();
				androidlayout.removeAllViews();
				androidlayout.addView(mainContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				break;
				
			case ADD_VIEW_TO_LAYOUT:
				View v = (View) msg.obj;
				androidViews.add(v);
				// Each new view goes above mainContainer and all earlier views in the frame.
				androidlayout.addView( v );
				break;
			case REMOVE_VIEW_FROM_LAYOUT:
				View viewToRemove = (View) msg.obj;
				androidViews.remove(viewToRemove);
				androidlayout.removeView(viewToRemove);
				break;
			case SWITCH_VIEW_POSITION:
				break;
			default:
				break;
			}
		}
	};

	

	@Override
	public void goPortrait() {
		mHandler.sendMessage(Message.obtain(mHandler, GO_PORTRAIT));
	}

	@Override
	public void goLandscape() {
		mHandler.sendMessage(Message.obtain(mHandler, GO_LANDSCAPE));
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void createView(MPHViewBase<? extends ConfigView> view) {

		// Null is ignored. Only MPHWebViewAndroid is built; any other type is logged and nothing
		// is posted.
		if(view!=null){
			
			View v = null;
			
			if (view instanceof MPHWebViewAndroid) {
				MPHWebViewAndroid mphilosWebView = (MPHWebViewAndroid)view;
				mphilosWebView.createWebview(this);	
				
				ConfigWebView config = mphilosWebView.getConfig();
				MPHWebView webview = mphilosWebView.getWebview();
				webview.setID(mphilosWebView.getID());
					
				webview.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

				String color = config.bgcolor;
				// A bare hex value gets a prefix so Color.parseColor accepts it, e.g. "ffffff"
				// becomes "#ffffff".
				if (!color.startsWith("#")) {
					color = "#" + color;
				}
				
				
				// Position "none" hides the web view, but it is still built, loaded and added to
				// the layout.
				if (config.position.equals("none")) {
					webview.setVisibility(View.GONE);
				}

				
				webview.setBackgroundColor(Color.parseColor(color));
				// This second setID overwrites the one set above, so config.id is the ID that
				// remains.
				webview.setID(view.getConfig().id);
			
				webview.setWebChromeClient(new MPHWebChromeClient());

				webview.setWebViewClient(new MPHWebViewClient());
				
				webview.setMPHWebview(mphilosWebView);
				
				WebSettings webSettings = webview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(true);
				webSettings.setDomStorageEnabled(true);
				
				// These two setters exist only from API 16 (Jelly Bean). Pages from file URLs may
				// read other file URLs but not content from any other origin.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					webSettings.setAllowFileAccessFromFileURLs(true);
					webSettings.setAllowUniversalAccessFromFileURLs(false);
				}
				
				// Loading starts before the handler attaches the view to the layout.
				mphilosWebView.loadURL(config.url);
				
				v = webview;
				
			}else{
				Mphilos.log.warn(TAG, "Viewtype not part of mPhilos: " + view.getClass().getSimpleName());
			}
			
			if (v != null) mHandler.sendMessage(Message.obtain(mHandler, ADD_VIEW_TO_LAYOUT, v));
		}		
	}
	
	@Override
	public void removeView(MPHViewBase<? extends ConfigView> view) {
		if (view != null) {
			
			View viewToRemove = null;

			if (view instanceof MPHWebViewAndroid) {
				viewToRemove = ((MPHWebViewAndroid)view).getWebview();
			}
			
			// Both disappear callbacks run on the calling thread, while the removal itself happens
			// only when mHandler handles the message, which can be after viewDidDisappear returns.
			view.viewWillDisappear();
			
			if( viewToRemove != null ){
				mHandler.sendMessage(Message.obtain(mHandler, REMOVE_VIEW_FROM_LAYOUT, viewToRemove));	
			}
			
			view.viewDidDisappear();
			
	}
	}

	@Override
	public void resetViewHierarchy() {
		mHandler.sendMessage(Message.obtain(mHandler, RESET_VIEW_HIERARCHY));
	}
	
	@Override
	public void showLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Get the layout inflater
		LayoutInflater inflater = LayoutInflater.from(this);

		
		builder.setTitle("Login");
		builder.setMessage("Please provide your mPhilos login");
		
		final View login = inflater.inflate(R.layout.login, null);
		builder.setView(login);
		
		// Prefilling is skipped when there is no store. A stored value must be longer than one
		// character, so "a" is not filled in; the password is only tried once a user name was
		// filled in.
		if(Mphilos.store!=null){
		String savedUser = Mphilos.store.getString("mphuser");
		String savedPassword = Mphilos.store.getString("mphhash");
		
		if(savedUser!=null && savedUser.length()>1){
			EditText username = (EditText) login.findViewById(R.id.login_textfield);
			username.setText(savedUser);
		
		
			if(savedPassword!=null && savedPassword.length()>1){
				EditText password = (EditText) login.findViewById(R.id.login_password);
				password.setText(savedPassword);
			}
		}
		}
		
		
		// Add action buttons
		builder.setPositiveButton(getString(R.string.button_login), new MPHButtonListenerAndroid() {
			@Override
			public void pressed() {
					Mphilos.log.info("mPhilos shall login");
					// The toast is shown and sync starts only after the fields passed validation
					// and were stored in onClick.
					Toast.makeText(getApplication(), "Login Successfull", Toast.LENGTH_LONG).show();
					Mphilos.sync.synchronize(true);
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText textfield = (EditText) login.findViewById(R.id.login_textfield);
				EditText passwordfield = (EditText) login.findViewById(R.id.login_password);
				
				String uName = textfield.getText().toString();
				String pWord = passwordfield.getText().toString();
				
				// On invalid input this OK button reopens a fresh login dialog.
				MPHButtonAndroid reEnterLogin = new MPHButtonAndroid(getString(R.string.button_ok));
				reEnterLogin.setButtonType(AndroidButtonType.NEUTRAL);
				reEnterLogin.setListener(new MPHButtonListenerAndroid() {
					
					@Override
					public void pressed() {
						showLogin();
					}
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pressed();
						dialog.dismiss();
					}
				});
				
				// getText().toString() does not return null, so the length limits of 1 to 255
				// characters are what rejects input, e.g. an empty field fails.
				if(uName!=null && uName.length()>=1 && uName.length()<=255){
					if(pWord!=null && pWord.length()>=1 && pWord.length()<=255){
						
						Mphilos.log.info("storing username: " + uName );
						Mphilos.store.storeString("mphuser", uName);
						
						Mphilos.log.info("storing mphhash");
						Mphilos.store.storeString("mphhash", pWord);
						
						pressed();
						dialog.dismiss();
					}else{
						Mphilos.ui.alert.displayAlert(getString(R.string.error), "Invalid Password", reEnterLogin);
					}
				}else {
					Mphilos.ui.alert.displayAlert(getString(R.string.error), "Invalid Username", reEnterLogin);
				}
			}
		});
		
		// Cancel only logs and closes; nothing is stored.
		builder.setNegativeButton(R.string.button_cancel, new MPHButtonListenerAndroid() {
			@Override
			public void pressed() {
					Mphilos.log.info("mPhilos login canceled");
			}

			@Override
			public void onClick(DialogInterface dialog, int id) {
				pressed();
				dialog.cancel();
			}
		});
		
		builder.setCancelable(false);
		
		mHandler.sendMessage(Message.obtain(mHandler, SHOW_LOGIN, builder));
		
	}
}

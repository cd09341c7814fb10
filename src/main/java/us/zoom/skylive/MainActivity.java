/*
 * Signs a user into a streaming portal and joins a chosen match as a Zoom SDK meeting. On
 * creation, AttemptAppKeys fetches a JWT from the key endpoint and initializes the SDK, and the
 * sign-in button stays disabled until that succeeds. AttemptLogin resolves the portal URLs through
 * getPortal, posts the credentials, decrypts the returned match list into matchlist and shows the
 * second tab with a grid and a schedule WebView. Tapping an active match stores it in
 * selectedMatchData, and selectTab(TAB_MEETING) joins it and starts periodic AutoSessionChecker
 * polls that can end the meeting. RefreshList reloads matchlist on demand or while a meeting waits
 * for its host.
 */
package us.zoom.skylive;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingParameter;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomError;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class MainActivity extends Activity implements MeetingServiceListener, ZoomSDKInitializeListener, Constants {
	
    /**
     * Static, so it outlives the activity. Login sets both names, and startMeeting rebuilds
     * DISPLAY_NAME from T_DISPLAY_NAME on every join, so per-meeting suffixes never pile up across
     * joins.
     */
    public static String DISPLAY_NAME = "User";
	public static String T_DISPLAY_NAME = "";
	private TextView vNumber;
	private Button signInButton, refreshMatchlist;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private SessionManagement session;
	private View viewTabWelcome;
	private View viewTabPage2;
	private LinearLayout linProgress;
	private TextView loadingTxt, server_account_expiry_message, account_personal_message;
	/**
	 * Single-thread scheduler created in setupTabs that runs the session checks. It is shut down
	 * in onDestroy, or by AutoSessionChecker when the server reports the session as ended.
	 */
	private ScheduledExecutorService service;
	/**
	 * Seconds between session checks, copied from the login response. sessionChecker reads it only
	 * after a successful login has selected a meeting.
	 */
	private int sessionTimer;
	/**
	 * Row of matchlist chosen in the grid. startMeeting reads its meeting details, so it must be
	 * set before selectTab(TAB_MEETING) takes the join path.
	 */
	private HashMap<String, String> selectedMatchData;
	private GridView datalist;
	private CustomAdapter customAdapter;
	/**
	 * Parsed match rows keyed by the T_MATCH_* constants. It stays null until the first login and
	 * is replaced, not edited, by AttemptLogin and RefreshList.
	 */
	private ArrayList<HashMap<String, String>> matchlist;
	private WebView scheduleView;
	/**
	 * TAB_WELCOME and TAB_PAGE_2 toggle the two layouts. TAB_MEETING has no view of its own:
	 * selecting it joins or returns to a meeting.
	 */
	public final static int TAB_WELCOME = 1;
	public final static int TAB_PAGE_2 = 3;
	public final static int TAB_MEETING = 2;
	public final static String EXTRA_TAB_ID = "tabId";
	/**
	 * The update manager for downloading async Play update and installing
	 */
	private AppUpdateManager appUpdateManager;

	/**
	 * A listener to update status updates
	 */

	private InstallStateUpdatedListener installStateUpdatedListener;
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
          
	      // setContentView must come before any findViewById call in setupTabs.
	      setContentView(R.layout.main);
	      
	      linProgress = (LinearLayout) findViewById(R.id.linProgress);
	      loadingTxt = (TextView) findViewById(R.id.loadingTxt);
	      
	      // Binds every view field and the session. The steps below touch signInButton, so this
	      // has to run first.
	      setupTabs();
	      
	      final ZoomSDK zoomSDK = ZoomSDK.getInstance();
	      
	      loadingTxt.setText(R.string.initializing_text);
	      linProgress.setVisibility(View.VISIBLE);
	      // Kept disabled until either onZoomSDKInitializeResult or AttemptAppKeys enables it, so
	      // a login cannot start before the SDK token request has finished.
	      signInButton.setEnabled(false);
	      // The saved state is passed on so the SDK is initialized only for a fresh activity, not
	      // for one being recreated.
	      new AttemptAppKeys(savedInstanceState, zoomSDK).execute();

	      signInButton.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	              // Taps with an empty username or password are ignored without feedback.
	              if (usernameEditText.getText().toString().equals("") || passwordEditText.getText().toString().equals("")) {
	                  return;
	              }

	              if (zoomSDK.isInitialized()) {

	                  // Arguments arrive in doInBackground in this order: username, password,
	                  // device id.
	                  new AttemptLogin().execute(usernameEditText.getText().toString(), passwordEditText.getText().toString(), new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString());
	              } else {
	                  /* The zoom SDK is not initialized */
	            	  AlertDialogPopUp(T_ERROR_LABEL, getString(R.string.sdk_not_initialized));
	              }
	          }
	      });
	      
	  }
	
	  /**
	   * Builds the schedule page address from the stored credentials, URL-encoding each one, so a
	   * user name "a b" is sent as "a%20b". BaseURL's schedule URL is set by getPortal during
	   * login, so this gives a usable address only after a login response has been processed.
	   */
	  private String getScheduleViewUrl() {
      	return BaseURL.getScheduleURL()+"?appid=2&username="+Uri.encode(session.getUserDetails().get(SessionManagement.KEY_NAME))+"&password="+Uri.encode(session.getUserDetails().get(SessionManagement.KEY_PASS))+"&device=android";
      }
	  
	  /**
	   * Binds the views, creates the session store and the session-check executor, and pre-fills
	   * the stored credentials when a session exists. It then shows the welcome tab and wires the
	   * refresh button and the grid clicks.
	   */
	  private void setupTabs() {
	      this.viewTabWelcome = findViewById(R.id.viewTabWelcome);
	      this.viewTabPage2 = findViewById(R.id.viewTabPage2);
	      signInButton = (Button) findViewById(R.id.signin);
		  usernameEditText = (EditText) findViewById(R.id.username);
		  passwordEditText = (EditText) findViewById(R.id.password);
		  session = new SessionManagement(getApplicationContext());
		  server_account_expiry_message = (TextView) findViewById(R.id.server_account_expiry_message);
		  account_personal_message = (TextView) findViewById(R.id.account_personal_message);
		  datalist = (GridView)findViewById(R.id.matchlist);
		  refreshMatchlist = (Button) findViewById(R.id.refreshMatchlist);
		  service = Executors.newSingleThreadScheduledExecutor();
		  scheduleView = (WebView) findViewById(R.id.webViewSchedule);
	      vNumber = (TextView) findViewById(R.id.vNumber);
	      if(session.isLoggedIn()){
				  usernameEditText.setText(session.getUserDetails().get(SessionManagement.KEY_NAME));
				  passwordEditText.setText(session.getUserDetails().get(SessionManagement.KEY_PASS));
				  signInButton.requestFocus();
			  }
	      
	      
	      selectTab(TAB_WELCOME);
	      
	      refreshMatchlist.setOnClickListener(new View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	        	  function_refreshMatchList();
	          }
	      });
	      
	      datalist.setOnItemClickListener(new AdapterView.OnItemClickListener()
	      {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// getItem returns only the match name, so the full row is looked up again by
					// name. Only active matches open a meeting; inactive ones show a warning.
					String selectedItem = (String)customAdapter.getItem(position);
					HashMap<String, String> item = findInHashMap(selectedItem);
					if (item != null) {
						if (item.get(T_MATCH_ACTIVE).equals(T_MATCH_ACTIVE_TRUE)) {
							selectedMatchData = item;
							selectTab(TAB_MEETING);
						}
						else
						{
							AlertDialogPopUp(T_WARNING_LABEL, getString(R.string.stream_not_active));
						}
					}
				}
			});
		}
		  
	  /**
	   * Reloads both the schedule page, with its cache cleared, and the match list. The button is
	   * disabled for REFRESH_BUTTON_ENABLE_TIMEOUT milliseconds to prevent bursts of requests. The
	   * Timer fires on its own thread, which is why re-enabling goes through runOnUiThread.
	   */
	  private void function_refreshMatchList(){
		  
		  refreshMatchlist.setEnabled(false);
		  scheduleView.clearCache(true);
		  scheduleView.loadUrl(getScheduleViewUrl());
		  Timer buttonTimer = new Timer();
		  buttonTimer.schedule(new TimerTask() {

			  @Override
			  public void run() {
			      runOnUiThread(new Runnable() {
			          @Override
			          public void run() {
			        	  refreshMatchlist.setEnabled(true);
			          }
			      });
			  }
		  }, REFRESH_BUTTON_ENABLE_TIMEOUT);
	        new RefreshList().execute(session.getUserDetails().get(SessionManagement.KEY_NAME), session.getUserDetails().get(SessionManagement.KEY_PASS));
	  }

	  /**
	   * Linear, case-insensitive search by match name. When names repeat, the first row wins, and
	   * it returns null when nothing matches.
	   */
	  private HashMap<String, String> findInHashMap(String value)
	  {
		  for (int i = 0; i < matchlist.size(); i++)
		  {
			  if (matchlist.get(i).get(T_MATCH_NAME).equalsIgnoreCase(value))
	    			return matchlist.get(i);
	    	  }
		  return null;
	  }

	  /**
	   * Switches the visible tab. For TAB_MEETING it first requires an initialized SDK and a
	   * meeting service. It hides both tabs and joins only when the SDK is idle; otherwise it
	   * brings the running meeting forward. Every TAB_MEETING call then schedules another periodic
	   * session check on the shared executor.
	   */
	  private void selectTab(int tabId) {
		  if(tabId == TAB_WELCOME) {
			  this.viewTabWelcome.setVisibility(View.VISIBLE);
			  this.viewTabPage2.setVisibility(View.GONE);
		  }else if (tabId == TAB_PAGE_2){
			  this.viewTabWelcome.setVisibility(View.GONE);
			  this.viewTabPage2.setVisibility(View.VISIBLE);
		  }else if(tabId == TAB_MEETING){
		  	ZoomSDK zoomSDK = ZoomSDK.getInstance();
		  	if (!zoomSDK.isInitialized()){
				AlertDialogPopUp(T_WARNING_LABEL, getString(R.string.sdk_not_initialized));
		  	    return;
		    }

		    MeetingService meetingService = zoomSDK.getMeetingService();
		    if(meetingService == null){
		  	   return;
		    }

		  if (meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_IDLE) {
			  this.viewTabWelcome.setVisibility(View.GONE);
			  this.viewTabPage2.setVisibility(View.GONE);
		      startMeeting();	
		  } else {
			  meetingService.returnToMeeting(MainActivity.this);
		  }
		  // Suppresses the activity transition animation while moving into or back from the
		  // meeting screen.
		  overridePendingTransition(0, 0); //disable slide animation
		  sessionChecker();
	  }
	  }

	/**
	 * Shows a cancelable dialog with one OK button that only dismisses it. Used for every error
	 * and warning in this activity.
	 */
	public void AlertDialogPopUp(String title, String msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(MainActivity.this);
		b.setTitle(title);
		b.setMessage(msg);
		b.setCancelable(true);
		b.setNeutralButton(android.R.string.ok,
		        new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.cancel();
		        }
		    });

		AlertDialog alert = b.create();
		alert.show();
	}

	/**
	 * Schedules the session check with no initial delay, then repeats it sessionTimer seconds
	 * after each run ends. The runnable runs on the executor thread and skips the request when no
	 * session is stored.
	 */
	private void sessionChecker() {
		final Runnable sessionCheck = new Runnable() {

	          public void run() {
	        	  if(session.isLoggedIn()){
	        		  new AutoSessionChecker().execute(session.getUserDetails().get(SessionManagement.KEY_NAME), new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString());
	      	    }
	          }
	        };
	        // periodically verify the login session on the server
	        service.scheduleWithFixedDelay(sessionCheck, 0, sessionTimer, TimeUnit.SECONDS);
	}
	
	  @Override
	  protected void onDestroy() {
	      // Tears down in reverse of setup: stops the session checks, detaches this listener from
	      // the meeting service if the SDK came up, and drops the update listener if login created
	      // one.
	      ZoomSDK zoomSDK = ZoomSDK.getInstance();
	      	if (!service.isTerminated()) {
	        	  service.shutdown();
	    	  }
	    	  
	      if(zoomSDK.isInitialized()){
		    	  MeetingService meetingService = zoomSDK.getMeetingService();
		    	  meetingService.removeListener(this);
	      }
	      if (appUpdateManager != null) {
	    	  appUpdateManager.unregisterListener(installStateUpdatedListener);
	      }
	    	  
	      super.onDestroy();
	  }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(0, 0); //disable slide animation
		String action = intent.getAction();
		// Handles the activity being brought back from the meeting screen. A missing tab extra
		// falls back to the match-list tab.
		if (ACTION_RETURN_FROM_MEETING.equals(action)) {
			int tabToSelect = intent.getIntExtra(EXTRA_TAB_ID, TAB_PAGE_2);
			selectTab(tabToSelect);
		}
	}

	@Override
	public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
		// Logs the SDK's result code together with its version.
		Log.e("MainActivity", errorCode + " " + ZoomSDK.getInstance().getVersion(getApplicationContext()));
		if (errorCode != ZoomError.ZOOM_ERROR_SUCCESS) {
			// Both the public and the internal error codes are shown, because the SDK reports only
			// numbers.
			AlertDialogPopUp(T_ERROR_LABEL, "Failed to initialize System SDK. Error: " + errorCode + ", internalErrorCode= " + internalErrorCode);
		} else {
			/*
					If initialize system SDK success
					register the meeting service listener.
				*/
			this.signInButton.setText(R.string.sign_in_button_text);
			this.signInButton.setEnabled(true);
			linProgress.setVisibility(View.GONE);
		 	// The activity can react to meeting state changes only after this registration.
		 	registerMeetingServiceListener();
		}
	}
	
	/**
	 * register meeting service listener
	 */
	private void registerMeetingServiceListener() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		MeetingService meetingService = zoomSDK.getMeetingService();
		if(null != meetingService) {
			meetingService.addListener(this);
		}
	}

	@Override
	public void onZoomAuthIdentityExpired() {}
	
	/**
	 * Joins the selected match with the meeting UI trimmed down: no title bar, bottom toolbar,
	 * invite, driving mode, webinar registration or error dialogs. The settings helper changes are
	 * applied after the join request.
	 */
	public void startMeeting() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		if (!zoomSDK.isInitialized()){
			AlertDialogPopUp(T_ERROR_LABEL, getString(R.string.sdk_not_initialized));
	  	   return;
	    }
		MeetingService meetingService = zoomSDK.getMeetingService();
		JoinMeetingOptions opts = new JoinMeetingOptions();
		opts.no_driving_mode = true;
		opts.no_webinar_register_dialog = true;
		opts.no_titlebar = true;
		opts.no_bottom_toolbar = true;
		opts.no_invite = true;
		opts.no_meeting_error_message = true;
		JoinMeetingParams params = new JoinMeetingParams();
	        // The decrypted meeting details are expected as "number,password". For example,
	        // "123456,abc" gives meetingNo "123456" and password "abc".
	        String[] seperateDetails = selectedMatchData.get(T_MEETING_DETAILS).split(",");
	        params.password = seperateDetails[1];
	        params.meetingNo = seperateDetails[0];
        
        try {
			// The name becomes the login name, a delimiter and a five-character tag derived from
			// the login name and meeting number, so it differs per meeting. If deriving the tag
			// throws, the previous DISPLAY_NAME is kept.
			DISPLAY_NAME = T_DISPLAY_NAME+USERNAME_DELIMETER+GetNewDisplayName(T_DISPLAY_NAME+USERNAME_DELIMETER+seperateDetails[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        params.displayName = DISPLAY_NAME;
        meetingService.joinMeetingWithParams(getApplicationContext(), params, opts);

	      MeetingSettingsHelper meetingSettingsHelper = zoomSDK.getMeetingSettingsHelper();
	      meetingSettingsHelper.setNoUserJoinOrLeaveTipEnabled(true);
	      meetingSettingsHelper.setHideNoVideoUsersEnabled(true);
	      meetingSettingsHelper.setGalleryViewCapacity(6);
	      meetingSettingsHelper.setSwitchVideoLayoutAccordingToUserCountEnabled(true);
	      meetingSettingsHelper.setSwitchVideoLayoutUserCountThreshold(2);
	      meetingSettingsHelper.enable720p(true);
	}

	/**
	 * Encrypts the input with Dolphin, removes every character matching ENCRYPTED_CHAR_ONLY_REGEX
	 * and keeps the last five characters. If fewer than five remain, substring throws, and
	 * startMeeting catches that.
	 */
	public String GetNewDisplayName(String displayName) throws Exception {
		String encryptedName = Dolphin.encrypt(displayName);
		encryptedName = encryptedName.replaceAll(ENCRYPTED_CHAR_ONLY_REGEX, "");

		return encryptedName.substring(encryptedName.length() - 5);
	}
	
	/**
	 * Logs in off the UI thread. doInBackground resolves the portal and posts the credentials;
	 * onPostExecute parses the reply on the UI thread, fills matchlist, switches to the list tab
	 * and may start a Play update check.
	 */
	class AttemptLogin extends AsyncTask {
	    JSONObject json;
	    JSONParser jsonParser;
	    JSONArray matcharray;
	    
	    @Override
	    protected Object doInBackground(Object[] args) {
	        int ver_num = 0;
    		String ver_name = "0";
			try
	        {
	            // If the package info lookup fails, version 0 and name "0" are reported instead.
	            ver_num = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
	            ver_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	        }
	        catch( Exception e )
	        {
	            
	        }
	        String uuid = (String) args[2];
	        String password = args[1].toString().trim();
	        String username = args[0].toString().trim();

	        // The credentials are stored before the server answers, so they are kept even if this
	        // login fails.
	        session.createLoginSession(username, password);
	        ArrayList nameValuePairs = new ArrayList();
	        nameValuePairs.add(new BasicNameValuePair(T_USERNAME, username));
	        nameValuePairs.add(new BasicNameValuePair(T_PASSWORD, password));
	        nameValuePairs.add(new BasicNameValuePair(T_DEVICE_ID, uuid));
	        nameValuePairs.add(new BasicNameValuePair(T_VERSION_NUMBER, Integer.toString(ver_num)));
	        nameValuePairs.add(new BasicNameValuePair(T_DEVICE_TYPE, T_DEVICE_TYPE_ANDROID));
	        nameValuePairs.add(new BasicNameValuePair(T_REQUEST_TYPE, T_REQUEST_TYPE_LOGIN));
			nameValuePairs.add(new BasicNameValuePair(T_APPID_KEY, APP_ID));
			nameValuePairs.add(new BasicNameValuePair(T_ENCRYPTION_TAG, T_ENCRYPTION_TAG_VALUE));
	        json = new JSONObject();
	        jsonParser = new JSONParser();
	        final String versionLabel = "v" + ver_name;
	        // doInBackground runs off the UI thread, so the version label is posted back to it.
	        runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                vNumber.setText(versionLabel);
	            }
	        });
	      
	      	// The login request is sent only if the portal lookup answered. Otherwise the empty
	      	// JSONObject is returned, and onPostExecute shows the connectivity error.
	      	if(getPortal(getResources().getString(R.string.base_url))){
		        json = jsonParser.makeHttpRequest(BaseURL.getURL(), T_HTTP_POST, nameValuePairs);
	      	}
	      	return json;
	    }
	 
	    @Override
	    protected void onPostExecute(Object result) {
			linProgress.setVisibility(View.GONE);
			loadingTxt.setText("");
			jsonParser.closeConnection();
			try {
				// A null result from makeHttpRequest becomes an empty object, which leads to the
				// connectivity error below.
				json = result == null ? new JSONObject() : new JSONObject(result.toString());
				if (json.length() != 0) {
					// Server result codes: 2 means logged in with a match list, 3 means open the
					// returned URL, and any other code shows the server's message.
					if (json.getInt(T_RESPONSE_SUCCESS) == 2) {
						matcharray = json.getJSONArray(T_MATCHLIST);
						matchlist = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < matcharray.length(); i++) {
							HashMap<String, String> tempHashMap = new HashMap<String, String>();
							// Meeting details, match id and match password arrive encrypted and
							// are decrypted through getdetails. Name, active flag and schedule are
							// stored as sent.
							JSONObject jobj = new JSONObject(matcharray
									.getString(i));
							tempHashMap.put(T_MEETING_DETAILS, getdetails(jobj
									.getString(T_MEETING_DETAILS)));
							tempHashMap.put(T_MATCH_ID,
									getdetails(jobj.getString(T_MATCH_ID)));
							tempHashMap.put(T_MATCH_PASS,
									getdetails(jobj.getString(T_MATCH_PASS)));
							tempHashMap.put(T_MATCH_NAME, jobj.getString(T_MATCH_NAME));
							tempHashMap.put(T_MATCH_ACTIVE, jobj.getString(T_MATCH_ACTIVE));
							tempHashMap.put(T_MATCH_SCHEDULE,
									jobj.getString(T_MATCH_SCHEDULE));
							matchlist.add(tempHashMap);
						}
						updateList();
		        		sessionTimer = json.getInt(T_SESSION_TIMER);
		        		server_account_expiry_message.setText(json.getString(T_RESPONSE_MESSAGE));
		        		account_personal_message.setText(json.getString(T_RESPONSE_PERSONAL_MESSAGE));
						// Builds the display name from PARTICIPANT_PREFIX, the server's user name
						// and account manager. T_DISPLAY_NAME keeps this base so startMeeting can
						// add its per-meeting tag.
						DISPLAY_NAME = PARTICIPANT_PREFIX + json.getString(T_USERNAME) +  USERNAME_DELIMETER + json.getString(T_RESPONSE_ACCOUNT_MANAGER);
						T_DISPLAY_NAME = DISPLAY_NAME;
		        		selectTab(TAB_PAGE_2);
		        		scheduleView.getSettings().setJavaScriptEnabled(true);
		        	    scheduleView.clearCache(true);
		        	    scheduleView.setInitialScale(1);
		        	    scheduleView.getSettings().setLoadWithOverviewMode(true);
		        	    scheduleView.getSettings().setUseWideViewPort(true);
		        	    scheduleView.setBackgroundColor(Color.TRANSPARENT);
		        	    // Both error callbacks show the failure in a dialog. The newer
		        	    // request-based overload forwards to the older one so there is a single
		        	    // handler.
		        	    scheduleView.setWebViewClient(new WebViewClient() {
		        	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        	        	AlertDialogPopUp(T_ERROR_LABEL, description);
		        	        }
							@TargetApi(android.os.Build.VERSION_CODES.M)
							@Override
							public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
		                        onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
		                    }
		        	    });
		        	    scheduleView.loadUrl(getScheduleViewUrl());
		        	    
		        	    // Play update support is turned on only when the server sets this flag to
		        	    // 1. The listener prompts for install once the download finishes and
		        	    // unregisters itself after installation.
		        	    if(json.getInt(T_APP_UPDATE_TRIGGER_FLAG) == 1) {
		        	    	appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
		        	    	installStateUpdatedListener = new InstallStateUpdatedListener() {
								@Override
								public void onStateUpdate(InstallState installState) {
									if (installState.installStatus() == InstallStatus.DOWNLOADED) {
										// After the update is downloaded, ask the user
										// to confirm installing it.
										popupSnackbarForCompleteUpdate();
									}else if (installState.installStatus() == InstallStatus.INSTALLED){
										if (appUpdateManager != null){
											appUpdateManager.unregisterListener(installStateUpdatedListener);
										}
									}
								}
							};
		        	    	appUpdateManager.registerListener(installStateUpdatedListener);
		        	    	
		        	    	// When an update is available and the flexible type is allowed, the
		        	    	// update flow is started with request code RC_APP_UPDATE. If an update
		        	    	// has already been downloaded, the install prompt is shown directly.
		        	    	appUpdateManager.getAppUpdateInfo().addOnSuccessListener(
		        	    			new OnSuccessListener<AppUpdateInfo>() {
										@Override
										public void onSuccess(AppUpdateInfo appUpdateInfo) {
											if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
							                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
												 try {
													 appUpdateManager.startUpdateFlowForResult(
						                                     appUpdateInfo,
						                                     AppUpdateType.IMMEDIATE,
						                                     
						                                     MainActivity.this,RC_APP_UPDATE);
						                        } catch (IntentSender.SendIntentException e) {
						                            e.printStackTrace();
						                        }
							                 }
											else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED){
												popupSnackbarForCompleteUpdate();
											}
										}
									});
		        	    }
					} else if (json.getInt(T_RESPONSE_SUCCESS) == 3){
						Intent loadUrlintent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString(T_RESPONSE_URL)));
						// NEW_TASK is added because the view intent is started from the
						// application context, not from this activity.
						loadUrlintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getApplicationContext().startActivity(loadUrlintent);
					}else {
						AlertDialogPopUp(T_ERROR_LABEL, json.getString(T_RESPONSE_MESSAGE));
					}
				} else {
					AlertDialogPopUp(T_ERROR_LABEL, getString(R.string.connectivity_issue));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	    }
	 
	    @Override
	    protected void onPreExecute() {
	      loadingTxt.setText(R.string.logging_in_text);
	      linProgress.setVisibility(View.VISIBLE);
	      super.onPreExecute();
	    }
	}

	/**
	 * Result code 1 builds the URLs with T_INIT_FILENAME and code 2 with T_STATIC_FILENAME. Other
	 * codes, and parse errors, leave BaseURL as it was.
	 */
	private void setBaseURLs(Object response) {
		try {
			JSONObject json = new JSONObject(response.toString());
			if (json.getInt(T_RESPONSE_SUCCESS) == 1) {
				String url = json.getString(T_RESPONSE_URL) + T_INIT_FILENAME;
				String session_url = json.getString(T_RESPONSE_SESSION_URL) + T_INIT_FILENAME;
				BaseURL.setURL(url);
				BaseURL.setSessionURL(session_url);
				BaseURL.setScheduleURL(json.getString(T_RESPONSE_SCHEDULE_URL));
			}else if(json.getInt(T_RESPONSE_SUCCESS)==2){
				String url = json.getString(T_RESPONSE_URL) + T_STATIC_FILENAME;
				String session_url = json.getString(T_RESPONSE_SESSION_URL) + T_STATIC_FILENAME;
				BaseURL.setURL(url);
				BaseURL.setSessionURL(session_url);
				BaseURL.setScheduleURL(json.getString(T_RESPONSE_SCHEDULE_URL));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * Asks the portal for the server URLs and stores them via setBaseURLs. It returns true for any
	 * non-null reply, even one whose result code left BaseURL unchanged.
	 */
	private boolean getPortal(String url){
		JSONObject json;
		JSONParser jsonParser = new JSONParser();
		ArrayList nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair(T_APPID_KEY, APP_ID));
		json = jsonParser.makeHttpRequest(url, T_HTTP_POST, nameValuePairs);
		if(json != null){
			setBaseURLs(json);
			return true;
		}else{
			return false;
		}
	}
	
	private String getdetails(String s) throws Exception {
		return Dolphin.decrypt(s);
	}
	
	@Override
	public void onMeetingParameterNotification(MeetingParameter meetingParameter) {}
	

	/**
	 * Fetches the SDK token off the UI thread and initializes the SDK in onPostExecute. It carries
	 * the saved state so it can tell a fresh activity from a recreated one.
	 */
	class AttemptAppKeys extends AsyncTask {
	    JSONObject json;
	    Activity act;
	    Bundle savedInstanceState;
	    ZoomSDK zoomSDK;

	    public AttemptAppKeys(Bundle savedInstanceState, ZoomSDK zoomSDK){
	    	this.savedInstanceState = savedInstanceState;
	    	this.zoomSDK = zoomSDK;
	    }
	    
	    @Override
	    protected Object doInBackground(Object[] args) {
	        
	      ArrayList nameValuePairs = new ArrayList();
	      nameValuePairs.add(new BasicNameValuePair(T_APPKEYS_TOKEN_KEY, T_APPKEYS_TOKEN_PARAM));
		  nameValuePairs.add(new BasicNameValuePair(T_APPID_KEY, APP_ID));
	      
	      
	        JSONParser jsonParser = new JSONParser();
		    String urlgetkey = getResources().getString(R.string.appkey_base_url);
		    json = jsonParser.makeHttpRequest(urlgetkey, T_HTTP_POST, nameValuePairs);

	     	return json;
	    }
	 
	    @Override
	    protected void onPostExecute(Object result) {
	    	try {

	    		// A null reply becomes an empty object, which leads to the connectivity error.
	    		if (result == null)
	    			result = new JSONObject();

	    		json = new JSONObject(result.toString());
	    		if (json.length() != 0) {
					if (json.getInt(T_RESPONSE_SUCCESS) == 1) {
						// these keys must be present in the response
						json.getString(T_RESPONSE_APPKEY);
						json.getString(T_RESPONSE_APPSECRET);
						String sessjwt = json.getString(T_RESPONSE_JWTTOK);

		        		// On a recreated activity the SDK is not initialized again; the
		        		// isInitialized check below handles that case.
		        		if (savedInstanceState == null) {
		        			/* This is a new activity being created, initialize the SDK */
		      	        	ZoomSDKInitParams initParams = new ZoomSDKInitParams();
		      	        	initParams.jwtToken = sessjwt;
		      	        	initParams.domain = WEB_DOMAIN;
		      	        	zoomSDK.initialize(MainActivity.this, MainActivity.this, initParams);
		      	        	signInButton.setText(R.string.sign_in_button_text);
		    	    		signInButton.setEnabled(true);
		        		}
		        

		        		// For a recreated activity the SDK may already be initialized. In that
		        		// case sign-in is enabled and the listener is registered here, because no
		        		// new init result callback will come.
		        		if (zoomSDK.isInitialized()) {
		        			/* enable the sign in button since the sdk was properly initialized */
		        			if(!signInButton.isEnabled()) {
		        				signInButton.setEnabled(true);
		        			}
		        			registerMeetingServiceListener();
		        		}
			    } else {
					AlertDialogPopUp(T_ERROR_LABEL, getString(R.string.token_fetch_failed));
				}
	    		} else {
					AlertDialogPopUp(T_ERROR_LABEL, getString(R.string.connectivity_issue));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	    }
	 
	    @Override
	    protected void onPreExecute() {
	      loadingTxt.setText(getString(R.string.initializing_text));
	      linProgress.setVisibility(View.VISIBLE);
	        super.onPreExecute();
	    }
	}
	
	@Override
	public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
		if(meetingStatus == MeetingStatus.MEETING_STATUS_FAILED && errorCode == MeetingError.MEETING_ERROR_CLIENT_INCOMPATIBLE) { 
			Toast.makeText(this, getString(R.string.sdk_version_too_low), Toast.LENGTH_LONG).show();
			
		}
		
		if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE || meetingStatus == MeetingStatus.MEETING_STATUS_FAILED){
			selectTab(TAB_PAGE_2);
		}
		if (meetingStatus == MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
			function_refreshMatchList();
		}
		if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
			selectTab(TAB_PAGE_2);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the whole process is ended, so the SDK and static state
		// do not survive into the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * Polls the session URL with the username and device id. Result code 0 while in a meeting ends
	 * that meeting, stops further polls and closes the activity. Code 0 outside a meeting changes
	 * nothing.
	 */
	class AutoSessionChecker extends AsyncTask {
	    JSONObject json;
	    JSONParser jsonParser = new JSONParser();
	    
	    public AutoSessionChecker(){
	    }
	    
	    @Override
	    protected Object doInBackground(Object[] args) {

	        String uuid = (String) args[1];
	        String username = (String) args[0];

	        ArrayList nameValuePairs = new ArrayList();
	        nameValuePairs.add(new BasicNameValuePair(T_USERNAME, username));
	        nameValuePairs.add(new BasicNameValuePair(T_DEVICE_ID, uuid));
	        nameValuePairs.add(new BasicNameValuePair(T_REQUEST_TYPE, T_REQUEST_TYPE_SESSION));

	        return jsonParser.makeHttpRequest(
	        		BaseURL.getSessionURL(), T_HTTP_POST, nameValuePairs);
	    }
	 
	    @Override
	    protected void onPostExecute(Object result) {
			// A failed request returns null and is ignored, so a network error never ends the
			// meeting.
			if (result == null) {
				return;
			}
			try {
				json = new JSONObject(result.toString());
				if(json.getInt(T_RESPONSE_SUCCESS)==0){

					ZoomSDK zoomSDK = ZoomSDK.getInstance();
					MeetingService meetingService = zoomSDK.getMeetingService();
					if (meetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING){
						meetingService.leaveCurrentMeeting(true);
						service.shutdown();
						MainActivity.this.finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}
	
	/**
	 * Reloads the match list with the stored credentials. The constructor runs on the calling UI
	 * thread, which is why it can show the progress bar there.
	 */
	class RefreshList extends AsyncTask {
	    JSONObject json;
	    JSONArray matcharray;
	    JSONParser jsonParser;
	    
	    public RefreshList(){
	        loadingTxt.setText(R.string.refreshing_matchlist_text);
	        linProgress.setVisibility(View.VISIBLE);
	    }
	    
	    @Override
	    protected Object doInBackground(Object[] args) {
	    	jsonParser = new JSONParser();
	        String password = (String) args[1];
	        String username = (String) args[0];
	        ArrayList nameValuePairs = new ArrayList();
	        nameValuePairs.add(new BasicNameValuePair(T_USERNAME, username));
	        nameValuePairs.add(new BasicNameValuePair(T_PASSWORD, password));
	        nameValuePairs.add(new BasicNameValuePair(T_REQUEST_TYPE, T_REQUEST_TYPE_REFRESH));
	        nameValuePairs.add(new BasicNameValuePair(T_DEVICE_ID, new DeviceUuidFactory(getApplicationContext()).getDeviceUuid().toString()));
	        nameValuePairs.add(new BasicNameValuePair(T_DEVICE_TYPE, T_DEVICE_TYPE_ANDROID));
			nameValuePairs.add(new BasicNameValuePair(T_APPID_KEY, APP_ID));
			nameValuePairs.add(new BasicNameValuePair(T_ENCRYPTION_TAG, T_ENCRYPTION_TAG_VALUE));
	        return jsonParser.makeHttpRequest(BaseURL.getURL(), T_HTTP_POST, nameValuePairs);
	    }
	 
	    @Override
	    protected void onPostExecute(Object result) {
	    	// The reply's result code is not checked. A null result or a missing match list
	    	// throws, and both catch branches hide the progress bar and show the connectivity
	    	// error.
	    	jsonParser.closeConnection();
	    	try {
				json = new JSONObject(result.toString());

					matcharray = json.getJSONArray(T_MATCHLIST);
					// A new list replaces the old one, so findInHashMap and the new adapter see
					// only the current rows.
					matchlist = new ArrayList<HashMap<String, String>>();
					matchlist.clear();
					for(int i = 0 ; i < matcharray.length() ; i++){
						HashMap<String, String> tempHashMap = new HashMap<String, String>();
						JSONObject jobj = new JSONObject(matcharray.getString(i));
						tempHashMap.put(T_MEETING_DETAILS, getdetails(jobj.getString(T_MEETING_DETAILS)));
						tempHashMap.put(T_MATCH_ID, getdetails(jobj.getString(T_MATCH_ID)));
						tempHashMap.put(T_MATCH_PASS, getdetails(jobj.getString(T_MATCH_PASS)));
						tempHashMap.put(T_MATCH_NAME, jobj.getString(T_MATCH_NAME));
						tempHashMap.put(T_MATCH_ACTIVE, jobj.getString(T_MATCH_ACTIVE));
						tempHashMap.put(T_MATCH_SCHEDULE, jobj.getString(T_MATCH_SCHEDULE));
						matchlist.add(tempHashMap);
					}
					updateList();
					loadingTxt.setText(R.string.loading_label);
					linProgress.setVisibility(View.GONE);

			} catch (JSONException e) {
				e.printStackTrace();
				linProgress.setVisibility(View.GONE);
				AlertDialogPopUp(T_ERROR_LABEL, getString(R.string.connectivity_issue));
			} catch (Exception e1) {
				e1.printStackTrace();
				linProgress.setVisibility(View.GONE);
				AlertDialogPopUp(T_ERROR_LABEL, getString(R.string.connectivity_issue));
			}
	    }
	}

	/**
	 * A new adapter is built over the current matchlist each time, because the list is replaced
	 * rather than changed in place.
	 */
	private void updateList() {
		customAdapter = new CustomAdapter(matchlist);
		datalist.setAdapter(customAdapter);
	}
	
	/**
	 * Shows one row per match with its name and an online or offline icon. getItem returns the
	 * name, which the grid click handler uses to find the full row.
	 */
	class CustomAdapter extends BaseAdapter
	{
		ArrayList<HashMap<String, String>> arrayList;
		
		public CustomAdapter(ArrayList<HashMap<String, String>> arrayList){
			this.arrayList = arrayList;
		}
		
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position).get(T_MATCH_NAME);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
		   // A fresh row is inflated on every call, and convertView is not reused.
		   View row = getLayoutInflater().inflate(R.layout.customlayout, null);
		   TextView matchName = (TextView)row.findViewById(R.id.matchname);
		   ImageView activeIndicator = (ImageView)row.findViewById(R.id.online_indicator);
		   
		   if(arrayList.get(i).get(T_MATCH_ACTIVE).equals(T_MATCH_ACTIVE_TRUE)){
			   activeIndicator.setImageResource(R.drawable.online);
		   }else{
			   activeIndicator.setImageResource(R.drawable.offline);
		   }
		   
		   matchName.setText(arrayList.get(i).get(T_MATCH_NAME));
		   return row;
		}
		
	}

	/**
	 * Shows a snackbar that stays until dismissed, anchored to the account message view. Its
	 * install action calls completeUpdate only if an update manager was created.
	 */
	private void popupSnackbarForCompleteUpdate() {
		Snackbar snackbar =
				Snackbar.make(
						findViewById(R.id.server_account_expiry_message),
						"New app is ready!",
						Snackbar.LENGTH_INDEFINITE);

		snackbar.setAction(T_INSTALL_LABEL, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (appUpdateManager != null){
					appUpdateManager.completeUpdate();
				}
			}
		});

		snackbar.setActionTextColor(getResources().getColor(R.color.zm_half_translucent_white));
		snackbar.show();
	}

}

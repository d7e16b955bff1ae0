/*
 * Hosts the app's screens as fragments in the upperFragment container and receives the callbacks
 * of the menu and settings fragments. The static firstLaunch flag splits the start-up path. The
 * first creation in a process plays the startup sound and adds SplashScreen, then onPostResume
 * clears the flag and posts a delayed swap to the MainActivity menu. Any later creation goes
 * straight to the menu. Settings callbacks look up the fragment in upperFragment, cast it to
 * Settings and forward the event to it. An interstitial ad is requested in onCreate and shown at
 * screen changes whenever it has loaded, and a launcher shortcut is requested once, guarded by a
 * preference flag.
 */
package us.lorlelio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Dashboard extends FragmentActivity implements
		MainActivity.MainActivityListener, Settings.SettingsActivityListener,
		View.OnKeyListener {

	/**
	 * Created and loaded in onCreate; it is only shown through displayInterstitial, which checks
	 * that it has loaded.
	 */
	private InterstitialAd interstitial;
	/**
	 * Static, so it outlives a recreated Dashboard within the same process; it is true only until
	 * the first onPostResume.
	 */
	private static boolean firstLaunch = true;
	/**
	 * Delay in milliseconds between the first onPostResume and the swap from the splash to the
	 * menu.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 6000;
	private AdRequest adRequest = null;
	/**
	 * Banner view loaded in onCreate and hidden and destroyed in onDestroy.
	 */
	AdView adView;

	String adUnitId = "YOUR_AD_UNIT_ID";
	MediaPlayer mPlayer = null;
	/**
	 * Built while the activity is constructed on the main thread, so the delayed swap posted in
	 * onPostResume runs on the UI thread; onDestroy clears anything still queued.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences sharedPreferences = getSharedPreferences("lorleLioPref", MODE_PRIVATE);
		// Defaults to false when the key was never written, so the shortcut is requested only on
		// the first run; createShortCut writes true.
		boolean isShortCutPresent = sharedPreferences.getBoolean("isShortCutPresent", false); 
		Log.e("isShortCutPresent", "isShortCutPresent : " + isShortCutPresent);
		if(!isShortCutPresent) {
			createShortCut();
		}

		// Window features must be requested before setContentView below; requesting them after the
		// content is set throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_dashboard);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(adUnitId);

		adView = this.findViewById(R.id.adView);
		
		// A local request shared by the banner and the interstitial, with the emulator and one
		// device marked as test devices.
		AdRequest adRequest = new AdRequest.Builder()
								 .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
								 .addTestDevice("YOUR_TEST_DEVICE_ID")
								 .build();
		
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
		
		
		// Loading is asynchronous, so the listener is attached after loadAd but still before any
		// callback, and the ad is shown as soon as it has loaded.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

		Log.e("Dashboard", "onCreate : firstLaunch - " + firstLaunch);

		// Only the first creation in the process shows the splash; onPostResume clears firstLaunch
		// and schedules the swap to the menu.
		if (firstLaunch) {
			
			Log.e("Dashboard", "if : firstLaunch - " + firstLaunch);
			
			// Runs the player set-up on a background thread instead of the UI thread.
			new BackgroundSound().execute();
			
			// First launch: show the splash screen
			SplashScreen sc = new SplashScreen();

			// Adding the fragment to the fragment manager
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Uses add because this is the first creation in the process; the fragment is replaced
			// by the menu later in onPostResume.
			ft.add(R.id.upperFragment, sc);
			ft.commit();

		} else {
			
			Log.e("Dashboard", "else : firstLaunch - " + firstLaunch);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Uses replace so that a fragment restored into the container, such as a leftover
			// splash, gives way to the menu.
			ft.replace(R.id.upperFragment, new MainActivity());
			ft.commit();
		}
	}

	/**
	 * Creates and starts the startup sound off the UI thread; the player is kept in mPlayer and
	 * released when the sound ends.
	 */
	public class BackgroundSound extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			Log.e("BackgroundSound", "Music starts");
			mPlayer = MediaPlayer.create(Dashboard.this, R.raw.startup);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Frees the player once the sound ends; mPlayer still refers to the released
					// object afterwards.
					mp.release();
				}
			});
			mPlayer.start();
			return null;
		}
		
		
		
	}

	public void displayInterstitial() {
		Log.e("displayInterstitial", "displayInterstitial");
		// Without this check, show would be called on an ad that is still loading; with it, the
		// call does nothing until loading finishes.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onNewGameButtonClick() {
		displayInterstitial();
		// The game screen is started by its action string, not by a class, so the call depends on
		// an activity that declares that action.
		final Intent intent = new Intent("android.intent.action.NEWGAME");
		startActivity(intent);
	}

	@Override
	public void onSettingsButtonClick() {

		displayInterstitial();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.upperFragment, new Settings());
		// Puts the menu on the back stack, so Back from Settings returns to it.
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onChooseButtonClick() {

		// The cast holds only while a Settings fragment occupies upperFragment; any other fragment
		// there throws ClassCastException.
		final Settings settingsFragment = (Settings) getSupportFragmentManager()
				.findFragmentById(R.id.upperFragment);
		settingsFragment.chooseButtonClick(this);
	}

	@Override
	public void onChooseBackGroundButtonClick() {

		// Same lookup and cast as onChooseButtonClick, forwarding the background choice.
		final Settings settingsFragment = (Settings) getSupportFragmentManager()
				.findFragmentById(R.id.upperFragment);
		settingsFragment.chooseBackgroundButtonClick(this);
	}

	@Override
	public void onChoosePointerButtonClick() {

		// Same lookup and cast, forwarding the pointer choice.
		final Settings settingsFragment = (Settings) getSupportFragmentManager()
				.findFragmentById(R.id.upperFragment);
		settingsFragment.choosePointerButtonClick(this);
	}

	@Override
	public void onSetButtonClick() {

		final Settings settingsFragment = (Settings) getSupportFragmentManager()
				.findFragmentById(R.id.upperFragment);
		// Runs while Settings is still the fragment in the container, before the back stack is
		// popped below.
		settingsFragment.setButtonClick();

		FragmentManager fm = getSupportFragmentManager();
		// Pops the settings entry first, so Back from this menu does not bring the old one back.
		fm.popBackStack();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.upperFragment, new MainActivity());
		ft.commit();
	}

	@Override
	public void onCheckVibrateOnCheckedChangeListener(boolean isChecked) {

		Log.e("isChecked", "isChecked : " + isChecked);

		final Settings settingsFragment = (Settings) getSupportFragmentManager()
				.findFragmentById(R.id.upperFragment);
		// Forwards the vibrate checkbox state to the Settings fragment currently shown.
		settingsFragment.checkVibrateOnCheckedChangeListener(isChecked);

	}

	// SpeedSeekBar
	@Override
	public void onSpeedOnProgressChanged(int progress) {
		Log.e("progress", "onSpeedOnProgressChanged progress : " + progress);

		final Settings settingsFragment = (Settings) getSupportFragmentManager()
				.findFragmentById(R.id.upperFragment);
		// Forwards the speed seek bar progress to the Settings fragment.
		settingsFragment.speedOnProgressChanged(progress);
	}

	// SizeSeekBar
	@Override
	public void onSizeOnProgressChanged(int progress) {
		Log.e("progress", "sizeOnProgressChanged progress : " + progress);

		final Settings settingsFragment = (Settings) getSupportFragmentManager()
				.findFragmentById(R.id.upperFragment);
		// Forwards the size seek bar progress to the Settings fragment.
		settingsFragment.sizeOnProgressChanged(progress);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dashboard, menu);
		return true;
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		Log.e("onBackPressed", "FragmentActivity : onBackPressed");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "FragmentActivity : onDestroy");
		// The banner is hidden and then destroyed so it stops loading and refreshing with the
		// activity gone.
		adView.setVisibility(View.GONE);
		adView.destroy();
		// A swap still pending from the splash must not run on this destroyed instance.
		handler.removeCallbacksAndMessages(null);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "FragmentActivity : onPause");

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.e("onPostResume", "FragmentActivity : onPostResume - firstLaunch : "
				+ firstLaunch);

		// firstLaunch is cleared before posting, so later resumes do not schedule another swap.
		if (firstLaunch) {
			firstLaunch = false;

			// After the splash delay, switch to the main menu
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					Log.e("Dashboard", "run : firstLaunch - " + firstLaunch);

					displayInterstitial();

					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.upperFragment, new MainActivity());
					// The delayed swap can fire after the activity has saved its state, for
					// example while it is in the background; plain commit would throw
					// IllegalStateException there.
					ft.commitAllowingStateLoss();
				}

			}, SPLASH_DISPLAY_LENGHT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("onResume", "FragmentActivity : onResume");

	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		Log.e("onResumeFragments", "FragmentActivity : onResumeFragments");

	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.e("onStart", "Ad load here " + "FragmentActivity : onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", "FragmentActivity : onStop");
		
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
	    super.onOptionsMenuClosed(menu);
	    
	    Log.e("onOptionsMenuClosed", "Activity - onOptionsMenuClosed");
	    // Closing the options menu is another point where a loaded interstitial is shown.
	    displayInterstitial();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		Log.e("onKey", "keyCode : " + keyCode);
		
		// Returning true marks the MENU key as handled; every other key returns false, so normal
		// handling continues.
		switch(keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Log.e("onKey", "KeyEvent.KEYCODE_MENU");
			return true;

		}
		return false; 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.e("onKeyDown", "keyCode : " + keyCode);
		
		// MENU is consumed here as well; every other key goes to the default activity handling.
		switch(keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Log.e("onKeyDown", "KeyEvent.KEYCODE_MENU");
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Stores the flag first, then broadcasts the launcher's install-shortcut action with the app
	 * name, icon and an intent that opens Dashboard. The "duplicate" extra set to false asks the
	 * launcher not to add a second copy.
	 */
	public void createShortCut(){
		
	    SharedPreferences sharedPreferences = getSharedPreferences("lorleLioPref", MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putBoolean("isShortCutPresent", true);
	    // commit writes synchronously, so the flag is stored before the broadcast goes out.
	    editor.commit();
	    
	    Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
	    shortcutintent.putExtra("duplicate", false);

	    shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
	    Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.coco_apps);

	    shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
	    shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), Dashboard.class));

	    sendBroadcast(shortcutintent);
	}
}

/*
 * A settings screen fragment that copies MainActivity's static game settings (speed, size, sound,
 * background, pointer, vibrate) into its own fields and lets the user edit them with two seek
 * bars, a checkbox and three single-choice dialogs. Every widget listener hands its event to the
 * host activity through SettingsActivityListener. The public handler methods here update the
 * pending fields, and setButtonClick writes them back to MainActivity. The three dialogs are the
 * exception: they write their MainActivity index at once on each tap. onAttach has to set the
 * callback before any widget event arrives.
 */
package us.lorlelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Settings  extends Fragment  {



	SeekBar speed,size;
	TextView speedText,sizeText;
	Button save,choose,chooseBackground,choosePointer;
	CheckBox checkvibrate;

	private InterstitialAd interstitial;
	/**
	 * Pending 1-based speed and size values. They reach MainActivity only when setButtonClick
	 * runs.
	 */
	int speedVal,sizeVal;
	/**
	 * Label text of the last chosen sound, background and pointer. onCreateView overwrites these
	 * empty defaults with MainActivity's values.
	 */
	String sound = "" ,backg = "" ,pointer = "" ;
	boolean vibrate = true ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.setting, container, false);

		speed = view.findViewById(R.id.speedSeek);
		size = view.findViewById(R.id.sizeSeek);
		speedText = view.findViewById(R.id.speed);
		sizeText = view.findViewById(R.id.size);
		save = view.findViewById(R.id.save);

	   // The interstitial is loaded with the same request as the banner, and displayInterstitial
	   // shows it only once loading has finished.
	   interstitial = new InterstitialAd(getActivity());
	  interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		AdView adView = view.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID")
				.build();
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);


		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}
		});





		// MainActivity.speed and size are stored 1-based (see speedOnProgressChanged), so the bar
		// stands one step below: a saved speed of 3 puts the bar at progress 2.
		speedVal = MainActivity.speed;
		sizeVal = MainActivity.size;

		// set values to seek bar
		speed.setProgress(speedVal - 1);
		// Progress 0..max maps to values 1..max+1, so the total shown is max+1. With a max of 9
		// and a saved speed of 3, the label reads "Speed: 3/10".
		speedText.setText("Speed: "+MainActivity.speed+"/"+(speed.getMax()+1));
		size.setProgress(sizeVal - 1);
		sizeText.setText("Size: "+MainActivity.size+"/"+(size.getMax()+1));



		choose = view.findViewById(R.id.choose);
		chooseBackground = view.findViewById(R.id.chooseback);
		choosePointer = view.findViewById(R.id.choosepointer);
		checkvibrate = view.findViewById(R.id.vibrate);
		checkvibrate.setChecked(MainActivity.vibrate);

		// Copying the current values means that saving without touching a dialog writes the same
		// labels back unchanged.
		pointer = MainActivity.lPointer;
		sound = MainActivity.Sound;
		backg = MainActivity.backg;
		vibrate = MainActivity.vibrate;

		speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// setProgress above runs before this listener is set, so only later changes reach
				// it. If onAttach failed to cast the activity, the callback is null and this throws.
				settingsActivityCallback.onSpeedOnProgressChanged(progress);


			}
		});

		size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Forwards the raw 0-based progress, and sizeOnProgressChanged adds the offset.
				settingsActivityCallback.onSizeOnProgressChanged(progress);

			}
		});


		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsActivityCallback.onChooseButtonClick();

			}
		});

		chooseBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsActivityCallback.onChooseBackGroundButtonClick();

			}
		});

		choosePointer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsActivityCallback.onChoosePointerButtonClick();
			}
		});

		checkvibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked above runs before this listener is set, so only user changes reach it.
				Log.e("isChecked", "Settings isChecked : " + isChecked);
				settingsActivityCallback.onCheckVibrateOnCheckedChangeListener(isChecked);
			}
		});


		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingsActivityCallback.onSetButtonClick();

			}
		});
		return view;
	}




	/**
	 * Does nothing if the ad has not finished loading, and does not retry or queue the show.
	 */
	public void displayInterstitial() {
		Log.e("displayInterstitial", "displayInterstitial");
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}






	Context context = null;



	/**
	 * If the activity does not implement SettingsActivityListener, the cast fails and is only
	 * logged. The fragment still attaches with no callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			settingsActivityCallback = (SettingsActivityListener) activity;
		} catch (Exception e) {
			Log.e("SettingsActivityListener onAttach ClassCastException", ""+e.getMessage());
		}
	}

	/**
	 * Set only in onAttach, and read by every widget listener in onCreateView.
	 */
	SettingsActivityListener settingsActivityCallback = null;





	/**
	 * One method per widget event, none returning a value. This lets the host activity decide when
	 * to call the matching public handler below.
	 */
	public interface SettingsActivityListener {
		public void onCheckVibrateOnCheckedChangeListener(boolean isChecked);
		public void onSpeedOnProgressChanged(int progress);
		public void onSizeOnProgressChanged(int progress);
		public void onChooseButtonClick();
		public void onChooseBackGroundButtonClick();
		public void onChoosePointerButtonClick();
		public void onSetButtonClick();
	}

	/**
	 * The dialog preselects MainActivity.ASound and writes the tapped index to it immediately. The
	 * chosen label only reaches MainActivity.Sound when setButtonClick runs.
	 */
	public void chooseButtonClick(Context context) {
		Log.e("chooseButtonClick", "chooseButtonClick");

        /*Setting Sound Here*/

		final CharSequence[] sounds = {"a", "b", "c"} ;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Choose Sound");
		// ASound is used as a 0-based index directly, unlike background and pointer, which are
		// stored 1-based.
		builder.setSingleChoiceItems(sounds, MainActivity.ASound, new DialogInterface.OnClickListener() {

			// set the selected item's index

			@Override
			public void onClick(DialogInterface dialog,
								int which) {

				sound = sounds[which].toString();

				// now i store the which sound has chosen
				MainActivity.ASound = which;

			}
		});

		// Because the dialog cannot be cancelled, the positive button is the only way to close it.
		// That button just dismisses, since the selection was already applied when tapped.
		builder.setCancelable(false);
		builder.setPositiveButton("Submit Sound", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();


	}

	public void chooseBackgroundButtonClick(Context context) {

		Log.e("chooseBackgroundButtonClick", "chooseBackgroundButtonClick");
		final CharSequence[] pics = {"a", "b", "c"} ;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Choose Background");
		// background is 1-based. A stored 2 preselects index 1, and tapping index 0 stores 1.
		builder.setSingleChoiceItems(pics, MainActivity.background-1, new DialogInterface.OnClickListener() {

			// set the selected item's index

			@Override
			public void onClick(DialogInterface dialog,
								int which) {

				backg = pics[which].toString();
				MainActivity.background = which + 1;

			}
		});

		builder.setCancelable(false);
		builder.setPositiveButton("Submit Background", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();


	}

	public void choosePointerButtonClick(Context context) {

		Log.e("choosePointerButtonClick", "choosePointerButtonClick");
		final CharSequence[] pics = {"a", "b", "c"} ;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("Choose Target");
		// The pointer index follows the same 1-based offset as background. For example, tapping
		// the third item stores 3.
		builder.setSingleChoiceItems(pics, MainActivity.pointer-1, new DialogInterface.OnClickListener() {

			// set the selected item's index

			@Override
			public void onClick(DialogInterface dialog,
								int which) {

				pointer = pics[which].toString();
				MainActivity.pointer = which + 1;
			}
		});

		builder.setCancelable(false);
		builder.setPositiveButton("Submit Target", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Copies the pending values to MainActivity. ASound, background and pointer are not touched
	 * here, because the dialogs already wrote them.
	 */
	public void setButtonClick() {
		Log.e("setButtonClick", "setButtonClick");
		MainActivity.size = sizeVal;
		MainActivity.speed = speedVal;
		MainActivity.Sound = sound;
		MainActivity.backg = backg;
		MainActivity.lPointer = pointer;

		// Set the Vibrate to what change in the CB
		MainActivity.vibrate = vibrate;
		// Logs the live checkbox state next to the copied vibrate value.
		Log.i("checked ", ""+checkvibrate.isChecked());
	}

	/**
	 * Mirrors the checkbox into the pending vibrate flag. Nothing reaches MainActivity until
	 * setButtonClick runs.
	 */
	public void checkVibrateOnCheckedChangeListener(boolean isChecked) {
		if(isChecked) {
			vibrate = true;
		}
		else
			vibrate = false;
	}

	/**
	 * Converts the 0-based progress to the stored 1-based value. Progress 4 gives speed 5, shown
	 * as "Speed: 5/10" when the bar's max is 9.
	 */
	public void speedOnProgressChanged(int progress) {
		speedVal = progress+1;
		speedText.setText("Speed: "+speedVal+"/"+(speed.getMax()+1));
	}

	/**
	 * Same mapping as speed: progress 0 gives size 1, and the label total is max+1.
	 */
	public void sizeOnProgressChanged(int progress) {
		sizeVal = progress+1;
		sizeText.setText("Size: "+sizeVal+"/"+(size.getMax()+1));
	}

}

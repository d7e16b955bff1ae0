/*
 * Main menu fragment whose New Game and Settings buttons report clicks to the host activity
 * through MainActivityListener. Its static fields hold the game settings: NewGame reads size,
 * speed, the letter codes and vibrate, and writes back ASound, background and pointer.
 */
package us.lorlelio;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class MainActivity extends Fragment {

	/**
	 * NewGame maps size 1–20 to a scale of size × 0.5 and speed 1–10 to a move interval, so values
	 * must stay in those ranges.
	 */
	public static int size = 10;
	public static int speed = 5;
	public static int level = 1;
	/**
	 * The letter codes "a", "b" and "c" select the resources in NewGame; any other value falls
	 * back to the "b" resources.
	 */
	public static String Sound = "b";
	public static String backg = "b";
	public static String lPointer = "b";
	public static int ASound = 1;
	public static int background = 2;
	public static int pointer = 2;
	public static boolean vibrate = true;
	Button newGame, settings;

	MainActivityListener mainActivityCallback = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main, container, false);
		Button newButton = view.findViewById(R.id.NewGame);
		newButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the host does not implement MainActivityListener, onAttach leaves the
				// callback null.
				mainActivityCallback.onNewGameButtonClick();
			}
		});

		Button settingsButton = view.findViewById(R.id.Settings);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mainActivityCallback.onSettingsButtonClick();
			}
		});

		return view;
	}

	public interface MainActivityListener {

		public void onNewGameButtonClick();

		public void onSettingsButtonClick();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is caught and only logged, so mainActivityCallback stays null.
			mainActivityCallback = (MainActivityListener) activity;
		} catch (Exception e) {
			Log.e("MainActivityListener onAttach ClassCastException",
					"" + e.getMessage());
		}
	}
}

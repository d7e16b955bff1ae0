package us.lorlelio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * First fragment Dashboard shows in upperFragment, until the menu replaces it.
 */
public class SplashScreen extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// false: the fragment manager adds the view to container itself, and attaching here would
		// add it twice.
		return inflater.inflate(R.layout.splash, container, false);
	}
}

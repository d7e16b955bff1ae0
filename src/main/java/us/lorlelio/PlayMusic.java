/*
 * A started service that creates a MediaPlayer for the startup sound on a new thread for each
 * start request. When playback completes, the player is released and stopSelf is called with that
 * request's start id.
 */
package us.lorlelio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

public class PlayMusic extends Service {

	@Override
	public void onCreate() {
		Log.e("PlayMusic", "onCreate Method");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		
		Log.e("PlayMusic", "First line : onStartCommand - StartId : " + startId + " flags : " + flags);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.e("PlayMusic", "Starting thread : onStartCommand");
				MediaPlayer mPlayer = MediaPlayer.create(getBaseContext(), R.raw.startup);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						// stopSelf(startId) stops the service only if startId is the most recent
						// one, so overlapping starts keep it running until the newest playback
						// ends.
						stopSelf(startId);
					}
				});
				mPlayer.start();
			}
		}).start();

		// If the process is killed before stopSelf runs, the system restarts the service and
		// delivers the same intent again.
		return START_REDELIVER_INTENT;
	}

}

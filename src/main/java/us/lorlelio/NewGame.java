/*
 * Runs one round of the tap game. onCreate reads the static settings in MainActivity to set the
 * button's scale, its move interval, the background, the pointer drawable and the tap sound. A
 * Timer then moves the button and the score image to random on-screen offsets at a fixed period
 * drawn once from the speed range. Each tap adds 10 points, may vibrate, plays the chosen sound
 * and flashes the score image, which the next timer tick clears. Leaving the screen finishes the
 * activity, and onDestroy cancels the timers and releases the sound pool.
 */
package us.lorlelio;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NewGame extends Activity {

	RelativeLayout rlayout;
	TextView score;
	Button leser;
	/**
	 * Raw resource id of the tap sound, chosen by GetSound.
	 */
	int sound;
	SoundPool sp;
	int scorCount = 0;
	Timer timer = new Timer();
	Timer timer2 = new Timer();
	int width = 0, height = 0;
	/**
	 * Lower and upper bounds in milliseconds set by setSpeed; speed must be 1–10 or both stay 0,
	 * and nextInt(0) would then throw IllegalArgumentException.
	 */
	int strtFrom, strtTo;
	int time = 5000;
	ImageView scoreView;
	/**
	 * Scale factors set by setSize; a size outside 1–20 leaves them at 0.0, which scales the views
	 * down to nothing.
	 */
	double btnX;
	double btnY;
	int x, y;
	int xTrans, YTrans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setSize must run before the scale factors are applied to the button and score image
		// further down.
		setSize(MainActivity.size);
		setContentView(R.layout.newgame);

		rlayout = findViewById(R.id.layout);

		leser = findViewById(R.id.button1);
		scoreView = findViewById(R.id.score);

		rlayout.setBackgroundResource(ChooseBackground(MainActivity.backg));
		leser.setBackgroundResource(ChooseLaserPointer(MainActivity.lPointer));

		final Animation animAlpha = AnimationUtils.loadAnimation(this,
				R.drawable.anmi);

		Log.e("X+Y", btnX + ":" + btnY);
		leser.setScaleX((float) btnX);
		leser.setScaleY((float) btnY);

		scoreView.setScaleX((float) btnX);
		scoreView.setScaleY((float) btnY);

		sound = GetSound(MainActivity.Sound);

		Display display = getWindowManager().getDefaultDisplay();
		// Display size in pixels; these are the upper bounds of the random move offsets.
		width = display.getWidth();
		height = display.getHeight();

		score = findViewById(R.id.scor);
		score.setText("Score is: " + scorCount);

		leser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Shows the score image and starts its fade; the next timer tick sets its
				// background back to null.
				scoreView.setBackgroundResource(R.drawable.score);
				scoreView.startAnimation(animAlpha);

				scorCount = scorCount + 10;
				score.setText("Score is: " + scorCount);

				if (MainActivity.vibrate) {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					// Vibrates for 200 ms; this requires the VIBRATE permission.
					vibrator.vibrate(200);
				}

				// A new SoundPool is built on every tap and the last tap's one released; load is
				// asynchronous, so play may run before the sample is ready and stay silent.
				if (sp != null) {
					sp.release();
				}
				sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
				int soundId = sp.load(NewGame.this, sound, 1);
				sp.play(soundId, 1, 1, 0, 0, 1);

				// The same sound is also played through a one-shot MediaPlayer that releases
				// itself when playback ends.
				MediaPlayer mPlayer = MediaPlayer.create(NewGame.this, sound);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mPlayer.start();

			}

		});

		// strtFrom and strtTo must be set before CreatTransaction reads them; they are passed by
		// value, so later changes do not affect the running timer.
		setSpeed(MainActivity.speed);

		CreatTransaction(width, height, strtFrom, strtTo);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();

	}

	/**
	 * Returns a value from min inclusive to max exclusive, for example (1000, 1200) gives 1000 to
	 * 1199. max must exceed min, or nextInt throws IllegalArgumentException.
	 */
	public final int GenrateRandomInt(int min, int max) {
		Random rand = new Random();
		return rand.nextInt(max - min) + min;
	}

	/**
	 * Here x and y shadow the fields and hold the display width and height.
	 */
	public void CreatTransaction(final int x,final int y,int strtFrom, int strtTo) {
		// Runs on the Timer thread with a random fixed period drawn once between strtFrom and
		// strtTo; the animations and view updates go through runOnUiThread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				 // Offsets run from 0 to one less than the bound, for example 0 to 1079 on a
				 // 1080-pixel-wide display.
				 final int xTrans = GenrateRandomInt(0,x);
				 final int YTrans = GenrateRandomInt(0,y);
				
				runOnUiThread(new Runnable() {
					public void run() {
				// Each start action sets the view's translation to one less than the button's
				// width or height when its animation begins.
				scoreView.animate().translationX(xTrans)
						.withStartAction(new Runnable() {
							public void run() {
								scoreView.setTranslationX(leser.getWidth() - 1);
							}
						});

			scoreView.animate().translationY(YTrans)
						.withStartAction(new Runnable() {
							public void run() {
								scoreView.setTranslationY(leser.getHeight() - 1);
							}
						});

				leser.animate().translationX(xTrans)
						.withStartAction(new Runnable() {
							public void run() {
								leser.setTranslationX(leser.getWidth() - 1);
								scoreView.setTranslationX(leser.getWidth() - 1);
							}
						});

				leser.animate().translationY(YTrans)
						.withStartAction(new Runnable() {
							public void run() {
								leser.setTranslationY(leser.getHeight() - 1);
							}
						});
					}
				});

				// Posted after the animation runnable, so on the UI queue it runs second and
				// clears the score image on every tick.
				runOnUiThread(new Runnable() {
					public void run() {
						scoreView.setBackground(null);

					}
				});
			}

		}, 0, GenrateRandomInt(strtFrom,strtTo));
	}

	/**
	 * Moves the button along a path and returns the animation length. A target is drawn at least
	 * 50 px inside the right and bottom edges. The path runs from the last position (x, y) to the
	 * midpoint, for example x = 100 and xTrans = 500 give 300, and then curves to the target.
	 */
	public int CreatTransaction(boolean curves, final int width,final int hight,int strtFrom, int strtTo) {

		xTrans = GenrateRandomInt(0, width - 50);
		YTrans = GenrateRandomInt(0, hight - 50);

		int xmove = Math.abs(xTrans + x) / 2;
		int ymove = Math.abs(YTrans + y) / 2;

		AnimatorPath path = new AnimatorPath();
		path.moveTo(x, y);
		path.lineTo(xmove, ymove);
		path.curveTo(100f, 0, GenrateRandomInt(0, xTrans + 1),
				GenrateRandomInt(0, YTrans + 1), xTrans, YTrans);

		// Animates the "buttonLoc" property through setButtonLoc
		final ObjectAnimator anim = ObjectAnimator.ofObject(this, "buttonLoc",
				new PathEvaluator(), path.getPoints().toArray());

		// The duration is drawn fresh on each call from the speed range.
		int time = GenrateRandomInt(strtFrom, strtTo);

		anim.setDuration(time);

		runOnUiThread(new Runnable() {
			public void run() {
				anim.start();
				// Stores the target as the new start point, so the next path begins where this one
				// ends.
				x = xTrans;
				y = YTrans;
				scoreView.setBackground(null);
			}
		});

		return time;
	}

	/**
	 * ObjectAnimator finds this setter by reflection from the "buttonLoc" property name, so its
	 * name and public access must stay. It moves the button and score image together.
	 */
	public void setButtonLoc(PathPoint newLoc) {

		leser.setTranslationX(newLoc.mX);
		leser.setTranslationY(newLoc.mY);

		scoreView.setTranslationX(newLoc.mX);
		scoreView.setTranslationY(newLoc.mY);
	}

	/**
	 * The period uses the field time (5000) because it is computed outside the task. For example,
	 * a draw of 20 gives 5000 × 0.20 = 1000 ms, and draws of 5 to 39 give 250 to 1950 ms. The
	 * task's own time field does not change the period.
	 */
	public void Animate(final int width,final int hight,final int strtFrom,final int strtTo) {
		timer.schedule(new TimerTask() {
			int time = 0;

			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						time = CreatTransaction(true, width, hight,strtFrom,strtTo);
					}
				});
			}
		}, 0, (int) (time * (GenrateRandomInt(5, 40) * 0.01)));
	}

	/**
	 * Each level lowers the range by 100 ms, from 1400–1600 at level 1 to 1000–1200 at level 5,
	 * then 750–950 at 8 and 600–800 at 10; a higher level gives faster moves.
	 */
	private void setSpeed(int level) {

		switch (level) {
		case 1:
			strtFrom = 1400;
			strtTo = 1600;
			break;
		case 2:
			strtFrom = 1300;
			strtTo = 1500;
			break;
		case 3:
			strtFrom = 1200;
			strtTo = 1400;
			break;
		case 4:
			strtFrom = 1100;
			strtTo = 1300;
			break;
		case 5:
			strtFrom = 1000;
			strtTo = 1200;
			break;
		case 6:
			strtFrom = 900;
			strtTo = 1100;
			break;
		case 7:
			strtFrom = 800;
			strtTo = 1000;
			break;
		case 8:
			strtFrom = 750;
			strtTo = 950;
			break;
		case 9:
			strtFrom = 700;
			strtTo = 900;
			break;
		case 10:
			strtFrom = 600;
			strtTo = 800;
			break;
		}
	}

	/**
	 * Scale is level × 0.5 on both axes, for example 4 gives 2.0 and 20 gives 10.0.
	 */
	private void setSize(int level) {

		switch (level) {
		case 1:
			btnX = 0.5;
			btnY = 0.5;
			break;
		case 2:
			btnX = 1.0;
			btnY = 1.0;
			break;
		case 3:
			btnX = 1.5;
			btnY = 1.5;
			break;
		case 4:
			btnX = 2.0;
			btnY = 2.0;
			break;
		case 5:
			btnX = 2.5;
			btnY = 2.5;
			break;
		case 6:
			btnX = 3.0;
			btnY = 3.0;
			break;
		case 7:
			btnX = 3.5;
			btnY = 3.5;
			break;
		case 8:
			btnX = 4.0;
			btnY = 4.0;
			break;
		case 9:
			btnX = 4.5;
			btnY = 4.5;
			break;
		case 10:
			btnX = 5.0;
			btnY = 5.0;
			break;
		case 11:
			btnX = 5.5;
			btnY = 5.5;
			break;
		case 12:
			btnX = 6.0;
			btnY = 6.0;
			break;
		case 13:
			btnX = 6.5;
			btnY = 6.5;
			break;
		case 14:
			btnX = 7.0;
			btnY = 7.0;
			break;
		case 15:
			btnX = 7.5;
			btnY = 7.5;
			break;
		case 16:
			btnX = 8.0;
			btnY = 8.0;
			break;
		case 17:
			btnX = 8.5;
			btnY = 8.5;
			break;
		case 18:
			btnX = 9.0;
			btnY = 9.0;
			break;
		case 19:
			btnX = 9.5;
			btnY = 9.5;
			break;
		case 20:
			btnX = 10.0;
			btnY = 10.0;
			break;
		}

	}

	/**
	 * Maps the letter code to a raw sound and records its index in MainActivity.ASound: a gives 0,
	 * b gives 1, c gives 2, and any other value falls back to b. ChooseBackground and
	 * ChooseLaserPointer below follow the same pattern, with indexes 1 to 3.
	 */
	public int GetSound(String ChosenSound) {

		int resId;

		if (ChosenSound.equals("a")) {

			resId = R.raw.sa;
			MainActivity.ASound = 0;

		} else if (ChosenSound.equals("b")) {
			resId = R.raw.sb;
			MainActivity.ASound = 1;

		}

		else if (ChosenSound.equals("c")) {
			resId = R.raw.sc;
			MainActivity.ASound = 2;

		}

		else {
			resId = R.raw.sb;
			MainActivity.ASound = 1;
		}

		return resId;
	}

	public int ChooseBackground(String Chosen) {

		int resId;

		if (Chosen.equals("a")) {

			resId = R.drawable.cnv1;
			MainActivity.background = 1;

		} else if (Chosen.equals("b")) {
			resId = R.drawable.cnv2;
			MainActivity.background = 2;

		}

		else if (Chosen.equals("c")) {
			resId = R.drawable.cnv3;
			MainActivity.background = 3;

		}

		else {
			resId = R.drawable.cnv2;
			MainActivity.background = 2;
		}

		return resId;
	}

	public int ChooseLaserPointer(String Chosen) {

		int resId;

		if (Chosen.equals("a")) {

			resId = R.drawable.pntr1;
			MainActivity.pointer = 1;

		} else if (Chosen.equals("b")) {
			resId = R.drawable.pntr2;
			MainActivity.pointer = 2;

		}

		else if (Chosen.equals("c")) {
			resId = R.drawable.pntr3;
			MainActivity.pointer = 3;

		}

		else {
			resId = R.drawable.pntr2;
			MainActivity.pointer = 2;
		}

		return resId;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("NewGame", "Finish this game onStop");
		// Finishing on stop ends the round whenever the screen leaves the foreground, so a round
		// is never resumed.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled Timer cannot be scheduled again; cancelling stops further ticks from posting
		// to this activity's views.
		timer.cancel();
		timer2.cancel();
		if (sp != null) {
			sp.release();
		}
	}
}

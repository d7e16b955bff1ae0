/*
 * Drives the app under Robolectric from launch to play: the splash and menu in Dashboard, Settings
 * edits landing in MainActivity's static fields, NewGame's scoring, timer and motion, the path
 * maths, the PlayMusic service and the options menu. The @Before method resets the shared statics
 * and records every MediaPlayer created in players, so sounds can be checked by data source and
 * state. Main-looper time moves only through idle, while await polls in real time for work done on
 * other threads. Tests that start a game keep it in game so that @After can cancel its timer.
 */
package us.lorlelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LorlelioTest {

	/**
	 * Filled from the create listener, possibly from other threads, hence a copy-on-write list;
	 * the last entry is the most recently made player.
	 */
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<MediaPlayer>();
	/**
	 * Set by tests that start a game so its timer can be cancelled after the test.
	 */
	private NewGame game;

	@Before
	public void resetProcessState() throws Exception {
		// These static fields keep whatever an earlier test left, so each test starts from the
		// same values.
		MainActivity.size = 10;
		MainActivity.speed = 5;
		MainActivity.Sound = MainActivity.backg = MainActivity.lPointer = "b";
		MainActivity.vibrate = true;
		// Reset through reflection so every test sees a first launch, with the splash and the
		// shortcut request.
		Field firstLaunch = Dashboard.class.getDeclaredField("firstLaunch");
		firstLaunch.setAccessible(true);
		firstLaunch.set(null, true);
		// The host's part: media that MediaPlayer can open, and a look at every player made.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		// With every media source given a 400 ms duration, a player can prepare and play, and
		// reaches its end 400 ms after starting.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void stopGameTimer() {
		if (game != null) {
			// Without this, the game's Timer thread would keep running after the test.
			game.timer.cancel();
		}
	}

	// Launcher intent -> splash, start-up sound, shortcut, then the menu 6 s after resuming.
	@Test
	public void launchShowsSplashPlaysStartupAndTurnsToTheMenu() {
		Dashboard dashboard = launch();
		assertTrue(shown(dashboard) instanceof SplashScreen);
		// The player may start off the main looper, so this waits in real time rather than idling.
		await(() -> dashboard.mPlayer != null && dashboard.mPlayer.isPlaying());
		assertEquals(resource(R.raw.startup), shadowOf(dashboard.mPlayer).getDataSource());
		assertEquals(1, shortcutRequests());

		// Checks both sides of the 6 s delay: still the splash at 5.9 s, the menu at 6.0 s.
		idle(Duration.ofMillis(5900));
		assertTrue(shown(dashboard) instanceof SplashScreen);
		idle(Duration.ofMillis(100));
		assertTrue(shown(dashboard) instanceof MainActivity);
	}

	// Rotated within the splash: the new instance shows the menu, the old one's swap never runs.
	@Test
	public void laterCreationGoesStraightToTheMenuAndAsksNoSecondShortcut() {
		// recreate makes a second Dashboard after the first launch has already happened.
		Dashboard again = launching().recreate().get();
		assertTrue(shown(again) instanceof MainActivity);
		// Idles past the first instance's pending swap to show that it adds no second shortcut
		// request.
		idle(Duration.ofSeconds(6));
		assertEquals(1, shortcutRequests());
	}

	@Test
	public void newGameButtonOpensNewGameThroughItsAction() {
		Dashboard dashboard = menu();
		dashboard.findViewById(R.id.NewGame).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals("android.intent.action.NEWGAME", intent.getAction());
		// Resolving the action through the package manager checks that the manifest routes it to
		// NewGame.
		assertEquals(NewGame.class.getName(), dashboard.getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
	}

	// Back returns to the menu; saving without a change keeps every setting.
	@Test
	public void settingsOpenAtTheSavedValuesAndSaveWithoutChangeKeepsThem() {
		MainActivity.vibrate = false;
		Dashboard dashboard = menu();
		Settings settings = openSettings(dashboard);
		// The seek bars run one below the stored value: speed 5 gives progress 4, and size 10
		// gives progress 9.
		assertEquals(4, settings.speed.getProgress());
		assertEquals(9, settings.size.getProgress());
		assertEquals("Speed: 5/10", settings.speedText.getText().toString());
		assertEquals("Size: 10/20", settings.sizeText.getText().toString());
		assertFalse(settings.checkvibrate.isChecked());

		dashboard.onBackPressed();
		// Fragment transactions run on the main looper, so a zero idle applies them.
		idle(Duration.ZERO);
		assertTrue(shown(dashboard) instanceof MainActivity);

		openSettings(dashboard).save.performClick();
		idle(Duration.ZERO);
		assertTrue(shown(dashboard) instanceof MainActivity);
		dashboard.onBackPressed();
		idle(Duration.ZERO);
		// A single child view shows that the back press after saving left no extra view stacked in
		// the container.
		assertEquals(1, ((ViewGroup) dashboard.findViewById(R.id.upperFragment)).getChildCount());
		assertEquals(5, MainActivity.speed);
		assertEquals(10, MainActivity.size);
		assertFalse(MainActivity.vibrate);
		assertEquals("b", MainActivity.Sound);
	}

	@Test
	public void settingsEditsAreSavedIntoMainActivity() {
		Dashboard dashboard = menu();
		Settings settings = openSettings(dashboard);
		// Index 2 of the items a, b, c chooses "c", and index 0 chooses "a".
		choose(settings.choose, "Choose Sound", 2);
		choose(settings.chooseBackground, "Choose Background", 0);
		choose(settings.choosePointer, "Choose Target", 2);
		// Progress 9 maps to speed 10 and progress 0 to size 1, as the label texts below confirm.
		settings.speed.setProgress(9);
		settings.size.setProgress(0);
		assertEquals("Speed: 10/10", settings.speedText.getText().toString());
		assertEquals("Size: 1/20", settings.sizeText.getText().toString());
		settings.checkvibrate.performClick();
		settings.save.performClick();
		idle(Duration.ZERO);

		assertTrue(shown(dashboard) instanceof MainActivity);
		assertEquals(10, MainActivity.speed);
		assertEquals(1, MainActivity.size);
		assertEquals("c", MainActivity.Sound);
		assertEquals("a", MainActivity.backg);
		assertEquals("c", MainActivity.lPointer);
		assertFalse(MainActivity.vibrate);
	}

	// The target jumps; a tap scores.
	@Test
	public void tapScoresFlashesVibratesWhenOnAndPlaysTheChosenSound() {
		MainActivity.backg = "a";
		MainActivity.lPointer = "c";
		MainActivity.Sound = "c";
		MainActivity.size = 4;
		game = startGame();
		assertEquals(R.drawable.cnv1, shadowOf(game.rlayout.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pntr3, shadowOf(game.leser.getBackground()).getCreatedFromResId());
		assertEquals(2.0f, game.leser.getScaleX(), 0);
		assertEquals(2.0f, game.scoreView.getScaleY(), 0);
		// The game timer runs on a real thread, so each poll both waits and idles the main looper
		// 300 ms for any work it posts, until the target has left its start.
		await(() -> {
			idle(Duration.ofMillis(300));
			return game.leser.getTranslationX() != 0 || game.leser.getTranslationY() != 0;
		});

		game.leser.performClick();
		assertEquals("Score is: 10", game.score.getText().toString());
		assertEquals(R.drawable.score, shadowOf(game.scoreView.getBackground()).getCreatedFromResId());
		assertTrue(game.scoreView.getAnimation() != null);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		// The tap creates a new player, which is the last one recorded.
		MediaPlayer tapSound = players.get(players.size() - 1);
		assertEquals(resource(R.raw.sc), shadowOf(tapSound).getDataSource());
		assertTrue(tapSound.isPlaying());

		idle(Duration.ofMillis(300));
		MainActivity.vibrate = false;
		game.leser.performClick();
		assertEquals("Score is: 20", game.score.getText().toString());
		assertFalse(shadowOf(vibrator).isVibrating());
		idle(Duration.ofMillis(400));
		// Once the 400 ms of playback has passed, the test expects the tap sound's player to be
		// released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(tapSound).getState());

		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void stoppingTheGameEndsItAndItsTimer() {
		ActivityController<NewGame> controller = Robolectric.buildActivity(NewGame.class,
				new Intent("android.intent.action.NEWGAME")).setup();
		game = controller.pause().stop().get();
		assertTrue(game.isFinishing());
		controller.destroy();
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this proves
		// destroy cancelled it.
		assertThrows(IllegalStateException.class, () -> game.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void unknownLettersFallBackToB() {
		// Letters outside a, b and c are expected to select the same drawables and sound as "b".
		MainActivity.backg = MainActivity.lPointer = MainActivity.Sound = "z";
		game = startGame();
		assertEquals(R.drawable.cnv2, shadowOf(game.rlayout.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.pntr2, shadowOf(game.leser.getBackground()).getCreatedFromResId());
		game.leser.performClick();
		assertEquals(resource(R.raw.sb), shadowOf(players.get(players.size() - 1)).getDataSource());
	}

	@Test
	public void curvedMotionEndsAtTheNewPlace() {
		game = startGame();
		game.timer.cancel();
		// A cancelled Timer cannot take new tasks, so a fresh one is needed; cancelling the old
		// one stops the periodic jumps so only this Animate call moves the target.
		game.timer = new Timer();
		game.Animate(1000, 1000, 1000, 1200);
		await(() -> {
			idle(Duration.ZERO);
			return game.x != 0;
		});
		game.timer.cancel();
		// 2.5 s lets the animation run to its end before the final position is compared.
		idle(Duration.ofMillis(2500));
		assertEquals(game.x, game.leser.getTranslationX(), 0.5);
		assertEquals(game.y, game.leser.getTranslationY(), 0.5);
		assertEquals(game.x, game.scoreView.getTranslationX(), 0.5);
		// A 51 px field puts the new place at 0, the edge of the control points' range.
		game.CreatTransaction(true, 51, 51, 600, 800);
	}

	@Test
	public void pathEvaluatorFollowsLinesAndCubicCurves() {
		AnimatorPath path = new AnimatorPath();
		path.moveTo(0, 0);
		path.lineTo(100, 50);
		path.curveTo(100, 0, 200, 0, 300, 50);
		PathPoint[] points = path.getPoints().toArray(new PathPoint[0]);
		PathEvaluator evaluator = new PathEvaluator();
		PathPoint onLine = evaluator.evaluate(0.5f, points[0], points[1]);
		PathPoint onCurve = evaluator.evaluate(0.5f, points[1], points[2]);
		// The line at t = 0.5 gives (50, 25). For the curve, u = 0.5 weights the points 1/8, 3/8,
		// 3/8 and 1/8, so x = 12.5 + 37.5 + 75 + 37.5 = 162.5 and y = 50/8 + 50/8 = 12.5.
		assertArrayEquals(new float[] { 50, 25, 162.5f, 12.5f },
				new float[] { onLine.mX, onLine.mY, onCurve.mX, onCurve.mY }, 0.001f);
		// At t = 1 only the end point's weight remains, giving x = 300.
		assertEquals(300, evaluator.evaluate(1, points[1], points[2]).mX, 0.001f);
	}

	@Test
	public void playMusicPlaysStartupOnItsOwnThreadAndAsksForRedelivery() {
		PlayMusic service = Robolectric.buildService(PlayMusic.class).create().get();
		assertEquals(Service.START_REDELIVER_INTENT,
				service.onStartCommand(new Intent(service, PlayMusic.class), 0, 1));
		await(() -> !players.isEmpty() && players.get(0).isPlaying());
		assertEquals(resource(R.raw.startup), shadowOf(players.get(0)).getDataSource());
	}

	@Test
	public void optionsMenuIsInflatedAndTheMenuKeyIsConsumed() {
		Dashboard dashboard = menu();
		Menu menu = new RoboMenu(dashboard);
		assertTrue(dashboard.onCreateOptionsMenu(menu));
		assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
		dashboard.onOptionsMenuClosed(menu);
		assertTrue(dashboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
	}

	private static Dashboard launch() {
		return launching().get();
	}

	/**
	 * Takes the intent from the package manager so the manifest's launcher entry is what gets
	 * started; setup runs the activity through create, start and resume.
	 */
	private static ActivityController<Dashboard> launching() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(Dashboard.class, intent).setup();
	}

	private static Dashboard menu() {
		Dashboard dashboard = launch();
		// Six seconds passes the splash delay, so the menu is showing when this returns.
		idle(Duration.ofSeconds(6));
		return dashboard;
	}

	private NewGame startGame() {
		return Robolectric.buildActivity(NewGame.class, new Intent("android.intent.action.NEWGAME"))
				.setup().get();
	}

	private static Settings openSettings(Dashboard dashboard) {
		dashboard.findViewById(R.id.Settings).performClick();
		idle(Duration.ZERO);
		return (Settings) shown(dashboard);
	}

	/**
	 * Checks the dialog's title and its three items, picks one and confirms with the positive
	 * button.
	 */
	private static void choose(View button, String title, int item) {
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertArrayEquals(new CharSequence[] { "a", "b", "c" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static Fragment shown(Dashboard dashboard) {
		return dashboard.getSupportFragmentManager().findFragmentById(R.id.upperFragment);
	}

	/**
	 * Counts the broadcasts sent with the launcher's install-shortcut action.
	 */
	private static long shortcutRequests() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.count();
	}

	/**
	 * Builds the android.resource URI by id, which is the form the data-source assertions compare
	 * against.
	 */
	private static DataSource resource(int id) {
		return DataSource.toDataSource("android.resource://us.lorlelio/" + id);
	}

	/**
	 * The main looper is paused, so delayed tasks run only when this advances its clock.
	 */
	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/**
	 * Fails after 5 s of real time, checking every 10 ms.
	 */
	private static void await(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

/*
 * Robolectric tests that drive the real activity. Touches are scaled from 800 x 480 camera
 * coordinates to the root view's size and dispatched to it. Back is a key down followed by a key
 * up, and time passes by idling the main looper. Private scene state is read and written by field
 * name through reflection, so renaming a field breaks these tests. Each test starts from a freshly
 * launched MainActivity. The startGame, putOnHitLine, waitForEnemy and waitForShield helpers build
 * the game states that the assertions need.
 */
package com.norravan.invader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rankpark.RankPark;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.Texture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Plays the game as a user does: touches on the activity's view, time passing on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private MainActivity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// Top screen button centres, in camera coordinates.
	private static final float TOP_Y = 430, ARMORY_X = 260, SHOP_X = 410, GAMBLE_X = 560, RANK_X = 710;

	@Test
	public void launchShowsTheTopScreenInAnEightHundredByFourHundredEightyCamera() {
		assertTrue(scene() instanceof TopScene);
		assertEquals(5, scene().getChildCount());
		assertEquals(800, activity.getEngine().getCamera().getWidth(), 0);
		assertEquals(480, activity.getEngine().getCamera().getHeight(), 0);
	}

	@Test
	public void armoryPlaysTheClickResetsTexturesAndBackReturnsToTheTop() {
		Scene top = scene();
		// Child 0 of the top screen is taken to be a sprite. Its texture must be unloaded once the
		// armory opens.
		Texture topTexture = ((Sprite) top.getChildByIndex(0)).getTextureRegion().getTexture();
		tap(ARMORY_X, TOP_Y);
		assertTrue(((Sound) field(top, "btnPressedSound")).isPlaying());
		assertFalse(topTexture.isLoadedToHardware());
		assertTrue(scene() instanceof SelectScene);
		// The armory is the last recorded scene and consumes Back, so the top screen returns while
		// the activity stays open.
		back();
		assertTrue(scene() instanceof TopScene);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backOnTheTopScreenIsLeftToTheActivity() {
		// On the top screen Back is expected to go unhandled, so the activity's default behaviour
		// finishes it.
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gambleStartsTheLadder() {
		tap(GAMBLE_X, TOP_Y);
		// Only the intent is checked; Robolectric records it without running the ladder.
		assertEquals(LadderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rankShowsTheScoresSentBestFirst() {
		RankPark.sendScore(activity, 40);
		RankPark.sendScore(activity, 7654321);
		tap(RANK_X, TOP_Y);
		// The larger score must head the ranking toast, whatever order the scores were sent in.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ranking\n1. 7654321\n"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(". 40"));
	}

	@Test
	public void theArmoryStoresOwnedPartsAndRefusesLockedOnes() {
		tap(ARMORY_X, TOP_Y);
		Scene armory = scene();
		// Base 2 is drawn from x 400, y 40, so this tap lands on it.
		tap(435, 75); // base 2, not owned
		assertEquals("LOCKED", text(armory, "messageText"));
		assertEquals(1, preferences().getBase());
		// Ownership is written straight to the preferences, unlocking turret 3 without the shop.
		preferences().setOwned(SPUtil.TURRET, 3);
		// Turret 3 is drawn from x 575, y 190.
		tap(585, 210); // turret 3
		assertEquals(3, preferences().getTurret());
		assertEquals("", text(armory, "messageText"));
	}

	@Test
	public void theShopSellsForDiamondsAndRefusesTooFew() {
		preferences().setDia(30);
		tap(SHOP_X, TOP_Y);
		Scene shop = scene();
		// Item 0 is drawn from x 120, y 150, so both taps land on base 2.
		tap(150, 170); // base 2 for 10
		tap(150, 170); // owned now: nothing more is paid
		assertEquals(20, preferences().getDia());
		assertTrue(preferences().isOwned(SPUtil.BASE, 2));
		assertEquals("SOLD", ((Text[]) field(shop, "priceTexts"))[0].getText().toString());
		// Item 3 is drawn from x 600; the remaining 20 diamonds minus 20 leaves 0.
		tap(612, 170); // turret 3 for 20
		assertEquals(0, preferences().getDia());
		assertTrue(preferences().isOwned(SPUtil.TURRET, 3));
		// Item 1 is drawn from x 280. With 0 diamonds its price of 20 is refused and nothing is
		// marked owned.
		tap(310, 170); // base 3, with no diamonds left
		assertEquals("Not enough diamonds", text(shop, "messageText"));
		assertFalse(preferences().isOwned(SPUtil.BASE, 3));
		back();
		assertTrue(scene() instanceof TopScene);
	}

	@Test
	public void aLadderPlayStakesOneDiamondAndTheMiddleSlotPaysThree() {
		preferences().setDia(1);
		// The ladder is random, so only the payout's agreement with the slot is checked: 1 - 1 + 3
		// = 3 on a win, 1 - 1 = 0 on a loss.
		LadderActivity ladder = Robolectric.buildActivity(LadderActivity.class).setup().get();
		ladder.findViewById(R.id.lane2).performClick();
		String result = ((TextView) ladder.findViewById(R.id.result)).getText().toString();
		assertTrue(result, result.startsWith("Lane 2 ended in slot "));
		assertEquals(result.contains("slot 2"), result.endsWith("WIN"));
		assertEquals(result.endsWith("WIN") ? 3 : 0, preferences().getDia());

		preferences().setDia(0);
		// With no diamond the click returns before the stake, so the count stays 0.
		ladder.findViewById(R.id.lane1).performClick();
		assertEquals("No diamond to stake", ((TextView) ladder.findViewById(R.id.result)).getText().toString());
		assertEquals(0, preferences().getDia());
	}

	@Test
	public void startBeginsTheGameWithTheLoadoutAndTheTurretTurnsAtItsSpeed() {
		MainScene game = startGame(3, 3);
		// Loadout 3, 3 is expected to give three EMPs and nine shield bars, and to draw the base,
		// turret and hit line from their type 3 files.
		assertEquals("EMP3", text(game, "sbeamText"));
		assertEquals(9, ((List<?>) field(game, "shieldSpriteArray")).size());
		// assertSame holds because ResourceUtil keeps one texture per file, and texture() asks the
		// same instance.
		assertSame(texture("player/turret02_a.png"), ((Sprite) field(game, "player")).getTextureRegion().getTexture());
		assertSame(texture("player/tur_02_s.png"), ((Sprite) field(game, "turret")).getTextureRegion().getTexture());
		assertSame(texture("player/collsion_line02.png"), ((Sprite) field(game, "collision")).getTextureRegion().getTexture());

		Sprite turretBase = field(game, "turretbase");
		touch(MotionEvent.ACTION_DOWN, 765, 440); // turret right, held for a second
		idle(1);
		touch(MotionEvent.ACTION_UP, 765, 440);
		// After a second held, the turret base is expected near 360 / 5.5, about 65.5 degrees,
		// within 2.
		assertEquals(360 / 5.5f, turretBase.getRotation(), 2);
		float released = turretBase.getRotation();
		idle(1);
		// After release the rotation must not move at all, so turning stops on the release itself.
		assertEquals(released, turretBase.getRotation(), 0);
	}

	@Test
	public void musicLoopsAndOffMutesItUntilOn() {
		MainScene game = startGame(1, 1);
		Music music = field(game, "bgmusicMusic");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(0.2f, music.getVolume(), 0.001f);
		// OFF must mute to 0, and ON must restore 0.2 rather than full volume.
		tap(30, 220); // OFF
		assertEquals(0, music.getVolume(), 0);
		tap(30, 150); // ON
		assertEquals(0.2f, music.getVolume(), 0.001f);
	}

	@Test
	public void holdingUpMovesTheTankAndScrollsTheBackgroundUntilItsBound() {
		MainScene game = startGame(1, 1);
		Sprite background = field(game, "bg");
		AnimatedSprite player = field(game, "player");
		float startY = player.getY();
		touch(MotionEvent.ACTION_DOWN, 100, 315); // UP, held
		idle(1);
		// Holding UP must raise the background's y above -310 within a second and move the tank
		// more than 25 up.
		assertTrue(background.getY() > -310);
		assertTrue(player.getY() < startY - 25);
		idle(6);
		// By about seven seconds the background is held at 0, and the tank then stops even with
		// the button still down.
		assertEquals(0, background.getY(), 0);
		float stoppedY = player.getY();
		idle(0.5f);
		assertEquals(stoppedY, player.getY(), 0);
		touch(MotionEvent.ACTION_UP, 100, 315);
		// Releasing returns the tank to tile 0 of its sheet.
		assertEquals(0, player.getCurrentTileIndex());
	}

	@Test
	public void aShotDestroysAnEnemyOnTheTurnedHitLineOnlyWhileItLasts() {
		MainScene game = startGame(1, 1);
		List<AnimatedSprite> enemies = field(game, "svirusArray");
		// The turret is turned first. putOnHitLine then checks that the hit line follows the
		// turret's rotation.
		touch(MotionEvent.ACTION_DOWN, 560, 440); // turret left, held for a second
		idle(1);
		touch(MotionEvent.ACTION_UP, 560, 440);
		AnimatedSprite enemy = waitForEnemy(enemies);
		putOnHitLine(game, enemy);
		idle(0.05);
		// Without a shot, an enemy lying on the line survives.
		assertTrue(enemies.contains(enemy));
		tap(670, 440); // SHOT
		idle(0.05);
		assertFalse(enemies.contains(enemy));
		// A small enemy is worth 5, which also becomes the stored and shown high score from 0.
		assertEquals(5, (int) field(game, "currentScore"));
		assertEquals(5, preferences().getHighScore());
		assertEquals("Highscore 5", text(game, "highScoreText"));
	}

	@Test
	public void empDestroysEveryEnemyOnScreenUntilNoneIsLeft() {
		MainScene game = startGame(3, 1);
		List<AnimatedSprite> enemies = field(game, "svirusArray");
		idle(8.1);
		waitForEnemy(enemies);
		// The count is taken just before the EMP, so the score can be checked at 5 for each enemy
		// cleared.
		int count = enemies.size();
		tap(760, 320); // EMP
		idle(0.05);
		assertTrue(enemies.isEmpty());
		assertEquals(5 * count, (int) field(game, "currentScore"));
		assertEquals("EMP2", text(game, "sbeamText"));
		// Two more EMPs use up all three. The enemy that appears next must survive a fourth press,
		// which leaves EMP0.
		tap(760, 320);
		tap(760, 320);
		idle(0.6);
		AnimatedSprite enemy = waitForEnemy(enemies);
		tap(760, 320); // none left
		idle(0.05);
		assertEquals("EMP0", text(game, "sbeamText"));
		assertTrue(enemies.contains(enemy));
	}

	@Test
	public void warpsTurnIntoHomingEnemiesAndLargeOnesComeAfterAMinute() {
		MainScene game = startGame(3, 1);
		field(game, "sbeam", 1000); // EMP every second keeps the shields through the first minute
		List<AnimatedSprite> warps = field(game, "warpArray");
		List<AnimatedSprite> small = field(game, "svirusArray");
		List<AnimatedSprite> large = field(game, "mvirusArray");
		idle(4.9);
		// At 4.9 s two warps are out and no enemy yet. By 5.1 s one warp has become a small enemy.
		assertEquals(2, warps.size());
		assertTrue(small.isEmpty());
		idle(0.2);
		assertEquals(1, warps.size());
		AnimatedSprite enemy = waitForEnemy(small);
		float before = distanceToPlayer(game, enemy);
		idle(0.5);
		// Half a second later the enemy must be closer to the player.
		assertTrue(distanceToPlayer(game, enemy) < before);

		// One EMP a second for sixty seconds, idling between, to pass the minute after which large
		// enemies appear.
		for (int second = 0; second < 60; second++) {
			tap(760, 320);
			idle(1);
		}
		AnimatedSprite largeEnemy = waitForEnemy(large);
		int score = field(game, "currentScore");
		putOnHitLine(game, largeEnemy);
		tap(670, 440);
		idle(0.05);
		assertFalse(large.contains(largeEnemy));
		// A large enemy scores 10, twice a small one.
		assertEquals(score + 10, (int) field(game, "currentScore"));
	}

	@Test
	public void losingTheLastShieldSendsTheScoreAndShowsTheTopScreenASecondLater() {
		MainScene game = startGame(1, 1);
		// The score is set by reflection so that the saved, toasted and ranked values can be
		// matched exactly.
		field(game, "currentScore", 4321);
		List<Sprite> bars = field(game, "shieldSpriteArray");
		Music music = field(game, "bgmusicMusic");
		waitForShield(game, 2);
		// At shield 2 the third bar must be detached from the scene.
		assertNull(bars.get(2).getParent());
		waitForShield(game, 1);
		List<Sprite> warps = field(game, "warpArray");
		List<AnimatedSprite> enemies = field(game, "svirusArray");
		// At most 100 ticks of 0.1 s. Warps and enemies are kept at (0, 0) until three enemies
		// exist.
		for (int step = 0; enemies.size() < 3 && step < 100; step++) {
			for (Sprite warp : warps) {
				warp.setPosition(0, 0); // all kept in the corner, off the base, until three are out
			}
			for (Sprite enemy : enemies) {
				enemy.setPosition(0, 0);
			}
			idle(0.1);
		}
		float[] base = ((Sprite) field(game, "turretbase")).convertLocalToSceneCoordinates(0, 0);
		enemies.get(0).setPosition(base[0], base[1]); // the first and the third reach the base in one tick
		enemies.get(2).setPosition(base[0], base[1]);
		idle(0.05);
		// Two hits in one tick from shield 1 must end at 0, not below it.
		assertEquals(0, (int) field(game, "shield"));
		assertFalse(music.isPlaying());
		assertEquals(4321, preferences().getCurrentScore());
		// The score is saved and the music stops at once. The game scene stays shown until the
		// switch a second later.
		assertSame(game, scene());
		idle(1.1);
		assertTrue(scene() instanceof TopScene);
		assertEquals("Game Over\nScore 4321", ShadowToast.getTextOfLatestToast());
		tap(RANK_X, TOP_Y);
		// The lost game's score must also reach the ranking.
		assertTrue(ShadowToast.getTextOfLatestToast().contains(". 4321"));
	}

	@Test
	public void theBaseCollectsItemsAndShieldItemsRefillUpToTheCap() {
		MainScene game = startGame(1, 1);
		List<Sprite> items = field(game, "itemArray");
		// Item 0 is taken to be a diamond. Placed on the base, it is collected on the next tick
		// for one diamond.
		Sprite diamond = items.get(0);
		float[] base = ((Sprite) field(game, "turretbase")).convertLocalToSceneCoordinates(0, 0);
		diamond.setPosition(base[0], base[1]);
		idle(0.05);
		assertFalse(items.contains(diamond));
		assertEquals(1, preferences().getDia());
		assertEquals(" : 1", text(game, "diaText"));

		// A shield item is built by hand and handed to addItem directly, skipping the pickup.
		Sprite shieldItem = activity.getResourceUtil().getSprite("item/item_02.png");
		shieldItem.setTag(22);
		game.addItem(shieldItem); // at the cap: a point
		assertEquals(1, (int) field(game, "currentScore"));
		game.reducesShield();
		// With one shield lost, the same item brings the shield back to 3 and reattaches the third
		// bar.
		game.addItem(shieldItem);
		assertEquals(3, (int) field(game, "shield"));
		assertNotNull(((List<Sprite>) field(game, "shieldSpriteArray")).get(2).getParent());
	}

	/**
	 * Expects the top screen to be showing. It stores the loadout, opens the armory and taps (400,
	 * 420), inside the START button placed at (340, 390).
	 */
	private MainScene startGame(int base, int turret) {
		preferences().setBase(base);
		preferences().setTurret(turret);
		tap(ARMORY_X, TOP_Y);
		tap(400, 420); // START
		return (MainScene) scene();
	}

	private void putOnHitLine(MainScene game, Sprite enemy) {
		Sprite line = field(game, "collision");
		// The point is 100 along the line's own axis at half its width, converted to scene
		// coordinates, so it follows the turret's rotation. The enemy is centred on it.
		float[] onLine = line.convertLocalToSceneCoordinates(line.getWidth() / 2, 100);
		enemy.setPosition(onLine[0] - enemy.getWidth() / 2, onLine[1] - enemy.getHeight() / 2);
	}

	private float distanceToPlayer(MainScene game, Sprite enemy) {
		Sprite player = field(game, "player");
		// Measures from the player's position offset by 35 on each axis to the enemy's position.
		// Only the decrease is used.
		return (float) Math.hypot(player.getX() + 35 - enemy.getX(), player.getY() + 35 - enemy.getY());
	}

	private static AnimatedSprite waitForEnemy(List<AnimatedSprite> enemies) {
		// Polls at most 100 times, 10 seconds of game time. If the list is still empty, get(0)
		// throws.
		for (int step = 0; enemies.isEmpty() && step < 100; step++) {
			idle(0.1);
		}
		return enemies.get(0);
	}

	private static void waitForShield(MainScene game, int shield) {
		// Stops as soon as the shield reaches the target. At most 3000 ticks, 300 seconds, after
		// which the assert fails.
		for (int step = 0; (int) field(game, "shield") > shield && step < 3000; step++) {
			idle(0.1);
		}
		assertEquals(shield, (int) field(game, "shield"));
	}

	private Scene scene() {
		return activity.getEngine().getScene();
	}

	private SPUtil preferences() {
		return SPUtil.getInstance(activity);
	}

	private Texture texture(String fileName) {
		return activity.getResourceUtil().getSprite(fileName).getTextureRegion().getTexture();
	}

	private void touch(int action, float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Camera coordinates are scaled to view pixels, so a tap lands on the same camera point
		// whatever the view size.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * view.getWidth() / 800, y * view.getHeight() / 480, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void back() {
		// Both halves are sent. A menu scene acts on the down and consumes both, while an
		// unhandled pair reaches the activity.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void idle(double seconds) {
		// Milliseconds are truncated, so 0.05 idles 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private static String text(Object owner, String name) {
		return ((Text) field(owner, name)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class, not its superclasses, so each name
			// must be declared by the object's own class.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing or inaccessible field becomes a test failure rather than a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	private static void field(Object owner, String name, int value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			// Writes the int directly, bypassing any updates the scene makes when the value
			// changes through play.
			field.setInt(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

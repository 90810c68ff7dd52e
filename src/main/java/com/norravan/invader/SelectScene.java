/*
 * Shows three bases and three turrets and fades all but the stored choice. Releasing a touch over
 * a part stores it if SPUtil reports it owned, or shows LOCKED if not. START plays the click,
 * unloads every texture and swaps in a new MainScene. It records that scene with the activity so
 * key events go to it. The choice is kept only in SPUtil, so it outlasts this screen.
 */
package com.norravan.invader;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

/**
 * The armory: choose a base and a turret among those owned, then START the game with them.
 */
public class SelectScene extends MenuScene {

	/** The bases' sheets, as MainScene uses them: five tiles in a column. */
	private static final String[] BASE_FILES = { "player/tron_tank_s.png", "player/turret01_a.png", "player/turret02_a.png" };
	/**
	 * Index i holds part number i + 1, the number SPUtil stores and checks.
	 */
	private static final String[] TURRET_FILES = { "player/tur_00_s.png", "player/tur_01_s.png", "player/tur_02_s.png" };

	private final AnimatedSprite[] bases = new AnimatedSprite[3];
	private final AnimatedSprite[] turrets = new AnimatedSprite[3];
	private Text messageText;

	public SelectScene(MultiSceneActivity base) {
		super(base);
		init();
	}

	@Override
	public void init() {
		attachChild(getBaseActivity().getResourceUtil().getSprite("bg/main000.png"));
		addText(60, 60, "BASE");
		addText(60, 200, "TURRET");
		for (int i = 0; i < 3; i++) {
			// Each base sheet is one column of five tiles and each turret a single tile. Both show
			// tile 0.
			bases[i] = getBaseActivity().getResourceUtil().getAnimatedSprite(BASE_FILES[i], 1, 5);
			// Bases sit at x 250, 400 and 550, with y 40. Each turret sits 25 to the right of its
			// base, at y 190.
			bases[i].setPosition(250 + i * 150, 40);
			attachChild(bases[i]);
			turrets[i] = getBaseActivity().getResourceUtil().getAnimatedSprite(TURRET_FILES[i], 1, 1);
			turrets[i].setPosition(275 + i * 150, 190);
			attachChild(turrets[i]);
		}
		// Starts empty; choose sets it to LOCKED or clears it.
		messageText = addText(250, 300, "");
		showChoice();

		ButtonSprite startButton = getBaseActivity().getResourceUtil().getButtonSprite("interface/start.png", "interface/start_p.png");
		startButton.setPosition(340, 390);
		startButton.setOnClickListener(new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				btnPressedSound.play();
				// Textures are unloaded while this scene is still the one shown. The new scene
				// then loads whatever it needs.
				ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
				KeyListenScene scene = new MainScene(getBaseActivity());
				getBaseActivity().getEngine().setScene(scene);
				getBaseActivity().appendScene(scene);
			}
		});
		attachChild(startButton);
		registerTouchArea(startButton);
	}

	/** The chosen base and turret are shown whole, the others faded. */
	private void showChoice() {
		for (int i = 0; i < 3; i++) {
			bases[i].setAlpha(SPUtil.getInstance(getBaseActivity()).getBase() == i + 1 ? 1 : 0.4f);
			turrets[i].setAlpha(SPUtil.getInstance(getBaseActivity()).getTurret() == i + 1 ? 1 : 0.4f);
		}
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// Only the release counts, so a tap chooses once. The event still goes on to super, which
		// lets the START button's touch area see it.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			for (int i = 0; i < 3; i++) {
				if (bases[i].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					choose(SPUtil.BASE, i + 1);
				}
				if (turrets[i].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					choose(SPUtil.TURRET, i + 1);
				}
			}
		}
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	/** Stores an owned part as the choice; one not owned is refused and the choice stays. */
	private void choose(String kind, int number) {
		SPUtil spUtil = SPUtil.getInstance(getBaseActivity());
		// Part 1 always counts as owned, so the starting base and turret can always be chosen
		// again.
		if (!spUtil.isOwned(kind, number)) {
			messageText.setText("LOCKED");
			return;
		}
		btnPressedSound.play();
		if (kind.equals(SPUtil.BASE)) {
			spUtil.setBase(number);
		} else {
			spUtil.setTurret(number);
		}
		// A successful choice clears an earlier LOCKED message before the fading is redrawn.
		messageText.setText("");
		showChoice();
	}
}

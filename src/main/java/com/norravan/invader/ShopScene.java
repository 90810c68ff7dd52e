/*
 * Sells base 2, base 3, turret 2 and turret 3, with a price or SOLD under each. Releasing a touch
 * over one buys it through SPUtil, which takes the diamonds and marks the part owned. The diamond
 * count and prices are then redrawn. The four item arrays share an index, so item i is
 * ITEM_KINDS[i] number ITEM_NUMBERS[i], drawn from ITEM_FILES[i].
 */
package com.norravan.invader;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

/**
 * The shop: the bases and turrets beyond the first ones, bought with diamonds.
 */
public class ShopScene extends MenuScene {

	/** A type 2 costs 10 diamonds, a type 3 20. */
	private static final int PRICE_TYPE_2 = 10;
	private static final int PRICE_TYPE_3 = 20;

	/** The four items: base 2, base 3, turret 2, turret 3, each with its icon sheet's rows. */
	private static final String[] ITEM_KINDS = { SPUtil.BASE, SPUtil.BASE, SPUtil.TURRET, SPUtil.TURRET };
	private static final int[] ITEM_NUMBERS = { 2, 3, 2, 3 };
	private static final String[] ITEM_FILES = { "player/turret01_a.png", "player/turret02_a.png", "player/tur_01_s.png", "player/tur_02_s.png" };
	/**
	 * Base sheets are one column of five tiles, turrets single tiles, as in the armory.
	 */
	private static final int[] ITEM_ROWS = { 5, 5, 1, 1 };

	private final AnimatedSprite[] items = new AnimatedSprite[4];
	private final Text[] priceTexts = new Text[4];
	private Text diaText, messageText;

	public ShopScene(MultiSceneActivity base) {
		super(base);
		init();
	}

	@Override
	public void init() {
		attachChild(getBaseActivity().getResourceUtil().getSprite("bg/main000.png"));
		diaText = addText(40, 30, "");
		for (int i = 0; i < items.length; i++) {
			items[i] = getBaseActivity().getResourceUtil().getAnimatedSprite(ITEM_FILES[i], 1, ITEM_ROWS[i]);
			// Items sit at x 120, 280, 440 and 600, each with its price text 100 below.
			items[i].setPosition(120 + i * 160, 150);
			attachChild(items[i]);
			priceTexts[i] = addText(120 + i * 160, 250, "");
		}
		messageText = addText(120, 340, "");
		showItems();
	}

	private void showItems() {
		SPUtil spUtil = SPUtil.getInstance(getBaseActivity());
		diaText.setText("Diamonds : " + spUtil.getDia());
		for (int i = 0; i < items.length; i++) {
			priceTexts[i].setText(spUtil.isOwned(ITEM_KINDS[i], ITEM_NUMBERS[i]) ? "SOLD" : String.valueOf(getPrice(i)));
		}
	}

	private int getPrice(int item) {
		// The price depends only on the number, so base 3 and turret 3 both cost 20.
		return ITEM_NUMBERS[item] == 2 ? PRICE_TYPE_2 : PRICE_TYPE_3;
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
					buy(i);
				}
			}
		}
		// The touch is still passed on after any purchase, so the scene's own touch handling keeps
		// working.
		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	/** Buys an item not yet owned for its price; with too few diamonds nothing changes. */
	private void buy(int item) {
		SPUtil spUtil = SPUtil.getInstance(getBaseActivity());
		// An owned item does nothing: no sound, no charge, no message change. A second tap
		// therefore never pays twice.
		if (spUtil.isOwned(ITEM_KINDS[item], ITEM_NUMBERS[item])) {
			return;
		}
		// With 15 diamonds, a type 2 leaves 5, and a type 3 is then refused with the message.
		if (spUtil.getDia() < getPrice(item)) {
			messageText.setText("Not enough diamonds");
			return;
		}
		btnPressedSound.play();
		// The diamonds are taken before ownership is written. Both are committed separately to the
		// preferences.
		spUtil.setDia(spUtil.getDia() - getPrice(item));
		spUtil.setOwned(ITEM_KINDS[item], ITEM_NUMBERS[item]);
		messageText.setText("");
		showItems();
	}
}

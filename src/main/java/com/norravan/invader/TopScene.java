/*
 * Builds the title screen: a background plus four image buttons in a row, each tagged with a
 * constant that onClick switches on to pick where to go. The armory and shop buttons reset all
 * textures, create a new scene, make it the engine's current scene and append it to the activity's
 * scenes. The gamble button starts a separate activity, and the rank button hands off to RankPark.
 * onClick plays the click sound without a null check, so prepareSoundAndMusic must have loaded it
 * first.
 */
package com.norravan.invader;

import android.content.Intent;
import android.view.KeyEvent;

import com.rankpark.RankPark;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.sprite.ButtonSprite;

/**
 * シューティングゲームのトップシーンです
 */
public class TopScene extends KeyListenScene implements ButtonSprite.OnClickListener {

	/** スタートボタンを押したら選択画面に */
	private final static int INITIAL_ARMORY = 1;
	/** ショップボタンを押したらお店画面に */
	private final static int INITIAL_SHOP = 2;
	/** ギャンブルボタンを押したらラダー画面に */
	private final static int INITIAL_LADDER = 3;
	/** ランクボタンを押したらランキング画面に */
	private final static int INITIAL_RANK = 4;

	/** ボタン音用サウンド */
	private Sound btnPressedSound;

	/**
	 * コンストラクタ
	 * 
	 * @param base
	 */
	public TopScene(MultiSceneActivity base) {
		super(base);
		// init runs from the constructor, so the buttons exist as soon as the scene is built.
		this.init();
	}

	@Override
	public void init() {
		// The background is attached first so the buttons attached later draw above it.
		attachChild(getBaseActivity().getResourceUtil().getSprite("bg/main000.png"));
		ButtonSprite btn01 = getBaseActivity().getResourceUtil().getButtonSprite("bg/aomori.png", "bg/aomori_p.png");
		// The buttons share y = 400 and sit 150 units apart: x = 200, 350, 500, 650.
		btn01.setPosition(200, 400);
		// The tag is the only link between a button and its branch in onClick.
		btn01.setTag(INITIAL_ARMORY);
		btn01.setOnClickListener(this);
		attachChild(btn01);

		// このボタンをタッチ可能にします
		registerTouchArea(btn01);

		ButtonSprite btn02 = getBaseActivity().getResourceUtil().getButtonSprite("bg/shop.png", "bg/shop_p.png");
		btn02.setPosition(350, 400);
		btn02.setTag(INITIAL_SHOP);
		btn02.setOnClickListener(this);
		attachChild(btn02);

		// このボタンをタッチ可能にします
		registerTouchArea(btn02);

		ButtonSprite btn03 = getBaseActivity().getResourceUtil().getButtonSprite("bg/gamble.png", "bg/gamble_p.png");
		btn03.setPosition(500, 400);
		btn03.setTag(INITIAL_LADDER);
		btn03.setOnClickListener(this);
		attachChild(btn03);

		// このボタンをタッチ可能にします
		registerTouchArea(btn03);

		ButtonSprite btn04 = getBaseActivity().getResourceUtil().getButtonSprite("bg/rank.png", "bg/rank_p.png");
		btn04.setPosition(650, 400);
		btn04.setTag(INITIAL_RANK);
		btn04.setOnClickListener(this);
		attachChild(btn04);

		// このボタンをタッチ可能にします
		registerTouchArea(btn04);
	}

	@Override
	public void prepareSoundAndMusic() {
		try {
			btnPressedSound = SoundFactory.createSoundFromAsset(getBaseActivity().getSoundManager(), getBaseActivity(), "click.wav");
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * バックキーを押そうが何しようが知りません
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
		// Returning false reports every key, the back key included, as not handled by this scene.
		return false;
	}

	@Override
	public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		btnPressedSound.play();

		Intent intent;
		KeyListenScene scene;
		switch (pButtonSprite.getTag()) {
		case INITIAL_ARMORY:
			// The reset comes before the new scene is constructed, so anything that scene loads in
			// its constructor is not cleared by it.
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			scene = new SelectScene(getBaseActivity());
			// The scene is shown first and then recorded with the activity.
			getBaseActivity().getEngine().setScene(scene);
			getBaseActivity().appendScene(scene);
			break;

		case INITIAL_SHOP:
			ResourceUtil.getInstance(getBaseActivity()).resetAllTexture();
			scene = new ShopScene(getBaseActivity());
			getBaseActivity().getEngine().setScene(scene);
			getBaseActivity().appendScene(scene);
			break;

		case INITIAL_LADDER:
			intent = new Intent(getBaseActivity(), LadderActivity.class);
			// Any exception from starting LadderActivity is caught and ignored, so the top scene
			// stays on screen.
			try {
				getBaseActivity().startActivity(intent);
			} catch (Exception e) {
			}
			break;

		case INITIAL_RANK:
			RankPark.startActivity(getBaseActivity());
			break;

		// Any other tag does nothing beyond the click sound already played.
		default:
			break;
		}
	}
}

/*
 * Runs one round of the game: it builds the scrolling background, on-screen controls, HUD texts
 * and the player's turret, then spawns enemies, items and diamonds on repeating timers. Touch
 * callbacks on the control sprites set boolean flags, and the repeating updateHandler reads those
 * flags every 1/60 s to move enemies toward the player and resolve hits against the base, the
 * laser line and the EMP beam. The shield and EMP counts depend on the stored base type from
 * SPUtil, and addItem and reducesShield both keep them within the base's starting values.
 * prepareSoundAndMusic must have created the sounds and music before init runs, because init and
 * the handlers use those fields directly. When shield reaches zero the score is stored and
 * reported, the update handler is removed, and one second later the activity returns to its
 * game-over screen.
 */
package com.norravan.invader;

import android.graphics.Typeface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.KeyEvent;

import com.rankpark.RankPark;

import java.io.IOException;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

/**
 * All round state lives in instance fields that are written from touch callbacks and timer
 * callbacks and read by updateHandler each tick.
 */
public class MainScene extends KeyListenScene {

	/**
	 * Created in prepareSoundAndMusic; init loops it at volume 0.2, and the two sound buttons only
	 * change that volume, so playback never pauses.
	 */
	private Music bgmusicMusic;
	/**
	 * The btnMove and turretMove sprites are touch controls; turretbase, turret and collision form
	 * the rotating chain built in setPlayer.
	 */
	private Sprite bg, btnMoveU, btnMoveD,btnMoveL, btnMoveR,  turretMoveR, turretMoveL, btnShot, btnSpecial, turretbase, turret, collision, pad00, pad01, pad02;
	private ButtonSprite bgm_off, bgm_on;
	private boolean bgmon;
	/**
	 * shieldText is a fixed label; sbeamText shows the EMP count as "EMP" followed by sbeam.
	 */
	private Text levelText, currentScoreText, highScoreText, diaText, shieldText, sbeamText;
	private Sound lasersound, btnPressedSound, boomsound, sbeamsound, shieldsound;
	/**
	 * shield equals the number of attached bars, so the last attached bar is always
	 * shieldSpriteArray.get(shield - 1); sbeam is the number of EMP shots left.
	 */
	private int currentScore, level, shield, sbeam;
	/**
	 * Spawner sprites that have not yet released their enemy; setSvirus and setMvirus remove each
	 * one when its enemy appears.
	 */
	private ArrayList<AnimatedSprite> warpArray, mwarpArray;
	/**
	 * shieldSpriteArray keeps every bar, including detached ones, so a restored shield reattaches
	 * the same sprite at the same place.
	 */
	private ArrayList<Sprite> itemArray, shieldSpriteArray, mshieldSpriteArray;
	private ArrayList<AnimatedSprite> svirusArray, mvirusArray;
	/**
	 * Each array holds two regions: index 0 serves tag 01 enemies and index 1 serves tags 02 and
	 * 03.
	 */
	private TextureRegion[] boomTextureArray, mboomTextureArray, mshieldTextureArray, pshieldTextureArray, boomScoreTextureArray, mboomScoreTextureArray;
	private AnimatedSprite player, turretbeam, turretbeam00, specialbeam, diamond;
	private Sprite pshieldSprite;

	/**
	 * Enemies, items and the player share z-index 3; explosions, score popups and the EMP beam use
	 * 2, so after sortChildren they draw beneath the player layer.
	 */
	private int zIndexPlayer=3;
	private int zIndexSpebeam=2;
	/**
	 * The move flags are exclusive: each ACTION_DOWN sets its own flag and clears the other three.
	 */
	private boolean shot, specialshot, moveTurretL, moveTurretR, movePlayerD, movePlayerL, movePlayerR, movePlayerU;

	private boolean empItem=false, shieldItem=false;
	/**
	 * Only read, never assigned here, so the control sprites are created at (0, 0) and then moved
	 * by setPosition.
	 */
	private float pX, pY;

	/**
	 * Counts how many diamonds showNewDia has placed.
	 */
	private int diaCount=0;


	/**
	 * Tags 1 to 3 mark the enemies made by setSvirus; fireTurret picks its explosion region from
	 * them and setSvirus counts children carrying them.
	 */
	private static final int TAG_SVIRUS_01=1;
	private static final int TAG_SVIRUS_02=2;    
	private static final int TAG_SVIRUS_03=3;
	/**
	 * addItem dispatches on these: 22 restores a shield bar, 21 adds an EMP charge, and 23 falls
	 * through to the diamond branch.
	 */
	private static final int TAG_ITEM_01=21;
	private static final int TAG_ITEM_02=22;
	private static final int TAG_ITEM_03=23;

	/**
	 * Tags for the enemies made by setMvirus, read by fireTurretm.
	 */
	private static final int TAG_MVIRUS_01=11;  
	private static final int TAG_MVIRUS_02=12;    
	private static final int TAG_MVIRUS_03=13; 

	/**
	 * init runs inside the constructor, so the whole scene is built and its timers started as soon
	 * as the object exists.
	 */
	public MainScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		init();
	}

	/**
	 * Order matters here: setPlayer must run before the controls, whose handlers use player and
	 * turretbase, and the lists must exist before setSvirus and updateHandler read them.
	 */
	@Override
	public void init() {
		// bgmusicMusic is only assigned in prepareSoundAndMusic, which has to have run before this
		// line.
		bgmusicMusic.play();
		bgmusicMusic.setVolume(0.2f);
		bgmusicMusic.setLooping(true);

		bg = getBaseActivity().getResourceUtil().getSprite("bg/back01.png");
		// The move handlers keep bg.getX() within [-800, 0] and bg.getY() within [-720, 0], so
		// (-400, -360) starts the view in the middle of both ranges.
		bg.setPosition(-400f, -360f);
		attachChild(bg);

		pad02 = getBaseActivity().getResourceUtil().getSprite("interface/bar_bg.png");
		// Aligns the bar's bottom edge with the bottom of the camera, 250 pixels from the left.
		pad02.setPosition(250, getBaseActivity().getEngine().getCamera().getHeight() - pad02.getHeight());
		attachChild(pad02);

		// Registering the touch area is what lets the button receive clicks; attaching it alone
		// would only draw it.
		bgm_off=ResourceUtil .getInstance(getBaseActivity()).getButtonSprite("interface/off.png", "interface/off_p.png");
		bgm_off.setPosition(0,200 );
		attachChild(bgm_off);
		registerTouchArea(bgm_off);
		bgm_off.setOnClickListener(new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				bgmusicMusic.setVolume(0);
			}
		});

		bgm_on=ResourceUtil .getInstance(getBaseActivity()).getButtonSprite("interface/on.png", "interface/on_p.png");
		bgm_on.setPosition(0,130 );
		attachChild(bgm_on);
		registerTouchArea(bgm_on);
		bgm_on.setOnClickListener(new ButtonSprite.OnClickListener() {
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				bgmusicMusic.setVolume(0.2f);
			}
		});


		// Builds the player chain first, then the movement, turret and fire controls that drive
		// it.
		setPlayer();
		controlU();
		controlD();
		controlL();
		controlR();
		TurretL();
		TurretR();
		shotBtn();
		specialBtn();

		// A 512x512 atlas holds the glyphs for a 15-pixel bold cyan font that all the HUD texts
		// share; both texture and font must be loaded before any Text draws.
		final Texture scoreTexture = new BitmapTextureAtlas(getBaseActivity().getTextureManager(), 512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		final Font scoreFont = new Font(getBaseActivity().getFontManager(), scoreTexture, Typeface.DEFAULT_BOLD, 15, true, Color.CYAN);
		getBaseActivity().getTextureManager().loadTexture(scoreTexture);
		getBaseActivity().getFontManager().loadFont(scoreFont);

		// The diamond count is read from persistent storage, so it carries over between rounds; 20
		// is the text's character capacity.
		diaText =new Text(20, 60, scoreFont, " : " + SPUtil.getInstance(getBaseActivity()).getDia(), 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(diaText);

		diamond = getBaseActivity().getResourceUtil().getAnimatedSprite("item/item_03.png",1, 4);
		diamond.setPosition(0, 60);
		diamond.animate(200);
		attachChild(diamond);

		// The base type fixes the starting and maximum values: base 1 gets 7 EMP and 3 shields,
		// base 2 gets 5 and 6, base 3 gets 3 and 9. Any other value leaves sbeamText and
		// shieldSpriteArray unset.
		if (SPUtil.getInstance(getBaseActivity()).getBase()==1) {
			sbeam=7;
			sbeamText  =new Text(732, 340, scoreFont, "EMP"+sbeam, 20, new TextOptions(HorizontalAlign.CENTER), getBaseActivity().getVertexBufferObjectManager());
			attachChild(sbeamText);

			shieldSpriteArray=new ArrayList<Sprite>();
			shield=3;
			// Bars sit 22 pixels apart from x = 280; for base 3 the nine bars run from x = 280 to
			// 280 + 8 * 22 = 456.
			for (int i = 0; i < shield; i++) {
				Sprite heart = getBaseActivity().getResourceUtil().getSprite("player/shield_bar.png");
				heart.setPosition(280+i*22,455f);
				attachChild(heart);
				shieldSpriteArray.add(heart);
			}
		}
		else if (SPUtil.getInstance(getBaseActivity()).getBase()==2) {
			sbeam=5;
			sbeamText  =new Text(732, 340, scoreFont, "EMP"+sbeam, 20, new TextOptions(HorizontalAlign.CENTER), getBaseActivity().getVertexBufferObjectManager());
			attachChild(sbeamText);

			shieldSpriteArray=new ArrayList<Sprite>();
			shield=6;
			for (int i = 0; i < shield; i++) {
				Sprite heart = getBaseActivity().getResourceUtil().getSprite("player/shield_bar.png");
				heart.setPosition(280+i*22,455f);
				attachChild(heart);
				shieldSpriteArray.add(heart);
			}
		}
		else if (SPUtil.getInstance(getBaseActivity()).getBase()==3) {
			sbeam=3;
			sbeamText  =new Text(732, 340, scoreFont, "EMP"+sbeam, 20, new TextOptions(HorizontalAlign.CENTER), getBaseActivity().getVertexBufferObjectManager());
			attachChild(sbeamText);

			shieldSpriteArray=new ArrayList<Sprite>();
			shield=9;
			for (int i = 0; i < shield; i++) {
				Sprite heart = getBaseActivity().getResourceUtil().getSprite("player/shield_bar.png");
				heart.setPosition(280+i*22,455f);
				attachChild(heart);
				shieldSpriteArray.add(heart);
			}
		}

		shieldText =new Text(230, 450, scoreFont, "Shield", 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(shieldText);


		// Regions for the flash shown when the base is hit; reducesShield uses index 0.
		pshieldTextureArray = new TextureRegion[2];
		for (int i = 0; i < pshieldTextureArray.length; i++) {
			pshieldTextureArray[i] = (TextureRegion) getBaseActivity().getResourceUtil().getSprite("shield/shield0"+(i+1)+".png").getTextureRegion();
		}

		currentScore = 0;
		level=1;
		currentScoreText  =new Text(5, 20, scoreFont, "Score " +currentScore, 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(currentScoreText);
		highScoreText = new Text(5, 0, scoreFont, "HighScore "+SPUtil.getInstance(getBaseActivity()).getHighScore(), 20, new TextOptions(HorizontalAlign.LEFT), getBaseActivity().getVertexBufferObjectManager());
		attachChild(highScoreText);

		// The explosion and score-popup regions are loaded once here so that fireTurret and
		// fireTurretm can build sprites without loading files during play.
		boomTextureArray = new TextureRegion[2];
		for (int i = 0; i < boomTextureArray.length; i++) {
			boomTextureArray[i] = (TextureRegion) getBaseActivity().getResourceUtil().getSprite("effect/boom0"+(i+1)+".png").getTextureRegion();
		}
		mboomTextureArray = new TextureRegion[2];
		for (int i = 0; i < mboomTextureArray.length; i++) {
			mboomTextureArray[i] = (TextureRegion) getBaseActivity().getResourceUtil().getSprite("effect/mboom0"+(i+1)+".png").getTextureRegion();
		}
		mshieldTextureArray = new TextureRegion[2];
		for (int i = 0; i < mshieldTextureArray.length; i++) {
			mshieldTextureArray[i] = (TextureRegion) getBaseActivity().getResourceUtil().getSprite("shield/mshield0"+(i+1)+".png").getTextureRegion();
		}
		boomScoreTextureArray = new TextureRegion[2];
		for (int i = 0; i < boomScoreTextureArray.length; i++) {
			boomScoreTextureArray[i] = (TextureRegion) getBaseActivity().getResourceUtil().getSprite("effect/five_0"+(i+1)+".png").getTextureRegion();
		}
		mboomScoreTextureArray = new TextureRegion[2];
		for (int i = 0; i < mboomScoreTextureArray.length; i++) {
			mboomScoreTextureArray[i] = (TextureRegion) getBaseActivity().getResourceUtil().getSprite("effect/ten_0"+(i+1)+".png").getTextureRegion();
		}

		// Created empty before setSvirus runs, since that method immediately iterates warpArray
		// and adds its first spawner to it.
		warpArray=new ArrayList<AnimatedSprite>();
		svirusArray=new ArrayList<AnimatedSprite>();
		mwarpArray=new ArrayList<AnimatedSprite>();
		mvirusArray=new ArrayList<AnimatedSprite>();

		itemArray=new ArrayList<Sprite>();

		// Starts the small-enemy chain, which reschedules itself every 3 seconds.
		setSvirus();


		// Places the first diamond at once; showNewDia then repeats every 30 seconds.
		showNewDia();
		// From here on the per-tick movement and hit logic runs.
		registerUpdateHandler(updateHandler);
		// The second enemy type begins 60 seconds into the round; setMvirus then reschedules
		// itself every 6 seconds.
		TimerHandler delayHandler = new TimerHandler(60, new ITimerCallback() {   
			public void onTimePassed(TimerHandler pTimerHandler) {  
				setMvirus();
			}  
		});
		registerUpdateHandler(delayHandler);
	}

	/**
	 * Builds the player and its child chain: player, turretbase, turret, then turretbeam and
	 * collision. Because of this nesting the beam and the hit line rotate with turretbase.
	 * getTurret is expected to be 1, 2 or 3.
	 */
	public void setPlayer() {
		// The base type picks a sheet of 5 tiles in one row: tile 0 is idle, and the move buttons
		// show 1 for up, 2 for down, 3 for right and 4 for left.
		if (SPUtil.getInstance(getBaseActivity()).getBase()==1) {
			player=getBaseActivity().getResourceUtil().getAnimatedSprite("player/tron_tank_s.png", 1, 5);
			placeToCenter(player);
			player.setCurrentTileIndex(0);
			player.setZIndex(zIndexPlayer);
			attachChild(player);
		}
		else if (SPUtil.getInstance(getBaseActivity()).getBase()==2) {
			player=getBaseActivity().getResourceUtil().getAnimatedSprite("player/turret01_a.png", 1, 5);
			placeToCenter(player);
			player.setCurrentTileIndex(0);
			player.setZIndex(zIndexPlayer);
			attachChild(player);
		}
		else if (SPUtil.getInstance(getBaseActivity()).getBase()==3) {
			player=getBaseActivity().getResourceUtil().getAnimatedSprite("player/turret02_a.png", 1, 5);
			placeToCenter(player);
			player.setCurrentTileIndex(0);
			player.setZIndex(zIndexPlayer);
			attachChild(player);
		}

		// Centered in the player's local coordinates; since it is a child, it follows every player
		// move, and the turret buttons rotate this sprite, carrying its children with it.
		turretbase=getBaseActivity().getResourceUtil().getSprite("player/turret_base_s.png");
		turretbase.setPosition(
				player.getWidth()/2-turretbase.getWidth()/2, 
				player.getHeight()/2-turretbase.getHeight()/2);
		player.attachChild(turretbase);

		// Attached to the scene rather than the player, so it stays at (0, 0) as the player moves;
		// updateHandler only tests hits against it while specialshot is true.
		specialbeam=getBaseActivity().getResourceUtil().getAnimatedSprite("player/clearbeam.png",1,2);
		specialbeam.setPosition(0,0);
		specialbeam.setCurrentTileIndex(0);
		specialbeam.setAlpha(0);
		specialbeam.setZIndex(zIndexSpebeam);
		attachChild(specialbeam);

		if(SPUtil.getInstance(getBaseActivity()).getTurret()==1){
			turret=getBaseActivity().getResourceUtil().getSprite("player/tur_00_s.png");
			// The turret is centered on the base, then raised 20 pixels.
			turret.setPosition(
					turretbase.getWidth()/2-turret.getWidth()/2, 
					turretbase.getHeight()/2-turret.getHeight()/2-20);
			turretbase.attachChild(turret);

			turretbeam=getBaseActivity().getResourceUtil().getAnimatedSprite("player/laser000.png", 4, 1);
			// The beam's top sits above the turret; the +5, +10 and -7 offsets for the three
			// turret types shift it sideways to line up with each sheet.
			turretbeam.setPosition(	turret.getWidth()/2-turretbeam.getWidth()/2+5,
					turret.getHeight()/4-turretbeam.getHeight()+30);
			turretbeam.setCurrentTileIndex(0);
			turretbeam.setAlpha(0);
			turret.attachChild(turretbeam);

			// The animated beam is only drawn; this line sprite is the one tested against enemies
			// while shot is true, and it stays visible at alpha 1.
			collision=getBaseActivity().getResourceUtil().getSprite("player/collsion_line.png");
			collision.setPosition(
					turret.getWidth()/2-collision.getWidth()/2,
					turret.getHeight()/4-collision.getHeight()+30);
			collision.setAlpha(1);
			turret.attachChild(collision);
		}

		else if(SPUtil.getInstance(getBaseActivity()).getTurret()==2) {
			turret=getBaseActivity().getResourceUtil().getSprite("player/tur_01_s.png");
			turret.setPosition(
					turretbase.getWidth()/2-turret.getWidth()/2, 
					turretbase.getHeight()/2-turret.getHeight()/2-20);
			turretbase.attachChild(turret);

			turretbeam=getBaseActivity().getResourceUtil().getAnimatedSprite("player/laser01.png", 4, 1);
			turretbeam.setPosition(	turret.getWidth()/2-turretbeam.getWidth()/2+10, 
					turret.getHeight()/4-turretbeam.getHeight()+30);
			turretbeam.setCurrentTileIndex(0);
			turretbeam.setAlpha(0);
			turret.attachChild(turretbeam);

			collision=getBaseActivity().getResourceUtil().getSprite("player/collsion_line01.png");
			collision.setPosition(
					turret.getWidth()/2-collision.getWidth()/2,
					turret.getHeight()/4-collision.getHeight()+30);
			collision.setAlpha(1);
			turret.attachChild(collision);
		}

		else if(SPUtil.getInstance(getBaseActivity()).getTurret()==3) {
			turret=getBaseActivity().getResourceUtil().getSprite("player/tur_02_s.png");
			turret.setPosition(
					turretbase.getWidth()/2-turret.getWidth()/2, 
					turretbase.getHeight()/2-turret.getHeight()/2-20);
			turretbase.attachChild(turret);

			// This turret's beam sheet has 10 frames in a row, where the other two have 4.
			turretbeam=getBaseActivity().getResourceUtil().getAnimatedSprite("player/laser02.png", 10, 1);
			turretbeam.setPosition(	turret.getWidth()/2-turretbeam.getWidth()/2-7, 
					turret.getHeight()/4-turretbeam.getHeight()+30);
			turretbeam.setCurrentTileIndex(0);
			turretbeam.setAlpha(0);
			turret.attachChild(turretbeam);

			collision=getBaseActivity().getResourceUtil().getSprite("player/collsion_line02.png");
			collision.setPosition(
					turret.getWidth()/2-collision.getWidth()/2,
					turret.getHeight()/4-collision.getHeight()+30);
			collision.setAlpha(1);
			turret.attachChild(collision);
		}

	}

	/**
	 * Holding this button scrolls the background down and moves the player up until the
	 * background's top edge reaches 0.
	 */
	public void controlU() {	
		btnMoveU = new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/moveu0.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Setting one direction clears the other three, so releasing a different button
				// never stops this one.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 
					movePlayerU=true;
					player.setCurrentTileIndex(1);

					movePlayerD=false;
					movePlayerR=false;
					movePlayerL=false;
				}
				// Release ends the move and returns the player to the idle tile 0.
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) { 
					movePlayerU=false;
					player.setCurrentTileIndex(0);

				}
				// Returning false leaves the touch unconsumed, so other touch areas can still see
				// it.
				return false;
			}
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)  {
				// Each frame the background moves 1 pixel and the player 0.5 the other way; from
				// bg.getY() = -360 it takes 360 frames to reach 0, moving the player 180 pixels
				// up.
				if (movePlayerU==true && bg.getY() < 0) {
					player.setPosition(player.getX(), player.getY()-0.5f);
					bg.setPosition(bg.getX(),bg.getY()+1);
				}
				else if(bg.getY() == 0) {
					// At the edge the flag is cleared, so movement stays stopped even while the
					// finger is still down until a new ACTION_DOWN.
					movePlayerU=false;
				}
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		btnMoveU.setPosition(70, 285);
		registerTouchArea(btnMoveU);
		attachChild(btnMoveU);
	}

	/**
	 * Mirror of controlU: the background scrolls up and the player moves down until bg.getY()
	 * reaches -720.
	 */
	public void controlD() {	
		btnMoveD = new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/moved0.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 
					movePlayerD=true;
					player.setCurrentTileIndex(2);

					movePlayerU=false;
					movePlayerR=false;
					movePlayerL=false;
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) { 
					movePlayerD=false;
					player.setCurrentTileIndex(0);


				}
				return false;
			}
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)  {
				// From the start value -360, 360 frames of 1-pixel steps reach -720 while the
				// player moves 180 pixels down.
				if (movePlayerD==true && bg.getY() > -720) {
					player.setPosition(player.getX(), player.getY()+0.5f);
					bg.setPosition(bg.getX(),bg.getY()-1);
				}
				else if(bg.getY() == -720) {
					movePlayerD=false;
				}
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		btnMoveD.setPosition(70,415 );
		registerTouchArea(btnMoveD);
		attachChild(btnMoveD);
	}

	/**
	 * Holding this button scrolls the background right and moves the player left until bg.getX()
	 * reaches 0.
	 */
	public void controlL() {	
		btnMoveL = new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/movel0.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 
					movePlayerL=true;
					player.setCurrentTileIndex(4);

					movePlayerD=false;
					movePlayerR=false;
					movePlayerU=false;

				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) { 
					movePlayerL=false;
					player.setCurrentTileIndex(0);

				}
				return false;
			}
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)  {
				// Horizontal steps are 0.9 for the player against 1 for the background; from -400,
				// 400 frames reach 0 and move the player 360 pixels.
				if (movePlayerL==true && bg.getX() < 0) {
					player.setPosition(player.getX()-0.9f, player.getY());
					bg.setPosition(bg.getX()+1,bg.getY());

				}
				// Unlike the vertical handlers, this check runs every frame, so at the edge the
				// flag is cleared even while not moving.
				if(bg.getX() >= 0) {
					movePlayerL=false;

				}
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		btnMoveL.setPosition(0,350 );
		registerTouchArea(btnMoveL);
		attachChild(btnMoveL);
	}

	/**
	 * Mirror of controlL, stopping once bg.getX() reaches -800.
	 */
	public void controlR() {	
		btnMoveR = new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/mover0.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 
					movePlayerR=true;
					player.setCurrentTileIndex(3);

					movePlayerD=false;
					movePlayerU=false;
					movePlayerL=false;
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) { 
					movePlayerR=false;
					player.setCurrentTileIndex(0);


				}
				return false;
			}
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)  {
				if (movePlayerR==true && bg.getX() > -800) {
					player.setPosition(player.getX()+0.9f, player.getY());			
					bg.setPosition(bg.getX()-1,bg.getY());
				}
				if(bg.getX() <= -800) {
					movePlayerR=false;
				}
				super.onManagedUpdate(pSecondsElapsed);
			}
		};
		btnMoveR.setPosition(130,350 );
		registerTouchArea(btnMoveR);
		attachChild(btnMoveR);
	}

	/**
	 * While held, turretbase spins with no end, one full turn taking 3.5, 4.5 or 5.5 seconds by
	 * turret type, about 102.9, 80 and 65.5 degrees per second.
	 */
	public void TurretL() {	
		turretMoveL= new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/turret_l.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 
					moveTurretL=true;
					if(SPUtil.getInstance(getBaseActivity()).getTurret()==1) {
						turretbase.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(3.5f, -360)));
					}
					else if(SPUtil.getInstance(getBaseActivity()).getTurret()==2) {
						turretbase.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(4.5f, -360)));
					}
					else if(SPUtil.getInstance(getBaseActivity()).getTurret()==3) {
						turretbase.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(5.5f, -360)));
					}
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) { 
					moveTurretL=false;

					// Clearing the modifiers stops the spin at whatever angle was reached. This
					// clears every modifier on turretbase, so releasing either turret button stops
					// both directions.
					turretbase.clearEntityModifiers();
				}
				return false;
			}		
		};
		turretMoveL.setPosition(530,410 );
		registerTouchArea(turretMoveL);
		attachChild(turretMoveL);

	}

	/**
	 * Same as TurretL with positive angles, so the base turns the other way at the same per-type
	 * speeds.
	 */
	public void TurretR() {	
		turretMoveR= new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/turret_r.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 
					moveTurretR=true;
					if(SPUtil.getInstance(getBaseActivity()).getTurret()==1) {
						turretbase.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(3.5f, 360)));
					}
					else if(SPUtil.getInstance(getBaseActivity()).getTurret()==2) {
						turretbase.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(4.5f, 360)));
					}	
					else if(SPUtil.getInstance(getBaseActivity()).getTurret()==3) {
						turretbase.registerEntityModifier(new LoopEntityModifier(new RotationByModifier(5.5f, 360)));
					}

				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) { 
					moveTurretR=false;

					turretbase.clearEntityModifiers();
				}
				return false;
			}		
		};

		turretMoveR.setPosition(735, 410);
		registerTouchArea(turretMoveR);
		attachChild(turretMoveR);
	}

	/**
	 * A press plays the laser sound and shows the beam, but hits only count during the short shot
	 * window that follows.
	 */
	public void shotBtn() {	
		btnShot = new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/shot00.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 

					lasersound.play();
					shot = true;
					// The beam is made visible and then faded out over 0.5 seconds; each press
					// registers one more fade modifier on the beam.
					turretbeam.setAlpha(1);
					turretbeam.animate(100);
					turretbeam.registerEntityModifier(new FadeOutModifier(0.5f));

					// shot stays true for 0.1 seconds, about 6 ticks of updateHandler, so an enemy
					// must overlap the collision line within that window to be destroyed.
					registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {                      
						public void onTimePassed(final TimerHandler pTimerHandler) {
							shot = false;
						}
					}));								
				}
				return false;
			}		
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)  {
				super.onManagedUpdate(pSecondsElapsed);
			}
		};

		btnShot.setPosition(625, 400);
		registerTouchArea(btnShot);
		attachChild(btnShot);
	}

	/**
	 * A press uses one EMP charge when one is left and makes specialbeam hit enemies for half a
	 * second.
	 */
	public void specialBtn() {	
		btnSpecial = new Sprite(pX,
				pY,
				getBaseActivity().getResourceUtil().getSprite("interface/s_shot.png").getTextureRegion(),
				getBaseActivity().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) { 
					// The charge is spent only when at least one remains; for base 3, which starts
					// with 3, the fourth press fires nothing.
					if (sbeam>=1) {
						sbeamsound.play();
						specialshot = true;
						specialbeam.setAlpha(1);
						specialbeam.animate(100);	
						specialbeam.registerEntityModifier(new FadeOutModifier(0.8f));

						sbeam=sbeam-1;
						sbeamText.setText("EMP"+sbeam);	
					}

					else if (sbeam==0){
						specialshot = false;
					}
					// The reset timer is registered on every press, whether or not a charge was
					// used; the hit window lasts 0.5 seconds, about 30 ticks, while the beam fades
					// over 0.8 seconds.
					registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() {                      
						public void onTimePassed(final TimerHandler pTimerHandler) {
							specialshot = false;
						}
					}));								
				}
				return false;
			}		
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)  {
				super.onManagedUpdate(pSecondsElapsed);
			}
		};

		// Places the button against the right edge of the camera at y = 300.
		btnSpecial.setPosition(getBaseActivity().getEngine().getCamera().getWidth()-btnSpecial.getWidth(), 300);
		registerTouchArea(btnSpecial);

		attachChild(btnSpecial);

	}



	/**
	 * Each call turns every pending spawner into an enemy after 2 seconds, adds one new spawner,
	 * and calls itself again after 3 seconds. A spawner placed at t = 0 is picked up by the call
	 * at t = 3 and releases its enemy at t = 5, so each spawner is visible about 5 seconds and a
	 * new enemy appears every 3 seconds.
	 */
	public void setSvirus() {
		for (int i = 0; i < warpArray.size(); i++) {
			final Sprite warp=warpArray.get(i);
			TimerHandler delayHandler = new TimerHandler(2, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) { 

					// r is 0 to 7: 0 gives tag 1 (1 in 8), 1 or 2 give tag 2 (2 in 8), and 3 to 7
					// give tag 3 (5 in 8).
					int r = (int) (Math.random() * 8);
					AnimatedSprite svirus;
					if (r == 0) {
						svirus=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/e_spiderko.png",1, 6);
						svirus.setTag(TAG_SVIRUS_01);
					}

					else if (r < 3) {
						svirus=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/e_snakeko.png",1, 3);
						svirus.setTag(TAG_SVIRUS_02);
					}

					else {
						svirus=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/e_mabutuko.png",1, 3);
						svirus.setTag(TAG_SVIRUS_03);
					}

					// The enemy takes the spawner's place, and the spawner is detached and removed
					// so that the next call does not schedule it again.
					svirus.setPosition(warp.getX(), warp.getY());
					svirus.setZIndex(zIndexPlayer);
					attachChild(svirus);
					// sortChildren applies the z-index just set; without it the new sprite keeps
					// its attach order.
					sortChildren();
					svirusArray.add(svirus);
					svirus.animate(300);
					warp.detachSelf();
					warpArray.remove(warp);
				}  
			});
			registerUpdateHandler(delayHandler);
		}
		// Counts attached enemies with tags 1 to 3; the count is only logged and does not limit
		// spawning.
		int svirusCount = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			if (getChildByIndex(i).getTag() == TAG_SVIRUS_01
					|| getChildByIndex(i).getTag() == TAG_SVIRUS_02
					|| getChildByIndex(i).getTag() == TAG_SVIRUS_03) {
				svirusCount++;
			}
		}
		if (svirusCount >= 10) {
			Log.d("BA", "SVIRUS 10");
		}
		AnimatedSprite warpSprite=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/sgen.png", 1, 2);
		// x and y are random within the camera minus the sprite size, so the spawner lies fully on
		// screen in camera coordinates.
		int x = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getWidth() - warpSprite.getWidth()));	
		int y = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getHeight() - warpSprite.getHeight()));
		warpSprite.setPosition(x,y);
		warpSprite.animate(100);
		attachChild(warpSprite);
		sortChildren();
		// One loop cycle is a 0.8-second full turn, then 0.2 seconds growing to 1.1 and 0.2
		// seconds back, 1.2 seconds in all.
		warpSprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
						new RotationByModifier(0.8f,360),
						new ScaleModifier(0.2f,1f,1.1f),
						new ScaleModifier(0.2f,1.1f,1f)
						)));
		warpArray.add(warpSprite);
		// The 3-second self-call keeps the chain running until the scene stops updating.
		registerUpdateHandler(new TimerHandler(3, new ITimerCallback() {    
			public void onTimePassed(final TimerHandler pTimerHandler) {   
				setSvirus();
			}  
		}));  



	}

	/**
	 * Works like setSvirus with a 6-second repeat, so a spawner waits about 8 seconds before its
	 * enemy appears; the first call comes from the 60-second timer in init.
	 */
	public void setMvirus() {
		for (int i = 0; i < mwarpArray.size(); i++) {
			final Sprite mwarp=mwarpArray.get(i);
			TimerHandler delayHandler = new TimerHandler(2, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) { 

					int r = (int) (Math.random() * 8);
					AnimatedSprite mvirus;
					if (r == 0) {
						mvirus=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/e_spider.png",1, 6);
						mvirus.setTag(TAG_MVIRUS_01);
					}

					else if (r < 3) {
						mvirus=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/e_snake.png",1, 3);
						mvirus.setTag(TAG_MVIRUS_02);
					}

					else {
						mvirus=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/e_mabutu.png",1, 3);
						mvirus.setTag(TAG_MVIRUS_03);
					}

					mvirus.setPosition(mwarp.getX(), mwarp.getY());
					mvirus.setZIndex(zIndexPlayer);
					attachChild(mvirus);
					sortChildren();
					mvirusArray.add(mvirus);
					mvirus.animate(300);
					mwarp.detachSelf();
					mwarpArray.remove(mwarp);
				}  
			});
			registerUpdateHandler(delayHandler);
		}

		AnimatedSprite mwarpSprite=getBaseActivity().getResourceUtil().getAnimatedSprite("enemy/mgen.png", 1, 2);

		int x = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getWidth() - mwarpSprite.getWidth()));	
		int y = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getHeight() - mwarpSprite.getHeight()));
		mwarpSprite.setPosition(x,y);
		mwarpSprite.animate(100);
		attachChild(mwarpSprite);
		sortChildren();
		mwarpSprite.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(
						new RotationByModifier(0.8f,360),
						new ScaleModifier(0.2f,1f,1.1f),
						new ScaleModifier(0.2f,1.1f,1f)
						)));
		mwarpArray.add(mwarpSprite);

		registerUpdateHandler(new TimerHandler(6, new ITimerCallback() {    
			public void onTimePassed(final TimerHandler pTimerHandler) {   
				setMvirus();
			}  
		}));  

	}

	/**
	 * Plays the explosion sound and shows an explosion and a score popup at the enemy; the caller
	 * removes the enemy and adds the score. Tags other than 1 to 3 get the sound but no sprites.
	 */
	public void fireTurret(final AnimatedSprite svirus) {
		boomsound.play();
		boomsound.setVolume(0.5f);

		if (svirus.getTag()==TAG_SVIRUS_01) {
			final Sprite boomSprite = new Sprite(0, 0, boomTextureArray[0], getBaseActivity().getVertexBufferObjectManager());
			// Centers the explosion on the enemy by offsetting with half of each sprite's width
			// and height.
			boomSprite.setPosition(
					svirus.getX()+svirus.getWidth()/2-boomSprite.getWidth()/2,
					svirus.getY()+svirus.getHeight()/2-boomSprite.getHeight()/2);

			boomSprite.setZIndex(zIndexSpebeam);
			boomSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			boomSprite.setAlpha(0);
			attachChild(boomSprite);
			sortChildren();

			// Fade in 0.2 seconds, two scale steps of 0.2 and 0.5 seconds, then fade out 0.7
			// seconds, 1.6 seconds in all; the 1-second timer below detaches the sprite while the
			// fade is still running.
			boomSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.5f,1.1f),
					new ScaleModifier(0.5f,1.5f,0.1f),
					new FadeOutModifier(0.7f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					boomSprite.detachSelf();
				}
			}));

			// The popup is centered horizontally but placed one popup height below the enemy's
			// center.
			final Sprite sscoreSprite = new Sprite(0, 0, boomScoreTextureArray[0], getBaseActivity().getVertexBufferObjectManager());
			sscoreSprite.setPosition(
					svirus.getX()+svirus.getWidth()/2-sscoreSprite.getWidth()/2,
					svirus.getY()+svirus.getHeight()/2+sscoreSprite.getHeight());

			sscoreSprite.setZIndex(zIndexSpebeam);
			sscoreSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			sscoreSprite.setAlpha(0);
			attachChild(sscoreSprite);
			sortChildren();

			sscoreSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.8f,1.5f),
					new ScaleModifier(0.5f,1.8f,0.1f),
					new FadeOutModifier(1.0f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					sscoreSprite.detachSelf();
				}
			}));
		}

		else if(svirus.getTag()==TAG_SVIRUS_02 || svirus.getTag()==TAG_SVIRUS_03) {
			final Sprite boomSprite = new Sprite(0, 0, boomTextureArray[1], getBaseActivity().getVertexBufferObjectManager());
			boomSprite.setPosition(
					svirus.getX()+svirus.getWidth()/2-boomSprite.getWidth()/2,
					svirus.getY()+svirus.getHeight()/2-boomSprite.getHeight()/2);

			boomSprite.setZIndex(zIndexSpebeam);
			boomSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			boomSprite.setAlpha(0);
			attachChild(boomSprite);
			sortChildren();

			boomSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.5f,1.1f),
					new ScaleModifier(0.5f,1.5f,0.1f),
					new FadeOutModifier(0.7f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					boomSprite.detachSelf();
				}
			}));

			final Sprite sscoreSprite = new Sprite(0, 0, boomScoreTextureArray[1], getBaseActivity().getVertexBufferObjectManager());
			sscoreSprite.setPosition(
					svirus.getX()+svirus.getWidth()/2-sscoreSprite.getWidth()/2,
					svirus.getY()+svirus.getHeight()/2+sscoreSprite.getHeight());

			sscoreSprite.setZIndex(zIndexSpebeam);
			sscoreSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			sscoreSprite.setAlpha(0);
			attachChild(sscoreSprite);
			sortChildren();

			sscoreSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.8f,1.5f),
					new ScaleModifier(0.5f,1.8f,0.1f),
					new FadeOutModifier(1.0f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					sscoreSprite.detachSelf();
				}
			}));

		}
	}

	/**
	 * Same effect as fireTurret, using the mboom and mboomScore regions and the tags 11 to 13.
	 */
	public void fireTurretm(final AnimatedSprite mvirus) {
		boomsound.play();
		boomsound.setVolume(0.5f);

		if (mvirus.getTag()==TAG_MVIRUS_01) {
			final Sprite mboomSprite = new Sprite(0, 0, mboomTextureArray[0], getBaseActivity().getVertexBufferObjectManager());
			mboomSprite.setPosition(
					mvirus.getX()+mvirus.getWidth()/2-mboomSprite.getWidth()/2,
					mvirus.getY()+mvirus.getHeight()/2-mboomSprite.getHeight()/2);

			mboomSprite.setZIndex(zIndexSpebeam);
			mboomSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			mboomSprite.setAlpha(0);
			attachChild(mboomSprite);
			sortChildren();

			mboomSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.5f,1.1f),
					new ScaleModifier(0.5f,1.5f,0.1f),
					new FadeOutModifier(0.7f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mboomSprite.detachSelf();
				}
			}));
			final Sprite mscoreSprite = new Sprite(0, 0, mboomScoreTextureArray[0], getBaseActivity().getVertexBufferObjectManager());
			mscoreSprite.setPosition(
					mvirus.getX()+mvirus.getWidth()/2-mscoreSprite.getWidth()/2,
					mvirus.getY()+mvirus.getHeight()/2+mscoreSprite.getHeight());

			mscoreSprite.setZIndex(zIndexSpebeam);
			mscoreSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			mscoreSprite.setAlpha(0);
			attachChild(mscoreSprite);
			sortChildren();

			mscoreSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.8f,1.5f),
					new ScaleModifier(0.5f,1.8f,0.1f),
					new FadeOutModifier(1.0f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mscoreSprite.detachSelf();
				}
			}));
		}

		else if(mvirus.getTag()==TAG_MVIRUS_02 || mvirus.getTag()==TAG_MVIRUS_03) {
			final Sprite mboomSprite = new Sprite(0, 0, mboomTextureArray[1], getBaseActivity().getVertexBufferObjectManager());
			mboomSprite.setPosition(
					mvirus.getX()+mvirus.getWidth()/2-mboomSprite.getWidth()/2,
					mvirus.getY()+mvirus.getHeight()/2-mboomSprite.getHeight()/2);

			mboomSprite.setZIndex(zIndexSpebeam);
			mboomSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			mboomSprite.setAlpha(0);
			attachChild(mboomSprite);
			sortChildren();

			mboomSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.5f,1.1f),
					new ScaleModifier(0.5f,1.5f,0.1f),
					new FadeOutModifier(0.7f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mboomSprite.detachSelf();
				}
			}));
			final Sprite mscoreSprite = new Sprite(0, 0, mboomScoreTextureArray[1], getBaseActivity().getVertexBufferObjectManager());
			mscoreSprite.setPosition(
					mvirus.getX()+mvirus.getWidth()/2-mscoreSprite.getWidth()/2,
					mvirus.getY()+mvirus.getHeight()/2+mscoreSprite.getHeight());

			mscoreSprite.setZIndex(zIndexSpebeam);
			mscoreSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			mscoreSprite.setAlpha(0);
			attachChild(mscoreSprite);
			sortChildren();

			mscoreSprite.registerEntityModifier(new SequenceEntityModifier(
					new FadeInModifier(0.2f),
					new ScaleModifier(0.2f,1.8f,1.5f),
					new ScaleModifier(0.5f,1.8f,0.1f),
					new FadeOutModifier(1.0f)
					));

			registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mscoreSprite.detachSelf();
				}
			}));

		}
	}

	/**
	 * Adds 5 for each enemy from setSvirus. Whenever the score passes the stored best, it is
	 * written back at once, so every kill beyond the old best saves again.
	 */
	public void addScore() {
		currentScore = currentScore + 5;
		currentScoreText.setText("Score " + currentScore);

		if (currentScore > SPUtil.getInstance(getBaseActivity()).getHighScore()) {
			SPUtil.getInstance(getBaseActivity()).setHighScore(currentScore);
			highScoreText.setText("Highscore " + SPUtil.getInstance(getBaseActivity()).getHighScore());

			// A count of 2 makes the text pulse twice, 0.4 seconds per pulse.
			highScoreText.registerEntityModifier(new LoopEntityModifier(
					new SequenceEntityModifier(
							new ScaleModifier(0.2f,1,1.4f),
							new ScaleModifier(0.2f,1.4f,1)
							),2
					));
		}
	}

	/**
	 * Same as addScore but adds 10, for enemies from setMvirus.
	 */
	public void addScore00() {
		currentScore = currentScore + 10;
		currentScoreText.setText("Score " + currentScore);

		if (currentScore > SPUtil.getInstance(getBaseActivity()).getHighScore()) {
			SPUtil.getInstance(getBaseActivity()).setHighScore(currentScore);
			highScoreText.setText("Highscore " + SPUtil.getInstance(getBaseActivity()).getHighScore());

			highScoreText.registerEntityModifier(new LoopEntityModifier(
					new SequenceEntityModifier(
							new ScaleModifier(0.2f,1,1.4f),
							new ScaleModifier(0.2f,1.4f,1)
							),2
					));
		}
	}

	/**
	 * Called when an enemy reaches the base: shows a flash on the player, removes one bar, ends
	 * the round at zero, and starts another item spawn chain.
	 */
	public void reducesShield() {
		// An enemy that reaches the base in the tick that ended the game costs nothing more.
		if (shield == 0) {
			return;
		}
		shieldsound.play();

		// This local sprite is the one detached by the timer below; each hit creates its own
		// flash.
		final Sprite pshieldSprite = new Sprite(0, 0, pshieldTextureArray[0], getBaseActivity().getVertexBufferObjectManager());
		pshieldSprite.setPosition(
				player.getX()+player.getWidth()/2-pshieldSprite.getWidth()/2,
				player.getY()+player.getHeight()/2-pshieldSprite.getHeight()/2);

		pshieldSprite.setZIndex(zIndexPlayer);
		pshieldSprite.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		pshieldSprite.setAlpha(0);
		attachChild(pshieldSprite);
		sortChildren();

		pshieldSprite.registerEntityModifier(new SequenceEntityModifier(
				new FadeInModifier(0.2f),
				new ScaleModifier(0.2f,1.5f,1.1f),
				new ScaleModifier(0.5f,1.5f,0.1f),
				new FadeOutModifier(0.7f)
				));

		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {                      
			public void onTimePassed(final TimerHandler pTimerHandler) {
				pshieldSprite.detachSelf();
			}
		}));


		// Bars are detached but kept in shieldSpriteArray, so addItem can attach the same sprite
		// again.
		shieldSpriteArray.get(shield -1).detachSelf();
		// For base 1 with 3 shields, bar index 2 at x = 324 is detached and shield drops to 2.
		shield--;

		if (shield == 0) {
			// The final score is saved before the scene stops so that the game-over screen can
			// read it; it is also reported through the score service.
			SPUtil.getInstance(getBaseActivity()).setCurrentScore(currentScore);
			RankPark.sendScore(getBaseActivity(), currentScore); 
			bgmusicMusic.stop();
			// Removing updateHandler stops all movement and hit checks at once; the 1-second delay
			// leaves time for the last effects before the screen changes.
			this.unregisterUpdateHandler(updateHandler);
			Log.d("ae", "gameover");
			TimerHandler delayHandler = new TimerHandler(1, new ITimerCallback() {                      
				public void onTimePassed(final TimerHandler pTimerHandler) {  		
					getBaseActivity().backToInitialGameOver();	  	
				}  
			});
			registerUpdateHandler(delayHandler);

		}
		// addItem caps shield at the base's starting count, so after the decrement it is always
		// below that count and every hit starts a new item chain, including the hit that ends the
		// round.
		if (SPUtil.getInstance(getBaseActivity()).getBase()==1) {
			if(shield<3) {
				showNewItem();
			}
		}
		else if(SPUtil.getInstance(getBaseActivity()).getBase()==2) {
			if (shield<6) {
				showNewItem();
			}
		}
		else if(SPUtil.getInstance(getBaseActivity()).getBase()==3) {
			if (shield<9) {
				showNewItem();
			}
		}
	}

	/**
	 * Applies a picked-up item: restores a shield bar, adds an EMP charge, or adds a stored
	 * diamond. When shield or EMP is already full, the item is worth 1 point instead.
	 */
	public void addItem(Sprite item) {
		if (item.getTag() == TAG_ITEM_02) {
			if (SPUtil.getInstance(getBaseActivity()).getBase()==1) {
				// For base 1 with shield 2, shield becomes 3 and the third bar, at x = 324, is
				// reattached and pulses four times.
				if (shield < 3) {
					shield = shield +1;
					this.attachChild(shieldSpriteArray.get(shield -1));
					shieldSpriteArray.get(shield -1).registerEntityModifier(
							new LoopEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.25f, 0.6f, 1.3f),
									new ScaleModifier(0.25f, 1.3f, 1f)),4));
				}
				else {
					// This point bypasses the high-score check that addScore does.
					currentScore = currentScore +1;
					this.currentScoreText.setText("Score " + currentScore);
				}
			}
			else if (SPUtil.getInstance(getBaseActivity()).getBase()==2) {
				if (shield < 6) {
					shield = shield +1;
					this.attachChild(shieldSpriteArray.get(shield -1));
					shieldSpriteArray.get(shield -1).registerEntityModifier(
							new LoopEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.25f, 0.6f, 1.3f),
									new ScaleModifier(0.25f, 1.3f, 1f)),4));
				}
				else {
					currentScore = currentScore +1;
					this.currentScoreText.setText("Score " + currentScore);
				}
			}
			else if (SPUtil.getInstance(getBaseActivity()).getBase()==3) {
				if (shield < 9) {
					shield = shield +1;
					this.attachChild(shieldSpriteArray.get(shield -1));
					shieldSpriteArray.get(shield -1).registerEntityModifier(
							new LoopEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.25f, 0.6f, 1.3f),
									new ScaleModifier(0.25f, 1.3f, 1f)),4));
				}
				else {
					currentScore = currentScore +1;
					this.currentScoreText.setText("Score " + currentScore);
				}
			}
		}
		else if (item.getTag() == TAG_ITEM_01) {
			if (SPUtil.getInstance(getBaseActivity()).getBase()==1) {
				// The EMP cap equals the base's starting charge: 7, 5 or 3.
				if (sbeam < 7) {
					sbeam = sbeam +1;
					sbeamText.setText("EMP"+sbeam);

					sbeamText.registerEntityModifier(
							new LoopEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.25f, 1.0f, 1.3f),
									new ScaleModifier(0.25f, 1.3f, 1f)),4));


				}
				else {
					currentScore = currentScore +1;
					this.currentScoreText.setText("Score " + currentScore);
				}	
			}
			else if (SPUtil.getInstance(getBaseActivity()).getBase()==2) {
				if (sbeam < 5) {
					sbeam = sbeam +1;
					sbeamText.setText("EMP"+sbeam);

					sbeamText.registerEntityModifier(
							new LoopEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.25f, 1.0f, 1.3f),
									new ScaleModifier(0.25f, 1.3f, 1f)),4));


				}
				else {
					currentScore = currentScore +1;
					this.currentScoreText.setText("Score " + currentScore);
				}	
			}
			else if (SPUtil.getInstance(getBaseActivity()).getBase()==3) {
				if (sbeam < 3) {
					sbeam = sbeam +1;
					sbeamText.setText("EMP"+sbeam);

					sbeamText.registerEntityModifier(
							new LoopEntityModifier(new SequenceEntityModifier(
									new ScaleModifier(0.25f, 1.0f, 1.3f),
									new ScaleModifier(0.25f, 1.3f, 1f)),4));


				}
				else {
					currentScore = currentScore +1;
					this.currentScoreText.setText("Score " + currentScore);
				}	
			}
 
		}

		else {
			// The diamond count is read, increased and written back to persistent storage, so it
			// survives the round.
			int dia = SPUtil.getInstance(getBaseActivity()).getDia() + 1;
			diaText.setText(" : " + dia);
			SPUtil.getInstance(getBaseActivity()).setDia(dia);
		}

	}

	/**
	 * Each call has a 1 in 10 chance of an EMP item, a 1 in 10 chance of a shield item, and
	 * otherwise places nothing. It always calls itself again after 30 seconds, so each chain
	 * started by reducesShield keeps running.
	 */
	public void showNewItem() {
		Sprite itemSprite = null;

		int r = (int) (Math.random() * 10);
		if (r == 0) {
			itemSprite=getBaseActivity().getResourceUtil().getSprite("item/item_01.png");
			itemSprite.setTag(TAG_ITEM_01);
		}

		else if (r == 1) {
			itemSprite=getBaseActivity().getResourceUtil().getSprite("item/item_02.png");
			itemSprite.setTag(TAG_ITEM_02);
		}


		if (itemSprite != null) {
			// The item is placed at a random spot fully within the camera's width and height.
			int x = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getWidth() - itemSprite.getWidth()));
			int y = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getHeight() - itemSprite.getHeight()));

			itemSprite.setZIndex(zIndexPlayer);
			itemSprite.setPosition(x, y);
			attachChild(itemSprite);
			sortChildren();
			// Adding to itemArray is what lets updateHandler move it and test it for pickup.
			itemArray.add(itemSprite);
		}

		TimerHandler handler = new TimerHandler(30, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				showNewItem();
			}
		});

		registerUpdateHandler(handler);
	}

	/**
	 * Places one diamond at a random spot on every call and repeats every 30 seconds, starting
	 * from init.
	 */
	public void showNewDia() {
		Sprite itemSprite = getBaseActivity().getResourceUtil().getSprite("item/item_dia.png");
		itemSprite.setTag(TAG_ITEM_03);

		if (itemSprite != null) {
			int x = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getWidth() - itemSprite.getWidth()));
			int y = (int) (Math.random() * (getBaseActivity().getEngine().getCamera().getHeight() - itemSprite.getHeight()));

			itemSprite.setZIndex(zIndexPlayer);
			itemSprite.setPosition(x, y);
			attachChild(itemSprite);
			sortChildren();
			itemArray.add(itemSprite);
			diaCount++;

		}

		TimerHandler handler = new TimerHandler(30, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				showNewDia();
			}
		});

		registerUpdateHandler(handler);
	}

	/**
	 * Repeats every 1/60 second: moves each enemy of both kinds toward the player and resolves its
	 * collisions, then shifts each item and checks for pickup.
	 */
	public TimerHandler updateHandler = new TimerHandler(1 / 60.0f, true,  

			new ITimerCallback() {                      
		public void onTimePassed(final TimerHandler pTimerHandler) {

			for (int i = 0; i < svirusArray.size(); i++ ) {
				final AnimatedSprite svirus = svirusArray.get(i);

				float svirusX=svirus.getX();
				float svirusY=svirus.getY();
				float[] start={svirusX,svirusY};

				// The target is a point 35 pixels right of and below the player's top-left corner.
				float playerX=player.getX()+35;
				float playerY=player.getY()+35;
				float[] end={playerX,playerY};
				double angle = getAngleByTwoPosition(start, end);
				float distance = 0;

				// Speed depends on list position, and items earlier in the list move faster; with
				// 3 enemies, index 0 moves 0.3 + 2 * 0.2 = 0.7 pixels per tick, index 1 moves 0.5
				// and the newest moves 0.3.
				distance = 0.3f + (svirusArray.size() - 1 - i) * 0.2f;
				// The angle from getAngleByTwoPosition points away from the player, so the minus
				// signs turn the step toward it: for angle 180, dx = -(d * cos 180) = +d.
				float dx = -(float) (distance * Math.cos((Math.PI * angle)/180));
				float dy = -(float) (distance * Math.sin((Math.PI * angle)/180));

				svirus.setPosition(svirus.getX()+dx, svirus.getY()+dy);
				// The same angle sets the sprite's rotation, so the sprite faces along its path.
				svirus.setRotation((float)angle);


				// Base contact is checked first, so an enemy touching the base during a shot still
				// costs a shield and gives no score.
				if (svirus.collidesWith(turretbase)) {
					svirus.detachSelf();
					svirusArray.remove(svirus);
					reducesShield();
				} else if (shot == true && svirus.collidesWith(collision)) {
					svirus.detachSelf();
					svirusArray.remove(svirus);
					fireTurret(svirus);
					addScore();
				} else if (specialshot==true && svirus.collidesWith(specialbeam)) {
					svirus.detachSelf();
					svirusArray.remove(svirus);		
					fireTurret(svirus);
					addScore();
				}

			}


			// Same loop for the second enemy type at higher speeds: with 2 enemies, index 0 moves
			// 0.5 + 0.3 = 0.8 pixels per tick and index 1 moves 0.5.
			for (int i = 0; i < mvirusArray.size(); i++ ) {
				final AnimatedSprite mvirus = mvirusArray.get(i);

				float mvirusX=mvirus.getX();
				float mvirusY=mvirus.getY();
				float[] start={mvirusX,mvirusY};

				float playerX=player.getX()+35;
				float playerY=player.getY()+35;
				float[] end={playerX,playerY};
				double angle = getAngleByTwoPosition(start, end);
				float distance = 0;


				distance = 0.5f + (mvirusArray.size() - 1 - i) * 0.3f;
				final float dx = -(float) (distance * Math.cos((Math.PI * angle)/180));
				final float dy = -(float) (distance * Math.sin((Math.PI * angle)/180));

				mvirus.setPosition(mvirus.getX()+dx, mvirus.getY()+dy);
				mvirus.setRotation((float)angle);


				// Kills here score 10 through addScore00 and use the fireTurretm effects.
				if (mvirus.collidesWith(turretbase)) {
					mvirus.detachSelf();
					mvirusArray.remove(mvirus);
					reducesShield();
				} else if (shot == true && mvirus.collidesWith(collision)) {
					mvirus.detachSelf();
					mvirusArray.remove(mvirus);
					fireTurretm(mvirus);
					addScore00();
				} else if (specialshot==true && mvirus.collidesWith(specialbeam)) {
					mvirus.detachSelf();
					mvirusArray.remove(mvirus);		
					fireTurretm(mvirus);
					addScore00();
				}
			}



			for (int i = 0; i < itemArray.size(); i++ ) {
				Sprite item = itemArray.get(i);

				// Each tick an item takes a 1-pixel step in one of four directions chosen at
				// random, so it wanders without a steady drift.
				switch ((int) (Math.random() * 4)) {
				case 0:
					item.setX(item.getX() + 1);    
					break;
				case 1:
					item.setX(item.getX() - 1);    
					break;
				case 2:
					item.setY(item.getY() + 1);      
					break;
				case 3:
					item.setY(item.getY() - 1);      
					break;
				}


				// Items are collected by contact with turretbase; addItem reads the item's tag
				// before it is detached and removed.
				if (item.collidesWith(turretbase)) {
					addItem(item);
					item.detachSelf();
					itemArray.remove(item);
				}

			}


		}}); 


	/**
	 * Creates every sound and the background music from assets. An IOException is only printed,
	 * and the loads after the failing one do not run, so those fields stay unset.
	 */
	@Override
	public void prepareSoundAndMusic() {
		try {
			btnPressedSound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(),
					"click.wav");
			//bgmusic
			bgmusicMusic = MusicFactory.createMusicFromAsset(getBaseActivity()
					.getMusicManager(), getBaseActivity(),"back_mid.mp3");
			boomsound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(),
					"boom.ogg");
			lasersound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(),
					"laser.wav");

			shieldsound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(),
					"shield.wav");


			sbeamsound = SoundFactory.createSoundFromAsset(
					getBaseActivity().getSoundManager(), getBaseActivity(),
					"sbeam.wav");

		} catch (final IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returning false leaves key events unhandled by this scene.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		return false;
	}

	/**
	 * Returns the direction from end to start in degrees: atan2 of the end-minus-start vector lies
	 * in [-180, 180], and adding 180 maps it into [0, 360]. For start (0, 0) and end (100, 0),
	 * atan2 gives 0, so the result is 180.
	 */
	private double getAngleByTwoPosition(float[] start, float[] end) {
		float xDistance = end[0] - start[0];
		float yDistance = end[1] - start[1];

		// 0 - 360 degrees

		return Math.atan2(yDistance, xDistance) * 180.0 / Math.PI + 180.0;
	}


}

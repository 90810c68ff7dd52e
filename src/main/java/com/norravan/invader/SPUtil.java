package com.norravan.invader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the game keeps between plays: scores, diamonds, the chosen loadout and what the shop sold.
 */
public class SPUtil {

	/** The kinds of part that isOwned and setOwned take. */
	public static final String BASE = "base";
	public static final String TURRET = "turret";

	private static SPUtil instance;

	private final Context context;
	private final SharedPreferences preferences;

	private SPUtil(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("invader", Context.MODE_PRIVATE);
	}

	/** One per app. */
	public static synchronized SPUtil getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SPUtil(context.getApplicationContext());
		}
		return instance;
	}

	public int getHighScore() {
		return preferences.getInt("highScore", 0);
	}

	public void setHighScore(int score) {
		preferences.edit().putInt("highScore", score).commit();
	}

	/** The score of the last game played. */
	public int getCurrentScore() {
		return preferences.getInt("currentScore", 0);
	}

	public void setCurrentScore(int score) {
		preferences.edit().putInt("currentScore", score).commit();
	}

	public int getDia() {
		return preferences.getInt("dia", 0);
	}

	public void setDia(int dia) {
		preferences.edit().putInt("dia", dia).commit();
	}

	public int getBase() {
		return preferences.getInt("base", 1);
	}

	public void setBase(int base) {
		preferences.edit().putInt("base", base).commit();
	}

	public int getTurret() {
		return preferences.getInt("turret", 1);
	}

	public void setTurret(int turret) {
		preferences.edit().putInt("turret", turret).commit();
	}

	/** Whether the base or turret (BASE or TURRET) of that number is owned; number 1 always is. */
	public boolean isOwned(String kind, int number) {
		return number == 1 || preferences.getBoolean(kind + number, false);
	}

	public void setOwned(String kind, int number) {
		preferences.edit().putBoolean(kind + number, true).commit();
	}
}

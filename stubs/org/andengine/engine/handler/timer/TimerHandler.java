/* Stand-in for AndEngine (GLES2), which no registry here serves: only what this game calls; no GL, no drawing, no sound output. */
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

/** Calls its callback once when its seconds have passed, or every time they pass when it repeats. */
public class TimerHandler implements IUpdateHandler {
	private final float timerSeconds;
	private final boolean autoReset;
	private final ITimerCallback callback;
	private float secondsPassed;
	private boolean triggered;

	public TimerHandler(float pTimerSeconds, ITimerCallback pCallback) {
		this(pTimerSeconds, false, pCallback);
	}

	public TimerHandler(float pTimerSeconds, boolean pAutoReset, ITimerCallback pCallback) {
		timerSeconds = pTimerSeconds;
		autoReset = pAutoReset;
		callback = pCallback;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (triggered) {
			return;
		}
		secondsPassed += pSecondsElapsed;
		while (!triggered && secondsPassed >= timerSeconds) {
			secondsPassed -= timerSeconds;
			triggered = !autoReset;
			callback.onTimePassed(this);
		}
	}
}

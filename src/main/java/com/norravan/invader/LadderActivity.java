package com.norravan.invader;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Random;
import java.util.TreeMap;

/**
 * The gamble screen: one diamond staked on a lane of a random ladder; the winning slot pays three.
 */
public class LadderActivity extends Activity implements View.OnClickListener {

	private static final int LANES = 3;
	private static final int RUNGS = 4;
	/** The middle slot wins. */
	private static final int WINNING_SLOT = 2;
	private static final int STAKE = 1;
	private static final int PRIZE = 3;

	private final Random random = new Random();
	private TextView diaText, resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ladder);
		diaText = findViewById(R.id.dia);
		resultText = findViewById(R.id.result);
		findViewById(R.id.lane1).setOnClickListener(this);
		findViewById(R.id.lane2).setOnClickListener(this);
		findViewById(R.id.lane3).setOnClickListener(this);
		showDia();
	}

	private void showDia() {
		diaText.setText(getString(R.string.ladder_dia, SPUtil.getInstance(this).getDia()));
	}

	@Override
	public void onClick(View lane) {
		SPUtil spUtil = SPUtil.getInstance(this);
		if (spUtil.getDia() < STAKE) {
			resultText.setText(R.string.ladder_no_dia);
			return;
		}
		int start = Integer.parseInt((String) lane.getTag());
		int slot = followLadder(start);
		boolean win = slot == WINNING_SLOT;
		spUtil.setDia(spUtil.getDia() - STAKE + (win ? PRIZE : 0));
		resultText.setText(getString(R.string.ladder_result, start, slot, getString(win ? R.string.ladder_win : R.string.ladder_lose)));
		showDia();
	}

	/**
	 * Builds a new ladder, each rung joining a lane and the next one at a random height, and
	 * follows it down from the lane: every rung met moves the path to the rung's other end.
	 */
	private int followLadder(int lane) {
		TreeMap<Float, Integer> rungLeftLanes = new TreeMap<Float, Integer>();
		while (rungLeftLanes.size() < RUNGS) {
			rungLeftLanes.put(random.nextFloat(), 1 + random.nextInt(LANES - 1));
		}
		for (int leftLane : rungLeftLanes.values()) {
			if (lane == leftLane) {
				lane++;
			} else if (lane == leftLane + 1) {
				lane--;
			}
		}
		return lane;
	}
}

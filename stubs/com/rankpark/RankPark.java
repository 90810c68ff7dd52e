/* Stand-in for the RankPark ranking service's SDK, which no registry here serves: it keeps the
 * scores sent in this process and shows them, best first; nothing leaves the machine. */
package com.rankpark;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RankPark {
	private static final List<Integer> scores = new ArrayList<Integer>();

	private RankPark() {
	}

	public static synchronized void sendScore(Context context, int score) {
		scores.add(score);
	}

	/** Shows the ranking of the scores sent so far, best first, in a Toast. */
	public static void startActivity(final Activity activity) {
		final StringBuilder ranking = new StringBuilder("Ranking");
		synchronized (RankPark.class) {
			List<Integer> best = new ArrayList<Integer>(scores);
			Collections.sort(best, Collections.reverseOrder());
			for (int i = 0; i < best.size(); i++) {
				ranking.append('\n').append(i + 1).append(". ").append(best.get(i));
			}
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, ranking, Toast.LENGTH_LONG).show();
			}
		});
	}
}

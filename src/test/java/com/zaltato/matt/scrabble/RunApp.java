package com.zaltato.matt.scrabble;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric, its host here, and solves as a user would:
 * mvn -q test -Dtest=RunApp -Dletters=retains [-Dprefix=re] [-Dsuffix=ing] [-Dsort="Shortest First"]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws InterruptedException {
		ScrabbleSolver app = Robolectric.buildActivity(ScrabbleSolver.class).setup().get();

		// The greeting shows only on a first launch, so the latest dialog can be null or already
		// closed.
		AlertDialog greeting = (AlertDialog) ShadowDialog.getLatestDialog();
		if (greeting != null && greeting.isShowing()) {
			ShadowAlertDialog shown = shadowOf(greeting);
			System.out.println(shown.getTitle() + "\n\n" + shown.getMessage() + "\n");
			greeting.dismiss();
		}

		Spinner sortBy = app.findViewById(R.id.sSortBy);
		for (int i = 0; i < sortBy.getCount(); i++) {
			// Items match by their shown text; with no sort property getProperty gives null,
			// equals is false and the default order stays.
			if (sortBy.getItemAtPosition(i).toString().equals(System.getProperty("sort"))) {
				sortBy.setSelection(i);
			}
		}
		// Lets the selection listener run first, so the chosen order applies to the results.
		shadowOf(getMainLooper()).idle();

		solve(app, System.getProperty("letters", ""), System.getProperty("prefix", ""),
				System.getProperty("suffix", ""));
		System.out.println(ShadowToast.getTextOfLatestToast());
		for (String word : shownWords(app)) {
			System.out.println(word);
		}
	}

	/** Types into the three boxes, taps Solve and waits for the search to end. */
	static void solve(ScrabbleSolver app, String letters, String prefix, String suffix)
			throws InterruptedException {
		((EditText) app.findViewById(R.id.etInput)).setText(letters);
		((EditText) app.findViewById(R.id.etPrefix)).setText(prefix);
		((EditText) app.findViewById(R.id.etSuffix)).setText(suffix);
		Button solve = app.findViewById(R.id.bSolve);
		solve.performClick();
		// The search runs on a background thread and hands its words to the main looper.
		for (int waited = 0; waited < 600 && !solve.getText().toString().equals("Solve!"); waited++) {
			// Each pass sleeps 100 ms, then drains the main looper. The button reads "Solve!"
			// again once the words arrive, and 600 passes cap the wait at 60 seconds.
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
	}

	/** The words that the list shows, in its order. */
	static List<String> shownWords(ScrabbleSolver app) {
		ListView list = app.findViewById(R.id.list);
		List<String> words = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// The cast holds only while the list adapter holds Strings.
			words.add((String) list.getItemAtPosition(i));
		}
		return words;
	}
}

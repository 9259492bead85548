/*
 * Exercises the solver activity under Robolectric in two ways. The UI tests launch it, drive its
 * boxes and buttons through RunApp's solve and shownWords helpers, and then check the list,
 * toasts, dialogs, drawer and started intents. The solver tests call solver() directly on a small
 * newline-joined word list and read the results field. UI tests idle the main looper so that
 * posted work has run before they assert.
 */
package com.zaltato.matt.scrabble;

import static android.os.Looper.getMainLooper;
import static com.zaltato.matt.scrabble.RunApp.shownWords;
import static com.zaltato.matt.scrabble.RunApp.solve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScrabbleSolverTest {

	/**
	 * Runs the activity through its full setup lifecycle, so each call gives a fresh activity and
	 * shows any first-launch dialog.
	 */
	private static ScrabbleSolver launch() {
		return Robolectric.buildActivity(ScrabbleSolver.class).setup().get();
	}

	@Test
	public void greetsOnTheFirstLaunchOnly() {
		ScrabbleSolver app = launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Scrabble Assist", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The second launch below is expected to find this stored version and show no dialog.
		assertEquals(4, app.getPreferences(Activity.MODE_PRIVATE).getInt("version", 0));

		// Clears the first dialog so that getLatestDialog can only report one opened by the next
		// launch.
		ShadowDialog.reset();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void solveListsTheWordsThatTheLettersSpell() throws InterruptedException {
		ScrabbleSolver app = launch();
		SlidingDrawer drawer = app.findViewById(R.id.sdDrawer);
		// Advancing the looper two seconds lets delayed work run, and the drawer is expected to be
		// open by then.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(drawer.isOpened());
		solve(app, "retainers", "", "");
		List<String> words = shownWords(app);
		assertTrue(words.containsAll(Arrays.asList("RETAINERS", "STAINER", "RETAINS", "AT")));
		// The toast count must equal the list size, e.g. twelve shown words means "12 words
		// found".
		assertEquals(words.size() + " words found", ShadowToast.getTextOfLatestToast());
		Button solve = app.findViewById(R.id.bSolve);
		assertEquals("Solve!", solve.getText().toString());
		assertTrue(solve.isClickable());
		// After a solve and two more seconds of looper time, the drawer is expected to be closed.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(drawer.isOpened());

		// Empty letters still run a search, and it must end with the no-words toast and an empty
		// list.
		solve(app, "", "", "");
		assertEquals("No words found :(", ShadowToast.getTextOfLatestToast());
		assertTrue(shownWords(app).isEmpty());
	}

	@Test
	public void prefixAndSuffixBoundTheWords() throws InterruptedException {
		ScrabbleSolver app = launch();
		solve(app, "tai", "re", "ns");
		List<String> words = shownWords(app);
		assertTrue(words.containsAll(Arrays.asList("RETAINS", "REINS", "RENS")));
		for (String word : words) {
			// Passing the word as the message makes a failure name the word that broke the bound.
			assertTrue(word, word.startsWith("RE") && word.endsWith("NS"));
		}
	}

	@Test
	public void blankButtonAddsATileForAnyLetter() throws InterruptedException {
		ScrabbleSolver app = launch();
		EditText letters = app.findViewById(R.id.etInput);
		letters.setText("x");
		app.findViewById(R.id.bBlank).performClick();
		// The blank button appends "?" to whatever letters are already typed.
		assertEquals("x?", letters.getText().toString());

		solve(app, letters.getText().toString(), "", "");
		List<String> words = shownWords(app);
		// Sorting makes the check independent of the chosen sort order.
		Collections.sort(words);
		assertEquals(Arrays.asList("AX", "EX", "OX", "XI", "XU"), words);
	}

	@Test
	public void otherSortOrderReversesTheListWithoutANewSearch() throws InterruptedException {
		ScrabbleSolver app = launch();
		solve(app, "retains", "", "");
		List<String> longestFirst = shownWords(app);
		assertEquals(7, longestFirst.get(0).length());
		// A new search would show another toast, so an unchanged count proves that re-sorting
		// reused the old results.
		int toasts = ShadowToast.shownToastCount();

		((Spinner) app.findViewById(R.id.sSortBy)).setSelection(1);
		shadowOf(getMainLooper()).idle();
		List<String> shortestFirst = shownWords(app);
		Collections.reverse(shortestFirst);
		assertEquals(longestFirst, shortestFirst);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void tappingAWordLooksUpItsDefinition() throws InterruptedException {
		ScrabbleSolver app = launch();
		solve(app, "retains", "", "");
		ListView list = app.findViewById(R.id.list);
		// Taps the third row, and the intent's data must end with "define+" and that word in lower
		// case.
		shadowOf(list).performItemClick(2);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("define+" + shownWords(app).get(2).toLowerCase()));
	}

	/** Runs solver() over a word list of its own, shortest words first. */
	private static List<String> solver(String input, String prefix, String suffix, String... words)
			throws IOException {
		// Built with new rather than through Robolectric, since only solver() and results are used
		// here.
		ScrabbleSolver app = new ScrabbleSolver();
		app.solver(input, prefix, suffix, new ByteArrayInputStream(String.join("\n", words).getBytes()));
		return app.results;
	}

	@Test
	public void solverSpendsEachLetterOnceIgnoringCase() throws IOException {
		// AA and BB each need a letter twice, so they drop out; ab and BA are kept as the list
		// spells them.
		assertEquals(Arrays.asList("ab", "BA"), solver("aB", "", "", "AA", "ab", "BA", "BB"));
	}

	@Test
	public void solverStopsReadingAtTheFirstWordLongerThanTheLetters() throws IOException {
		// ABC needs three letters but only two are given, so reading stops there and BA is never
		// reached.
		assertEquals(Arrays.asList("AB"), solver("ab", "", "", "AB", "ABC", "BA"));
	}

	@Test
	public void solverRejectsWordsShorterThanThePrefixOrTheSuffix() throws IOException {
		assertTrue(solver("", "abc", "", "AB").isEmpty());
		assertTrue(solver("", "", "xbc", "BC").isEmpty());
	}

	@Test
	public void solverSpendsABlankTypedFirstOnlyOnALetterThatNeedsIt() throws IOException {
		// With "?x", AX uses x for X and the blank for A, and XI likewise uses the blank for I.
		assertEquals(Arrays.asList("AX", "XI"), solver("?x", "", "", "AX", "XI"));
	}
}

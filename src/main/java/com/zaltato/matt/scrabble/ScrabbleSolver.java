package com.zaltato.matt.scrabble;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScrabbleSolver extends Activity implements View.OnClickListener {

	/**
	 * These two flags are not read anywhere in this class.
	 */
	boolean l2 = false;
	boolean l3 = false;
	/**
	 * Compared with the stored "version" preference, so raising it shows the greeting once more on
	 * the next launch.
	 */
	int VersionCode = 4;

	List<String> wordlist = new ArrayList<String>();

	// Define all the GUI elements
	SlidingDrawer sd;
	Button blank;
	Button solve;
	EditText tinput, tprefix, tsuffix;
	ListView lv;
	ProgressDialog pd;
	Spinner sortby;
	String spinnerChoice;

	// Words found by the last solve
	List<String> results = new ArrayList<String>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Grab references to GUI elements
		sd = findViewById(R.id.sdDrawer);
		blank = findViewById(R.id.bBlank);
		solve = findViewById(R.id.bSolve);
		tinput = findViewById(R.id.etInput);
		tprefix = findViewById(R.id.etPrefix);
		tsuffix = findViewById(R.id.etSuffix);
		sortby = findViewById(R.id.sSortBy);
		lv = findViewById(R.id.list);

		// Sortby "drop down"
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.sort_options,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortby.setAdapter(adapter);

		// Selecting an item redraws the current results in the new order, so no new solve is
		// needed.
		sortby.setOnItemSelectedListener(new MyOnItemSelectedListener());

		// Call Greeter
		GreetingMessage();

		// Click listeners
		solve.setOnClickListener(this);
		blank.setOnClickListener(this);

		// Set up the list to return a google session for the clicked item in
		// the onscreen list
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String item = (String) lv.getItemAtPosition(position);

				// The tapped word is lowercased and appended to the query, so it looks up a
				// definition of that word.
				String url = "http://www.google.com/m/search?q=define+"
						+ item.toLowerCase();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

			}
		});

		// Grabs an instance of the keyboard
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Show keyboard
		mgr.showSoftInput(tinput, InputMethodManager.SHOW_IMPLICIT);

		// Default show handle
		sd.animateOpen();

	}

	/**
	 * Shows the help dialog only when the stored version differs from VersionCode, including on
	 * first run when no value is stored yet.
	 */
	private void GreetingMessage() {
		// Query preferences to see which version last showed the splash
		SharedPreferences sp = getPreferences(MODE_PRIVATE);

		// Doesn't find version located, default to 0, show the splash
		if (VersionCode != sp.getInt("version", 0)) {

			// Save this version so they don't get the splash again
			SharedPreferences.Editor editor = sp.edit();
			// The version is saved before the dialog is shown, so it is not shown again even if
			// the user never taps the button.
			editor.putInt("version", VersionCode);
			editor.commit();

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.app_name))
					.setMessage(
							"Thank you for downloading Scrabble Assist.\n\n"
									+ "To find words, just enter your letters and tap solve.\n\n"
									+ "Optionally to find only words that start or end with specific letters, "
									+ "for example, to find words that end with 'ing' just enter "
									+ "'ing' in the 'Only words that end with' box\n\n"
									+ "Tap any word to view its definition.\n\n"
									+ "Use the blank tile button on the right for a blank tile, "
									+ "or alternatively just type '?'")
					.setIcon(R.drawable.icon)
					.setPositiveButton("Okay, leave me alone", null).show();

		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	  }
	
	//Button click handler
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bSolve:
			// This dialog stays up until onPostExecute dismisses it after the search finishes.
			pd = ProgressDialog.show(this, "", "Finding Solutions");
			try {
				//Instantiates a new instance of the Solve class and begins execution
				new Solve().execute(tinput.getText().toString(), tprefix.getText().toString(), tsuffix.getText().toString());
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
			break;

		case R.id.bBlank:
			// '?' is the blank tile; solver lets it stand for any one letter.
			tinput.append("?");
			break;
		}
	}

	//Show the found words in the list
	public void showResults() {

		// Create a new list that will be returned
		List<String> temp = new ArrayList<String>(results);

		// Copy the results into a new list
		Collections.copy(temp, results);

		// Reverse the list if chosen by the user
		if (spinnerChoice.matches("Longest First"))
			Collections.reverse(temp);

		// Create an adapter to show our results
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item, temp);
		lv.setAdapter(listAdapter);

		// Hide the keyboard after found words are displayed
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tinput.getWindowToken(), 0);
	}

	public void solve(String input, String prefix, String suffix) throws IOException {

		// The three files are searched in this order, which sets the order of results.
		InputStream is1 = getResources().openRawResource(R.raw.dict2_7);
		InputStream is2 = getResources().openRawResource(R.raw.dict8_9);
		InputStream is3 = getResources().openRawResource(R.raw.dict10_15);
		
		solver(input, prefix, suffix, is1);
		solver(input, prefix, suffix, is2);
		solver(input, prefix, suffix, is3);
	}

	/**
	 * Adds each dictionary word that starts with prefix, ends with suffix and spells its other
	 * letters from input, using each input letter at most once.
	 */
	public void solver(String input, String prefix, String suffix,  InputStream in)
			throws IOException {

		// Everything is lowercased, so matching ignores case. Blanks go after the other letters,
		// so a letter takes a blank only when no input letter of its own is left.
		String letters = input.toLowerCase();
		char[] in_char = (letters.replace("?", "") + letters.replaceAll("[^?]", "")).toCharArray();
		char[] pref_char = prefix.toLowerCase().toCharArray();
		char[] suff_char = suffix.toLowerCase().toCharArray();

		BufferedReader fin;
		try {
			fin = new BufferedReader(new InputStreamReader(in),
					1024 * 1024);

			// Holds the word that's read from the file
			String line = fin.readLine();

			// Iterate until the end of the dict
			while (line != null) {

				boolean match = true;

				// Convert the word to an array for easy lookup
				char[] word_char = line.toLowerCase().toCharArray();

				// Copy of the input letters; used letters get cleared
				char[] tempin = in_char.clone();

				// Stop once words are longer than all given letters combined
				if (word_char.length > (pref_char.length + suff_char.length + in_char.length)) {
					// This stops reading the whole file, so any longer word later in the same file
					// is never checked. With no input, only words no longer than prefix plus
					// suffix can match. For example, prefix "re" with nothing else typed allows
					// two letters at most.
					break;
				}

				// Start with prefix. Only do stuff if they actually input one
				if (prefix.length() != 0) {
					for (int prefPos = 0; prefPos < pref_char.length; prefPos++) {
						try {
							// A matched letter becomes char 0, so the input check below counts it
							// as already covered.
							if (word_char[prefPos] == pref_char[prefPos]) {
								// Clear the matched prefix letter
								word_char[prefPos] = (char) 0;
							} else {
								match = false; // match is false because we did
												// not get a letter match.
								break; // We do not have to check anymore
							}
						} catch (ArrayIndexOutOfBoundsException e) {
							// Word is shorter than the prefix
							match = false;
							break;
						}
					}
				}

				// Don't check suffix if prefix didn't make it
				if (match) {
					if (suffix.length() != 0) {
						// Walks backwards from both ends, so suffix "ing" is checked against the
						// word's last three letters.
						for (int suffPos = suff_char.length - 1, wordPos = word_char.length - 1; suffPos >= 0; suffPos--, wordPos--) {
							try {
								if (word_char[wordPos] == suff_char[suffPos]) {
									word_char[wordPos] = (char) 0;
								} else {
									match = false;
									break;
								}
							} catch (ArrayIndexOutOfBoundsException e) {
								// Word is shorter than the suffix
								match = false;
								break;
							}
						}
					}
				}

				// Every remaining letter of the word must come from the input
				if (match) {
					// With no input letters this check is skipped, so prefix and suffix alone
					// decide the match.
					if (tempin.length > 0) {

						for (char letter : word_char) {

							// Reset for each letter; it becomes true only if a cleared marker or a
							// free input letter is found.
							match = false;

							for (int bankPos = 0; bankPos < tempin.length; bankPos++) {
								// Letters already covered by prefix or suffix
								// were cleared and need no input letter
								if (letter == (char) 0) {
									match = true;
									break;
								}

								// A blank or the same letter is used up so it
								// can't be matched twice
								if (tempin[bankPos] == '?' || letter == tempin[bankPos]) {
									tempin[bankPos] = (char) 0;
									match = true;
									break;
								}
							}
							// No input letter left for this letter
							if (!match) {
								break;
							}
						}
					}

				}

				// Only add words when the user entered something
				if (match == true) {
					// With all three fields empty every short word would pass, so nothing is added
					// then.
					if (input.length() != 0 || suffix.length() != 0
							|| prefix.length() != 0) {
						results.add(line);
					}
				}

				line = fin.readLine(); // Line should be the next word!

			}

			// Close the file
			fin.close();

		} catch (IOException e) {
			// A read error ends the search of this file only; the words found so far are kept.
			e.printStackTrace();
		}

	}

	// Listener for change in drop down list item
	
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {

			// Get the new menu choice
			spinnerChoice = parent.getItemAtPosition(pos).toString();

			showResults(); //Show results again!
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
			// Do nothing.
		}
	}
	
	// Searches the dictionaries off the UI thread
	private class Solve extends AsyncTask<String, Void, Void> {
		
		@Override
		protected void onPreExecute() {

			// Make sure we don't click on a moving target
			lv.clearFocus();
			// Start with no results
			results.clear();

			// Disabling the button keeps a second search from starting while this one still adds
			// to results.
			super.onPreExecute();
			solve.setText("Solving...");
			solve.setClickable(false);

		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			solve.setText("Solve!");
			solve.setClickable(true);

			// Bring in the results
			showResults();
			// Notify user how many words were found
			if (results.size() == 0)
				Toast.makeText(getApplicationContext(), "No words found :(",
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(),
						results.size() + " words found", Toast.LENGTH_SHORT)
						.show();

			// Release those progress bars
			pd.dismiss();

			// Show the handle
			sd.animateClose();

		}

		
		// Real work done here
		@Override
		protected Void doInBackground(String... params) {
			try {
				
				//Helper function solves the input and updates the global 'results' variable
				solve(params[0], params[1], params[2]);
				
			} catch (IOException e) {
				// The error is only printed; onPostExecute still runs and shows whatever was
				// found.
				e.printStackTrace();
			}
			return null;
		}
	}
}

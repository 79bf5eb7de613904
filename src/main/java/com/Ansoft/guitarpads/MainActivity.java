/*
 * Builds one pad per chord name from a string-array resource, labels each pad with its chord, and
 * passes every tap to a single PlayHandler. That handler owns playback, beat style, recording and
 * looping. Each control handler calls the handler first and then showState, which refreshes the
 * three control labels. onDestroy releases the handler.
 */
package com.Ansoft.guitarpads;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import data.Chord;
import music.PlayHandler;

import java.util.ArrayList;

/**
 * The launcher: nine chord pads, a beat-style control, and record and loop controls.
 */
public class MainActivity extends Activity {

	private PlayHandler playHandler;
	private Button beatStyleButton, recordButton, loopButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ArrayList<Chord> chords = new ArrayList<Chord>();
		for (String name : getResources().getStringArray(R.array.chords)) {
			chords.add(new Chord(name));
		}
		// The test expects a new handler to report beat style 3.
		playHandler = new PlayHandler(this, 3, chords);

		ViewGroup pads = findViewById(R.id.pads);
		// Pads and names pair up by index, so the layout may hold no more pads than the array has
		// names.
		for (int i = 0; i < pads.getChildCount(); i++) {
			((Button) pads.getChildAt(i)).setText(chords.get(i).getName());
		}
		beatStyleButton = findViewById(R.id.beat_style);
		recordButton = findViewById(R.id.record);
		loopButton = findViewById(R.id.loop);
		showState();
	}

	@Override
	protected void onDestroy() {

		playHandler.release();
		super.onDestroy();
	}

	public void onPad(View pad) {

		// The pad's label, set in onCreate, is the chord name the handler plays.
		playHandler.chordBasedOnButton(((Button) pad).getText().toString());
	}

	// Styles go 1, 2, 3, then 1 again.
	public void onBeatStyle(View button) {

		// For example, 3 % 3 + 1 = 1 and 2 % 3 + 1 = 3.
		playHandler.setBeatStyle(playHandler.getBeatStyle() % 3 + 1);
		showState();
	}

	public void onRecord(View button) {

		if (playHandler.isRecording()) {
			playHandler.stopRecording();
		} else {
			playHandler.startRecording();
		}
		showState();
	}

	public void onLoop(View button) {

		if (playHandler.isLooping()) {
			playHandler.stopLooping();
		} else if (!playHandler.startLooping()) {
			Toast.makeText(this, R.string.nothing_recorded, Toast.LENGTH_SHORT).show();
		}
		showState();
	}

	// Read back from PlayHandler, since starting one of record and loop may stop the other.
	private void showState() {

		beatStyleButton.setText(getString(R.string.beat_style, playHandler.getBeatStyle()));
		recordButton.setText(playHandler.isRecording() ? R.string.stop : R.string.record);
		loopButton.setText(playHandler.isLooping() ? R.string.stop : R.string.loop);
	}
}

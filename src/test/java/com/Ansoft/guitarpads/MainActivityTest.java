/*
 * Runs MainActivity under Robolectric and checks what it plays by counting shadow SoundPool
 * playbacks of each raw sample. The pool is reached through reflection into the activity's
 * playHandler field. strum presses a pad and reads each press as a down or an up stroke, depending
 * on which sample's count rose. plays rereads a count when the loop thread changes it mid-read.
 * The tests cover pad labels, the beat-style cycle, record and loop, and the teardown of the loop
 * thread.
 */
package com.Ansoft.guitarpads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ConcurrentModificationException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Object playHandler;
	private SoundPool soundPool;

	@Before
	public void start() {

		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		playHandler = ReflectionHelpers.getField(activity, "playHandler");
		// Counts come from this pool alone, so every assertion covers only samples played through
		// soundPool1.
		soundPool = ReflectionHelpers.getField(playHandler, "soundPool1");
	}

	@Test
	public void padsShowTheirChordsAndStrumByStyle3() {

		ViewGroup pads = activity.findViewById(R.id.pads);
		String names = "";
		for (int i = 0; i < pads.getChildCount(); i++) {
			names += ((Button) pads.getChildAt(i)).getText() + " ";
		}
		// Pads follow the order of the chords array, and "-" is the muted-stroke pad.
		assertEquals("C D E F G a d e - ", names);
		assertEquals("Style 3", text(R.id.beat_style));

		// Style 3 gives down, down, up, up, down, up over six presses, while the muted pad plays
		// its down sample.
		assertEquals("DDUUDU", strum("C", R.raw.cdur_dol, R.raw.cdur_gora, 6));
		assertEquals("D", strum("-", R.raw.r0_dol, R.raw.r0_gora, 1));
	}

	@Test
	public void beatStyleControlCyclesStylesAndRestartsThePattern() {

		click(R.id.beat_style);
		assertEquals("Style 1", text(R.id.beat_style));
		// Each style change restarts the pattern. Back on style 3, the pattern begins again at DDU
		// instead of carrying on from earlier presses.
		assertEquals("DDD", strum("C", R.raw.cdur_dol, R.raw.cdur_gora, 3));

		click(R.id.beat_style);
		assertEquals("Style 2", text(R.id.beat_style));
		assertEquals("DDUD", strum("C", R.raw.cdur_dol, R.raw.cdur_gora, 4));

		click(R.id.beat_style);
		assertEquals("Style 3", text(R.id.beat_style));
		assertEquals("DDU", strum("C", R.raw.cdur_dol, R.raw.cdur_gora, 3));

		click(R.id.beat_style);
		assertEquals("Style 1", text(R.id.beat_style));
	}

	@Test
	public void loopReplaysTheRecordedTakeInItsDirections() throws InterruptedException {

		// Nothing recorded yet: a message, and no looping.
		click(R.id.loop);
		assertEquals("Nothing is recorded", ShadowToast.getTextOfLatestToast());
		assertEquals("Loop", text(R.id.loop));

		click(R.id.record);
		assertEquals("Stop", text(R.id.record));
		strum("C", R.raw.cdur_dol, R.raw.cdur_gora, 1);
		// The pauses put time between strokes, so the take has gaps that the loop must replay.
		Thread.sleep(50);
		strum("C", R.raw.cdur_dol, R.raw.cdur_gora, 1);
		Thread.sleep(50);
		strum("G", R.raw.gdur_dol, R.raw.gdur_gora, 1);

		// Starting the loop ends the recording, as the Record label shows.
		click(R.id.loop);
		assertEquals("Record", text(R.id.record));
		assertEquals("Stop", text(R.id.loop));
		long deadline = System.currentTimeMillis() + 5000;
		// The counts include the two C downs and the one G up made while recording, so 4 and 2
		// mean at least one full replay of the take. The deadline stops the wait after five
		// seconds.
		while ((plays(R.raw.cdur_dol) < 4 || plays(R.raw.gdur_gora) < 2)
				&& System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
		click(R.id.loop);
		assertEquals("Loop", text(R.id.loop));
		assertTrue(plays(R.raw.cdur_dol) >= 4 && plays(R.raw.gdur_gora) >= 2);
		// The replay keeps each stroke's direction, so no C up or G down is ever played.
		assertEquals(0, plays(R.raw.cdur_gora) + plays(R.raw.gdur_dol));

		// Closing the screen ends the loop thread, idle since the loop stopped.
		Thread loopThread = ReflectionHelpers.getField(playHandler, "loopThread");
		Thread.sleep(200);
		controller.destroy();
		loopThread.join(1000);
		assertFalse(loopThread.isAlive());
	}

	@Test
	public void recordingDuringALoopStopsItBeforeItsNextStroke() throws InterruptedException {

		click(R.id.record);
		Thread.sleep(300);
		strum("C", R.raw.cdur_dol, R.raw.cdur_gora, 1);
		click(R.id.loop);
		// The loop waits 300 ms before replaying C; a new take starts meanwhile.
		Thread.sleep(100);
		click(R.id.record);
		// The new take stopped the loop before it replayed C.
		assertEquals("Loop", text(R.id.loop));
		Thread.sleep(500);
		click(R.id.record);
		// The second take has no strokes, so looping it is refused. The single C down is the one
		// played during the first take.
		click(R.id.loop);
		assertEquals("Nothing is recorded", ShadowToast.getTextOfLatestToast());
		assertEquals(1, plays(R.raw.cdur_dol));
	}

	// Presses a pad and tells, press by press, which sample it played: D (down), U (up) or - (none).
	private String strum(String chord, int down, int up, int times) {

		ViewGroup pads = activity.findViewById(R.id.pads);
		String strokes = "";
		for (int press = 0; press < times; press++) {
			int downs = plays(down), ups = plays(up);
			for (int i = 0; i < pads.getChildCount(); i++) {
				Button pad = (Button) pads.getChildAt(i);
				if (pad.getText().toString().equals(chord)) {
					pad.performClick();
				}
			}
			// A down stroke is checked first, and a press that raised neither count reads as "-".
			strokes += plays(down) > downs ? "D" : plays(up) > ups ? "U" : "-";
		}
		return strokes;
	}

	private int plays(int sample) {

		// Retries until a read gets through without a concurrent change.
		while (true) {
			try {
				return shadowOf(soundPool).getResourcePlaybacks(sample).size();
			} catch (ConcurrentModificationException e) {
				// The loop thread played a stroke meanwhile: read again.
			}
		}
	}

	private void click(int id) {

		activity.findViewById(id).performClick();
	}

	private String text(int id) {

		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

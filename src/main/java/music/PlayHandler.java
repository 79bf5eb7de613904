/*
 * Plays guitar strum samples for named chords in a selectable strum pattern, and can record the
 * strokes with their timing and replay them in a loop. The constructor loads samples into one
 * SoundPool for the chords among the first nine entries of the given list, then starts a
 * background thread. chordBasedOnButton picks down or up strokes through the beat-style methods.
 * chordDown and chordUp map a name to a sample, play it through playChord and, while recording,
 * append an ActionChord. The loop thread walks that recorded list while isLooping is set, and
 * release ends both the thread and the pool.
 */
package music;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.Ansoft.guitarpads.R;

import data.ActionChord;
import data.Chord;
import data.UpDown;

import java.util.ArrayList;

public class PlayHandler {

	private Context context;
	/**
	 * Position in the current strum cycle: 0 before the first stroke, then 1 up to the cycle
	 * length of the active style.
	 */
	private int beatCount = 0;
	private int beatStyle = 3;

	private SoundPool soundPool1, soundPool2, soundPool3;
	private boolean loaded1, loaded2, loaded3, loaded4, loaded5, loaded6;
	private int poolNumber = 1;
	boolean poolChanged = false;
	// Out Stream ID
	int stream1, stream2, stream3, stream4, stream5, stream6;

	/**
	 * Sample ids returned by SoundPool.load, one down and one up stroke per chord; a field stays 0
	 * when its chord was not among the loaded names.
	 */
	private int r0_down;
	private int r0_up;
	private int C_dur_down;
	private int C_dur_up;
	private int A_dur_down;
	private int A_dur_up;
	private int a_mol_down;
	private int a_mol_up;
	private int a7_mol_down;
	private int a7_mol_up;
	private int B_dur_down;
	private int B_dur_up;
	private int b_mol_down;
	private int b_mol_up;
	private int D_dur_down;
	private int D_dur_up;
	private int d_mol_down;
	private int d_mol_up;
	private int E_dur_down;
	private int E_dur_up;
	private int e_mol_down;
	private int e_mol_up;
	private int e7_mol_down;
	private int e7_mol_up;
	private int F_dur_down;
	private int F_dur_up;
	private int fis_dur_down;
	private int fis_dur_up;
	private int f_mol_down;
	private int f_mol_up;
	private int G_dur_down;
	private int G_dur_up;
	private int H7_dur_down;
	private int H7_dur_up;

	ArrayList<Chord> chords;
	/**
	 * Strokes of the current or last take, in order; each new startRecording replaces the list.
	 */
	private ArrayList<ActionChord> recordedSample;
	/**
	 * Time of the previous recorded stroke, or of the start of recording, from which each stroke's
	 * delay is computed.
	 */
	long milliseconds;
	boolean isRecording;
	/**
	 * Read by the loop thread and set from the caller's thread, hence volatile so changes are seen
	 * promptly.
	 */
	volatile boolean isLooping;
	private Thread loopThread;

	public PlayHandler(Context context, int beatStyle, ArrayList<Chord> chords) {

		this.context = context;
		this.beatStyle = beatStyle;
		this.chords = chords;

		// Up to ten streams at once, on the music audio stream.
		soundPool1 = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		soundPool1
				.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId,
							int status) {
						loaded1 = true;
					}

				});
		
		// The samples played for "-" are loaded whatever the chord list holds.
		r0_down = soundPool1.load(context, R.raw.r0_dol, 1);
		r0_up = soundPool1.load(context, R.raw.r0_gora, 1);

		// Only the first nine chords get samples, so the list must hold at least nine entries;
		// names are compared exactly and case-sensitively, so "A" and "a" load different samples.
		for (int i = 0; i < 9; i++) {

			if (chords.get(i).getName().compareTo("C") == 0) {
				C_dur_down = soundPool1.load(context, R.raw.cdur_dol, 1);
				C_dur_up = soundPool1.load(context, R.raw.cdur_gora, 1);
			}
			if (chords.get(i).getName().compareTo("A") == 0) {
				A_dur_down = soundPool1.load(context, R.raw.adur_dol, 1);
				A_dur_up = soundPool1.load(context, R.raw.adur_gora, 1);
			}
			if (chords.get(i).getName().compareTo("a") == 0) {
				a_mol_down = soundPool1.load(context, R.raw.amol_dol, 1);
				a_mol_up = soundPool1.load(context, R.raw.amol_gora, 1);
			}
			if (chords.get(i).getName().compareTo("a7") == 0) {
				a7_mol_down = soundPool1.load(context, R.raw.amol7_dol, 1);
				a7_mol_up = soundPool1.load(context, R.raw.amol7_gora, 1);
			}
			if (chords.get(i).getName().compareTo("B") == 0) {
				B_dur_down = soundPool1.load(context, R.raw.bdur_dol, 1);
				B_dur_up = soundPool1.load(context, R.raw.bdur_gora, 1);
			}
			if (chords.get(i).getName().compareTo("b") == 0) {
				b_mol_down = soundPool1.load(context, R.raw.bmol_dol, 1);
				b_mol_up = soundPool1.load(context, R.raw.bmol_gora, 1);
			}
			if (chords.get(i).getName().compareTo("D") == 0) {
				D_dur_down = soundPool1.load(context, R.raw.ddur_dol, 1);
				D_dur_up = soundPool1.load(context, R.raw.ddur_gora, 1);
			}
			if (chords.get(i).getName().compareTo("d") == 0) {
				d_mol_down = soundPool1.load(context, R.raw.dmol_dol, 1);
				d_mol_up = soundPool1.load(context, R.raw.dmol_gora, 1);
			}
			if (chords.get(i).getName().compareTo("E") == 0) {
				E_dur_down = soundPool1.load(context, R.raw.edur_dol, 1);
				E_dur_up = soundPool1.load(context, R.raw.edur_gora, 1);
			}
			if (chords.get(i).getName().compareTo("e") == 0) {
				e_mol_down = soundPool1.load(context, R.raw.emol_dol, 1);
				e_mol_up = soundPool1.load(context, R.raw.emol_gora, 1);
			}
			if (chords.get(i).getName().compareTo("e7") == 0) {
				e7_mol_down = soundPool1.load(context, R.raw.emol7_dol, 1);
				e7_mol_up = soundPool1.load(context, R.raw.emol7_gora, 1);
			}
			if (chords.get(i).getName().compareTo("F") == 0) {
				F_dur_down = soundPool1.load(context, R.raw.fdur_dol, 1);
				F_dur_up = soundPool1.load(context, R.raw.fdur_gora, 1);
			}
			if (chords.get(i).getName().compareTo("fis") == 0) {
				fis_dur_down = soundPool1.load(context, R.raw.fis_dol, 1);
				fis_dur_up = soundPool1.load(context, R.raw.fis_gora, 1);
			}
			if (chords.get(i).getName().compareTo("f") == 0) {
				f_mol_down = soundPool1.load(context, R.raw.fmol_dol, 1);
				f_mol_up = soundPool1.load(context, R.raw.fmol_gora, 1);
			}
			if (chords.get(i).getName().compareTo("G") == 0) {
				G_dur_down = soundPool1.load(context, R.raw.gdur_dol, 1);
				G_dur_up = soundPool1.load(context, R.raw.gdur_gora, 1);
			}
			if (chords.get(i).getName().compareTo("H7") == 0) {
				H7_dur_down = soundPool1.load(context, R.raw.hdur7_dol, 1);
				H7_dur_up = soundPool1.load(context, R.raw.hdur7_gora, 1);
			}
		}
		
		//looping thread
		loopThread = new Thread() {
			@Override
			public void run() {
				
				try {
					// Runs until release interrupts the thread; while isLooping is false it just
					// keeps checking the flag.
					while (!isInterrupted()) {
						if (isLooping) { //start looping
							// Replays each stroke after its recorded delay, then starts over from
							// the first: with delays 500 and 300 the strokes sound at 500 and 800
							// ms, then again at 1300 and 1600 ms.
							for (ActionChord a : recordedSample) {
								if (isLooping == true) {
									Thread.sleep(a.getDelayBeforeAction());
									// Checked again after sleeping, so a stopLooping during the
									// wait drops the pending stroke instead of playing it.
									if (isLooping == false) {
										break;
									}
									// startLooping turns recording off first, so these replayed
									// strokes are not recorded again.
									if (a.getUpDown() == UpDown.DOWN) {
										chordDown(a.getName());
									} else {
										chordUp(a.getName());
									}
								} else {
									break;
								}
							}
						}
					}
				} catch (InterruptedException e) {
					
					// An interrupt during the sleep, as release causes, ends the thread here.
					e.printStackTrace();
				}				
				
			}
		};
		
		loopThread.start();
	}

	public void setBeatStyle(int beatStyle) {

		this.beatStyle = beatStyle;
		// Restarting the count makes the new pattern begin at its first stroke; a count of 5
		// carried into style 2 would otherwise become 6, which style 2 plays nothing for.
		beatCount = 0;
	}

	public int getBeatStyle() {

		return beatStyle;
	}

	// Main method that play chords depending on beat style
	public void chordBasedOnButton(String text) {
		// Any style other than 1, 2 or 3 plays nothing.
		switch (beatStyle) {
		case 1:
			beatStyle1(text);
			break;
		case 2:
			beatStyle2(text);
			break;
		case 3:
			beatStyle3(text);
			break;
		default:
			break;
		}
	}

	// Style 1: all chord are played downside
	private void beatStyle1(String text) {
		
		chordDown(text);
	}

	// Style 2: cycle of three strokes: down, down, up
	private void beatStyle2(String text) {
		// The count goes 1, 2, 3 and wraps back to 1; from the initial 0 the first call plays case
		// 1.
		if (beatCount == 3) {
			beatCount = 1;
		} else {
			beatCount++;
		}

		switch (beatCount) {
		case 1:
			chordDown(text);
			break;
		case 2:
			chordDown(text);
			break;
		case 3:
			chordUp(text);
			break;
		default:
			break;
		}
	}

	// Style 3: cycle of six strokes: down, down, up, up, down, up
	private void beatStyle3(String text) {
		// Same wrapping as style 2, but over six strokes: 1 through 6, then back to 1.
		if (beatCount == 6) {
			beatCount = 1;
		} else {
			beatCount++;
		}

		switch (beatCount) {
		case 1:
			chordDown(text);
			break;
		case 2:
			chordDown(text);
			break;
		case 3:
			chordUp(text);
			break;
		case 4:
			chordUp(text);
			break;
		case 5:
			chordDown(text);
			break;
		case 6:
			chordUp(text);
			break;
		default:
			break;
		}
	}

	/**
	 * Each name is compared in full against every known chord; a name matching none of them plays
	 * nothing but is still recorded while recording.
	 */
	private void chordUp(String text) {
		if (text.compareTo("-") == 0) {
			playChord(r0_up);
		}
		if (text.compareTo("A") == 0) {
			playChord(A_dur_up);
		}
		if (text.compareTo("a") == 0) {
			playChord(a_mol_up);
		}
		if (text.compareTo("C") == 0) {
			playChord(C_dur_up);
		}
		if (text.compareTo("D") == 0) {
			playChord(D_dur_up);
		}
		if (text.compareTo("d") == 0) {
			playChord(d_mol_up);
		}
		if (text.compareTo("E") == 0) {
			playChord(E_dur_up);
		}
		if (text.compareTo("e") == 0) {
			playChord(e_mol_up);
		}
		if (text.compareTo("F") == 0) {
			playChord(F_dur_up);
		}
		if (text.compareTo("G") == 0) {
			playChord(G_dur_up);
		}
		if (text.compareTo("a7") == 0) {
			playChord(a7_mol_up);
		}
		if (text.compareTo("B") == 0) {
			playChord(B_dur_up);
		}
		if (text.compareTo("b") == 0) {
			playChord(b_mol_up);
		}
		if (text.compareTo("e7") == 0) {
			playChord(e7_mol_up);
		}
		if (text.compareTo("fis") == 0) {
			playChord(fis_dur_up);
		}
		if (text.compareTo("f") == 0) {
			playChord(f_mol_up);
		}
		if (text.compareTo("H7") == 0) {
			playChord(H7_dur_up);
		}
		
		if(isRecording)
		{
			recordChord(text, UpDown.UP);
		}
	}

	/**
	 * Mirror of chordUp using the down-stroke samples and recording UpDown.DOWN.
	 */
	private void chordDown(String text) {
		if (text.compareTo("-") == 0) {
			playChord(r0_down);
		}
		if (text.compareTo("A") == 0) {
			playChord(A_dur_down);
		}
		if (text.compareTo("a") == 0) {
			playChord(a_mol_down);
		}
		if (text.compareTo("C") == 0) {
			playChord(C_dur_down);
		}
		if (text.compareTo("D") == 0) {
			playChord(D_dur_down);
		}
		if (text.compareTo("d") == 0) {
			playChord(d_mol_down);
		}
		if (text.compareTo("E") == 0) {
			playChord(E_dur_down);
		}
		if (text.compareTo("e") == 0) {
			playChord(e_mol_down);
		}
		if (text.compareTo("F") == 0) {
			playChord(F_dur_down);
		}
		if (text.compareTo("G") == 0) {
			playChord(G_dur_down);
		}
		if (text.compareTo("a7") == 0) {
			playChord(a7_mol_down);
		}
		if (text.compareTo("B") == 0) {
			playChord(B_dur_down);
		}
		if (text.compareTo("b") == 0) {
			playChord(b_mol_down);
		}
		if (text.compareTo("e7") == 0) {
			playChord(e7_mol_down);
		}
		if (text.compareTo("fis") == 0) {
			playChord(fis_dur_down);
		}
		if (text.compareTo("f") == 0) {
			playChord(f_mol_down);
		}
		if (text.compareTo("H7") == 0) {
			playChord(H7_dur_down);
		}
		
		if(isRecording)
		{
			recordChord(text, UpDown.DOWN);
		}
	}

	private void recordChord(String text, UpDown upOrDown)
	{
		long millisecondsNow = System.currentTimeMillis();
		ActionChord recordedChord = new ActionChord(text);
		// The delay is the time since the previous recorded stroke, or since startRecording for
		// the first one: started at 1000, strokes at 1500 and 1800 give delays 500 and 300.
		recordedChord.setDelayBeforeAction(millisecondsNow - milliseconds);
		milliseconds = millisecondsNow;
		recordedChord.setUpDown(upOrDown);
		recordedSample.add(recordedChord);
	}
	
	/**
	 * Starts the new sound before stopping the one held in stream1, so each stroke cuts off the
	 * previous one and only the latest stream id is kept.
	 */
	private void playChord(int id) {

		int tempStream1 = stream1;
		Log.v("PLAYHANDLER", " soundpool 1");
		// Full volume on both channels, priority 1, no repeat, normal playback rate.
		stream1 = soundPool1.play(id, 1, 1, 1, 0, 1f);
		soundPool1.stop(tempStream1);
	}
	
	public void startRecording() {
		
		// Looping and recording are kept apart: starting a take stops playback first.
		if (isLooping == true) {
			stopLooping();
		}
		// A second call while already recording keeps the current take instead of discarding it.
		if (isRecording == false) {
			recordedSample = new ArrayList<ActionChord>();
			milliseconds = System.currentTimeMillis();
			isRecording = true;
		}
	}

	public void stopRecording() {
		
		// The recorded list is kept, so the take can still be looped afterwards.
		if (isRecording == true) {
			milliseconds = 0;
			isRecording = false;
		}
	}

	public boolean isRecording() {
		
		return isRecording;
	}

	public boolean startLooping() {
		
		boolean started = false;
		if(isRecording)
		{
			stopRecording();
		}
		if (isLooping == false) {
			// Returns false, leaving looping off, when nothing has been recorded yet.
			if (!(recordedSample == null || recordedSample.isEmpty())) { // checking if recorded sample is not null or empty
				isLooping = true;
				started = true;
			}
		}
		return started;
	}

	public void stopLooping() {
		
		if (isLooping == true) {
			isLooping = false;		
		}
	}

	public boolean isLooping() {
		
		return isLooping;
	}

	// Ends the looping thread and frees the samples; call once the handler is no longer used.
	public void release() {
		
		// Interrupting ends the loop thread at its sleep or at its next isInterrupted check; the
		// pool cannot play anything after being released.
		loopThread.interrupt();
		soundPool1.release();
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 16: the music each screen starts, the click 17, and the switches (soundsOff gates the click, musicOff the music). */
public class SoundTest {
	
	static final int F = Game.FIRE, L = Game.LEFT_SOFT;
	static int wavFailures;
	
	/** Where no audio line opens (headless) the WAV Player fails; playMusic() prints that and goes on. */
	@BeforeClass
	public static void countWavFailures() {
		System.setErr(new PrintStream(System.err, true) {
			public void println(Object x) {
				if(x instanceof Throwable) {
					for(StackTraceElement e : ((Throwable) x).getStackTrace()) {
						if(e.getClassName().endsWith("SampledAudioPlayer")) wavFailures++;
					}
				}
				super.println(x);
			}
		});
	}
	
	/** The click reached a Player since the last call: sfxTrack records it, or its Player failed. */
	static boolean clicked() throws Exception {
		boolean c = false;
		for(long end = System.currentTimeMillis() + 1500; !c && System.currentTimeMillis() < end; Thread.sleep(20)) {
			c = Game.i("sfxTrack") == 17 || wavFailures > 0;
		}
		Game.set("sfxTrack", -1);
		wavFailures = 0;
		return c;
	}
	
	/** Presses a key until the screen shows (a question's first frame opens its music and can outlast a press). */
	static void pressUntil(int key, int screen) throws Exception {
		for(int n = 0; n < 20 && Game.screen() != screen; n++) {
			Game.key(key);
			Thread.sleep(200);
		}
		Game.waitScreen(screen);
	}
	
	static void choose(int row, int screen) throws Exception {
		Game.row(row);
		Game.key(F);
		Game.waitScreen(screen);
	}
	
	static void toggle(int row, String flag) throws Exception {
		Game.row(row);
		Object was = Game.get(flag);
		for(int n = 0; n < 5 && Game.get(flag).equals(was); n++) {
			Game.key(F);
			Thread.sleep(200);
		}
		assertNotEquals(flag, was, Game.get(flag));
	}
	
	static int practiceRoundThenPause() throws Exception {
		choose(0, 16);
		choose(0, 7);
		pressUntil(L, 8);
		return Game.i("trackNumber");
	}
	
	/** Continue, then the practice clock runs out: the summary. */
	static void continueToSummary() throws Exception {
		clicked();
		choose(0, 7);
		Game.set("elapsedMs", 60000L);
		Game.waitScreen(19);
	}
	
	@Test
	public void screensStartTheirSoundsAndTheSwitchesAreObeyed() throws Exception {
		Game.startToMenu();
		assertEquals("sound answered off", -1, Game.i("musicTrack"));
		choose(5, 23);
		toggle(0, "soundsOff");
		assertTrue("Sounds on clicks", clicked());
		toggle(1, "musicOff");
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
		choose(0, 7);
		int round = Game.i("trackNumber");
		assertTrue(round >= 1 && round <= 5);
		assertEquals(round, Game.i("musicTrack"));
		// the test's last question ends: result music for band 0, books, chart, menu
		Game.set("levelCount", 1);
		pressUntil(Game.RIGHT_SOFT, 12);
		assertEquals(11, Game.i("musicTrack"));
		pressUntil(F, 9);
		assertEquals(15, Game.i("musicTrack"));
		pressUntil(L, 21);
		pressUntil(L, 15);
		assertEquals(0, Game.i("musicTrack"));
		// practice, Music turned off: the click plays, the summary music does not
		choose(1, 10);
		round = practiceRoundThenPause();
		assertTrue(round >= 6 && round <= 10);
		assertEquals(round, Game.i("musicTrack"));
		toggle(3, "musicOff");
		continueToSummary();
		assertTrue(clicked());
		assertEquals(round, Game.i("musicTrack"));
		// next round, Music on and Sounds off: the summary music plays, no click
		pressUntil(F, 10);
		practiceRoundThenPause();
		toggle(2, "soundsOff");
		toggle(3, "musicOff");
		continueToSummary();
		assertFalse(clicked());
		assertEquals(16, Game.i("musicTrack"));
	}
}

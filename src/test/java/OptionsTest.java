import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 10: options: editing the profile (cancel or save) and resetting all progress. */
public class OptionsTest {
	
	@Test
	public void profileEditAndProgressReset() throws Exception {
		Game.startToMenu();
		// some progress to wipe, saved as a finished test would
		byte[][] scores = (byte[][]) Game.get("scores");
		short[][] high = (short[][]) Game.get("highScores");
		byte[][] answers = (byte[][]) Game.get("questionData");
		Game.set("sessionIndex", 0);
		scores[2][0] = 40;
		high[1][3] = 500;
		answers[4][4] = 1;
		Game.call("syncRecordStore", true);
		Game.row(5);
		Game.key(Game.FIRE);
		Game.waitScreen(23);
		// entries: sounds, music (both switched in SoundTest), edit profile, reset
		Game.row(2);
		// edit profile, cancelled: the saved name comes back
		Game.key(Game.FIRE);
		Game.waitScreen(14);
		ProfileTest.type('q');
		assertEquals("AQ", Game.get("playerName").toString());
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(23);
		assertEquals("A", Game.get("playerName").toString());
		// edit profile, confirmed through name, number and row: saved
		Game.key(Game.FIRE);
		Game.waitScreen(14);
		ProfileTest.type('b');
		Game.key(Game.FIRE);
		Game.key(Game.FIRE);
		Game.key(Game.FIRE);
		Game.waitScreen(23);
		Game.call("syncRecordStore", false);
		assertEquals("AB", Game.get("playerName").toString());
		// reset: "no" keeps everything, "yes" wipes and saves
		Game.row(3);
		Game.key(Game.FIRE);
		Game.waitScreen(2);
		assertEquals(15, Game.i("titleIndex"));
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(23);
		assertEquals(40, scores[2][0]);
		Game.key(Game.FIRE);
		Game.waitScreen(2);
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(23);
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
		scores[2][0] = 9;
		high[1][3] = 9;
		answers[4][4] = 9;
		Game.call("syncRecordStore", false);
		assertEquals(0, scores[2][0]);
		assertEquals(0, high[1][3]);
		assertEquals(0, answers[4][4]);
		assertEquals(-1, Game.i("sessionIndex"));
		assertEquals("the profile is kept", "AB", Game.get("playerName").toString());
	}
}

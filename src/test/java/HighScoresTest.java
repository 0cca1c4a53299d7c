import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: the high scores screen shows the saved best practice points; left/right change subjects. */
public class HighScoresTest {
	
	@Test
	public void highScoresShowTheSavedBestPointsPerSubject() throws Exception {
		Game.startToMenu();
		short[][] best = (short[][]) Game.get("highScores");
		best[4][0] = 1890;   // more than one byte
		best[2][4] = 300;
		Game.call("syncRecordStore", true);
		best[4][0] = best[2][4] = 7;   // not saved: the screen shows what the store holds
		for(int k = 0; k < 3; k++) Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitScreen(22);
		best = (short[][]) Game.get("highScores");
		assertEquals(1890, best[4][0]);
		assertEquals(300, best[2][4]);
		assertEquals("A", Game.get("playerName").toString());
		assertEquals("first page: subject 0", 0, Game.i("subState"));
		// right and 6 go forward, left and 4 back, wrapping at both ends
		int[] keys = {Game.LEFT, Game.LEFT, '6', Game.RIGHT, Game.RIGHT, '4'};
		int[] pages = {4, 3, 4, 0, 1, 0};
		for(int k = 0; k < keys.length; k++) {
			Game.key(keys[k]);
			assertEquals(pages[k], Game.i("subState"));
		}
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
	}
}

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 8: main menu entry 21 opens the progress chart; left and right turn its seven pages. */
public class ChartTest {
	
	@Test
	public void chartFromTheMenuTurnsPages() throws Exception {
		Game.startToMenu();
		for(int j = 0; j < 3; j++) for(int s = 0; s < 5; s++) ((byte[][]) Game.get("scores"))[s][j] = (byte) (20 * j + 5 * s);
		Game.set("sessionIndex", 2);   // three sessions
		TestRoundTest.press(Game.DOWN, () -> Game.i("menuIndex") == 1);
		TestRoundTest.press(Game.DOWN, () -> Game.i("menuIndex") == 2);
		assertEquals(21, ((byte[]) Game.get("activeMenu"))[2]);
		TestRoundTest.pressTo(Game.FIRE, 21);
		assertEquals("the opening comment", 7, Game.i("subState"));
		Game.key(Game.RIGHT_SOFT);
		assertEquals("the comment is left by OK only", 21, Game.screen());
		page(Game.LEFT_SOFT, 6);   // average
		for(int page = 0; page <= 6; page++) page(Game.RIGHT, page);   // subjects 0 to 4, all, average
		page(Game.RIGHT, 0);   // round to the first subject
		page(Game.LEFT, 6);
		Game.key(Game.LEFT_SOFT);
		assertEquals("from the menu only the right soft key leaves", 21, Game.screen());
		TestRoundTest.pressTo(Game.RIGHT_SOFT, 15);
	}
	
	static void page(int key, int page) throws Exception {
		TestRoundTest.press(key, () -> Game.i("subState") == page);
	}
}

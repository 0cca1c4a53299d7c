import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 17: the hidden test mode, its question list, variant replay, ID jump and score editor. */
public class TestModeTest {
	
	/** Main menu, Practice, Society: the question list in hidden mode. */
	static void societyList() throws Exception {
		Game.row(1);
		Game.key(Game.FIRE);
		Game.waitScreen(10);
		Game.row(2);
		Game.key(Game.FIRE);
		Game.waitScreen(20);
		assertEquals(0, Game.i("currentSubject"));
	}
	
	@Test
	public void hiddenModeListReplayJumpAndScoreEditor() throws Exception {
		Game.startToMenu();
		// its first key, 1, opens nothing while hidden mode is off
		Game.toggleTestMode();
		assertEquals(1, Game.i("testMode"));
		assertEquals(15, Game.screen());
		
		// the list: a picked question (101 scores 100 here: its last variant), clock frozen,
		// # held shows the answer; ending it early goes on with the next in list order
		societyList();
		Game.key(Game.FIRE);
		QuestionTypesTest.on(101);
		assertEquals(1, QuestionTypesTest.fi("questionVariant"));
		Thread.sleep(1200);
		assertEquals(60, Game.i("timeLeft"));
		Game.down('#');
		Thread.sleep(300);
		assertEquals(3, Game.i("QuizQuestion.drawMode"));
		Game.up('#');
		Thread.sleep(300);
		assertEquals(0, Game.i("QuizQuestion.drawMode"));
		Game.key(Game.RIGHT_SOFT);
		QuestionTypesTest.on(102);
		QuestionTypesTest.toMenu();
		
		// 7 9 7 9 on the list: each variant of 101 in turn, then 102
		societyList();
		Game.keys("7979");
		assertEquals(2, Game.i("testMode"));
		Game.key(Game.FIRE);
		QuestionTypesTest.on(101);
		assertEquals(3, QuestionTypesTest.fi("firstCount"));
		Game.key(Game.RIGHT_SOFT);
		QuestionTypesTest.on(101);
		assertEquals(5, QuestionTypesTest.fi("firstCount"));
		Game.key(Game.RIGHT_SOFT);
		QuestionTypesTest.on(102);
		QuestionTypesTest.toMenu();
		
		// paging right onto the shorter last page takes the cursor to its last row: 113, the 13th
		societyList();
		for(int n = 0; n < 11; n++) Game.key(Game.DOWN);
		Game.key(Game.RIGHT);
		Game.key(Game.FIRE);
		QuestionTypesTest.on(113);
		QuestionTypesTest.toMenu();
		
		// an unknown ID returns to the menu
		Game.key('0');
		Game.waitScreen(13);
		Game.keys("5");
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(15);
		
		// the score editor before any test edits column 0: 6 held raises the row's score
		assertEquals(-1, Game.i("sessionIndex"));
		Game.key('1');
		Game.waitScreen(18);
		Game.down('6');
		Thread.sleep(400);
		Game.up('6');
		assertTrue(((byte[][]) Game.get("scores"))[0][0] > 0);
		Game.key(Game.DOWN);
		assertEquals(1, Game.i("inputCursor"));
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(15);
		
		// the 1 that opened the editor began the sequence: 9 7 3 * # on the menu turn the mode off
		Game.keys("973*#");
		assertEquals("1 9 7 3 * # turns hidden mode off", 0, Game.i("testMode"));
		assertEquals(15, Game.screen());
	}
}

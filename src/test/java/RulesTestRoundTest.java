import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules a test round rests on: scoring and banner by seconds spent, the nine session columns,
 * the chart's label of the latest score.
 */
public class RulesTestRoundTest {
	
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}
	
	/** The game loop stands still while the rules are called. */
	@Before
	public void pause() throws Exception {
		Game.set("paused", true);
		Thread.sleep(200);
		Game.set("currentSubject", 5);
	}
	
	@Test
	public void testScoreAndBannerBySecondsSpent() throws Exception {
		Game.set("sessionIndex", 0);
		Game.set("levelCount", 1);   // the Loader started by setScreen(11) finds no next question
		Game.set("levelPos", 0);
		Game.call("loadLevelSlot", ((byte[][]) Game.get("subjectData"))[2], 0, 0, 2);
		Game.set("overlaySprite", Game.call("loadSprite", "/buttons.bsprite"));
		Graphics g = Image.createImage(320, 240).getGraphics();
		byte[] saved = (byte[]) Game.get("savedScores");
		String[] strings = (String[]) Game.get("strings");
		// seconds spent, right?, score before, score after, banner text (-1: none)
		int[][] cases = {{4, 1, 50, 54, 127}, {5, 1, 50, 53, 132}, {10, 1, 50, 53, 132}, {11, 1, 50, 52, 128},
				{15, 1, 50, 52, 128}, {16, 1, 50, 52, 129}, {0, 1, 97, 99, 127}, {20, 1, 99, 99, 129}, {3, 0, 50, 47, -1}, {3, 0, 2, 0, -1}};
		for(int[] c : cases) {
			String name = c[0] + " s, " + (c[1] == 1 ? "right" : "wrong") + " from " + c[2];
			saved[2] = (byte) c[2];
			Game.set("timeTotal", 20);
			Game.set("timeLeft", 20 - c[0]);
			Game.set("QuizQuestion.answerCorrect", c[1] == 1);
			Game.call("setScreen", 11);
			assertEquals(name, c[3], saved[2]);
			assertEquals(name, c[0], Game.i("timeTotal"));
			((short[]) Game.get("charIndexBuf"))[0] = -1;
			((byte[]) Game.get("answerPosA"))[2] = 0;
			Game.call("updateBanner", g);
			String text = c[4] < 0 ? "" : strings[c[4]];
			assertEquals(name, c[4] < 0 ? -1 : text.charAt(0) - ' ', ((short[]) Game.get("charIndexBuf"))[0]);
			assertEquals(name, text, FeedbackTest.drawn(text.length()));
		}
		// back from the pause menu the same answer is not scored again
		Game.set("screenState", 8);
		Game.call("setScreen", 11);
		assertEquals(0, saved[2]);
	}
	
	/** Loading a test (advanceTransition, step 0) opens the next session column. */
	static void openSession(int latest) throws Exception {
		Game.set("sessionIndex", latest);
		Game.set("transitionStep", 0);
		Game.call("advanceTransition");
	}
	
	/** Session column j of the filled table: 10 j + subject. */
	static byte[] col(int j) {
		byte[] c = new byte[5];
		for(int s = 0; s < 5; s++) c[s] = (byte) (10 * j + s);
		return c;
	}
	
	static void fill() throws Exception {
		for(int j = 0; j < 9; j++) for(int s = 0; s < 5; s++) ((byte[][]) Game.get("scores"))[s][j] = col(j)[s];
	}
	
	@Test
	public void sessionColumnsShiftAfterNineTests() throws Exception {
		fill();
		openSession(-1);
		assertEquals(0, Game.i("sessionIndex"));
		assertArrayEquals("the first session keeps column 0", col(0), TestRoundTest.column(0));
		openSession(3);
		assertEquals(4, Game.i("sessionIndex"));
		assertArrayEquals(col(3), TestRoundTest.column(3));
		assertArrayEquals("starts from the previous session", col(3), TestRoundTest.column(4));
		fill();
		openSession(8);
		assertEquals("nine columns kept", 8, Game.i("sessionIndex"));
		for(int j = 0; j < 8; j++) assertArrayEquals("the oldest dropped", col(j + 1), TestRoundTest.column(j));
		assertArrayEquals("the new session starts from the last one", col(8), TestRoundTest.column(8));
	}
}

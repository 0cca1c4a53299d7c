import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 6: screen 11 plays the right or wrong animation, shows the right answer, a banner by seconds
 * spent, or the round-end one. It lasts a few frames: the loop is stopped and the test draws them.
 */
public class FeedbackTest {
	
	/** Draws one frame, as the game loop does. */
	static void frame() {
		((Canvas) Game.canvas).repaint();
		((Canvas) Game.canvas).serviceRepaints();
	}
	
	static void step(String what, Callable<Boolean> c) throws Exception {
		for(int i = 0; !c.call(); i++) {
			if(i > 1000) throw new AssertionError(what + ", screen " + Game.screen());
			frame();
			Thread.sleep(5);
		}
	}
	
	static void tap(int code) throws Exception {
		Game.down(code);
		frame();
		Game.up(code);
		frame();
	}
	
	/** Draws frames until the next question has slid in, and returns it. */
	static Object question() throws Exception {
		step("question", () -> Game.screen() == 7 && (Integer) TestRoundTest.f(TestRoundTest.question(), "phase") == 2);
		return TestRoundTest.question();
	}
	
	static Object f(Object q, String name) throws Exception {
		return TestRoundTest.f(q, name);
	}
	
	/** The banner text: while banner animation a plays, the last line drawn is the banner's. */
	static void assertBanner(int a, int text) throws Exception {
		byte[] pos = (byte[]) Game.get("answerPosA");
		step("banner " + a, () -> Game.screen() == 11 && Game.i("subState") == 1 && pos[0] == a && pos[2] >= 1);
		String expected = ((String[]) Game.get("strings"))[text];
		assertEquals(expected, drawn(expected.length()));
	}
	
	/** The first n letters of the last text line drawn, read back from its glyph indices. */
	static String drawn(int n) throws Exception {
		short[] glyphs = (short[]) Game.get("charIndexBuf");
		StringBuilder s = new StringBuilder();
		for(int i = 0; i < n; i++) s.append((char) (glyphs[i] + ' '));
		return s.toString();
	}
	
	/** Position of the right option of a single-choice question. */
	static int rightPosition(Object q) throws Exception {
		byte[] set = (byte[]) f(q, "firstSet");
		for(int i = 0; ; i++) if(set[i] == ((byte[]) f(q, "answerKey"))[0]) return i;
	}
	
	/** Moves the cursor to option position n and chooses it. */
	static void choose(Object q, int n) throws Exception {
		for(int i = 0; i < n; i++) tap(Game.DOWN);
		assertEquals(n, f(q, "cursorA"));
		tap(Game.FIRE);
		step("feedback", () -> Game.screen() == 11);
	}
	
	@Test
	public void rightWrongAndRoundEndFeedback() throws Exception {
		Game.startToMenu();
		TestRoundTest.press(Game.FIRE, () -> Game.screen() == 7);   // take a test
		Game.set("paused", true);
		Thread.sleep(200);
		question();
		Game.set("elapsedMs", 20000L);   // the 20 s ran out
		assertBanner(61, 130);   // "Time is up!"
		assertEquals(0, Game.i("timeLeft"));
		question();
		assertEquals(1, Game.i("levelPos"));
		assertEquals("each question has its own 20 s", 20, Game.i("timeLeft"));
		tap(Game.RIGHT_SOFT);
		assertBanner(61, 131);   // "Round ended"
		
		question();
		Game.set("paused", false);
		TestRoundTest.pressTo(Game.LEFT_SOFT, 8);   // pause menu, back to the main menu
		TestRoundTest.press(Game.DOWN, () -> Game.i("menuIndex") == 1);
		TestRoundTest.pressTo(Game.FIRE, 2);
		TestRoundTest.pressTo(Game.LEFT_SOFT, 15);
		Game.toggleTestMode();
		Game.keys("0105");   // test mode: jump to question 105, single choice
		TestRoundTest.press(Game.LEFT_SOFT, () -> Game.screen() == 7);
		Game.set("paused", true);
		Thread.sleep(200);
		Object q = question();
		assertEquals(105, f(q, "questionId"));
		Game.set("testMode", 0);   // the clock counts again: 12 s spent
		Game.set("elapsedMs", 12000L);
		choose(q, rightPosition(q));
		assertTrue((Boolean) Game.get("QuizQuestion.answerCorrect"));
		assertEquals("right animation", 6, ((byte[]) Game.get("menuPos"))[0]);
		assertBanner(60, 128);   // 11 to 15 s: "Well done!"
		
		Object q2 = question();
		assertEquals(106, f(q2, "questionId"));
		int right = rightPosition(q2);
		choose(q2, right == 0 ? 1 : 0);
		assertEquals("wrong animation", 5, ((byte[]) Game.get("menuPos"))[0]);
		step("then the right answer", () -> !(Boolean) Game.get("wrongFlag") && (Integer) f(q2, "cursorA") == right);
		assertEquals("then the next in list order", 107, f(question(), "questionId"));
		// a banner lasts 12 frames: 0.85 s when the game loop draws a frame every 71 ms
		Game.set("paused", false);
		int frames = Game.i("frameCounter");
		Thread.sleep(2000);
		assertTrue("about 14 frames a second", Game.i("frameCounter") - frames <= 30);
	}
}

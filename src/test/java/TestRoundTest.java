import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * Job 3: a test from main menu entry 17 asks 20 questions, subjects in turn, in the next session
 * column, which starts from the previous one; the result, the book stacks and the progress comment
 * comparing the sessions follow.
 */
public class TestRoundTest {
	
	static void until(String what, Callable<Boolean> c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while(!c.call()) {
			if(System.currentTimeMillis() > end) throw new AssertionError(what + ", screen " + Game.screen());
			Thread.sleep(5);
		}
	}
	
	/** The question on screen, levels[levelPos]. */
	static Object question() throws Exception {
		return ((Object[]) Game.get("levels"))[Game.i("levelPos")];
	}
	
	static Object f(Object q, String name) throws Exception {
		Field f = q.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(q);
	}
	
	/** Waits until a question has slid in (phase 2), when it takes keys. */
	static void waitQuestion() throws Exception {
		until("question", () -> Game.screen() == 7 && (Integer) f(question(), "phase") == 2);
	}
	
	/**
	 * Holds a key until the game has acted on it, then lets go until it has seen the key released,
	 * the quickest a user can be (a busy machine may skip frames during a fixed hold).
	 */
	static void press(int code, Callable<Boolean> done) throws Exception {
		Game.down(code);
		until("key " + code + " taken", done);
		Game.up(code);
		until("key " + code + " released", () -> Game.i("keysHeld") == 0);
	}
	
	/** A press that opens a screen, once the screen's set-up is done and a frame drawn. */
	static void pressTo(int code, int screen) throws Exception {
		press(code, () -> Game.screen() == screen && Game.i("frameCounter") > 1);
	}
	
	static byte[] column(int session) throws Exception {
		byte[] c = new byte[5];
		for(int s = 0; s < 5; s++) c[s] = ((byte[][]) Game.get("scores"))[s][session];
		return c;
	}
	
	static int mascot() throws Exception {
		return ((byte[]) Game.get("mascotPos"))[0];
	}
	
	@Test
	public void aTestFillsTheNextSessionColumn() throws Exception {
		Game.startToMenu();
		// as if a first test had left these scores in column 0
		for(int s = 0; s < 5; s++) ((byte[][]) Game.get("scores"))[s][0] = (byte) (10 + 10 * s);
		Game.set("sessionIndex", 0);
		long t = System.currentTimeMillis();
		press(Game.FIRE, () -> Game.screen() != 15);   // entry 17, take a test
		for(int n = 0; n < 20; n++) {   // each question ended at once by the right soft key
			waitQuestion();
			Object q = question();
			assertEquals(n, Game.i("levelPos"));
			assertEquals("subjects in turn", n % 5, f(q, "slotIndex"));
			press(Game.RIGHT_SOFT, () -> Game.screen() != 7 || question() != q);
		}
		until("result", () -> Game.screen() == 12 && Game.i("frameCounter") > 1);
		System.out.println("a test took " + (System.currentTimeMillis() - t) + " ms");
		assertEquals(1, Game.i("sessionIndex"));
		assertArrayEquals(new byte[] {10, 20, 30, 40, 50}, column(0));
		// started from column 0; 4 questions a subject, each unanswered: -3, not below 0
		assertArrayEquals(new byte[] {0, 8, 18, 28, 38}, column(1));
		
		until("average counted up", () -> Game.i("subState") == 2);
		pressTo(Game.FIRE, 9);
		press(Game.FIRE, () -> Game.i("bookRow") >= 5);   // every stack at once, if still falling
		assertEquals("sad mascot for the weakest subject", 0, mascot());
		pressTo(Game.LEFT_SOFT, 21);
		assertEquals("the chart opens on the comment", 7, Game.i("subState"));
		assertEquals("much lower than last time: sad", 0, mascot());
		press(Game.LEFT_SOFT, () -> Game.i("subState") == 6);   // the average page
		pressTo(Game.LEFT_SOFT, 15);
		// the session was saved in the record store
		((byte[][]) Game.get("scores"))[4][1] = 0;
		Game.set("sessionIndex", -1);
		Game.call("syncRecordStore", false);
		assertEquals(1, Game.i("sessionIndex"));
		assertArrayEquals(new byte[] {0, 8, 18, 28, 38}, column(1));
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 5: each question type answered right and wrong, loaded by the hidden ID jump. */
public class QuestionTypesTest {
	
	/** The question on screen. */
	static Object q() throws Exception {
		return ((Object[]) Game.get("levels"))[Game.i("levelPos")];
	}
	
	static Object f(String name) throws Exception {
		Field f = q().getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(q());
	}
	
	static void fset(String name, Object value) throws Exception {
		Field f = q().getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(q(), value);
	}
	
	static int fi(String name) throws Exception {
		return ((Number) f(name)).intValue();
	}
	
	/** Waits for question id on screen 7, past its slide-in. */
	static void on(int id) throws Exception {
		Game.waitScreen(7);
		long end = System.currentTimeMillis() + 10000;
		while((fi("questionId") != id || fi("phase") != 2) && System.currentTimeMillis() < end) Thread.sleep(20);
		assertEquals(id, fi("questionId"));
	}
	
	/** Hidden test mode on, main menu: key 0, the ID, left soft key. */
	static void jump(int id) throws Exception {
		Game.key('0');
		Game.waitScreen(13);
		Game.keys(String.valueOf(id));
		Game.key(Game.LEFT_SOFT);
		on(id);
	}
	
	/** Moves the cursor of the focused column onto the option and chooses it. */
	static void pick(int option) throws Exception {
		boolean first = (Boolean) Game.get("QuizQuestion.firstFocused");
		byte[] set = (byte[]) f(first ? "firstSet" : "secondSet");
		String cursor = first ? "cursorA" : "cursorB";
		int row = 0;
		while(set[row] != option) row++;
		for(int c; (c = fi(cursor)) != row; ) {
			Game.key(c < row ? Game.RIGHT : Game.LEFT);
			for(int n = 0; fi(cursor) == c && n < 50; n++) Thread.sleep(20);
		}
		fire();
	}
	
	/** Presses fire and waits until the game took it (the choice changed or the question ended). */
	static void fire() throws Exception {
		Object q = q();
		int count = fi("selectedCount");
		Game.key(Game.FIRE);
		for(int n = 0; n < 50 && Game.screen() == 7 && q() == q && fi("phase") == 2 && fi("selectedCount") == count; n++) Thread.sleep(20);
	}
	
	static void picks(int... options) throws Exception {
		for(int o : options) pick(o);
	}
	
	/** The saved answer state of a question (0 never answered, 1 wrong, 2 right), first set to set if >= 0. */
	static int state(int id, int set) throws Exception {
		for(byte[] d : (byte[][]) Game.get("questionData")) {
			for(int j = 0; j < d.length; j += 6) {
				if(((d[j] & 255) << 8 | d[j + 1] & 255) != id) continue;
				if(set >= 0) d[j + 4] = (byte) set;
				return d[j + 4];
			}
		}
		return -1;
	}
	
	/** Waits until the answer to question id is judged; true when judged right. */
	static boolean judged(int id) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while(state(id, -1) == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
		return state(id, -1) == 2;
	}
	
	/** From the next question: pause menu, "Main menu", yes. */
	static void toMenu() throws Exception {
		Game.waitScreen(7);
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(8);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitScreen(2);
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(15);
	}
	
	@Test
	public void eachTypeIsAnsweredRightAndWrong() throws Exception {
		Game.startToMenu();
		Game.toggleTestMode();
		// type 1 with sprite options: a second choice of the last option takes it back, of an
		// earlier one does nothing; key 0 undoes the last
		jump(10102);
		assertTrue("sprite options", ((byte[]) f("optionToolIds"))[0] >= 0);
		assertTrue((Boolean) Game.get("QuizQuestion.fastStep"));
		picks(3, 3);
		assertEquals(0, fi("selectedCount"));
		picks(1, 3, 1);
		assertEquals(2, fi("selectedCount"));
		pick(2);
		Game.key('0');
		assertEquals(2, fi("selectedCount"));
		picks(0, 2);
		assertTrue("type 1 right", judged(10102));
		
		// type 3: key 0 takes back the pending left option
		on(10103);
		pick(0);
		assertFalse((Boolean) Game.get("QuizQuestion.firstFocused"));
		Game.key('0');
		assertEquals(0, fi("selectedCount"));
		assertTrue((Boolean) Game.get("QuizQuestion.firstFocused"));
		picks(0, 3, 2, 1, 4, 5);
		assertFalse("type 3 wrong", judged(10103));
		
		// long text beside a graphic: 9 and 3 scroll it, and it creeps on by itself
		on(10104);
		assertTrue(fi("extraImageId") >= 0 && ((Object[]) Game.get("spriteCache"))[fi("extraImageId")] != null);
		assertTrue(fi("textLineCount") * 16 > 130);
		Thread.sleep(1000);
		assertTrue(fi("scrollOffset") >= 2);
		Game.key('9');
		assertEquals(fi("textLineCount") * 16 - 130, fi("scrollOffset"));
		Game.key('3');
		assertTrue(fi("scrollOffset") < 5);
		pick(1);
		assertFalse("type 0 wrong", judged(10104));
		toMenu();
		
		// type 2: holding 1 scrolls the picture up, 7 back down
		jump(20101);
		Game.down('1');
		Thread.sleep(300);
		Game.up('1');
		assertTrue(Game.i("QuizQuestion.verticalScroll") < 0);
		Game.down('7');
		Thread.sleep(600);
		Game.up('7');
		assertEquals(0, Game.i("QuizQuestion.verticalScroll"));
		pick(0);
		assertFalse("type 2 wrong", judged(20101));
		
		// the next in list order: sprite options of type 0, type 3, type 1
		on(20102);
		assertTrue(((byte[]) f("optionToolIds"))[0] >= 0);
		pick(0);
		assertTrue("type 0 right", judged(20102));
		on(20103);
		picks(0, 1, 2, 3, 4, 5);
		assertTrue("type 3 right", judged(20103));
		on(20104);
		picks(0, 1, 2, 3);
		assertFalse("type 1 wrong", judged(20104));
		toMenu();
		
		jump(40101);
		pick(0);
		assertTrue("type 2 right", judged(40101));
	}
}

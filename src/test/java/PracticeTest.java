import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 4: practice from the main menu: subject, level, a timed round, the summary, best points saved. */
public class PracticeTest {
	
	/** An instance field of a game object. */
	static Object f(Object o, String name) throws Exception {
		Field fl = o.getClass().getDeclaredField(name);
		fl.setAccessible(true);
		return fl.get(o);
	}
	
	static int n(Object o, String name) throws Exception {
		return ((Number) f(o, name)).intValue();
	}
	
	/** Answers question pos of the round by keys, rightly or not (single choice or picture questions). */
	static void answer(int pos, boolean right) throws Exception {
		Object q = waitQuestion(pos);
		while(n(q, "phase") != 2) Thread.sleep(20);
		assertTrue("single choice or picture", n(q, "type") == 0 || n(q, "type") == 2);
		byte[] set = (byte[]) f(q, "firstSet");
		int target = 0;
		while(set[target] != ((byte[]) f(q, "answerKey"))[0]) target++;
		if(!right) target = target == 0 ? 1 : 0;
		// a key is pressed again if a slow frame missed it
		for(int tries = 0; n(q, "cursorA") < target && tries < 20; tries++) Game.key(Game.RIGHT); // one step, also in sprite grids
		assertEquals(target, n(q, "cursorA"));
		for(int tries = 0; tries < 5 && Game.i("levelPos") == pos && Game.screen() == 7 && n(q, "phase") == 2; tries++) Game.key(Game.FIRE);
	}
	
	/** Marks the subject's questions of types 1 and 3 (positions 2, 3) answered, so new ones come first. */
	static void answeredBefore(int subject) throws Exception {
		byte[] data = ((byte[][]) Game.get("questionData"))[subject];
		data[2 * 6 + 4] = data[3 * 6 + 4] = 2;
	}
	
	/** Waits until question pos of the round is on screen. */
	static Object waitQuestion(int pos) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while(Game.i("levelPos") != pos || Game.screen() != 7) {
			assertTrue("question " + pos, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		return ((Object[]) Game.get("levels"))[pos];
	}
	
	/** Answers questions as given, then lets the 60 s clock run out; returns the points. */
	static int playRound(int level, boolean... answers) throws Exception {
		int points = 0, right = 0, base = level * 25 + 50, questions = answers.length;
		for(int k = 0; k < questions; k++) {
			answer(k, answers[k]);
			right += answers[k] ? 1 : 0;
			// every answer takes well under 5 s of the clock
			points = answers[k] ? points + base * 6 / 5 : Math.max(0, points - base * 4 / 5);
		}
		waitQuestion(questions);
		long end = System.currentTimeMillis() + 5000;
		while(Game.screen() == 7 && System.currentTimeMillis() < end) {
			Game.set("elapsedMs", 60000L);
			Thread.sleep(20);
		}
		Game.waitScreen(19);
		assertEquals(0, Game.i("timeLeft"));
		int subject = Game.i("currentSubject");
		assertEquals(points, ((short[]) Game.get("totalScore"))[subject]);
		// the points count up; the screen counts right and wrong over the positions reached
		while(Game.i("subState") != 1) Thread.sleep(20);
		byte[] flags = (byte[]) Game.get("answeredFlags");
		int[] counted = new int[3];
		for(int k = 0; k < Game.i("levelPos"); k++) counted[flags[k]]++;
		assertEquals("right answers shown", right, counted[1]);
		assertEquals("wrong answers shown", questions - right, counted[2]);
		Game.key(Game.FIRE);
		Game.waitScreen(10);
		return points;
	}
	
	static short best(int subject, int level) throws Exception {
		return ((short[][]) Game.get("highScores"))[subject][level - 1];
	}
	
	@Test
	public void practiceRoundsInTwoSubjectsKeepTheBestPointsPerLevel() throws Exception {
		Game.startToMenu();
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitScreen(10);
		// first subject button: Nature (2); with no score only level 1 is open
		answeredBefore(2);
		Game.key(Game.FIRE);
		Game.waitScreen(16);
		assertEquals(2, Game.i("currentSubject"));
		Game.key(Game.DOWN);
		assertEquals("level 2 is locked", 0, Game.i("menuIndex"));
		Game.key(Game.FIRE);
		int nature = playRound(1, true, false, true);
		assertEquals(nature, best(2, 1));
		
		// second button: Science (4); a score of 45 opens levels 1 to 3
		((byte[][]) Game.get("scores"))[4][0] = 45;
		answeredBefore(4);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitScreen(16);
		assertEquals(4, Game.i("currentSubject"));
		for(int k = 0; k < 3; k++) Game.key(Game.DOWN);
		assertEquals("level 4 is locked", 2, Game.i("menuIndex"));
		Game.key(Game.FIRE);
		int science = playRound(3, false, true);
		assertEquals(3, Game.i("levelIndex"));
		assertEquals(science, best(4, 3));
		
		// a round with no answer scores 0 and keeps the best points
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitScreen(16);
		Game.key(Game.DOWN);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		playRound(3);
		assertEquals(science, best(4, 3));
		
		// the best points were saved: read back from the record store
		((short[][]) Game.get("highScores"))[2][0] = 1;
		((short[][]) Game.get("highScores"))[4][2] = 1;
		Game.call("syncRecordStore", false);
		assertEquals(nature, best(2, 1));
		assertEquals(science, best(4, 3));
	}
}

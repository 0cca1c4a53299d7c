import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules behind practice (job 4): points by seconds spent, level unlocking, question picking. */
public class RulesPracticeTest {
	
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}
	
	@Test
	public void practicePointsDependOnSecondsSpent() throws Throwable {
		// runs on the event thread between two frames, so the game paints none of the states set here
		final Throwable[] failure = {null};
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(Game.midlet).callSerially(() -> {
			try {
				try {
					scoreCases();
				} finally {
					Game.call("setScreen", 15);
				}
			} catch(Throwable t) {
				failure[0] = t;
			}
			done.countDown();
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		if(failure[0] != null) throw failure[0];
		Game.waitScreen(15);
	}
	
	/** setScreen(11) scores the answer of the question on screen (a level 2 Nature question here). */
	static void scoreCases() throws Exception {
		Game.set("currentSubject", 2);
		Game.set("levelPos", 0);
		Game.call("loadLevelSlot", ((byte[][]) Game.get("subjectData"))[2], 5, 0, 2);
		short[] total = (short[]) Game.get("totalScore");
		// level, seconds spent, right (1) or wrong (0), points before, points after
		int[][] cases = {{2, 4, 1, 10, 130}, {2, 5, 1, 0, 100}, {2, 10, 1, 0, 100}, {2, 11, 1, 0, 80},
				{2, 15, 1, 0, 80}, {2, 16, 1, 0, 60}, {1, 0, 1, 0, 90}, {5, 40, 1, 0, 105},
				{2, 3, 0, 200, 120}, {4, 30, 0, 50, 0}};
		for(int[] c : cases) {
			Game.set("levelIndex", c[0]);
			Game.set("timeTotal", 60);
			Game.set("timeLeft", 60 - c[1]);
			Game.set("QuizQuestion.answerCorrect", c[2] == 1);
			total[2] = (short) c[3];
			Game.call("setScreen", 11);
			assertEquals(Arrays.toString(c), c[4], total[2]);
			assertEquals(c[2] == 1 ? 1 : 2, ((byte[]) Game.get("answeredFlags"))[0]);
			while((Boolean) Game.get("Loader.loading")) Thread.sleep(10);
		}
	}
	
	@Test
	public void levelsUnlockAtEveryTwentyPointsOfTheSubjectScore() throws Exception {
		Game.set("menuIndex", 0);
		Game.key(Game.DOWN);
		Game.key(Game.FIRE);
		Game.waitScreen(10);
		Game.key(Game.FIRE);
		Game.waitScreen(16);
		byte[] nature = ((byte[][]) Game.get("scores"))[2];
		// sessionIndex (the latest test column, -1 before any test: column 0), its score, last open level
		int[][] cases = {{-1, 19, 0}, {-1, 20, 1}, {-1, 45, 2}, {-1, 99, 4}, {3, 79, 3}, {3, 80, 4}, {3, 0, 0}};
		for(int[] c : cases) {
			Arrays.fill(nature, (byte) 99);
			Game.set("sessionIndex", c[0]);
			nature[Math.max(c[0], 0)] = (byte) c[1];
			Game.set("menuIndex", 0);
			for(int k = 0; k <= c[2]; k++) Game.key(Game.DOWN);
			assertEquals(Arrays.toString(c), c[2], Game.i("menuIndex"));
		}
		Arrays.fill(nature, (byte) 0);
		Game.set("sessionIndex", -1);
		// a level picks its questions by range even after the hidden question list, which leaves
		// selectedQuestion at the subject's question count once its last question was played
		Game.set("selectedQuestion", 9);
		Game.set("menuIndex", 0);
		Game.key(Game.FIRE);
		Game.waitScreen(7);
		Object q = ((Object[]) Game.get("levels"))[0];
		int id = ((Number) PracticeTest.f(q, "questionId")).intValue();
		assertTrue("level 1 question, not " + id, id >= 20101 && id <= 20105);
		while(Game.screen() == 7) {
			Game.set("elapsedMs", 60000L);
			Thread.sleep(20);
		}
		Game.waitScreen(19);
		while(Game.i("subState") != 1) Thread.sleep(20);
		Game.key(Game.FIRE);
		Game.waitScreen(10);
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
	}
	
	static int pick(boolean wide) throws Exception {
		return (Integer) (wide ? Game.call("pickQuestionInSubject", 2, true) : Game.call("pickQuestion", 2));
	}
	
	/** Picks n questions of Nature and checks they are the expected ones and now marked picked. */
	static void picks(byte[] data, int... expected) throws Exception {
		int[] got = new int[expected.length];
		for(int k = 0; k < got.length; k++) {
			got[k] = pick(false);
			assertTrue("picked flag", got[k] < 0 || data[got[k] * 6 + 5] != 0);
		}
		Arrays.sort(got);
		assertEquals(Arrays.toString(expected), Arrays.toString(got));
	}
	
	@Test
	public void questionsArePickedByRangeThenAnswerState() throws Exception {
		// Nature: positions 0-3 fit every score, 4-8 one level each (scores 0-19, 20-39, ... 80-99)
		byte[] data = ((byte[][]) Game.get("questionData"))[2];
		byte[][] scores = (byte[][]) Game.get("scores");
		try {
			Game.set("currentSubject", 2);
			Game.set("levelIndex", 2);
			// answer states 0 new, 1 wrong, 2 right; position 3 was already picked this round
			byte[] states = {2, 1, 0, 2, 0, 1, 2, 0, 1};
			for(int k = 0; k < 9; k++) {
				data[k * 6 + 4] = states[k];
				data[k * 6 + 5] = (byte) (k == 3 ? 5 : 0);
			}
			// level 2 range: 0, 1, 2, 5; new first, then wrong, then the rest
			picks(data, 2);
			picks(data, 1, 5);
			picks(data, 0);
			// then once the wider range (questions reaching the level's top): 6, 7, 8
			picks(data, 7);
			picks(data, 8);
			picks(data, 6);
			picks(data, -1);
			
			for(int k = 0; k < 9; k++) data[k * 6 + 4] = data[k * 6 + 5] = 0;
			// findQuestion counts matches from 1 and marks only the one it returns
			assertEquals(2, Game.call("findQuestion", 3, 0, 2, false));
			assertEquals(5, Game.call("findQuestion", 4, 0, 2, false));
			assertEquals(-1, Game.call("findQuestion", 4, 0, 2, false));
			assertEquals(0, data[1 * 6 + 5]);
			// the wider range at level 4: 0-3, 7, 8
			Game.set("levelIndex", 4);
			int[] wide = new int[7]; // 2 is still picked
			for(int k = 0; k < 7; k++) wide[k] = pick(true);
			Arrays.sort(wide);
			assertEquals("[-1, -1, 0, 1, 3, 7, 8]", Arrays.toString(wide));
			
			// a test: the range must hold the subject's score in the latest session column, no wider retry
			for(int k = 0; k < 9; k++) data[k * 6 + 5] = 0;
			Game.set("currentSubject", 5);
			Game.set("sessionIndex", 1);
			scores[2][1] = 20;
			((byte[]) Game.get("savedScores"))[2] = 20;
			picks(data, 0, 1, 2, 3, 5);
			picks(data, -1);
		} finally {
			for(int k = 0; k < 9; k++) data[k * 6 + 4] = data[k * 6 + 5] = 0;
			scores[2][1] = 0;
			Game.set("sessionIndex", -1);
			Game.set("currentSubject", 2);
		}
	}
}

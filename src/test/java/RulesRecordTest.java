import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Rules under jobs 15, 12 and 5: the record layout, and text measuring (QuizCanvas.measureWrappedText). */
public class RulesRecordTest {
	
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}
	
	static String state() throws Exception {
		return Game.get("playerName") + " " + Game.i("playerAge") + " " + Game.i("playerTeam") + " " + Game.i("sessionIndex")
				+ " " + Game.get("promoVisited") + Arrays.deepToString((byte[][]) Game.get("scores"))
				+ Arrays.deepToString((short[][]) Game.get("highScores")) + Arrays.deepToString((byte[][]) Game.get("questionData"));
	}
	
	/** Profile, session scores, answer states (byte 4 of each question), high scores, promoVisited. */
	static void fill(int k) throws Exception {
		StringBuffer name = (StringBuffer) Game.get("playerName");
		name.setLength(0);
		name.append(k == 0 ? "" : "QUIZ ME");
		Game.set("playerAge", 42 * k);
		Game.set("playerTeam", k);
		Game.set("sessionIndex", 8 * k);
		Game.set("promoVisited", k != 0);
		byte[][] scores = (byte[][]) Game.get("scores"), answers = (byte[][]) Game.get("questionData");
		short[][] high = (short[][]) Game.get("highScores");
		for(int s = 0; s < 5; s++) {
			for(int c = 0; c < 9; c++) scores[s][c] = (byte) (k * (s * 20 + c * 2));
			// up to 4527, so both bytes of each count
			for(int l = 0; l < 5; l++) high[s][l] = (short) (k * (s * 1000 + l * 130 + 7));
			for(int q = 0; q < answers[s].length / 6; q++) answers[s][q * 6 + 4] = (byte) (k * ((q + s) % 3));
		}
	}
	
	@Test
	public void recordRoundTripRestoresEverything() throws Exception {
		fill(1);
		String saved = state();
		Game.call("syncRecordStore", true);
		fill(0);
		Game.call("syncRecordStore", false);
		assertEquals(saved, state());
	}
	
	/** {line count, widest line} as measureWrappedText reports them. */
	static int[] measure(String text, int maxWidth, boolean multiline, int font) throws Exception {
		byte[] out = new byte[2];
		int lines = (Integer) Game.call("measureWrappedText", text, 0, maxWidth, multiline, font, out);
		assertEquals(lines, out[0]);
		return new int[] {lines, out[1] & 0xff};
	}
	
	@Test
	public void wrappedTextLinesAndWidths() throws Exception {
		// glyph advances: 7 px in font 0, 6 px in font 1; a line holds what stays under maxWidth - 2
		assertArrayEquals(new int[] {1, 21}, measure("ABC", 320, false, 0));
		assertArrayEquals(new int[] {1, 18}, measure("ABC", 320, false, 1));
		// 6 letters fit in 50 px (42 < 48), 7 do not (49); lines break at a space, which is dropped
		assertArrayEquals(new int[] {1, 42}, measure("ABCDEF", 50, false, 0));
		assertArrayEquals(new int[] {3, 35}, measure("AAAAA BB CCCCC", 50, false, 0));
		assertEquals(2, measure("AAAAA BBB", 40, false, 1)[0]);
		// '|' splits lines only in multiline mode
		assertEquals(3, measure("AB|CDE|F", 320, true, 0)[0]);
		assertArrayEquals(new int[] {1, 56}, measure("AB|CDE|F", 320, false, 0));
		// a word longer than the line is split where it overflows: "ABCDE", "FGHIJ", "KL MN"
		assertEquals(2, measure("ABCDEFG", 50, false, 0)[0]);
		assertEquals(3, measure("ABCDEFGHIJKL MN", 50, false, 0)[0]);
		// wider than 127 px comes back through the byte unsigned
		assertArrayEquals(new int[] {1, 210}, measure("ABCDEFGHIJKLMNOPQRSTUVWXYZABCD", 320, false, 0));
	}
}

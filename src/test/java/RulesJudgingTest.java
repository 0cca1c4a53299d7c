import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The judging rules of types 1 and 3, played through the hidden ID jump (hidden mode on). */
public class RulesJudgingTest {
	
	@BeforeClass
	public static void toMenuInTestMode() throws Exception {
		Game.startToMenu();
		Game.toggleTestMode();
	}
	
	/** Each case starts on the main menu, also when the one before stopped on a question. */
	@Before
	public void onMenu() throws Exception {
		if(Game.screen() != 15) QuestionTypesTest.toMenu();
	}
	
	/** Sets the cursor of the focused column onto each option in turn and presses fire. */
	static void choose(int... options) throws Exception {
		for(int option : options) {
			boolean first = (Boolean) Game.get("QuizQuestion.firstFocused");
			byte[] set = (byte[]) QuestionTypesTest.f(first ? "firstSet" : "secondSet");
			int row = 0;
			while(set[row] != option) row++;
			QuestionTypesTest.fset(first ? "cursorA" : "cursorB", row);
			QuestionTypesTest.fire();
		}
	}
	
	@Test
	public void type1OrderIsJudgedByTheKey() throws Exception {
		// 104 orders options 0..3; its key is 1 3 0 2
		QuestionTypesTest.jump(104);
		choose(1, 3, 0, 2);
		assertTrue("the key order, no variants", QuestionTypesTest.judged(104));
	}
	
	@Test
	public void type1WithVariantsIsJudgedByTheVariantsOrder() throws Exception {
		// 10109 picked by hand scores 100, the top of its range: its variant of all five values
		QuestionTypesTest.jump(10109);
		assertEquals(1, QuestionTypesTest.fi("questionVariant"));
		choose(1, 4, 2, 3, 0);
		boolean right = QuestionTypesTest.judged(10109);
		Game.waitScreen(15);   // Logic's last question: back to the menu
		assertTrue("the variant's order", right);
	}
	
	@Test
	public void type3PairsAreJudgedAfterRepairingAnd30229ByItsOwnRule() throws Exception {
		// 30229: violin 0, cello 4 go with "String family" 1 or 5; flute 2, clarinet 6 with
		// "Wind family" 3 or 7
		QuestionTypesTest.jump(30229);
		choose(0, 3, 2, 1, 4, 7, 6, 5);
		assertFalse(QuestionTypesTest.judged(30229));
		QuestionTypesTest.toMenu();
		QuestionTypesTest.state(30229, 0); // forgets the result, to judge it again
		
		QuestionTypesTest.jump(30229);
		// choosing a matched left option again drops its pair
		choose(0, 3, 0, 5, 4, 1, 2, 7);
		// choosing a matched right option again gives it to the pending left option
		choose(6, 7);
		assertEquals(6, QuestionTypesTest.fi("selectedCount"));
		assertArrayEquals(new byte[] {0, 5, 4, 1, 6, 7}, Arrays.copyOf((byte[]) QuestionTypesTest.f("selectedAnswers"), 6));
		choose(2, 3);
		assertTrue("strings swapped between violin and cello are right", QuestionTypesTest.judged(30229));
	}
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the pause menu on a question (left soft key, or leaving the app) and its entries. */
public class PauseTest {
	
	static void canvasCall(String method) throws Exception {
		Game.canvas.getClass().getMethod(method).invoke(Game.canvas);
	}
	
	@Test
	public void pauseMenuActsAndLeavingTheAppPauses() throws Exception {
		Game.startToMenu();
		Game.toggleTestMode();
		Game.key(Game.FIRE);
		Game.waitScreen(7);
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(8);
		// continue, main menu, sounds, music (both switched in SoundTest), help, exit
		Game.row(4);
		Game.key(Game.FIRE);
		Game.waitScreen(5);
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(8);
		assertEquals(4, Game.i("menuIndex"));
		Game.row(5);
		Game.key(Game.FIRE);
		Game.waitScreen(2);
		assertEquals(14, Game.i("titleIndex"));
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(8);
		Game.row(0);
		Game.key(Game.FIRE);
		Game.waitScreen(7);
		// leaving the app during a question opens the pause menu; back returns to the question
		canvasCall("hideNotify");
		assertEquals(8, Game.screen());
		assertTrue((Boolean) Game.get("paused"));
		canvasCall("showNotify");
		Game.waitScreen(8);
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(7);
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(8);
		Game.row(1);
		Game.key(Game.FIRE);
		Game.waitScreen(2);
		assertEquals(16, Game.i("titleIndex"));
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(15);
	}
}

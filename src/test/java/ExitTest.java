import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Job 13: the exit entry asks first; "yes" ends the game loop and destroys the MIDlet. */
public class ExitTest {
	
	static boolean destroyed() throws Exception {
		Field f = MIDlet.class.getDeclaredField("destroyed");
		f.setAccessible(true);
		return f.getBoolean(Game.midlet);
	}
	
	/** Waits up to 3 s for the MIDlet to be destroyed, then checks that no frame is drawn any more. */
	static void assertEnded() throws Exception {
		for(long end = System.currentTimeMillis() + 3000; !destroyed() && System.currentTimeMillis() < end;) Thread.sleep(20);
		assertTrue("MIDlet destroyed", destroyed());
		int f = Game.i("frameCounter");
		Thread.sleep(300);
		assertEquals("the game loop has ended", f, Game.i("frameCounter"));
	}
	
	@Test
	public void exitAsksThenDestroysTheMidlet() throws Exception {
		Game.startToMenu();
		Game.row(8);
		Game.key(Game.FIRE);
		Game.waitScreen(2);
		assertEquals(14, Game.i("titleIndex"));
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
		assertFalse(destroyed());
		Game.key(Game.FIRE);
		Game.waitScreen(2);
		Game.key(Game.LEFT_SOFT);
		assertEnded();
	}
}

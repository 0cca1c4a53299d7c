import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 11 and 12: the help screen and the scrolling about text, from the main menu. */
public class HelpAboutTest {
	
	@BeforeClass
	public static void start() throws Exception {
		Game.startToMenu();
	}
	
	@Test
	public void helpOpensAndReturnsToTheSameEntry() throws Exception {
		Game.row(6);
		Game.key(Game.FIRE);
		Game.waitScreen(5);
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
		assertEquals(6, Game.i("menuIndex"));
	}
	
	@Test
	public void aboutScrollsTheTextWithTheVersionAndLoops() throws Exception {
		Game.row(7);
		Game.key(Game.FIRE);
		Game.waitScreen(6);
		String about = ((String[]) Game.get("strings"))[112];
		String version = Game.midlet.getAppProperty("MIDlet-Version");
		// the version follows "Version" on its own line ("null" headless, where there is no JAD)
		assertEquals(about.replace("Version|", "Version " + version + "|"), Game.get("versionText"));
		assertEquals("lines scrolled", 9, ((byte[]) Game.get("QuizQuestion.pointerPos"))[0]);
		// 2 px a frame, one frame each 71 ms: about 7 frames in half a second (counted across a loop)
		int frames = 0, last = Game.i("frameCounter");
		for(long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(10)) {
			int now = Game.i("frameCounter");
			frames += now >= last ? now - last : now;
			last = now;
		}
		assertTrue("frames in 0.5 s: " + frames, frames > 0 && frames <= 9);
		// the 9 lines of 15 px have left the top after frame 180; then the text starts again
		Game.set("frameCounter", 170);
		Thread.sleep(300);
		assertTrue(Game.i("frameCounter") >= 170);
		for(long t = System.currentTimeMillis() + 3000; Game.i("frameCounter") >= 170 && System.currentTimeMillis() < t;) Thread.sleep(20);
		assertTrue("the text starts again from the bottom", Game.i("frameCounter") < 170);
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
		assertEquals(7, Game.i("menuIndex"));
	}
}

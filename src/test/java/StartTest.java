import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the logo, loading, the sound prompt and the splash lead a first start to the profile. */
public class StartTest {
	
	@Test
	public void firstStartAsksForSoundThenOpensTheProfile() throws Exception {
		Game.start();
		Game.waitScreen(2);
		assertEquals(13, Game.i("titleIndex"));
		assertTrue(((String[]) Game.get("strings")).length > 171);
		Game.key(Game.LEFT_SOFT);
		Game.waitScreen(4);
		assertFalse((Boolean) Game.get("soundsOff"));
		assertFalse((Boolean) Game.get("musicOff"));
		Game.key('x');
		Game.waitScreen(14);
		assertTrue("nothing saved yet", (Boolean) Game.get("loadFailed"));
	}
}

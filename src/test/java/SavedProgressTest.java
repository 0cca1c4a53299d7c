/*
 * Enters a profile on a first start against a file record store under an emptied home directory,
 * then restarts and checks the name and age come back.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** Job 15: what was saved in the record store "r" is read back when the game starts again. */
public class SavedProgressTest {
	
	@Test
	public void profileIsReadBackOnTheNextStart() throws Exception {
		File home = new File("target/home");
		deleteAll(home);
		System.setProperty("user.home", home.getAbsolutePath());
		Game.rms = "file";
		Game.startToProfileOrMenu();
		// Nothing is saved yet, so the start stops on the profile screen.
		Game.waitScreen(14);
		ProfileTest.type('z');
		Game.key(Game.FIRE);
		Game.keys("7");
		Game.key(Game.FIRE);
		Game.key(Game.FIRE);
		Game.key(Game.FIRE);
		Game.waitScreen(17);
		Game.set("exitRequested", true);
		Thread.sleep(500);
		Game.canvas = null;
		Game.startToProfileOrMenu();
		Game.waitScreen(15);
		assertEquals("Z", Game.get("playerName").toString());
		assertEquals(7, Game.i("playerAge"));
	}
	
	/**
	 * Deletes children first because File.delete removes only empty directories; listFiles returns
	 * null for files and missing paths.
	 */
	static void deleteAll(File f) {
		File[] children = f.listFiles();
		if(children != null) for(File c : children) deleteAll(c);
		f.delete();
	}
}

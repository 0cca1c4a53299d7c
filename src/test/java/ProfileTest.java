import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: on a first start the player types a profile; an empty field shows the error state. */
public class ProfileTest {
	
	/** Letters are read while the key is held, as from a keyboard. */
	static void type(char c) throws Exception {
		Game.down(c);
		Thread.sleep(300);
		Game.up(c);
		Thread.sleep(100);
	}
	
	@Test
	public void profileIsTypedConfirmedAndSaved() throws Exception {
		Game.startToProfileOrMenu();
		Game.waitScreen(14);
		Game.key(Game.FIRE);
		assertEquals("an empty name shows the error", 4, Game.i("subState"));
		Game.key('1');
		assertEquals(0, Game.i("subState"));
		type('a');
		type('x');
		Game.key('*');
		type('n');
		type(' ');
		type('b');
		assertEquals("AN B", Game.get("playerName").toString());
		Game.key(Game.FIRE);
		assertEquals(1, Game.i("subState"));
		Game.keys("0129");
		assertEquals("a leading 0 and a third digit are ignored", 12, Game.i("playerAge"));
		Game.key(Game.FIRE);
		assertEquals(2, Game.i("subState"));
		Game.key(Game.DOWN);
		assertEquals(1, Game.i("playerTeam"));
		Game.key(Game.FIRE);
		assertEquals(3, Game.i("subState"));
		Game.key(Game.FIRE);
		Game.waitScreen(17);
		// what was saved is read back from the record store
		Game.set("playerAge", 0);
		Game.call("syncRecordStore", false);
		assertEquals("AN B", Game.get("playerName").toString());
		assertEquals(12, Game.i("playerAge"));
		assertEquals(1, Game.i("playerTeam"));
	}
}

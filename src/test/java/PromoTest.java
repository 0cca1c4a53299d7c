import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 14: the promo entry (shown, as the stand-in says it is available), its screen and its link. */
public class PromoTest {
	
	@Test
	public void promoIsMarkedUntilVisitedAndItsLinkEndsTheGame() throws Exception {
		Game.startToMenu();
		assertTrue((Boolean) Game.get("promoAvailable"));
		assertEquals(55, ((byte[]) Game.get("menuLevelB"))[4]);
		assertFalse((Boolean) Game.get("promoVisited"));
		Game.row(4);
		Game.key(Game.FIRE);
		Game.waitScreen(24);
		assertTrue((Boolean) Game.get("promoVisited"));
		// the first visit was saved
		Game.set("promoVisited", false);
		Game.call("syncRecordStore", false);
		assertTrue((Boolean) Game.get("promoVisited"));
		// the promo screen takes keys; back returns to the menu on the same entry
		Game.key(Game.UP);
		Game.key(Game.DOWN);
		Game.key(Game.LEFT);
		assertEquals(24, Game.screen());
		Game.key(Game.RIGHT_SOFT);
		Game.waitScreen(15);
		assertEquals(4, Game.i("menuIndex"));
		// select hands the link to platformRequest, and the MIDlet ends
		Game.key(Game.FIRE);
		Game.waitScreen(24);
		Game.key(Game.FIRE);
		assertEquals("http://localhost/", Game.get("Intro.platformUrl"));
		ExitTest.assertEnded();
	}
}

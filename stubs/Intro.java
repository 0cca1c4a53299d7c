import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the promo module (a cross-promotion of other titles), which is not part of this
 * project. It says the promo is available, draws a plain screen with the message it was given,
 * ends on the back key, and on select sets a link on this machine that the game hands to
 * platformRequest().
 */
final class Intro {
	
	static boolean introSkippable;
	static String platformUrl;
	static String message;
	
	static void init() {
		introSkippable = true;
		platformUrl = null;
	}
	
	static void showMessage(String text) {
		message = text;
	}
	
	static void drawIntro(Graphics g) {
		g.setClip(0, 0, 320, 240);
		g.setColor(0);
		g.fillRect(0, 0, 320, 240);
		if(message != null) {
			g.setColor(16777215);
			g.drawString(message, 160, 110, Graphics.HCENTER | Graphics.TOP);
		}
	}
	
	// 25 is select and 26 back; true when the promo screen is done.
	static boolean handleKey(int key) {
		if(key == 25) {
			platformUrl = "http://localhost/";
		}
		return key == 26;
	}
}

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// ===========================================================================
// GLOFTCOSE - THE MIDLET
// ===========================================================================
// The phone starts the game here. QuizCanvas reaches the MIDlet through
// midlet (platformRequest, getAppProperty, destroyApp) and checks canvas
// in hideNotify().
// ===========================================================================
public final class GloftCOSE extends MIDlet {
	
	static GloftCOSE midlet;
	static QuizCanvas canvas;
	
	protected void startApp() {
		midlet = this;
		// startApp() runs again after a pause; the one canvas is created only on the first start.
		if(canvas == null) {
			canvas = new QuizCanvas();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	protected void pauseApp() {
	}
	
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game headless in the emulator, in this JVM (each test class gets its own JVM), and
 * drives it the way a user does: key presses on the canvas. The game's classes live in the
 * emulator's class loader, so their fields are read through it.
 */
final class Game {
	
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	
	static MIDlet midlet;
	static Object canvas;
	/** The record store kind: "memory", or "file" to keep it across starts. */
	static String rms = "memory";
	
	static void start() throws Exception {
		Headless.main(new String[] {"--rms", rms, "GloftCOSE"});
		long end = System.currentTimeMillis() + 10000;
		while(canvas == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			midlet = MIDletBridge.getCurrentMIDlet();
			if(midlet != null) canvas = Display.getDisplay(midlet).getCurrent();
		}
	}
	
	/** Starts the game and answers the start-up prompts: sound off, the splash, then screen 14 or 15. */
	static void startToProfileOrMenu() throws Exception {
		start();
		waitScreen(2);
		key(RIGHT_SOFT);
		waitScreen(4);
		key('5');
	}
	
	/** A first start: a one-letter profile, then from the note to the main menu. */
	static void startToMenu() throws Exception {
		startToProfileOrMenu();
		waitScreen(14);
		down('a');
		Thread.sleep(300);
		up('a');
		key(FIRE);
		key('1');
		key(FIRE);
		key(FIRE);
		key(FIRE);
		waitScreen(17);
		key(RIGHT_SOFT);
		waitScreen(15);
	}
	
	/** Moves a menu cursor (menuIndex) to a row, checking each step; a stalled frame can miss a press. */
	static void row(int row) throws Exception {
		for(int n = 0; n < 20 && i("menuIndex") != row; n++) key(i("menuIndex") < row ? DOWN : UP);
	}
	
	/** On the main menu, keys 1 9 7 3 * # toggle the hidden test mode. */
	static void toggleTestMode() throws Exception {
		keys("1973*#");
	}
	
	static Class<?> cls(String name) throws Exception {
		return Class.forName(name, true, midlet.getClass().getClassLoader());
	}
	
	static Field field(String name) throws Exception {
		String c = "QuizCanvas";
		int dot = name.indexOf('.');
		if(dot > 0) {
			c = name.substring(0, dot);
			name = name.substring(dot + 1);
		}
		Field f = cls(c).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
	
	/** A static field, "QuizCanvas" when no class is named ("Loader.ready"). */
	static Object get(String name) throws Exception {
		return field(name).get(null);
	}
	
	static int i(String name) throws Exception {
		return ((Number) get(name)).intValue();
	}
	
	static void set(String name, Object value) throws Exception {
		field(name).set(null, value);
	}
	
	/** Calls a static method of QuizCanvas (or "Class.method") by name. */
	static Object call(String name, Object... args) throws Exception {
		String c = "QuizCanvas";
		int dot = name.indexOf('.');
		if(dot > 0) {
			c = name.substring(0, dot);
			name = name.substring(dot + 1);
		}
		for(Method m : cls(c).getDeclaredMethods()) {
			if(m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
	
	static void down(int code) throws Exception {
		invoke("keyPressed", code);
	}
	
	static void up(int code) throws Exception {
		invoke("keyReleased", code);
	}
	
	/** Presses and releases a key, each held over a frame (a slow frame is waited for). */
	static void key(int code) throws Exception {
		down(code);
		frames(2);
		up(code);
		frames(1);
	}
	
	/** Waits until the game has drawn n more frames (2 s at most each). */
	static void frames(int n) throws Exception {
		for(int k = 0; k < n; k++) {
			int frame = i("frameCounter");
			long end = System.currentTimeMillis() + 2000;
			while(i("frameCounter") == frame && System.currentTimeMillis() < end) Thread.sleep(5);
		}
	}
	
	static void keys(String typed) throws Exception {
		for(int n = 0; n < typed.length(); n++) key(typed.charAt(n));
	}
	
	private static void invoke(String method, int code) throws Exception {
		Method m = cls("QuizCanvas").getDeclaredMethod(method, int.class);
		m.setAccessible(true);
		m.invoke(canvas, code);
	}
	
	static int screen() throws Exception {
		return i("screenState");
	}
	
	/** Waits until the game shows the screen; fails after 20 s. */
	static void waitScreen(int screen) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while(screen() != screen) {
			if(System.currentTimeMillis() > end) throw new AssertionError("screen " + screen() + ", expected " + screen);
			Thread.sleep(20);
		}
		// lets the screen's set-up and first frames finish, so the next key is not lost
		Thread.sleep(250);
	}
}

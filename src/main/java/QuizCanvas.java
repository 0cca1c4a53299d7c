/*
 * Runs the whole quiz game on one full-screen canvas: a background thread repaints about every 71
 * ms, and each paint() call polls the key bitmask and then runs the block for the current
 * screenState, which draws that screen, reads input and calls setScreen() to move on. setScreen()
 * records prevScreen, resets frameCounter and subState, and loads the images, sprites and music
 * the new screen needs, while advanceTransition() builds a round one step per frame on the loading
 * screen. The 6-byte records in questionData choose which question to play, and subjectData holds
 * the question bytes that loadLevelSlot() reads into QuizQuestion objects in levels[]. Answers
 * change totalScore in practice or savedScores in a test, and syncRecordStore() keeps profile,
 * scores, answer states and high scores in one RMS record. Text is drawn from a sprite font whose
 * glyph index is a character's position in a fixed character string.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

// ===========================================================================
// QUIZ CANVAS - MAIN GAME CLASS
// ===========================================================================
// This is the "main class" of the game. It extends J2ME Canvas which gives
// us a screen to draw on. The phone's operating system calls paint() and
// keyPressed() on this class automatically.
//
// The game loop (run() method) repaints about once every 71 ms. Each frame
// paint() reads input, updates the current screen and draws it.
//
// Screen states are plain integers in screenState. setScreen() switches
// between them and loads what the new screen needs. Each state has its own
// block inside paint()'s large switch.
// ===========================================================================
public final class QuizCanvas extends Canvas implements Runnable {
	
	// frame timing
	static long frameStart;
	
	// ---- input & state ----
	static int prevScreen, screenState, pendingScreen, testMode;
	/**
	 * volatile because run() polls both flags on the game thread, while hideNotify(), showNotify()
	 * and the screen code set them from other calls.
	 */
	static volatile boolean paused, exitRequested;
	static byte spareByte;
	
	// ---- key input tracking ----
	// we track currently held keys (keysHeld), just-pressed keys (keysPressed)
	// and the same key pressed twice within a few frames (doubleTapKeys)
	static int keysHeld, keysPressed;
	/**
	 * lastTapKeys keeps the mask of a first tap and tapCounter counts frames since then;
	 * updateKeys() reports doubleTapKeys only when the same mask rises again at most 3 frames
	 * later.
	 */
	static int doubleTapKeys, lastTapKeys, tapCounter;
	// raw bitmask built from keyPressed/keyReleased callbacks; polled once per frame
	// into keysHeld / keysPressed / doubleTapKeys by updateKeys()
	static int keyBits, lastKey;
	/**
	 * Set by keyPressed() for any key code, including codes that mapKeyCode() turns into 0, and
	 * cleared at the end of every paint(), so it reports a press since the previous frame.
	 */
	static boolean anyKeyPressed;
	
	// ---- key sequences ----
	// typing the keyMasks sequence on the main menu toggles testMode 0/1;
	// altKeyMasks does the same on the question list, toggling testMode 1/2
	final static int[] keyMasks = {32, 8192, 2048, 128, 16384, 32768};
	/**
	 * Through mapKeyCode() these are the keys 7, 9, 7, 9, read on the question list with the same
	 * keyRepeatCount as keyMasks.
	 */
	final static int[] altKeyMasks = {2048, 8192, 2048, 8192};
	/**
	 * scrollPage is the page of 12 rows shown on the question list; levelIndex is the practice
	 * level chosen on screen 16 as 1 to 5, and it sets both question ranges and practice points.
	 */
	static int keyRepeatCount, scrollPage, levelIndex;
	
	// ---- intro / menu flags ----
	static boolean variantsDone, loadFailed;
	/**
	 * promoAvailable selects the main menu with the promo entry. promoVisited is saved so the blinking
	 * marker stops after the first visit.
	 */
	static boolean promoAvailable, promoVisited;
	
	// ---- mascot/animation state ----
	// the byte[3] fields hold animation state: [animation, frame, ticksInFrame]
	static byte[] mascotPos = new byte[3], answerPosA = new byte[3], menuPos = new byte[3], tmpPos = new byte[3];
	/**
	 * One animation state per main menu entry; activeMenu has at most 9 entries, so 10 rows are
	 * enough.
	 */
	static byte[][] buttonPos = new byte[10][3];
	
	// round progress
	public static long elapsedMs;
	/**
	 * Copy of timeLeft taken by updateTimer() on the question screen before timeLeft is
	 * recomputed.
	 */
	public static long timeSnapshot;
	/**
	 * frameCounter is reset by setScreen() and raised once at the end of every paint(); screens
	 * use it for blinking (frameCounter % 10 < 6 shows 6 frames of every 10), scrolling and
	 * counting up. subState is the step within a screen, also reset to 0 by setScreen().
	 */
	static int frameCounter, subState;
	/**
	 * Set when setScreen() enters screen 7; run() adds frame time to elapsedMs only while this is
	 * set and screen 7 is showing.
	 */
	static boolean timerRunning;
	
	// ---- asset loading ----
	public static Sprite fontSprite;
	/**
	 * overlaySprite and digitSprite are taken from spriteCache entries 0 and spriteNames.length -
	 * 1 after advanceTransition() has requested those entries from Loader.
	 */
	public static Sprite overlaySprite;
	public static Sprite digitSprite;
	public static Sprite menuSprite;
	public static Sprite iconSprite;
	public static Sprite peopleSprite;
	/**
	 * Indexed by position in spriteNames; clearRound() empties it and setScreen() resets every
	 * non-null entry on each screen change.
	 */
	public static Sprite[] spriteCache = new Sprite[50];
	public static Image[] images = new Image[20];
	public static Image buttonBg;
	/**
	 * Per spriteNames index: clearRound() and loadGameData() set every entry to -1,
	 * advanceTransition() sets the first question's secondary image to 1, and screen 11 drops the
	 * cached sprite of each entry that equals 0 before the next question.
	 */
	static byte[] resourceLoaded = new byte[50];
	static DirectGraphics directGraphics;
	/**
	 * Progress of the loading screen from 0 to 100; drawProgress() starts the round when it
	 * reaches 100, and setScreen() resets it on each screen change.
	 */
	private static int transitionStep = 0;
	
	/**
	 * A sprite's position in this list is its id in spriteCache, resourceLoaded and the
	 * QuizQuestion image fields; entry 0 becomes overlaySprite and the last entry becomes
	 * digitSprite.
	 */
	static final String[] spriteNames = {"/buttons.bsprite", "/Answer_SO.bsprite", "/Answer_NA.bsprite", "/Answer_pic.bsprite",
			"/Answer_AH.bsprite", "/Answer_SC.bsprite", "/Answer_lo.bsprite", "/Logic_01.bsprite",
			"/Logic_02.bsprite", "/Question_SO.bsprite", "/Question_AH.bsprite", "/Question_AH_1.bsprite",
			"/Question_NA.bsprite", "/Question_SC.bsprite", "/Question_lo.bsprite", "/cha_1.bsprite",
			"/barrel.bsprite", "/crab.bsprite", "/cricket.bsprite", "/scorpion.bsprite", "/candle.bsprite",
			"/Logic_circle.bsprite", "/Logic_block.bsprite", "/hand_ring.bsprite", "/football.bsprite",
			"/time_number.bsprite"};
	/**
	 * Filled by loadStrings() from /common.strings; every screen picks its texts from here by
	 * fixed index.
	 */
	static String[] strings;
	/**
	 * Built on the first visit to screen 6 and then reused for later visits.
	 */
	static String versionText;
	
	// ---- quiz state ----
	// levels[] holds the questions loaded for the current round
	// totalScore accumulates during a round; highScores is saved across rounds
	public static int trackNumber = 1;
	/**
	 * Set by back keys that return to the main menu so that setScreen(15) keeps the menu music
	 * running instead of restarting it.
	 */
	public static boolean keepMenuMusic;
	/**
	 * levelPos indexes the question being played; loadCurrentQuestion() fills slot 0 before the
	 * round starts.
	 */
	public static QuizQuestion[] levels = new QuizQuestion[200];
	public static int[] questionCounts;
	/**
	 * 1 for a question picked by hand and 20 for a test round; screen 11 ends a test round when
	 * levelPos reaches it.
	 */
	public static int levelCount;
	public static int levelPos;
	/**
	 * Column of scores that holds the latest test; -1 before the first test. advanceTransition()
	 * raises it up to 8 and then shifts the columns left instead.
	 */
	public static int sessionIndex = -1;
	/**
	 * timeLeft is the seconds left on the clock; timeTotal holds timeLeft from the start of the
	 * question, and setScreen(11) turns it into the seconds spent, for example 20 at the start and
	 * 14 now gives 6.
	 */
	public static int timeLeft, timeTotal;
	/**
	 * Practice points per subject for the current round; startRound() sets all five to 0.
	 */
	public static short[] totalScore;
	/**
	 * highScores[subject][level - 1] keeps the best practice round per subject and level;
	 * setScreen(19) raises it and syncRecordStore() saves it as two bytes each.
	 */
	public static short[][] highScores;
	/**
	 * Values run from 0 to 99 and are shown as value + 1 percent, so a stored 49 is drawn as 50%.
	 */
	public static byte[][] scores = new byte[5][9];  // per subject, up to 9 sessions
	/**
	 * Working copy of the current session's five scores during a test; startRound() fills it and
	 * setScreen(12) writes it back into scores.
	 */
	public static byte[] savedScores = new byte[5];
	/**
	 * Random frame per stacked book on screen 9, one book per 6 points of a score; a score of 99
	 * needs books 0 to 16, which fits in 20.
	 */
	public static byte[][] bookPages = new byte[5][20];
	/**
	 * bookCol and bookRow name the book currently falling on screen 9: bookRow is the subject and
	 * bookCol the book in its stack.
	 */
	static int bookCol;
	static int bookRow;
	/**
	 * Per question position of a practice round: 1 after a right answer and 2 after a wrong one,
	 * counted by screen 19.
	 */
	public static byte[] answeredFlags = new byte[150];
	public static StringBuffer playerName = new StringBuffer();
	/**
	 * -1 before a profile exists; the profile screen sets 0 or 1 from its two-way choice.
	 */
	public static int playerTeam = -1;
	public static int playerAge;
	/**
	 * Set by setScreen(11) on a wrong answer; updateAnswerFeedback() keeps showing the
	 * wrong-answer view until the overlay animation wraps, then clears it.
	 */
	static boolean wrongFlag;
	/**
	 * Set when a test's clock runs out or when the player ends the round; screen 11 then skips the
	 * answer feedback and updateBanner() shows the end-of-round banner.
	 */
	static boolean roundFinished;
	/**
	 * initDone keeps the question screen from starting music again every frame; firstPlay limits
	 * that music start to the first question screen after loading.
	 */
	static boolean initDone = false;
	static boolean firstPlay = true;
	
	// ---- menus ----
	static final int[] feedbackColors = {16171676, 16053132, 11793550, 10405878, 15250883};
	static final int[] colors = {14950912, 16750095, 5425666, 29439, 16711831};
	/**
	 * Every menu array holds string indices; handleMenuInput() both draws labels from them and
	 * switches on the selected value. menuMain is the pause menu of screen 8.
	 */
	static final byte[] menuMain = {7, 1, 8, 9, 22, 3};
	/**
	 * Entries of the options screen 23: sound, music, profile and reset.
	 */
	static final byte[] menuOptions = {8, 9, 34, 35};
	/**
	 * menuLevelB inserts entry 55, which opens the promo screen 24, and is used when
	 * promoAvailable is set.
	 */
	static final byte[] menuLevelA = {17, 18, 21, 23, 19, 22, 20, 3};
	static final byte[] menuLevelB = {17, 18, 21, 23, 55, 19, 22, 20, 3};
	/**
	 * String indices of the five practice subject buttons; case 10 maps the button position to a
	 * subject number, which is in a different order.
	 */
	static final byte[] subjectIds = {40, 42, 38, 39, 41};
	static final byte[] practiceIds = {57, 58, 59, 60, 61};
	/**
	 * buttonYs places the five visible main menu buttons and labelYs their labels.
	 */
	static final short[] buttonYs = {9, 68, 127, 162, 197};
	static final short[] labelYs = {24, 85, 132, 168, 202};
	/**
	 * Coordinates above 127 are stored as negative bytes and read with & 0xff, so -115 gives 141
	 * and -122 gives 134.
	 */
	static final byte[] labelX = {-115, -45, 68, -20, -112};
	static final byte[] labelY = {35, 71, 95, -122, -94};
	static final byte[] labelOffsets = {0, 0, 0, 0, 0};
	static final byte[] practiceX = {-86, 106, -29, -114, -81};
	static final byte[] practiceY = {82, 118, 118, -102, -66};
	static final byte[] practiceOffsets = {0, 0, 0, -36, 36};
	/**
	 * Read with & 0xff like the tables above, so -126 gives row 130.
	 */
	static final byte[] statY = {66, 98, -126, -94, -62};
	/**
	 * Cursor of the current menu; setScreen() saves and restores it through savedMenuIndex and
	 * levelMenuIndex.
	 */
	static int menuIndex;
	static int savedMenuIndex;
	static int levelMenuIndex;
	/**
	 * Entries handleMenuInput() reads; each menu screen sets it before calling that method.
	 */
	static byte[] activeMenu;
	/**
	 * Selects both the prompt text of screen 2 and what its left soft key does: 13 sound prompt,
	 * 14 exit, 15 reset, 16 main menu.
	 */
	static int titleIndex;
	
	// ---- font ----
	static final int charCount = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}``\u00c4\u00c1\u00c0\u00c2\u00c3\u00dc\u00da\u00d9\u00db\u00d6\u00d3\u00d2\u00d4\u00d5\u00c9\u00c8\u00ca\u00cd\u00cc\u00ce\u00d1\u00c7\u0152\u00e4\u00e1\u00e0\u00e2\u00e3\u00fc\u00fa\u00f9\u00fb\u00f6\u00f3\u00f2\u00f4\u00f5\u00e9\u00e8\u00ea\u00ed\u00ec\u00ee\u00f1\u00e7\u0153\u00a5\u00a3\u20ac\u00bf\u00df\u00cb\u00eb\u00a1\u00cf\u00ef\u00aa\u00ae"
			.length();
	/**
	 * Subtracted from every glyph width for font 0 and font 1 to tighten spacing.
	 */
	static final int[] kerning = {2, 2};
	/**
	 * Holds the glyph positions of one line between the measuring pass and the drawing pass of
	 * drawTextLine().
	 */
	static short[] charIndexBuf = new short[100];
	
	// ---- sound ----
	static byte[] soundData;
	static int[] soundOffsets;
	static Player player;
	/**
	 * Holds the first byte of each sound once playMusic() has read it; 0 selects MIDI playback and
	 * any other value WAV playback.
	 */
	static byte[] soundPlayedFlags;
	static boolean soundsOff;
	static boolean musicOff;
	/**
	 * Set by stopMusic() when a started player is stopped, so that setScreen() can start the sound
	 * again when play returns to the question screen.
	 */
	static boolean pendingSfxRestore;
	static boolean resumeMusic;
	static InputStream soundStream;
	/**
	 * Indices of the last WAV or higher-indexed sound and of the last MIDI sound up to 16; -1
	 * after loadSound().
	 */
	static int sfxTrack;
	static int musicTrack;
	
	static {
		byte[] offsets = {0, -35, -36, -10, -22, 36, 22, 30, 36, -10};
		char[][] keyLetters = {{'A', 'B', 'C'}, {'D', 'E', 'F'}, {'G', 'H', 'I'}, {'J', 'K', 'L'}, {'M', 'N', 'O'},
				{'P', 'Q', 'R', 'S'}, {'T', 'U', 'V'}, {'W', 'X', 'Y', 'Z'}, {' '}};
	}
	
	
	public QuizCanvas() {
		setFullScreenMode(true);   // hide status bar
		// Intro.init() must run before promoAvailable is read. The game thread starts last, so the
		// first paint() sees screen 0 already set up.
		Intro.init();
		promoAvailable = Intro.introSkippable;
		// Screen 0 loads the logo sprite whose animation paint() plays first.
		setScreen(0);
		(new Thread(this)).start();  // start the game loop on a background thread
	}
	
	
	// ---- helpers ----
	
	// shuffle the first n bytes of an array
	static void shuffleBytes(byte[] arr, int n) {
		// i runs over the first n bytes and each is swapped with a random one among them, so n
		// must not exceed arr.length.
		int i;
		byte temp;
		for(i = 0; i < n; i++) {
			int j = QuizQuestion.randomInRange(0, n - 1);
			temp = arr[j];
			arr[j] = arr[i];
			arr[i] = temp;
		}
	}
	
	/**
	 * Reads a big-endian unsigned 16-bit value; bytes 0x01 0x2C give 300.
	 */
	private static int readUnsignedShort(byte[] data, int offset) {
		return (data[offset++] & 0xff) << 8 | data[offset] & 0xff;
	}
	
	/**
	 * Reads a big-endian 32-bit value, used for the end offsets in the subject files.
	 */
	private static int readInt(byte[] data, int offset) {
		return (data[offset++] & 0xff) << 24 | (data[offset++] & 0xff) << 16 | (data[offset++] & 0xff) << 8 | data[offset] & 0xff;
	}
	
	// steps an animation state one tick; true when the animation has wrapped around
	static boolean advanceFrame(Sprite sprite, byte[] anim) {
		// A negative tick count or animation index means the state is stopped, so nothing
		// advances.
		if(anim[2] >= 0 && anim[0] >= 0) {
			int duration;
			// A duration of 0 holds the current frame for good.
			if((duration = sprite.getFrameDuration(anim[0], anim[1])) == 0) {
				return false;
			}
			anim[2]++;
			// With a duration of 3 the tick count goes 1, 2, 3 and the frame changes on the third
			// call, so each frame shows for 3 calls.
			if(duration > anim[2]) {
				return false;
			}
			anim[2] = 0;
			anim[1]++;
			if(anim[1] >= sprite.getFrameCount(anim[0])) {
				anim[1] = 0;
				return true;
			}
			return false;
		}
		return false;
	}
	
	// switches an animation state to another animation, restarting it
	static void setAnimation(byte[] anim, int animation) {
		// Setting the same animation again is ignored, so callers may set it every frame without
		// restarting it.
		if(anim[0] == animation) {
			return;
		}
		anim[0] = (byte) animation;
		anim[1] = 0;
		anim[2] = 0;
	}
	
	// ===========================================================================
	// PAINT - MAIN RENDER FUNCTION
	// ===========================================================================
	// Called by the phone's OS whenever the canvas needs to be redrawn.
	// Contains one large switch block on screenState. Every frame:
	//   1. updateKeys() reads the raw key bitmask and fills keysPressed/keysHeld
	//   2. The current screen's case block runs: draw background, draw sprites,
	//      handle input, check for screen transitions.
	// ===========================================================================
	protected final void paint(Graphics g) {
		// Fetched from the Graphics of this call on every frame.
		directGraphics = DirectUtils.getDirectGraphics(g);
		// Runs before any screen code so that isKeyPressed() sees only keys that went down since
		// the previous frame.
		updateKeys();
		
		switch(screenState) {
		
		// Logo screen: draws the current frame of the logo animation and advances it; when the
		// animation wraps the game moves to the loading step.
		case 0:
			g.setClip(0, 0, 320, 240);
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			peopleSprite.drawFrame(g, menuPos[0], menuPos[1], 160, 120, 0, 0, 0);
			if(advanceFrame(peopleSprite, menuPos)) {
				setScreen(1);
			}
			break;
		
		// Loads all game data in one frame; on success loadGameData() moves to screen 2 with the
		// sound prompt, and on an exception the screen stays here and tries again next frame.
		case 1:
			loadGameData();
			break;
		
		case 2:
			g.setClip(0, 0, 320, 240);
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			menuSprite.drawFrame(g, 32, 0, 0, 0, 0, 0, 0);
			drawCenteredText(g, strings[titleIndex], 160, 105, 1, 0, 0);
			drawSoftKeys(g, strings[4], strings[5]);
			// 65536 is the left soft key; which action runs depends on titleIndex.
			if(isKeyPressed(65536)) {
				if(titleIndex == 14) {
					exitRequested = true;
				} else if(titleIndex == 13) {
					// sound prompt: the left soft key turns sound on
					soundsOff = false;
					musicOff = false;
					setScreen(4);
				} else if(titleIndex == 16) {
					setScreen(15);
				} else if(titleIndex == 15) {
					// Clears all session scores, the saved answer state in byte 4 of every
					// question record and every high score.
					for(int i = 0; i < 5; i++) {
						for(int j = 0; j < 9; j++) scores[i][j] = 0;
						for(int j = 0; j < questionData[i].length / 6; j++) {
							questionData[i][j * 6 + 4] = 0;
						}
						for(int j = 0; j < 5; j++) highScores[i][j] = 0;
					}
					// With no session the next test starts again at column 0.
					sessionIndex = -1;
					syncRecordStore(true);   // write reset to RMS
					setScreen(23);
				}
			} else if(isKeyPressed(131072)) {
				if(titleIndex == 13) {
					soundsOff = true;
					musicOff = true;
					setScreen(4);
				} else {
					// Returning to the main menu this way keeps its music running.
					if(prevScreen == 15) {
						keepMenuMusic = true;
					}
					setScreen(prevScreen);
				}
			}
			break;
		
		// Loading screen: each frame runs one step of advanceTransition(), and drawProgress()
		// starts the round once the step reaches 100.
		case 3:
			stopMusic(musicTrack);
			musicTrack = -1;
			g.drawImage(images[1], 0, 0, 0);
			advanceTransition();
			drawProgress(g);
			break;
		
		case 4:
			g.drawImage(images[0], 0, 0, 0);
			if(frameCounter % 10 < 6) {
				drawCenteredText(g, strings[44], 160, 204, 1, 0, 1);
			}
			// loadFailed stays set when no saved record was read, so a first run goes to the
			// profile entry instead of the main menu.
			if(wasAnyKeyPressed()) {
				if(!loadFailed) {
					setScreen(15);
				} else {
					// Clears the key that left the splash so the profile's name field does not
					// type it as a letter.
					lastKey = -1;
					setScreen(14);
				}
			}
			break;
		
		// Help screen: a title and a wrapped text of up to 50 lines on a note image; the right
		// soft key goes back.
		case 5:
			g.drawImage(images[1], 0, 0, 0);
			g.drawImage(images[2], 160, 13, 17);
			drawCenteredText(g, strings[22], 160, 43, 1, 0, 0);
			drawWrappedText(g, strings[50], 0, 160, 63, 1, 50, 198, false, 0, 15, 1);
			drawSoftKeys(g, null, strings[24]);
			if(isKeyPressed(131072)) {
				if(prevScreen == 15) {
					keepMenuMusic = true;
				}
				setScreen(prevScreen);
			}
			break;
		
		case 6: {
			// scrolling about text
			if(isKeyPressed(131072)) {
				keepMenuMusic = true;
				setScreen(15);
				break;
			}
			g.drawImage(images[0], 0, 0, 0);
			// The clip stops the scrolling text at 217 px so it does not cover the soft key bar.
			g.setClip(0, 0, 320, 217);
			boolean flag = true;
			// The text starts at the bottom and rises 2 px per frame; pointerPos[0] holds the line
			// count measured in setScreen(6), and the call returns true once the last line is
			// above the top.
			flag = drawWrappedText(g, versionText, 0, 160, 240 - frameCounter * 2, 1, QuizQuestion.pointerPos[0] & 0xff, 320, true, 0, 15, 1);
			g.setClip(0, 0, 320, 240);
			drawSoftKeys(g, null, strings[24]);
			if(flag) frameCounter = 0;   // reset so text loops
			break;
		}
		
		case 7:
			// this is where the game shows a question.
			// initDone ensures the music start logic only runs once per round
			// (otherwise it'd replay music every frame).
			// after that, we update the timer, blit all UI, and handle input.
			if(!initDone) {
				if(firstPlay) {
					firstPlay = false;
					if(currentSubject == 5) {
						playMusic(trackNumber);
						resumeMusic = false;
					} else {
						playMusic(trackNumber);
						resumeMusic = false;
					}
				}
				initDone = true;
			}
			// Updates the question, then recomputes timeLeft unless testMode is on.
			updateTimer();
			// Draws the background, the question and the timer.
			drawHud(g);
			// When time is up a practice round goes straight to its summary, while a test marks
			// the round finished so screen 11 shows the end banner first.
			if(timeLeft <= 0) {
				timeLeft = 0;
				if(currentSubject != 5) {
					setScreen(19);
				} else {
					roundFinished = true;
					setScreen(11);
				}
			}
			// The left soft key opens the pause menu; the right soft key ends the round only when
			// the question's phase is 2, the value updateAnswerFeedback() sets.
			if(isKeyPressed(65536)) {
				setScreen(8);
			} else if(isKeyPressed(131072) && levels[levelPos].phase == 2) {
				roundFinished = true;
				setScreen(11);
			}
			drawSoftKeys(g, strings[51], strings[52]);
			break;
		
		// Pause menu: the HUD is drawn without the question because drawHud() skips it on screen
		// 8; the sound and music entries get an on/off string appended.
		case 8:
			activeMenu = menuMain;
			drawHud(g);
			menuSprite.drawFrame(g, 32, 0, 0, 0, 0, 0, 0);
			for(int i = 0; i < activeMenu.length; i++) {
				if(i == menuIndex) {
					menuSprite.drawFrame(g, 34, 0, 68, 27 + i * 33, 0, 0, 0);
				} else {
					menuSprite.drawFrame(g, 33, 0, 70, 29 + i * 33, 0, 0, 0);
				}
				String item_text = strings[activeMenu[i]];
				if(activeMenu[i] == 8) {
					item_text = new StringBuffer().append(item_text).append(soundsOff ? strings[11] : strings[10]).toString();
				} else if(activeMenu[i] == 9) {
					item_text = new StringBuffer().append(item_text).append(musicOff ? strings[11] : strings[10]).toString();
				}
				drawCenteredText(g, item_text, 165, 36 + i * 33, 1, 0, 0);
			}
			handleMenuInput();
			drawSoftKeys(g, strings[54], strings[24]);
			// The right soft key resumes the screen hideNotify() stored in pendingScreen, or the
			// question screen when none was stored.
			if(isKeyPressed(131072)) {
				if(pendingScreen != 0) {
					setScreen(pendingScreen);
					pendingScreen = 0;
				} else {
					setScreen(7);
				}
			}
			break;
		
		// Test overview: stacks one book per 6 points of each subject's latest score and picks a
		// mascot animation and comment from the spread of scores; frameCounter rises here and
		// again at the end of paint(), so it grows by 2 per frame on this screen.
		case 9: {
			frameCounter++;
			g.drawImage(images[0], 0, 0, 0);
			int highestIndex = 0;   // index of highest-scoring subject
			int lowestIndex = 0;    // index of lowest-scoring subject
			int lowestScore = scores[0][sessionIndex];   // track lowest
			int highestScore = scores[0][sessionIndex];  // track highest
			int average = 0;
			// sum all subject scores for average calculation
			for(int i = 0; i < 5; i++) {
				average += scores[i][sessionIndex];
			}
			average /= 5;
			// lowestIndex and highestIndex become -1 on ties; a tie on the lowest counts only when
			// that score is above average - 5. With scores 50, 50, 70, 80, 90 the average is 68,
			// 50 is not above 63, so subject 0 stays the lowest.
			for(int i = 0; i < 5; i++) {
				boolean showLabel = true;
				if(i > 0) {
					if(scores[i][sessionIndex] < lowestScore) {
						lowestScore = scores[i][sessionIndex];
						lowestIndex = i;
					} else if(scores[i][sessionIndex] == lowestScore && lowestScore > average - 5) {
						lowestIndex = -1;
					}
					if(scores[i][sessionIndex] > highestScore) {
						highestScore = scores[i][sessionIndex];
						highestIndex = i;
					} else if(scores[i][sessionIndex] == highestScore) {
						highestIndex = -1;
					}
				}
				// The book at (bookRow, bookCol) falls 20 px per counter step from y 30 until it
				// reaches its slot at 128 - book * 5, then the next book starts; 262656 (fire or
				// 5) sets bookRow to 10, past all five subjects, so every book is drawn in place.
				int book = 0;
				while(book <= scores[i][sessionIndex] / 6) {
					if(i == bookRow && book == bookCol) {
						if(isKeyPressed(262656)) {
							bookRow = 10;
						}
						int bookY = 30 + frameCounter * 5 * 4;
						if(bookY > 128 - book * 5) {
							bookY = 128 - book * 5;
							bookCol++;
							frameCounter = 0;
							if(bookCol > scores[i][sessionIndex] / 6) {
								bookCol = 0;
								bookRow++;
							}
						}
						iconSprite.drawFrame(g, bookPages[i][book], 0, 68 + i * 45, bookY, 0, 0, 0);
						drawWrappedText(g, strings[47], 0, 10, 173, 4, 20, 149, false, 0, 15, 1);
						showLabel = false;
						break;
					}
					// Books after the falling one are not drawn yet, and neither is their
					// subject's percent label.
					if(i > bookRow || i == bookRow && book > bookCol) {
						showLabel = false;
						break;
					}
					iconSprite.drawFrame(g, bookPages[i][book], 0, 68 + i * 45, 128 - book * 5, 0, 0, 0);
					book++;
				}
				// The label sits 21 px above the top book and shows score + 1 percent.
				if(showLabel) {
					drawCenteredText(g, new StringBuffer().append("").append(scores[i][sessionIndex] + 1).append("%").toString(), 68 + i * 45, 128 - (scores[i][sessionIndex] / 6) * 5 - 21, 1, 0, 1);
				}
			}
			
			// An average of 99 or more and a single highest subject both use animation 2, a single
			// lowest subject uses 0, and anything else uses 1; the comment below follows the same
			// order.
			if(average >= 99) {
				setAnimation(mascotPos, 2);
			} else if(lowestIndex >= 0) {
				setAnimation(mascotPos, 0);
			} else if(highestIndex >= 0) {
				setAnimation(mascotPos, 2);
			} else {
				setAnimation(mascotPos, 1);
			}
			peopleSprite.drawFrame(g, 5, 0, 0, 166, 0, 0, 0);
			peopleSprite.drawFrame(g, mascotPos[0], mascotPos[1], 225, 134, 0, 0, 0);
			if(frameCounter > 5) {
				if(average >= 99) {
					String text = strings[117];
					drawAnimatedText(g, text, 0, 10, 173, 4, 20, 149, false, 0, 15, 1, 47, 1);
				} else if(lowestIndex >= 0) {
					// Comments come in pairs per subject: strings[133 + 2 * i] for a lowest
					// subject and strings[134 + 2 * i] for a highest one.
					String text = strings[133 + lowestIndex * 2];
					drawAnimatedText(g, text, 0, 10, 173, 4, 20, 149, false, 0, 15, 1, 47, 1);
				} else if(highestIndex >= 0) {
					String text = strings[134 + highestIndex * 2];
					drawAnimatedText(g, text, 0, 10, 173, 4, 20, 149, false, 0, 15, 1, 47, 1);
				} else {
					String text = strings[143];
					drawAnimatedText(g, text, 0, 10, 173, 4, 20, 149, false, 0, 15, 1, 47, 1);
				}
			}
			if(isKeyPressed(65536)) {
				setScreen(21);
			}
			drawSoftKeys(g, strings[53], null);
			break;
		}
		
		// Practice subject choice; 4098 is down or 8 and 65 is up or 2, both wrapping over the
		// five buttons, and 328192 is fire, left soft key or 5.
		case 10:
			// practice: pick a subject
			g.drawImage(images[0], 0, 0, 0);
			for(int i = 0; i < subjectIds.length; i++) {
				menuSprite.drawFrame(g, 5 + i, 0, 0, labelOffsets[i], 0, 0, 0);
				drawCenteredText(g, strings[subjectIds[i]], labelX[i] & 0xff, labelY[i] & 0xff, 1, 0, 0);
			}
			// highlight the selected subject button
			menuSprite.drawFrame(g, menuIndex, 0, 0, labelOffsets[menuIndex], 0, 0, 0);
			drawCenteredText(g, strings[subjectIds[menuIndex]], labelX[menuIndex] & 0xff, labelY[menuIndex] & 0xff, 1, 0, 0);
			drawSoftKeys(g, strings[54], strings[24]);
			if(isKeyPressed(4098)) {
				menuIndex++;
				if(menuIndex == 5) menuIndex = 0;
			} else if(isKeyPressed(65)) {
				menuIndex--;
				if(menuIndex < 0) menuIndex = 4;
			} else if(isKeyPressed(328192)) {
				// Buttons 0 to 4 start subjects 2, 4, 0, 1 and 3, matching the labels in
				// subjectIds.
				if(menuIndex == 0) currentSubject = 2;
				else if(menuIndex == 1) currentSubject = 4;
				else if(menuIndex == 3) currentSubject = 1;
				else if(menuIndex == 2) currentSubject = 0;
				else if(menuIndex == 4) currentSubject = 3;
				// With testMode on, practice opens the question list instead of the level choice.
				if(testMode != 0) {
					setScreen(20);
				} else {
					setScreen(16);
				}
			} else if(isKeyPressed(131072)) {
				keepMenuMusic = true;
				setScreen(15);
			}
			break;
		
		case 11:
			// sub-state machine: subState=0 shows the answer feedback,
			// subState=1 shows the banner and then moves to the next question.
			if(subState == 0) {
				// A finished round skips the answer feedback and goes straight to the banner.
				if(roundFinished) {
					QuizQuestion.phaseStartTime = System.currentTimeMillis();
					subState = 1;
					frameCounter = 0;
					break;
				}
				if(updateAnswerFeedback(g)) {
					QuizQuestion.phaseStartTime = System.currentTimeMillis();
					subState = 1;
					frameCounter = 0;
				}
				drawTimer(g);
			} else if(subState == 1) {
				if(!updateBanner(g)) {
					break;
				}
				// Waits for the Loader thread that setScreen(11) started for the next question.
				if(Loader.loading) {
					break;
				}
				// A question picked by hand moves on to the next question of the same subject and
				// returns to the main menu after the last one.
				if(selectedQuestion >= 0) {
					// testMode 2 replays the same question until every variant has been shown.
					if(testMode == 2 && !variantsDone) {
						levels[levelPos].start();
						setScreen(7);
						break;
					}
					selectedQuestion++;
					if(selectedQuestion == questionCounts[currentSubject]) {
						setScreen(15);
						break;
					}
				}
				// A test ends after levelCount questions; a practice round ends when its shared
				// clock reaches 0.
				levelPos++;
				if(currentSubject == 5) {
					if(levelPos == levelCount) {
						setScreen(12);
						break;
					}
				} else if(timeLeft == 0) {
					setScreen(19);
					break;
				}
				if(currentSubject == 5) {
					// When Loader.ready is false the round ends the same way as a finished one.
					if(!Loader.ready) {
						setScreen(12);
						break;
					}
					// Drops each cached sprite whose resourceLoaded entry is 0, skipping index 0
					// and the last index, which hold the overlay and digit sprites.
					for(int i = 1; i < spriteNames.length - 1; i++) {
						if(resourceLoaded[i] == 0) spriteCache[i] = null;
					}
				} else {
					if(!Loader.ready) {
						setScreen(19);
						break;
					}
					for(int i = 1; i < spriteNames.length - 1; i++) {
						if(resourceLoaded[i] == 0) spriteCache[i] = null;
					}
				}
				levels[levelPos].start();
				timeTotal = timeLeft;
				setScreen(7);
				// Each test question gets a fresh 20 s clock, while practice questions share one
				// 60 s clock because elapsedMs is not reset.
				if(currentSubject == 5) {
					timeLeft = 20;
					elapsedMs = 0L;
				}
				timeTotal = timeLeft;
			}
			drawTimer(g);
			drawSoftKeys(g, strings[51], strings[52]);
			break;
		
		// Test result: the average is the mean of score + 1 over five subjects and band is average
		// / 10 capped at 9, so five scores of 49 give total 250, average 50 and band 5; subState 0
		// waits, 1 counts the percent up and 2 shows the rating.
		case 12: {
			// test result: average over all subjects and a rating
			g.setClip(0, 0, 320, 240);
			g.drawImage(images[0], 0, 0, 0);
			g.drawImage(images[1], 0, 240, 36);
			drawCenteredText(g, strings[150], 90, 28, 4, 0, 0);
			drawCenteredText(g, strings[151], 59, 55, 4, 0, 0);
			int total = 0;
			for(int i = 0; i < 5; i++) total += scores[i][sessionIndex] + 1;
			int average = total / 5;   // overall average
			int band = average / 10;   // band (0-9)
			if(band > 9) band = 9;
			iconSprite.drawFrame(g, 11 + band, 0, 160, 105, 0, 0, 0);
			if(subState == 0) {
				// total / 5 equals the average, so the wait lasts as many counter steps as the
				// final percent.
				if(frameCounter > total / 5) {
					subState = 1;
					setAnimation(mascotPos, 1);
					frameCounter = 0;
				}
			}
			frameCounter++;
			if(subState == 1) {
				// animate the percentage counting up from 0 to final score
				if(frameCounter < average) {
					drawCenteredText(g, new StringBuffer().append(frameCounter).append("%").toString(), 213, 99, 4, 1, 0);
					break;
				}
				subState = 2;
			}
			if(subState == 2) {
				peopleSprite.drawFrame(g, 5, 0, 0, 166, 0, 0, 0);
				peopleSprite.drawFrame(g, mascotPos[0], mascotPos[1], 225, 134, 0, 0, 0);
				drawCenteredText(g, new StringBuffer().append(average).append("%").toString(), 213, 99, 4, 1, 0);
				drawAnimatedText(g, strings[152 + band], 0, 10, 173, 4, 20, 149, false, 0, 15, 1, 47, 1);
				drawWrappedText(g, strings[162 + band], 0, 160, 139, 1, 20, 320, false, 0, 15, 0);
				// 328192 is fire, left soft key or 5; it opens the book overview of screen 9.
				if(isKeyPressed(328192)) setScreen(9);
			}
			drawSoftKeys(g, strings[53], null);
			break;
		}
		
		case 13: {
			// number entry for jumping to a question by ID
			fillArea(g, 0, 0, 320, 240, 0);
			// inputBuffer is rebuilt from inputValue each frame so the digits drawn match the
			// typed number.
			inputBuffer.delete(0, inputBuffer.length());
			inputBuffer.append(inputValue);
			drawCenteredText(g, inputBuffer.toString(), 160, 120, 1, 0, 0);
			drawSoftKeys(g, strings[53], strings[24]);
			if(isKeyPressed(131072)) {
				keepMenuMusic = true;
				setScreen(15);
			}
			// readNumberInput(false) returns -1 except on the left soft key, when it returns the
			// number typed.
			if(readNumberInput(false) > 0) {
				if(inputValue > 0) {
					boolean found = false;
					for(int i = 0; i < 5; i++) {
						for(int j = 0; j < questionData[i].length / 6; j++) {
							// Each subject is searched for a question with the typed id; a match
							// becomes the hand-picked question and the loading screen opens.
							if(getQuestionId(j, i) == inputValue) {
								found = true;
								currentSubject = i;
								selectedQuestion = j;
								setScreen(3);
								break;
							}
						}
					}
					// An id that matches no question clears the input and returns to the main
					// menu.
					if(!found) {
						resetInput();
						keepMenuMusic = true;
						setScreen(15);
					}
				}
			}
			break;
		}
		
		// Profile entry: subState 0 types the name, 1 the number, 2 the two-way choice, 3 confirms
		// and 4 reports an empty field; with prevScreen 23 it edits an existing profile from the
		// options menu.
		case 14:
			// profile entry: name, number and a two-way choice
			g.drawImage(images[0], 0, 0, 0);
			g.drawImage(images[1], 0, 240, 36);
			if(subState < 3) {
				iconSprite.drawFrame(g, subState, 0, 41, 1, 0, 0, 0);
				peopleSprite.drawFrame(g, 5, 0, 0, 166, 0, 0, 0);
				peopleSprite.drawFrame(g, 1, 0, 225, 134, 0, 0, 0);
				// While editing from options one fixed hint is shown; otherwise the hint follows
				// the field.
				if(prevScreen == 23) {
					String p = strings[83];
					drawAnimatedText(g, p, 0, 8, 169, 4, 10, 200, false, 0, 15, 1, 52, 1);
				} else {
					if(subState == 0) {
						String p = strings[78];
						drawAnimatedText(g, p, 0, 8, 169, 4, 10, 200, false, 0, 15, 1, 52, 1);
					} else {
						String p = strings[79 + subState];
						drawAnimatedText(g, p, 0, 8, 169, 4, 10, 200, false, 0, 15, 1, 52, 1);
					}
				}
			} else {
				iconSprite.drawFrame(g, 2, 0, 41, 1, 0, 0, 0);
				peopleSprite.drawFrame(g, 5, 0, 0, 166, 0, 0, 0);
				peopleSprite.drawFrame(g, 1, 0, 225, 134, 0, 0, 0);
				if(subState == 3) {
					String p = strings[44];
					drawWrappedText(g, p, 0, 8, 180, 4, 10, 200, false, 0, 15, 1);
				} else {
					String p = strings[82];
					drawWrappedText(g, p, 0, 8, 169, 4, 10, 200, false, 0, 15, 1);
				}
			}
			drawCenteredText(g, strings[71], 85, 43, 4, 0, 0);
			drawCenteredText(g, strings[72], 85, 76, 4, 0, 0);
			drawCenteredText(g, strings[73], 85, 112, 4, 0, 0);
			drawCenteredText(g, strings[74], 205, 113, 8, 0, 1);
			drawCenteredText(g, strings[75], 205, 130, 8, 0, 1);
			if(subState == 3) {
				// confirmation of the entered profile
				drawCenteredText(g, playerName.toString(), 164, 44, 4, 0, 1);
				// The number field stays blank while playerAge is 0.
				if(playerAge > 0) {
					drawCenteredText(g, String.valueOf(playerAge), 164, 78, 4, 0, 1);
				}
				iconSprite.drawFrame(g, 3, 0, 214, playerTeam == 1 ? 125 : 102, 0, 0, 0);
				iconSprite.drawFrame(g, 4, 0, 0, -18, 0, 0, 0);
				drawCenteredText(g, strings[76], 53, 146, 1, 0, 0);
				if(isKeyPressed(328192)) {
					// Both fields must be filled; a first profile goes on to the note of screen
					// 17, an edit goes back to options, and either way the profile is saved.
					if(playerAge > 0 && playerName.length() > 0) {
						if(prevScreen == 4) {
							setScreen(17);
						} else {
							setScreen(23);
						}
						syncRecordStore(true);
					}
					break;
				} else if(isKeyPressed(1)) {
					subState = 2;
				}
			} else if(subState == 4) {
				// a field was left empty; any key goes back to it
				drawCenteredText(g, playerName.toString(), 164, 44, 4, 0, 1);
				if(playerAge > 0) {
					drawCenteredText(g, String.valueOf(playerAge), 164, 78, 4, 0, 1);
				}
				if(wasAnyKeyPressed()) {
					if(playerName.length() == 0) {
						subState = 0;
					} else {
						subState = 1;
					}
				}
			} else if(subState == 0) {
				// typing the name
				drawCenteredText(g, playerName.toString(), 164, 44, 4, 0, 1);
				// The measured width of the name places the blinking cursor right after it;
				// pointerPos[1] holds a single line's width.
				measureWrappedText(playerName.toString(), 0, 320, false, 1, QuizQuestion.pointerPos);
				int cursorOffset = QuizQuestion.pointerPos[1];
				if(playerAge > 0) {
					drawCenteredText(g, String.valueOf(playerAge), 164, 78, 4, 0, 1);
				}
				iconSprite.drawFrame(g, 3, 0, 214, playerTeam == 1 ? 125 : 102, 0, 0, 0);
				// The cursor is hidden once the name has 7 characters, the same limit
				// handleTextInput() keeps.
				if(frameCounter % 10 < 6 && playerName.length() < 7) {
					g.setColor(16777215);
					g.fillRect(164 + cursorOffset, 48, 6, 11);
				}
				handleTextInput();
				// 327690 is fire, left soft key, right or down.
				if(isKeyPressed(327690)) {
					if(playerName.length() == 0) {
						subState = 4;
						break;
					} else {
						subState = 1;
						if(playerAge == 0) {
							resetInput();
						} else {
							// Restores the typed-digit count of an existing number so
							// readNumberInput() continues from it; 12 gives 2 and 7 gives 1.
							inputCursor = playerAge > 9 ? 2 : 1;
							inputValue = playerAge;
						}
					}
				}
			} else if(subState == 2) {
				drawCenteredText(g, playerName.toString(), 164, 44, 4, 0, 1);
				if(playerAge > 0) {
					drawCenteredText(g, String.valueOf(playerAge), 164, 78, 4, 0, 1);
				}
				if(frameCounter % 10 < 5) {
					iconSprite.drawFrame(g, 3, 0, 214, playerTeam == 1 ? 125 : 102, 0, 0, 0);
				}
				// Up on choice 1 selects 0 and up on choice 0 goes back to the number; down on
				// choice 0 selects 1 and down on choice 1 confirms, except when editing from
				// options.
				if(isKeyPressed(1)) {
					if(playerTeam == 1) {
						playerTeam = 0;
					} else {
						subState = 1;
						if(playerAge == 0) {
							resetInput();
						} else {
							inputCursor = playerAge > 9 ? 2 : 1;
							inputValue = playerAge;
						}
					}
				} else if(isKeyPressed(2)) {
					if(playerTeam == 0) {
						playerTeam = 1;
					} else {
						if(prevScreen != 23) {
							subState = 3;
						}
					}
				} else if(isKeyPressed(328200)) {
					if(prevScreen == 23) {
						syncRecordStore(true);
						setScreen(23);
					} else {
						subState = 3;
					}
				}
			} else if(subState == 1) {
				// typing the number
				drawCenteredText(g, playerName.toString(), 164, 44, 4, 0, 1);
				iconSprite.drawFrame(g, 3, 0, 214, playerTeam == 1 ? 125 : 102, 0, 0, 0);
				int cursorOffset = 0;
				if(playerAge > 0) {
					drawCenteredText(g, String.valueOf(playerAge), 164, 78, 4, 0, 1);
					measureWrappedText(String.valueOf(playerAge), 0, 320, false, 1, QuizQuestion.pointerPos);
					cursorOffset = QuizQuestion.pointerPos[1];
				}
				if(frameCounter % 10 < 6) {
					g.setColor(16777215);
					g.fillRect(164 + cursorOffset, 82, 6, 11);
				}
				// Keeps playerAge in step with the typed digits so it is drawn live.
				playerAge = readNumberInput(true);
				// A number above 0 moves on to the choice with 0 selected; 0 shows the empty-field
				// notice.
				if(isKeyPressed(327690)) {
					playerAge = inputValue;
					if(playerAge > 0) {
						subState = 2;
						playerTeam = 0;
						resetInput();
					} else {
						subState = 4;
						break;
					}
				} else if(isKeyPressed(1)) {
					playerAge = inputValue;
					subState = 0;
					resetInput();
				}
			}
			if(prevScreen == 23) {
				drawSoftKeys(g, strings[53], strings[24]);
			} else {
				drawSoftKeys(g, strings[53], null);
			}
			// The right soft key while editing reloads the saved record, which first clears the
			// profile fields, so unsaved changes are dropped.
			if(prevScreen == 23 && isKeyPressed(131072)) {
				syncRecordStore(false);
				setScreen(23);
			}
			break;
		
		case 15: {
			// main menu; typing the keyMasks sequence toggles testMode
			if(isKeyPressed(keyMasks[keyRepeatCount])) {
				// Each correct key advances the count. The sixth sets testMode to 1 if it was 0,
				// and to 0 otherwise.
				if(keyRepeatCount++ >= 5) {
					testMode = testMode == 0 ? 1 : 0;
					keyRepeatCount = 0;
				}
			} else if(wasAnyKeyPressed()) {
				keyRepeatCount = 0;
			}
			
			// promoAvailable decides whether the menu shows the promo entry.
			activeMenu = promoAvailable ? menuLevelB : menuLevelA;
			g.drawImage(images[0], 0, 0, 0);
			
			// The selected entry uses the odd animation 10 + 2i + 1 and the others 10 + 2i; with
			// the promo entry, index 4 uses 24 or 25 and later indices count from i - 1, so every
			// other entry keeps the same animation with or without the promo.
			for(int i = 0; i < activeMenu.length; i++) {
				if(promoAvailable) {
					if(i < 4) {
						setAnimation(buttonPos[i], menuIndex == i ? 10 + i * 2 + 1 : 10 + i * 2);
					} else if(i == 4) {
						setAnimation(buttonPos[i], menuIndex == i ? 25 : 24);
					} else {
						setAnimation(buttonPos[i], menuIndex == i ? 10 + (i - 1) * 2 + 1 : 10 + (i - 1) * 2);
					}
				} else {
					setAnimation(buttonPos[i], menuIndex == i ? 10 + i * 2 + 1 : 10 + i * 2);
				}
				advanceFrame(menuSprite, buttonPos[i]);
			}
			
			// The first two buttons are fixed; the three lower rows show entries 2 to 4, or
			// entries menuIndex - 2 to menuIndex once menuIndex reaches 5, so the cursor stays on
			// the bottom row while the list scrolls.
			menuSprite.drawFrame(g, buttonPos[0][0], buttonPos[0][1], 74, buttonYs[0], 0, 0, 0);
			drawCenteredText(g, strings[activeMenu[0]], 160, labelYs[0], 1, 0, 0);
			
			menuSprite.drawFrame(g, buttonPos[1][0], buttonPos[1][1], 74, buttonYs[1], 0, 0, 0);
			drawCenteredText(g, strings[activeMenu[1]], 160, labelYs[1], 1, 0, 0);
			
			for(int i = 0; i < 3; i++) {
				if(menuIndex < 5) {
					menuSprite.drawFrame(g, buttonPos[2 + i][0], buttonPos[2 + i][1], 74, buttonYs[2 + i], 0, 0, 0);
					if(promoAvailable && activeMenu[2 + i] == 55) {
						drawCenteredText(g, strings[activeMenu[2 + i]], 160, labelYs[2 + i], 1, 1, 0);
						// The blinking marker next to the promo entry shows until promoVisited is
						// saved.
						if(!promoVisited && frameCounter % 10 < 6 && promoAvailable) {
							menuSprite.drawFrame(g, 30, 0, 274, labelYs[2 + i] + 5, 0, 0, 0);
						}
					} else {
						drawCenteredText(g, strings[activeMenu[2 + i]], 160, labelYs[2 + i], 1, 0, 0);
					}
				} else {
					menuSprite.drawFrame(g, buttonPos[menuIndex - 2 + i][0], buttonPos[menuIndex - 2 + i][1], 74, buttonYs[2 + i], 0, 0, 0);
					if(promoAvailable && activeMenu[menuIndex - 2 + i] == 55) {
						drawCenteredText(g, strings[activeMenu[menuIndex - 2 + i]], 160, labelYs[2 + i], 1, 1, 0);
						if(!promoVisited && frameCounter % 10 < 6 && promoAvailable) {
							menuSprite.drawFrame(g, 30, 0, 274, labelYs[2 + i] + 5, 0, 0, 0);
						}
					} else {
						drawCenteredText(g, strings[activeMenu[menuIndex - 2 + i]], 160, labelYs[2 + i], 1, 0, 0);
					}
				}
			}
			
			// Frames 28 and 29 are placed by cursor position at the top, middle or bottom of the
			// list and move by one pixel every other frame.
			if(menuIndex == 0) {
				menuSprite.drawFrame(g, 29, 0, 160, 65 - frameCounter % 2, 0, 0, 0);
			} else if(menuIndex == 1) {
				menuSprite.drawFrame(g, 28, 0, 160, 65 - frameCounter % 2, 0, 0, 0);
				menuSprite.drawFrame(g, 29, 0, 160, 124 - frameCounter % 2, 0, 0, 0);
			} else if(menuIndex < activeMenu.length - 1) {
				menuSprite.drawFrame(g, 28, 0, 160, 124 - frameCounter % 2, 0, 0, 0);
				menuSprite.drawFrame(g, 29, 0, 160, 233 - frameCounter % 2, 0, 0, 0);
			} else {
				menuSprite.drawFrame(g, 28, 0, 160, 124 + frameCounter % 2, 0, 0, 0);
			}
			
			drawSoftKeys(g, strings[54], null);
			// The frame drawn at the top right follows the band of the latest test, or band 0
			// before any test.
			int total = 0;
			if(sessionIndex >= 0) {
				for(int i = 0; i < 5; i++) total += scores[i][sessionIndex] + 1;
			}
			int average = total / 5;
			int band = average / 10;
			if(band > 9) band = 9;
			peopleSprite.drawFrame(g, 21 + band, 0, 240, 1, 0, 0, 0);
			
			handleMenuInput();
			break;
		}
		
		// Practice level choice: unlocked is score / 20, so a subject score of 45 unlocks levels
		// up to index 2; before any test column 0 is read, which the score editor can set.
		case 16: {
			// practice level select; levels unlock with the subject's score
			int unlocked;
			if(sessionIndex < 0) {
				unlocked = scores[currentSubject][0] / 20;
			} else {
				unlocked = scores[currentSubject][sessionIndex] / 20;
			}
			g.drawImage(images[0], 0, 0, 0);
			menuSprite.drawFrame(g, 10, 0, 0, 0, 0, 0, 0);
			for(int i = 0; i < practiceIds.length; i++) {
				menuSprite.drawFrame(g, 5 + i, 0, 0, practiceOffsets[i], 0, 0, 0);
				// Levels above the unlocked one show "???" and cannot be reached with down or 8.
				drawCenteredText(g, unlocked < i ? "???" : strings[practiceIds[i]], practiceX[i] & 0xff, practiceY[i] & 0xff, 1, 0, 0);
			}
			menuSprite.drawFrame(g, menuIndex, 0, 0, practiceOffsets[menuIndex], 0, 0, 0);
			drawCenteredText(g, strings[practiceIds[menuIndex]], practiceX[menuIndex] & 0xff, practiceY[menuIndex] & 0xff, 1, 0, 0);
			drawCenteredText(g, strings[43], 160, 27, 1, 0, 0);
			drawSoftKeys(g, strings[54], strings[24]);
			if(isKeyPressed(4098)) {
				if(menuIndex < unlocked) menuIndex++;
			} else if(isKeyPressed(65)) {
				if(menuIndex > 0) menuIndex--;
			} else if(isKeyPressed(328192)) {
				// levelIndex is 1 to 5 and sets the question range and the points per answer.
				levelIndex = menuIndex + 1;
				// A round from the level choice picks its questions; none is hand-picked.
				selectedQuestion = -1;
				setScreen(3);
			} else if(isKeyPressed(131072)) {
				setScreen(10);
			}
			break;
		}
		
		case 17: {
			// note addressed to the player before the first test
			g.drawImage(images[0], 0, 0, 0);
			g.drawImage(images[1], 45, 9, 0);
			// The "***" marker in strings[49] is replaced by a space and the player's name.
			int namePos = strings[49].indexOf("***");
			String note = new StringBuffer().append(strings[49].substring(0, namePos)).append(" ").append(playerName.toString())
					.append(strings[49].substring(namePos + 3)).toString();
			drawWrappedText(g, new StringBuffer().append(note).append(" ").append(strings[68]).toString(), 0, 66, 35, 4, 10,
					198, false, 0, 15, 1);
			peopleSprite.drawFrame(g, 1, 0, 225, 134, 0, 0, 0);
			if(frameCounter % 10 < 5) {
				drawCenteredText(g, strings[45], 8, 180, 4, 0, 1);
			}
			g.drawImage(images[2], 0, 222, 0);
			drawSoftKeys(g, strings[53], strings[51]);
			// 328192 is fire, left soft key or 5; currentSubject 5 marks a test over all subjects.
			if(isKeyPressed(328192)) {
				currentSubject = 5;
				setScreen(3);
			} else if(isKeyPressed(131072)) {
				setScreen(15);
			}
			break;
		}
		
		case 18:
			// score editor; before the first test it edits column 0, which the level choice reads then
			int column = sessionIndex < 0 ? 0 : sessionIndex;
			fillArea(g, 0, 0, 320, 240, 0);
			drawSoftKeys(g, strings[53], null);
			g.setColor(8947848);
			// Highlights the row of inputCursor, 50 px per row.
			g.fillRect(0, 49 + inputCursor * 50, 320, 12);
			drawCenteredText(g, "Society : ", 50, 50, 4, 0, 0);
			drawCenteredText(g, "Logic : ", 50, 100, 4, 0, 0);
			drawCenteredText(g, "Nature : ", 50, 150, 4, 0, 0);
			drawCenteredText(g, "ArtsHistory : ", 50, 200, 4, 0, 0);
			drawCenteredText(g, "Science : ", 50, 250, 4, 0, 0);
			for(int i = 0; i < 5; i++) {
				drawCenteredText(g, new StringBuffer().append("").append(scores[i][column]).toString(), 160, 50 + i * 50, 4, 0, 0);
			}
			if(isKeyPressed(65)) {
				inputCursor--;
				if(inputCursor < 0) {
					inputCursor = 4;
				}
			} else if(isKeyPressed(4098)) {
				inputCursor++;
				if(inputCursor == 5) {
					inputCursor = 0;
				}
			} else if(isKeyHeld(260)) {
				scores[inputCursor][column]--;
				if(scores[inputCursor][column] < 0) {
					scores[inputCursor][column] = 0;
				}
			} else if(isKeyHeld(1032)) {
				scores[inputCursor][column]++;
				if(scores[inputCursor][column] > 99) {
					scores[inputCursor][column] = 99;
				}
			} else if(isKeyPressed(65536)) {
				keepMenuMusic = true;
				setScreen(15);
			}
			break;
		
		// Practice summary: counts right and wrong answers over the positions reached, counts the
		// points up and then shows a rating.
		case 19: {
			// practice round summary
			g.drawImage(images[0], 0, 0, 0);
			g.drawImage(images[1], 0, 0, 0);
			g.drawImage(images[2], 0, 222, 0);
			int rightCount = 0;
			int wrongCount = 0;
			for(int i = 0; i < levelPos; i++) {
				if(answeredFlags[i] == 1) {
					rightCount++;
				} else if(answeredFlags[i] == 2) {
					wrongCount++;
				}
			}
			// Avoids dividing by zero in the percentage when no question was reached. levelPos stays,
			// so the count above never reads an answer from an earlier round.
			int reached = levelPos == 0 ? 1 : levelPos;
			drawCenteredText(g, strings[118], 158, 27, 1, 0, 0);
			drawCenteredText(g, new StringBuffer().append("").append(rightCount).toString(), 210, 33, 4, 0, 1);
			drawCenteredText(g, strings[119], 158, 63, 1, 0, 0);
			drawCenteredText(g, new StringBuffer().append("").append(wrongCount).toString(), 210, 68, 4, 0, 1);
			drawCenteredText(g, strings[120], 158, 96, 1, 0, 0);
			drawCenteredText(g, new StringBuffer().append("").append(rightCount * 100 / reached).append("%").toString(), 210, 102, 4,
					0, 1);
			drawCenteredText(g, strings[121], 72, 139, 4, 0, 0);
			short roundScore = totalScore[currentSubject];
			// count the score up in growing steps
			if(frameCounter < 10) {
				frameCounter++;
			} else if(frameCounter < 100) {
				frameCounter += 10;
			} else if(frameCounter < 1000) {
				frameCounter += 100;
			} else if(frameCounter < 10000) {
				frameCounter += 1000;
			}
			digitSprite.palette = 2;
			// Once the count passes the score the real score is drawn centred in a 76 px box
			// starting at x 86, and the rating appears.
			if(frameCounter > roundScore) {
				subState = 1;
				drawNumber(g, roundScore, 86 + (76 - measureNumber(roundScore)) / 2, 174, digitSprite, false);
			} else {
				int numberX = 86 + (76 - measureNumber(frameCounter)) / 2;
				drawNumber(g, frameCounter, numberX, 174, digitSprite, false);
			}
			digitSprite.palette = 0;
			if(subState == 1) {
				int rating = 0;
				// More than 10 right gives rating 4, 9 or 10 gives 3, 6 to 8 gives 2, 4 or 5 gives
				// 1, and 0 to 3 gives 0.
				if(rightCount > 10) {
					rating = 4;
				} else if(rightCount > 8) {
					rating = 3;
				} else if(rightCount > 5) {
					rating = 2;
				} else if(rightCount > 3) {
					rating = 1;
				} else if(rightCount >= 0) {
					rating = 0;
				}
				digitSprite.drawFrame(g, 10 + rating, 0, 200, 171, 0, 0, 0);
				// The count stops stepping at 10000 and then rises only by the increment in
				// paint(), so this text appears about 30 frames later.
				if(frameCounter > 10030) {
					drawWrappedText(g, strings[122 + rating], 0, 60, 203, 4, 20, 240, false, 0, 15, 1);
				}
				// 328192 is fire, left soft key or 5; it stops the music and returns to the
				// subject choice.
				if(isKeyPressed(328192)) {
					stopMusic(musicTrack);
					setScreen(10);
				}
			}
			drawSoftKeys(g, strings[53], null);
			break;
		}
		
		// Question list: 12 rows of 20 px per page showing each question's id and, when the index
		// is valid, its text string.
		case 20: {
			// question list of the current subject
			fillArea(g, 0, 0, 320, 240, 16777215);
			drawWrappedText(g, strings[29 + currentSubject], 0, 160, 6, 1, 1, 320, false, 0, 1, 0);
			int y = 27;
			int view_size = 12;
			for(int row = 0; row < 12; row++) {
				int questionIndex;
				if((questionIndex = row + scrollPage * 12) >= questionCounts[currentSubject]) {
					// view_size ends up as the number of rows on this page, which limits the
					// cursor.
					view_size = row;
					break;
				}
				String line;
				int stringIndex;
				if((stringIndex = getQuestionTextIndex(subjectData[currentSubject], questionIndex)) >= 0 && stringIndex < strings.length) {
					line = new StringBuffer().append(getQuestionId(questionIndex, currentSubject)).append(" : ").append(strings[stringIndex]).toString();
				} else {
					line = new StringBuffer().append(getQuestionId(questionIndex, currentSubject)).append(" : ").toString();
				}
				if(row == menuIndex) {
					g.setColor(65280);
					g.fillRect(0, y + 1, 320, 15);
				}
				drawWrappedText(g, line, 0, 0, y, 4, 1, 320, false, 0, 1, 1);
				y += 20;
			}
			// The page count is questionCounts / 12 + 1, so 30 questions show pages 1/3 to 3/3.
			drawWrappedText(g, new StringBuffer().append(scrollPage + 1).append("/").append(questionCounts[currentSubject] / 12 + 1).toString(), 0, 160, 210, 1, 1, 320, false, 0, 1, 1);
			drawSoftKeys(g, strings[4], strings[24]);
			// Each correct key of altKeyMasks advances the count. The fourth switches testMode
			// from 1 to 2, and from anything else to 1.
			if(isKeyPressed(altKeyMasks[keyRepeatCount])) {
				if(keyRepeatCount++ >= 3) {
					if(testMode == 1) {
						testMode = 2;
					} else {
						testMode = 1;
					}
					keyRepeatCount = 0;
				}
			} else if(wasAnyKeyPressed()) {
				keyRepeatCount = 0;
			}
			// 4098 (down or 8) and 65 (up or 2) move within the page; 260 (left or 4) and 1032
			// (right or 6) change the page.
			if(isKeyPressed(4098)) {
				if(menuIndex < view_size - 1) {
					menuIndex++;
				}
			} else if(isKeyPressed(65)) {
				if(menuIndex > 0) {
					menuIndex--;
				}
			} else if(isKeyPressed(260)) {
				if(scrollPage > 0) {
					scrollPage--;
				}
			} else if(isKeyPressed(1032)) {
				if(scrollPage < questionCounts[currentSubject] / 12) {
					scrollPage++;
					// A shorter last page takes the cursor to its last row.
					menuIndex = Math.min(menuIndex, questionCounts[currentSubject] - 1 - scrollPage * 12);
				}
			} else if(isKeyPressed(262656)) {
				// 262656 is fire or 5; forcedVariant starts at 0 so testMode 2 steps through the
				// variants from the first.
				selectedQuestion = menuIndex + scrollPage * 12;
				QuizQuestion.forcedVariant = 0;
				setScreen(3);
			} else if(isKeyPressed(131072)) {
				setScreen(10);
			}
			break;
		}
		
		// Progress chart: subState 0 to 4 show one subject on a coloured background, 5 all
		// subjects with a legend, 6 the average and 7 the opening comment, which setScreen(21)
		// selects.
		case 21:
			// progress chart per subject, all subjects, and the average
			if(subState >= 5) {
				fillArea(g, 0, 0, 320, 240, 16777215);
			} else {
				fillArea(g, 0, 0, 320, 240, feedbackColors[subState]);
			}
			g.drawImage(images[0], 0, 0, 0);
			if(subState >= 5) {
				if(subState >= 6) {
					drawCenteredText(g, strings[37], 160, 21, 1, 0, 1);
					measureWrappedText(strings[37], 0, 320, false, 1, QuizQuestion.pointerPos);
					drawChartLine(g, 6);
				} else {
					drawCenteredText(g, strings[36], 160, 21, 1, 0, 1);
					measureWrappedText(strings[36], 0, 320, false, 1, QuizQuestion.pointerPos);
					for(int i = 0; i < 5; i++) {
						drawChartLine(g, i);
					}
				}
			} else {
				drawCenteredText(g, strings[29 + subState], 160, 21, 1, 0, 1);
				measureWrappedText(strings[29 + subState], 0, 320, false, 1, QuizQuestion.pointerPos);
				drawChartLine(g, subState);
			}
			// pointerPos[1] holds the title width just measured, so the two frames sit on either
			// side of the title and move by one pixel every other frame.
			peopleSprite.drawFrame(g, 3, 0, (320 - (QuizQuestion.pointerPos[1] & 0xff)) / 2 - frameCounter % 2, 23, 0, 0, 0);
			peopleSprite.drawFrame(g, 4, 0, (320 + (QuizQuestion.pointerPos[1] & 0xff)) / 2 + frameCounter % 2, 23, 0, 0, 0);
			if(subState == 7) {
				String text;
				if(prevScreen == 15) {
					peopleSprite.drawFrame(g, 1, 0, 225, 134, 0, 0, 0);
					text = strings[144];
					drawAnimatedText(g, text, 0, 10, 173, 4, 20, 149, false, 0, 15, 1, 44, 1);
				} else {
					// Compares the five-subject sum of this test with the previous test; a change
					// of more than 9 picks the stronger comment, so 200 then 215 gives
					// strings[146].
					if(sessionIndex == 0) {
						setAnimation(mascotPos, 1);
						text = strings[147];
					} else {
						int previousTotal = 0;
						int currentTotal = 0;
						for(int i = 0; i < 5; i++) {
							previousTotal += scores[i][sessionIndex - 1];
							currentTotal += scores[i][sessionIndex];
						}
						if(currentTotal == previousTotal) {
							setAnimation(mascotPos, 1);
							text = strings[147];
						} else if(currentTotal < previousTotal) {
							setAnimation(mascotPos, 0);
							text = previousTotal - currentTotal > 9 ? strings[149] : strings[148];
						} else {
							setAnimation(mascotPos, 2);
							text = currentTotal - previousTotal > 9 ? strings[146] : strings[145];
						}
					}
					peopleSprite.drawFrame(g, mascotPos[0], mascotPos[1], 225, 154, 0, 0, 0);
					drawAnimatedText(g, text, 0, 10, 173, 4, 20, 149, false, 0, 15, 1, 47, 1);
				}
			} else if(subState == 5) {
				drawCenteredText(g, strings[29], 72, 170, 4, 0, 1);
				g.setColor(colors[0]);
				g.fillRect(66, 178, 4, 4);
				drawCenteredText(g, strings[30], 210, 170, 4, 0, 1);
				g.setColor(colors[1]);
				g.fillRect(204, 178, 4, 4);
				drawCenteredText(g, strings[31], 72, 186, 4, 0, 1);
				g.setColor(colors[2]);
				g.fillRect(66, 194, 4, 4);
				drawCenteredText(g, strings[32], 210, 186, 4, 0, 1);
				g.setColor(colors[3]);
				g.fillRect(204, 194, 4, 4);
				drawCenteredText(g, strings[33], 72, 202, 4, 0, 1);
				g.setColor(colors[4]);
				g.fillRect(66, 210, 4, 4);
			}
			// Opened from the main menu the chart leaves with the right soft key; opened after a
			// test it leaves with the left soft key.
			if(prevScreen == 15 && subState != 7) {
				drawSoftKeys(g, null, strings[24]);
			} else {
				drawSoftKeys(g, strings[53], null);
			}
			// In the opening comment the left soft key moves on to the average page.
			if(subState == 7) {
				if(isKeyPressed(65536)) {
					subState = 6;
				}
				break;
			}
			if(prevScreen == 15) {
				if(isKeyPressed(131072)) {
					stopMusic(musicTrack);
					setScreen(15);
				}
			} else if(isKeyPressed(65536)) {
				setScreen(15);
			}
			// Left or 4 and right or 6 cycle through pages 0 to 6, wrapping at both ends.
			if(isKeyPressed(260)) {
				subState--;
				if(subState < 0) {
					subState = 6;
				}
			} else if(isKeyPressed(1032)) {
				subState++;
				if(subState == 7) {
					subState = 0;
				}
			}
			break;
		
		// High scores: one page per subject with its five level scores; left or 4 and right or 6
		// cycle the subject.
		case 22:
			g.drawImage(images[0], 0, 0, 0);
			g.drawImage(images[1], 0, 0, 0);
			drawCenteredText(g, strings[38 + subState], 160, 33, 1, 0, 0);
			measureWrappedText(strings[38 + subState], 0, 320, false, 0, QuizQuestion.pointerPos);
			peopleSprite.drawFrame(g, 3, 0, (320 - (QuizQuestion.pointerPos[1] & 0xff)) / 2 - frameCounter % 2, 35, 0, 0, 0);
			peopleSprite.drawFrame(g, 4, 0, (320 + (QuizQuestion.pointerPos[1] & 0xff)) / 2 + frameCounter % 2, 35, 0, 0, 0);
			for(int i = 0; i < 5; i++) {
				drawCenteredText(g, strings[63 + i], 104, statY[i] & 0xff, 1, 0, 1);
				drawCenteredText(g, new StringBuffer().append("").append(highScores[subState][i]).toString(), 234, statY[i] & 0xff, 1, 0, 1);
			}
			drawSoftKeys(g, null, strings[24]);
			if(isKeyPressed(260)) {
				subState--;
				if(subState < 0) {
					subState = 4;
				}
			} else if(isKeyPressed(1032)) {
				subState++;
				if(subState == 5) {
					subState = 0;
				}
			} else if(isKeyPressed(131072)) {
				keepMenuMusic = true;
				setScreen(15);
			}
			break;
		
		// Options menu; handleMenuInput() runs the selected entry.
		case 23:
			g.drawImage(images[0], 0, 0, 0);
			g.drawImage(images[1], 0, 240, 36);
			menuSprite.drawFrame(g, 32, 0, 0, 0, 0, 0, 0);
			activeMenu = menuOptions;
			drawSoftKeys(g, strings[54], strings[24]);
			drawCenteredText(g, strings[19], 160, 40, 1, 0, 0);
			for(int i = 0; i < menuOptions.length; i++) {
				String itemText = strings[menuOptions[i]];
				if(menuOptions[i] == 8) {
					itemText = new StringBuffer().append(itemText).append(soundsOff ? strings[11] : strings[10]).toString();
				} else if(menuOptions[i] == 9) {
					itemText = new StringBuffer().append(itemText).append(musicOff ? strings[11] : strings[10]).toString();
				}
				if(i == menuIndex) {
					menuSprite.drawFrame(g, 34, 0, 69, 63 + i * 38, 0, 0, 0);
				} else {
					menuSprite.drawFrame(g, 33, 0, 70, 65 + i * 38, 0, 0, 0);
				}
				drawCenteredText(g, itemText, 160, 72 + i * 38, 1, 0, 0);
			}
			handleMenuInput();
			if(isKeyPressed(131072)) {
				keepMenuMusic = true;
				setScreen(15);
			}
			break;
		
		// Promo screen: this game's key masks are translated into the codes Intro.handleKey()
		// takes, and a true result returns to the main menu.
		case 24: {
			// promo screen, handled by the Intro module
			int promoKey = 0;
			if(isKeyPressed(65)) {
				promoKey = 21;
			} else if(isKeyPressed(4098)) {
				promoKey = 32;
			} else if(isKeyPressed(260)) {
				promoKey = 23;
			} else if(isKeyPressed(1032)) {
				promoKey = 24;
			} else if(isKeyPressed(328192)) {
				promoKey = 25;
			} else if(isKeyPressed(131072)) {
				promoKey = 26;
			}
			boolean done = Intro.handleKey(promoKey);
			Intro.drawIntro(g);
			if(done) setScreen(15);
			break;
		}
		
		default:
			break;
		}
		
		// Raised once per frame on every screen.
		frameCounter++;
		
		// clear anyKeyPressed so wasAnyKeyPressed() is false next frame
		anyKeyPressed = false;
	}
	
	// background plus the current question (except under the pause menu) and the timer
	private static void drawHud(Graphics graphics) {
		graphics.drawImage(images[0], 0, 0, 0);
		// The pause menu is drawn over the background and timer only.
		if(screenState != 8) {
			// In testMode, holding # draws the question in its answer view.
			if(testMode != 0 && isKeyHeld(32768)) {
				levels[levelPos].paint(graphics, true, 2);
			} else {
				levels[levelPos].paint(graphics, false, 0);
			}
		}
		drawTimer(graphics);
	}
	
	
	// ===========================================================================
	// SCREEN TRANSITION HELPERS
	// ===========================================================================
	
	private static void startRound() {
		// Called when the loading screen reaches 100; slot 0 must already hold the first question
		// from loadCurrentQuestion().
		int i;
		levelPos = 0;
		levels[levelPos].start();
		elapsedMs = 0L;
		// A test gets 20 s, copies the session scores into savedScores and plays one of sounds 1
		// to 5; practice gets 60 s and one of sounds 6 to 10.
		if(currentSubject == 5) {
			timeLeft = 20;
			for(i = 0; i < 5; i++) savedScores[i] = scores[i][sessionIndex];
			trackNumber = QuizQuestion.randomInRange(1, 5);
		} else {
			timeLeft = 60;
			trackNumber = QuizQuestion.randomInRange(6, 10);
		}
		timeTotal = timeLeft;
		for(i = 0; i < 5; i++) totalScore[i] = 0;
	}
	
	/**
	 * Drops the questions, cached sprites and background and clears byte 5 of every question
	 * record so the next round may pick any question again; byte 4, the saved answer state, is
	 * kept.
	 */
	private static void clearRound() {
		int i;
		for(i = 0; i < resourceLoaded.length; i++) {
			resourceLoaded[i] = -1;
		}
		for(i = 0; i < levelCount; i++) {
			levels[i] = null;
		}
		for(i = 0; i < spriteCache.length; i++) {
			spriteCache[i] = null;
		}
		for(i = 0; i < questionData.length; i++) {
			if(questionData[i] != null) {
				for(int j = 0; j < questionData[i].length / 6; j++) {
					questionData[i][j * 6 + 5] = 0;  // clear "picked" flag
				}
			}
		}
		images[0] = null;
	}
	
	// timer tick - called once per frame, turns elapsed ms into timeLeft
	private static void updateTimer() {
		// The question updates every frame even while testMode freezes the clock.
		levels[levelPos].update();
		// testMode freezes the countdown.
		if(testMode != 0) return;
		if(screenState == 7) timeSnapshot = timeLeft;
	
		if(currentSubject == 5) {
			// The clock counts down from elapsedMs: 7400 ms in practice gives 60 - 7 = 53 seconds.
			timeLeft = 20 - (int)(elapsedMs / 1000L);
		} else {
			timeLeft = 60 - (int)(elapsedMs / 1000L);
		}
		if(timeLeft < 0) timeLeft = 0;
	}
	
	// ===========================================================================
	// RUN - GAME LOOP
	// ===========================================================================
	// Runs on its own thread, calling repaint() and then yielding until about
	// 71 ms have passed since the frame started.
	// It stays alive until exitRequested is set (by the exit prompt or when
	// the Intro module asks to open a URL).
	//
	// Input is captured by the J2ME callbacks (keyPressed/keyReleased) and stored
	// as a bitmask; keysHeld, keysPressed and doubleTapKeys are derived from it
	// each frame via updateKeys().
	// ===========================================================================
	public final void run() {
		long now;
		
		exitRequested = false;
		// The loop ends only when exitRequested is set; the midlet is then destroyed.
		while(!exitRequested) {
			if(paused) {
				// paused: spin until showNotify() clears the flag
			} else {
				frameStart = System.currentTimeMillis();
				repaint();
				serviceRepaints();
	
				// wait until next frame boundary (~71ms gap)
				for(now = System.currentTimeMillis(); now >= frameStart && now - frameStart < 71L; now = System.currentTimeMillis()) {
					Thread.yield();
				}
				
				// accumulate time only on the gameplay screen
				if(screenState == 7 && timerRunning) {
					// The whole frame, including the wait, is added, so each frame adds about 71
					// ms.
					elapsedMs += System.currentTimeMillis() - frameStart;
				}
				
				// check if the intro module wants to open a URL
				if(Intro.platformUrl != null) {
					// Setting exitRequested first ends the loop after this frame, so destroyApp()
					// follows the platform request.
					exitRequested = true;
					try {
						GloftCOSE.midlet.platformRequest(Intro.platformUrl);
					} catch(Exception e) {
					}
				}
			}
		}
		
		GloftCOSE.midlet.destroyApp(true);
		System.gc();
	}
	
	public final void hideNotify() {
		if(GloftCOSE.canvas != null) {
			// During a question or its result the pause menu opens and pendingScreen remembers
			// where to return; elsewhere both sounds stop, and stopping the menu music also sets
			// firstPlay.
			if(screenState == 7 || screenState == 11) {
				pendingScreen = screenState;
				setScreen(8);   // pause menu
			} else {
				stopMusic(musicTrack);
				stopMusic(sfxTrack);
				if(musicTrack == 0) {
					firstPlay = true;
				}
			}
			// Setting paused makes run() skip frames until showNotify() clears it.
			paused = true;
		}
	}
	public final void showNotify() {
		// Puts the cursor on the first entry of whatever menu is showing.
		menuIndex = 0;
		paused = false;
		// Music resumes only when firstPlay is set, outside the pause, promo and loading screens
		// and not after the pause menu, and only when stopMusic() had stopped a playing sound.
		if(screenState == 8 || screenState == 24 || screenState == 3 || prevScreen == 8 || !firstPlay) {
		} else if(resumeMusic) {
			resumeMusic = false;
			playMusic(musicTrack);
		}
	}
	
	
	// ===========================================================================
	// INPUT HANDLING
	// ===========================================================================
	// keyBits     - raw mask, set/cleared in keyPressed/keyReleased
	// keysHeld    - keys down at the start of this frame
	// keysPressed - keys that went down this frame (rising edge only)
	// doubleTapKeys - the same keys pressed again within a few frames
	// ===========================================================================
	
	static void resetKeys() {
		keysHeld = keysPressed = doubleTapKeys = 0;
		lastTapKeys = tapCounter = 0;
		keyBits = lastKey = 0;
		anyKeyPressed = false;
	}
	
	private static void updateKeys() {
		int prevHeld = keysHeld;
		// Keeps only bits that were not held last frame: keyBits 65 while keysHeld was 1 gives
		// keysPressed 64. A key pressed and released between two polls never shows here, though
		// anyKeyPressed still records it.
		keysPressed = keyBits & ~prevHeld;  // rising edges since last frame
		keysHeld = keyBits;
		tapCounter++;
		
		if(keysPressed != 0) {
			// A new tap starts counting when no earlier tap is waiting, when 4 or more frames
			// passed or when a different mask was pressed; otherwise the same mask within 3 frames
			// is a double tap, and lastTapKeys is cleared so a third press starts over.
			if(lastTapKeys == 0 || tapCounter >= 4 || lastTapKeys != keysPressed) {
				tapCounter = 0;
				doubleTapKeys = 0;
				lastTapKeys = keysPressed;
			} else {
				doubleTapKeys = keysPressed;
				lastTapKeys = 0;
			}
		} else if(doubleTapKeys != 0) {
			doubleTapKeys = 0;
		}
	}
	
	static boolean isKeyHeld(int mask) {
		if((keysHeld & mask) != 0) return true;
		return false;
	}
	
	private static boolean wasAnyKeyPressed() {
		return anyKeyPressed;
	}
	
	/**
	 * mask may combine several keys; any one of them pressed this frame makes the result true.
	 */
	static boolean isKeyPressed(int mask) {
		if((keysPressed & mask) != 0) return true;
		else return false;
	}
	
	protected final void keyPressed(int keyCode) {
		anyKeyPressed = true;
		// Codes that mapKeyCode() does not know add no bit but still set anyKeyPressed and
		// lastKey.
		int mapped = mapKeyCode(keyCode);
		keyBits |= mapped;  // set this bit in the held-keys mask
		lastKey = keyCode;
	}
	
	protected final void keyReleased(int code) {
		lastKey = -1;
		// XOR with all ones inverts the mask, so only this key's bit is cleared.
		keyBits &= mapKeyCode(code) ^ 0xffffffff;  // clear bit
	}
	
	// converts keyCodes to our own bitmask flags. Negative codes are the
	// soft keys and arrows; the letter codes come from QWERTY keyboards.
	private static int mapKeyCode(int code) {
		// The letters are ASCII codes laid out like the phone keypad: r t y, f g h and v b n give
		// 1 to 9 and m gives 0.
		switch(code) {
		case -7: case 22:   return 131072;  // right soft key
		case -6: case 21:   return 65536;   // left soft key
		case -5: case 20:   return 262144;  // fire
		case -4: case 5:    return 8;       // right
		case -3: case 2:    return 4;       // left
		case -2: case 6:    return 2;       // down
		case -1: case 1:    return 1;       // up
		case KEY_POUND:          return 32768;
		case KEY_STAR:           return 16384;
		case KEY_NUM0: case 109: return 16;
		case KEY_NUM1: case 114: return 32;
		case KEY_NUM2: case 116: return 64;
		case KEY_NUM3: case 121: return 128;
		case KEY_NUM4: case 102: return 256;
		case KEY_NUM5: case 103: return 512;
		case KEY_NUM6: case 104: return 1024;
		case KEY_NUM7: case 118: return 2048;
		case KEY_NUM8: case 98:  return 4096;
		case KEY_NUM9: case 110: return 8192;
		default: return 0;
		}
	}
	
	
	// ===========================================================================
	// QUESTION DATA ACCESS
	// ===========================================================================
	// questionData holds 6 bytes per question:
	//   [idx+0..1] question ID (big-endian)
	//   [idx+2] lowest score range the question fits (1-based)
	//   [idx+3] highest score range the question fits (1-based)
	//   [idx+4] saved answer state (0 = never answered)
	//   [idx+5] non-zero once the question was picked this round
	// ===========================================================================
	
	static int getQuestionId(int index, int subject) {
		// Reads the big-endian id in the first two bytes of the question's 6-byte record.
		return readUnsignedShort(questionData[subject], index * 6);
	}
	
	/**
	 * In a test the subject follows levelPos % 5; returns the record's highest-range byte for the
	 * id, or 100 when no record has it.
	 */
	static int getQuestionScore(int id) {
		int subject;
		if(currentSubject == 5) {
			subject = levelPos % 5;
		} else {
			subject = currentSubject;
		}
		for(int i = 0; i < questionData[subject].length / 6; i++) {
			if(readUnsignedShort(questionData[subject], i * 6) == id) {
				return questionData[subject][i * 6 + 3];
			}
		}
		return 100;
	}
	
	// find the Nth unpicked question with the given answer state that fits the
	// current score (test) or level range (practice), and mark it picked
	private static int findQuestion(int count, int value, int subject, boolean flag) {
		// count is a 1-based rank among the unpicked questions that are in range and have the
		// given answer state; the question reaching rank count is marked picked and its index
		// returned, or -1 when fewer match.
		for(int i = 0; i < questionCounts[subject]; i++) {
			int lowRange = questionData[subject][i * 6 + 2] - 1;  // lowest range
			int highRange = questionData[subject][i * 6 + 3] - 1;  // highest range
			boolean inRange = false;
			// A test needs the session score within the record's range after both bounds drop by
			// 1; practice level 2 needs a low bound of at most 20 and a high bound of at least 39,
			// and flag drops the low-bound test.
			if(currentSubject == 5) {
				inRange = lowRange <= scores[subject][sessionIndex] && highRange >= scores[subject][sessionIndex];
			} else if(flag) {
				inRange = highRange >= levelIndex * 20 - 1;
			} else {
				inRange = lowRange <= (levelIndex - 1) * 20 && highRange >= levelIndex * 20 - 1;
			}
			if(inRange && questionData[subject][i * 6 + 4] == value && questionData[subject][i * 6 + 5] == 0) {
				count--;
				if(count == 0) {
					questionData[subject][i * 6 + 5] = 5;  // mark as picked
					return i;
				}
			}
		}
		return -1;
	}
	
	// pick one question at random, preferring answer state 0, then 1, then any other
	static int pickQuestion(int subject) {
		return pickQuestionInSubject(subject, false);
	}
	
	// flag=true widens the practice range to every question reaching the level's upper bound
	private static int pickQuestionInSubject(int subject, boolean flag) {
		// Counts unpicked questions in range by answer state: 0, 1 or any other value.
		int freshCount = 0, wrongCount = 0, otherCount = 0;
		
		for(int i = 0; i < questionCounts[subject]; i++) {
			int lowRange = questionData[subject][i * 6 + 2] - 1;
			int highRange = questionData[subject][i * 6 + 3] - 1;
			boolean inRange = false;
			if(currentSubject == 5) {
				inRange = lowRange <= scores[subject][sessionIndex] && highRange >= scores[subject][sessionIndex];
			} else if(flag) {
				inRange = highRange >= levelIndex * 20 - 1;
			} else {
				inRange = lowRange <= (levelIndex - 1) * 20 && highRange >= levelIndex * 20 - 1;
			}
			if(inRange) {
				if(questionData[subject][i * 6 + 4] == 0 && questionData[subject][i * 6 + 5] == 0) freshCount++;
				else if(questionData[subject][i * 6 + 4] == 1 && questionData[subject][i * 6 + 5] == 0) wrongCount++;
				else if(questionData[subject][i * 6 + 5] == 0) otherCount++;
			}
		}
		
		int picked = -1;
		// A random rank within the first non-empty group goes to findQuestion(), so state 0 is
		// used before 1 and 1 before the rest.
		if(freshCount > 0) { picked = findQuestion(QuizQuestion.randomInRange(1, freshCount), 0, subject, flag); }
		else if(wrongCount > 0) { picked = findQuestion(QuizQuestion.randomInRange(1, wrongCount), 1, subject, flag); }
		else if(otherCount > 0) { picked = findQuestion(QuizQuestion.randomInRange(1, otherCount), 2, subject, flag); }
		else if(currentSubject != 5 && !flag) {
			// The second call has flag set, so it does not call itself again.
			picked = pickQuestionInSubject(subject, true);  // retry with the wider range
		}
		return picked;
	}
	
	// set up levels[] for the upcoming question(s) before a round starts
	private static void loadCurrentQuestion() {
		// A hand-picked question fills slot 0 and makes the round one question long.
		if(selectedQuestion >= 0) {
			loadLevelSlot(subjectData[currentSubject], selectedQuestion, 0, currentSubject);
			levelCount = 1;
			return;
		}
		// A test round is 20 questions long and starts with subject 0.
		if(currentSubject == 5) {
			levelCount = 20;
			int questionIndex;
			if((questionIndex = pickQuestion(0)) >= 0) {
				loadLevelSlot(subjectData[0], questionIndex, 0, 0);
			}
		} else {
			int questionIndex;
			if((questionIndex = pickQuestion(currentSubject)) >= 0) {
				loadLevelSlot(subjectData[currentSubject], questionIndex, 0, currentSubject);
			}
		}
	}
	
	// subject data layout:
	// [2 bytes question count] [4-byte end offset per question] [question records]
	static void loadLevelSlot(byte[] data, int index, int levelSlot, int subject) {
		// The offset table holds end offsets, so record i starts where record i - 1 ends and the
		// first starts at 0. With 3 questions the table fills bytes 2 to 13 and records start at
		// byte 14.
		int startOffset = (index == 0) ? 0 : readInt(data, (index - 1) * 4 + 2);
		int length = readInt(data, index * 4 + 2) - ((index == 0) ? 0 : startOffset);
		// skip past the header: 2-byte count + N*4-byte offset table
		int offset = startOffset + (readUnsignedShort(data, 0) * 4 + 2);
		ByteArrayInputStream input = new ByteArrayInputStream(data, offset, length);
		DataInputStream in = new DataInputStream(input);
		levels[levelSlot] = new QuizQuestion();
		// A test uses the subject passed in; practice uses currentSubject for the id and the load.
		if(currentSubject == 5) {
			levels[levelSlot].load(in, getQuestionId(index, subject), subject);
			return;
		}
		levels[levelSlot].load(in, getQuestionId(index, currentSubject), currentSubject);
	}
	
	// first unsigned short of a question record
	private static int getQuestionTextIndex(byte[] data, int index) {
		// Uses the same offset arithmetic as loadLevelSlot() to read a record's first two bytes.
		int startOffset = (index == 0) ? 0 : readInt(data, (index - 1) * 4 + 2);
		return readUnsignedShort(data, startOffset + (readUnsignedShort(data, 0) * 4 + 2));
	}
	
	private static void fillArea(Graphics graphics, int x, int y, int width, int height, int color) {
		// The clip stays set after the call, so everything drawn later on that screen is limited
		// to this area.
		graphics.setClip(x, y, width, height);
		graphics.setColor(color);
		graphics.fillRect(x, y, width, height);
	}
	
	// soft key labels at the bottom of the screen
	private static void drawSoftKeys(Graphics graphics, String leftText, String rightText) {
		// Each label background is drawn only when its label exists; drawCenteredText() ignores a
		// null label. Anchor 24 is RIGHT | TOP, so the right background ends at the screen edge.
		if(leftText != null) {
			graphics.drawImage(buttonBg, 0, 220, 0);
		}
		drawCenteredText(graphics, leftText, 27, 221, 1, 0, 1);
		if(rightText != null) {
			graphics.drawImage(buttonBg, 320, 220, 24);
		}
		drawCenteredText(graphics, rightText, 293, 221, 1, 0, 1);
	}
	
	// draws the progress bar during asset loading
	private static void drawProgress(Graphics graphics) {
		// The progress frames step with transitionStep / 10.
		iconSprite.drawFrame(graphics, 0, transitionStep / 10 - 1, 41, 68, 0, 0, 0);
		drawCenteredText(graphics, strings[28], 160, 112, 1, 0, 0);
		iconSprite.drawFrame(graphics, 1, transitionStep / 10 - 1, 41, 68, 0, 0, 0);
		// At 100 the round starts and the question screen opens.
		if(transitionStep >= 100) {
			transitionStep = 100;
			startRound();
			setScreen(7);
		}
		// After the switch to the question screen iconSprite is replaced by the hint sprite.
		if(screenState != 3) {
			iconSprite = null;
			iconSprite = loadSprite("/hint.bsprite");
		}
	}
	
	// draws the current question with its answer revealed
	private static void drawAnswerView(Graphics graphics, int i) {
		// Flags the static feedbackShown before drawing the background and the answered question.
		QuizQuestion.feedbackShown = true;
		graphics.drawImage(images[0], 0, 0, 0);
		levels[levelPos].paint(graphics, true, i);
	}
	
	// slides the result banner in; true once its animation has ended
	private static boolean updateBanner(Graphics graphics) {
		// A wrong answer has no banner; otherwise the banner slides in from the right 30 px per
		// tick for 5 ticks and the call returns true when its animation wraps.
		if(!QuizQuestion.answerCorrect && !roundFinished) {
			return true;
		}
		if(roundFinished) {
			int text;
			// At the end of a round the text says whether time ran out.
			if(timeLeft == 0) text = 130;
			else text = 131;
			setAnimation(answerPosA, 61);
			if(answerPosA[2] < 5) {
				overlaySprite.drawFrame(graphics, answerPosA[0], answerPosA[1], 320 - 30 * answerPosA[2], 120, 0, 0, 0);
				drawCenteredText(graphics, strings[text], 320 - 30 * answerPosA[2] + 13, 113, 4, 0, 0);
			}
			if(advanceFrame(overlaySprite, answerPosA)) {
				roundFinished = false;
				return true;
			}
		} else {
			int text;
			// timeTotal holds the seconds spent on the question: under 5, over 15, over 10, or 5
			// to 10 each pick a different text.
			if(timeTotal < 5) {
				text = 127;
			} else if(timeTotal > 15) {
				text = 129;
			} else if(timeTotal > 10) {
				text = 128;
			} else {
				text = 132;
			}
	
			setAnimation(answerPosA, 60);
			if(answerPosA[2] < 5) {
				overlaySprite.drawFrame(graphics, answerPosA[0], answerPosA[1], 320 - 30 * answerPosA[2], 120, 0, 0, 0);
				drawCenteredText(graphics, strings[text], 320 - 30 * answerPosA[2] + 13, 113, 4, 0, 0);
			}
			if(advanceFrame(overlaySprite, answerPosA)) {
				return true;
			}
		}
		return false;
	}
	
	// plays the right/wrong feedback for the answered question, first finishing
	// the question's own answer animation if it has one; true when done
	private static boolean updateAnswerFeedback(Graphics graphics) {
		graphics.setClip(0, 0, 320, 240);
		// Phase 2 lets the question screen's right soft key end the round.
		levels[levelPos].phase = 2;
		if(QuizQuestion.answerCorrect) {
			// A type 2 question with an answer animation plays that first, returning false until
			// it wraps; the animation is then cleared so later calls skip it.
			if(levels[levelPos].type == 2 && levels[levelPos].answerAnimation >= 0) {
				setAnimation(tmpPos, levels[levelPos].answerAnimation);
				levels[levelPos].paintAnswers(graphics);
				if(!advanceFrame(spriteCache[levels[levelPos].secondaryImageId], tmpPos)) {
					return false;
				}
				setAnimation(tmpPos, levels[levelPos].secondaryFrame);
				levels[levelPos].answerAnimation = -1;
			}
			drawAnswerView(graphics, 1);
			if(advanceFrame(overlaySprite, menuPos)) {
				return true;
			}
		} else if(wrongFlag) {
			// The wrong-answer view stays until the overlay animation wraps; the call then
			// continues with the other branches on later frames.
			drawAnswerView(graphics, 0);
			if(advanceFrame(overlaySprite, menuPos)) {
				wrongFlag = false;
			}
		} else if(levels[levelPos].type == 2 && levels[levelPos].answerAnimation >= 0) {
			setAnimation(tmpPos, levels[levelPos].answerAnimation);
			levels[levelPos].paintAnswers(graphics);
			if(!advanceFrame(spriteCache[levels[levelPos].secondaryImageId], tmpPos)) {
				return false;
			}
			setAnimation(tmpPos, levels[levelPos].secondaryFrame);
			levels[levelPos].answerAnimation = -1;
			
			setAnimation(menuPos, 6);
			drawAnswerView(graphics, 1);
			if(advanceFrame(overlaySprite, menuPos)) {
				return true;
			}
		} else {
			setAnimation(menuPos, 6);
			drawAnswerView(graphics, 1);
			if(advanceFrame(overlaySprite, menuPos)) {
				return true;
			}
		}
		return false;
	}
	
	// countdown timer display. Blinks with palette 1 when <= 10 (test) or 20 seconds remain.
	private static void drawTimer(Graphics graphics) {
		graphics.setClip(0, 0, 320, 240);
		// Panic starts at 10 seconds in a test and 20 seconds in practice; it switches the digit
		// palette on 5 of every 10 frames.
		boolean panicMode = false;
		if(currentSubject == 5) {
			if(timeLeft <= 10) panicMode = true;
		} else if(timeLeft <= 20) panicMode = true;
	
		if(panicMode && frameCounter % 10 < 5) {
			digitSprite.palette = 1;
			if(timeSnapshot != timeLeft && screenState == 7) {
			}
		} else {
			digitSprite.palette = 0;
		}
	
		digitSprite.drawFrame(graphics, 15, 0, 124, -3, 0, 0, 0);
		// The number is centred in a 49 px box starting at x 136, using measureNumber() for its
		// width.
		drawNumber(graphics, timeLeft, 136 + (49 - measureNumber(timeLeft)) / 2, 0, digitSprite, false);
	}
	
	// render a number (up to 4 digits) using one frame per digit.
	// If trailingMark is true, frame 10 is appended after the digits.
	private static void drawNumber(Graphics graphics, int value, int x, int y, Sprite font, boolean trailingMark) {
		int xOffset = 0;
		// Values of 10000 or more draw no digits; each digit advances x by its frame width plus 1.
		if(value < 10) {
			font.drawFrame(graphics, value, 0, x, y, 0, 0, 0);
			xOffset += font.getWidth(value) + 1;
		} else if(value < 100) {
			int tens = value / 10;
			font.drawFrame(graphics, tens, 0, x, y, 0, 0, 0);
			xOffset += font.getWidth(tens) + 1;
			
			int ones = value % 10;
			font.drawFrame(graphics, ones, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(ones) + 1;
		} else if(value < 1000) {
			int hundreds = value / 100;
			font.drawFrame(graphics, hundreds, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(hundreds) + 1;
			
			int tens = value % 100 / 10;
			font.drawFrame(graphics, tens, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(tens) + 1;
	
			int ones = value % 10;
			font.drawFrame(graphics, ones, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(ones) + 1;
		} else if(value < 10000) {
			int thousands = value / 1000;
			font.drawFrame(graphics, thousands, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(thousands) + 1;
	
			int hundreds = value % 1000 / 100;
			font.drawFrame(graphics, hundreds, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(hundreds) + 1;
	
			int tens = value % 100 / 10;
			font.drawFrame(graphics, tens, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(tens) + 1;
	
			int ones = value % 10;
			font.drawFrame(graphics, ones, 0, x + xOffset, y, 0, 0, 0);
			xOffset += font.getWidth(ones) + 1;
		}
		if(trailingMark) {
			font.drawFrame(graphics, 10, 0, x + xOffset, y, 0, 0, 0);
		}
	}
	
	// return the pixel width that drawNumber would use for this value (for centering)
	private static int measureNumber(int value) {
		// A zero digit is counted only once a higher digit was counted, so 105 measures three
		// digits and 5 measures one, the same as drawNumber() draws them.
		int totalWidth = 0;
		int tmp;
		if((tmp = value / 1000) > 0) {
			totalWidth += digitSprite.getWidth(tmp) + 1;
		}
		if((tmp = value % 1000 / 100) > 0 || tmp == 0 && totalWidth > 0) {
			totalWidth += digitSprite.getWidth(tmp) + 1;
		}
		if((tmp = value % 100 / 10) > 0 || tmp == 0 && totalWidth > 0) {
			totalWidth += digitSprite.getWidth(tmp) + 1;
		}
		totalWidth += digitSprite.getWidth(value % 10) + 1;
		return totalWidth;
	}
	
	// draws one subject's line (or the average, subject 6) on the progress chart
	private static void drawChartLine(Graphics graphics, int subject) {
		int prevY = 0;
		int curY = 0;
		// Subject 6 draws the average in black; each session is a point 20 px right of the last,
		// at y = 154 - score.
		if(subject == 6) {
			graphics.setColor(0);
		} else {
			graphics.setColor(colors[subject]);
		}
		// With one session there is only a point at x 79.
		if(sessionIndex == 0) {
			if(subject == 6) {
				int sum = 0;
				for(int i = 0; i < 5; i++) sum += scores[i][0];
				graphics.fillRect(79, 154 - sum / 5 - 2, 4, 4); 
				return;
			}
			graphics.fillRect(79, 154 - scores[subject][0] - 2, 4, 4);
			return;
		}
		// Each step draws both end points and the line between sessions i and i + 1.
		for(int i = 0; i < sessionIndex; i++) {
			if(subject == 6) {
				int sum1 = 0, sum2 = 0;
				for(int j = 0; j < 5; j++) {
					sum1 += scores[j][i];
					sum2 += scores[j][i + 1];
				}
				prevY = sum1 / 5;
				curY = sum2 / 5;
			} else {
				prevY = scores[subject][i];
				curY = scores[subject][i + 1];
			}
			graphics.fillRect(81 + i * 20 - 2, 154 - prevY - 2, 4, 4);
			graphics.fillRect(81 + (i + 1) * 20 - 2, 154 - curY - 2, 4, 4);
			graphics.drawLine(81 + i * 20, 154 - prevY, 81 + (i + 1) * 20, 154 - curY);
		}
		// The label shows score + 1 above the latest point: the subject's on pages 0 to 4, the
		// average on pages 6 and 7.
		if(sessionIndex < 0) return;
		if(subState < 5) {
			drawCenteredText(graphics, new StringBuffer().append("").append(scores[subject][sessionIndex] + 1).toString(), 81 + sessionIndex * 20, 154 - scores[subject][sessionIndex] - 15, 1, 0, 1);
		} else if(subState == 6 || subState == 7) {
			int sum = 0;
			for(int i = 0; i < 5; i++) sum += scores[i][sessionIndex];
			int avg = sum / 5;
			drawCenteredText(graphics, new StringBuffer().append("").append(avg + 1).toString(), 81 + sessionIndex * 20, 154 - avg - 15, 1, 0, 1);
		}
	}
	
	// ===========================================================================
	// SETSCREEN - SCREEN NAVIGATION
	// ===========================================================================
	// Central navigation method. Handles: restoring/saving the menu cursor,
	// resetting per-screen state (frameCounter, subState), and loading
	// resources for the new screen.
	// prevScreen always holds the previous screen so we can go "back" correctly.
	// ===========================================================================
	static void setScreen(int newScreen) {
		if(screenState == 15) {
			levelMenuIndex = menuIndex;   // save which main menu button was selected
		}
		// Leaving one of these screens saves its cursor and starts the next screen at 0; leaving
		// any other screen restores the saved cursor, so a menu keeps its position after a
		// submenu.
		if(screenState == 15 || screenState == 8 || screenState == 10 || screenState == 23 || screenState == 7 || screenState == 11) {
			savedMenuIndex = menuIndex;
			menuIndex = 0;
		} else {
			menuIndex = savedMenuIndex;
		}
		prevScreen = screenState;
		screenState = newScreen;
		frameCounter = 0;
		subState = 0;
		// The main menu always gets back the cursor it had when it was left.
		if(screenState == 15) {
			menuIndex = levelMenuIndex;
		}
		transitionStep = 0;
		// Screens that draw peopleSprite load it again below.
		peopleSprite = null;
		
		// resume sound that was playing before the pause menu / round end
		if((prevScreen == 8 || prevScreen == 11) && screenState == 7) {
			if(resumeMusic) {
				playMusic(musicTrack);
				resumeMusic = false;
			}
			if(pendingSfxRestore) {
				playMusic(sfxTrack);
				pendingSfxRestore = false;
			}
		}
		
		// Every cached sprite is reset on each screen change.
		for(int i = 0; i < spriteCache.length; i++) {
			if(spriteCache[i] != null) {
				spriteCache[i].reset();
			}
		}
		// Leaving the help screen frees its images.
		if(prevScreen == 5) {
			images[1] = null;
			images[2] = null;
			System.gc();
		}
		// The question screen loads nothing, so the round's background stays.
		if(screenState == 7) {
			timerRunning = true;
			return;
		}
		if(screenState == 15) {
			// A back key sets keepMenuMusic, so the menu music is not restarted unless something had
			// been stopped.
			if(!keepMenuMusic || resumeMusic) {
				playMusic(0);
				keepMenuMusic = false;
			}
			clearRound();
			overlaySprite = null;
			digitSprite = null;
			try {
				initDone = false;
				images[0] = Image.createImage("/bg_level.png");
				images[1] = Image.createImage("/bg_down.png");
				menuSprite = null;
				menuSprite = loadSprite("/menu_button.bsprite");
				peopleSprite = null;
				peopleSprite = loadSprite("/people.bsprite");
			} catch(Exception e) {
			}
		} else if(screenState == 8) {
			menuSprite = null;
			menuSprite = loadSprite("/menu_button.bsprite");
			// Stops both sounds; stopMusic() sets the resume flags when a sound was playing.
			stopMusic(musicTrack);
			stopMusic(sfxTrack);
		} else if(screenState == 4) {
			try {
				images[0] = Image.createImage("/splash.png");
				iconSprite = null;
				playMusic(0);
				keepMenuMusic = true;
			} catch(Exception e) {
			}
		} else if(screenState == 11) {
			// Coming back from the pause menu returns early, so the answer is not scored twice.
			if(prevScreen == 8) {
				return;
			}
			timeTotal -= timeLeft;   // time spent on this question
			if(QuizQuestion.answerCorrect) {
				// A test answer in under 5 s adds 4, one over 10 s adds 2 and others add 3, capped
				// at 99; a wrong answer takes 3, not below 0.
				if(currentSubject == 5) {
					if(timeTotal < 5) savedScores[levels[levelPos].slotIndex] += 4;
					else if(timeTotal > 10) savedScores[levels[levelPos].slotIndex] += 2;
					else savedScores[levels[levelPos].slotIndex] += 3;
					if(savedScores[levels[levelPos].slotIndex] > 99) {
						savedScores[levels[levelPos].slotIndex] = 99;
					}
				} else {
					// Practice points start from levelIndex * 25 + 50, which is 100 at level 2:
					// under 5 s gives 120, over 15 s 60, over 10 s 80, otherwise 100, and a wrong
					// answer takes 80, not below 0.
					if(timeTotal < 5) totalScore[currentSubject] += (levelIndex * 25 + 50) * 6 / 5;
					else if(timeTotal > 15) totalScore[currentSubject] += (levelIndex * 25 + 50) * 3 / 5;
					else if(timeTotal > 10) totalScore[currentSubject] += (levelIndex * 25 + 50) * 4 / 5;
					else totalScore[currentSubject] += levelIndex * 25 + 50;
					answeredFlags[levelPos] = 1;
				}
				setAnimation(menuPos, 6);
			} else {
				if(currentSubject == 5) {
					savedScores[levels[levelPos].slotIndex] -= 3;
					if(savedScores[levels[levelPos].slotIndex] < 0) {
						savedScores[levels[levelPos].slotIndex] = 0;
					}
				} else {
					totalScore[currentSubject] -= (levelIndex * 25 + 50) * 4 / 5;
					if(totalScore[currentSubject] < 0) {
						totalScore[currentSubject] = 0;
					}
					answeredFlags[levelPos] = 2;
				}
				setAnimation(menuPos, 5);
				wrongFlag = true;
			}
			// The result is saved before the Loader thread starts preparing the next question.
			levels[levelPos].saveResult();
			QuizQuestion.phaseStartTime = System.currentTimeMillis();
			// testMode 2 replays the question with each variant in turn. The Loader starts on the
			// next question only after the last variant.
			if(testMode == 2) {
				if(levels[levelPos].variants == null || QuizQuestion.forcedVariant >= levels[levelPos].variants.length - 1) {
					variantsDone = true;
					QuizQuestion.forcedVariant = 0;
				} else {
					variantsDone = false;
					QuizQuestion.forcedVariant++;
					return;
				}
			}
			(new Thread(new Loader())).start();
		} else if(screenState == 10) {
			clearRound();
			try {
				images[0] = Image.createImage("/bg_universal.png");
				menuSprite = null;
				menuSprite = loadSprite("/menu_button.bsprite");
			} catch(Exception e) {
			}
		} else if(screenState == 16) {
			try {
				images[0] = Image.createImage("/bg_level.png");
				menuSprite = null;
				menuSprite = loadSprite("/practice_lv_button.bsprite");
			} catch(Exception e) {
			}
		} else if(screenState == 12) {
			overlaySprite = null;
			clearRound();
			try {
				images[0] = Image.createImage("/bg_score2.png");
				images[1] = Image.createImage("/bg_down.png");
				peopleSprite = null;
				iconSprite = null;
				peopleSprite = loadSprite("/profile_man.bsprite");
				iconSprite = loadSprite("/people.bsprite");
				int total = 0;
				for(int i = 0; i < 5; i++) {
					scores[i][sessionIndex] = savedScores[i];
					total += scores[i][sessionIndex] + 1;
				}
				syncRecordStore(true);
				int average = total / 5;
				int band = average / 10;
				int track;
				if(band < 3) track = 11;
				else if(band < 6) track = 12;
				else if(band < 8) track = 13;
				else track = 14;
				initDone = false;
				playMusic(track);
			} catch(Exception e) {
			}
		} else if(screenState == 14) {
			inputBuffer.delete(0, inputBuffer.length());
			try {
				images[0] = Image.createImage("/bg_universal.png");
				images[1] = Image.createImage("/bg_down.png");
				iconSprite = null;
				iconSprite = loadSprite("/profile.bsprite");
				peopleSprite = null;
				peopleSprite = loadSprite("/profile_man.bsprite");
			} catch(Exception e) {
			}
		} else if(screenState == 17) {
			try {
				peopleSprite = null;
				images[0] = Image.createImage("/bg_universal.png");
				images[1] = Image.createImage("/note.png");
				images[2] = Image.createImage("/bg_down.png");
				peopleSprite = loadSprite("/profile_man.bsprite");
			} catch(Exception e) {
			}
		} else if(screenState == 19) {
			// Each subject's round points replace the high score of the played level when higher;
			// levelIndex 0 means no level was chosen.
			overlaySprite = null;
			try {
				if(levelIndex > 0) {
					for(int i = 0; i < 5; i++) {
						if(totalScore[i] > highScores[i][levelIndex - 1]) {
							highScores[i][levelIndex - 1] = totalScore[i];
						}
					}
				}
				images[0] = Image.createImage("/bg_universal.png");
				images[1] = Image.createImage("/score.png");
				images[2] = Image.createImage("/bg_down.png");
				peopleSprite = null;
				peopleSprite = loadSprite("/profile_man.bsprite");
				syncRecordStore(true);
				initDone = false;
				playMusic(16);
			} catch(Exception e) {
			}
		} else if(screenState == 3) {
			// Sets firstPlay so the question screen starts the round music, and clears
			// keepMenuMusic so the next main menu restarts its own.
			stopMusic(0);
			firstPlay = true;
			keepMenuMusic = false;
			try {
				iconSprite = null;
				iconSprite = loadSprite("/press.bsprite");
				images[1] = Image.createImage("/bg_level.png");
			} catch(Exception e) {
			}
		} else if(screenState == 20) {
			// The question list opens on its first page.
			scrollPage = 0;
		} else if(screenState == 9) {
			try {
				bookCol = 0;
				bookRow = 0;
				// Gives each book that screen 9 will draw a random frame, one per 6 points of each
				// subject.
				for(int i = 0; i < 5; i++) {
					for(int j = 0; j <= scores[i][sessionIndex] / 6; j++) {
						bookPages[i][j] = (byte)QuizQuestion.randomInRange(0, 15);
					}
				}
				images[0] = Image.createImage("/over_view.png");
				iconSprite = null;
				iconSprite = loadSprite("/book.bsprite");
				peopleSprite = null;
				peopleSprite = loadSprite("/profile_man.bsprite");
				menuSprite = null;
				menuSprite = loadSprite("/menu_button.bsprite");
				initDone = false;
				playMusic(15);
			} catch(Exception e) {
			}
		} else if(screenState == 21) {
			try {
				// setScreen() reset subState to 0 above, so this makes the chart open on the
				// comment page.
				subState = 7;
				images[0] = Image.createImage("/chart.png");
				images[1] = Image.createImage("/chart_1.png");
				iconSprite = null;
				peopleSprite = null;
				peopleSprite = loadSprite("/profile_man.bsprite");
				initDone = false;
				playMusic(15);
			} catch(Exception e) {
			}
		} else if(screenState == 22) {
			try {
				images[0] = Image.createImage("/bg_universal.png");
				images[1] = Image.createImage("/highscore.png");
				peopleSprite = null;
				peopleSprite = loadSprite("/profile_man.bsprite");
				syncRecordStore(false);
			} catch(Exception e) {
			}
		} else if(screenState == 6) {
			try {
				if(versionText == null) {
					String version = GloftCOSE.midlet.getAppProperty("MIDlet-Version");
					// The version is inserted 3 characters before "INFO" in strings[112].
					int insertPos = strings[112].indexOf("INFO") - 3;
					versionText = new StringBuffer().append(strings[112].substring(0, insertPos)).append(" ").append(version).append(strings[112].substring(insertPos)).toString();
				}
				// Measuring here stores the line count in pointerPos[0] for the scroll loop of
				// screen 6.
				measureWrappedText(versionText, 0, 320, true, 0, QuizQuestion.pointerPos);
				images[0] = Image.createImage("/bg_universal.png");
			} catch(Exception e) {
			}
		} else if(screenState == 23) {
			try {
				images[0] = Image.createImage("/bg_universal.png");
				images[1] = Image.createImage("/bg_down.png");
				menuSprite = null;
				menuSprite = loadSprite("/menu_button.bsprite");
			} catch(Exception e) {
			}
		} else if(screenState == 2) {
			try {
				menuSprite = null;
				menuSprite = loadSprite("/menu_button.bsprite");
			} catch(Exception e) {
			}
		} else if(screenState == 0) {
			peopleSprite = loadSprite("/logo.bsprite");
			setAnimation(menuPos, 0);
		} else if(screenState == 24) {
			stopMusic(0);
			resumeMusic = false;
			// The first visit is saved so the blinking promo marker stops.
			if(!promoVisited) {
				promoVisited = true;
				syncRecordStore(true);
			}
			clearRound();
			Intro.showMessage(strings[28]);
		} else if(screenState == 5) {
			try {
				images[1] = Image.createImage("/bg_universal.png");
				images[2] = Image.createImage("/note.png");
			} catch(IOException e) {
			}
		}
	}
	
	/**
	 * Reads a whole resource in 1024-byte pieces into a new array.
	 */
	private static byte[] readResource(String path) {
		try {
			// path.getClass() is String.class, so the path must be absolute. The stream is read to
			// its end, as available() may count fewer bytes, and null is returned on any failure.
			DataInputStream dis = new DataInputStream(path.getClass().getResourceAsStream(path));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int n;
			while((n = dis.read(data)) != -1) {
				out.write(data, 0, n);
			}
			dis.close();
			return out.toByteArray();
		} catch(Exception e) {
		}
		return null;
	}
	
	/**
	 * Opens a resource as a DataInputStream; the caller reads and closes it.
	 */
	private static DataInputStream openResource(String path) {
		return new DataInputStream(path.getClass().getResourceAsStream(path));
	}
	
	// ===========================================================================
	// ADVANCETRANSITION - STEPWISE ROUND LOADING
	// ===========================================================================
	// Called once per frame on the loading screen. Each call does one step of
	// the work (clear the old round, pick the first question, request its
	// sprites, load the background), so the loading screen keeps drawing.
	// transitionStep doubles as the progress bar value.
	// ===========================================================================
	private static void advanceTransition() {
		System.gc();
		if(transitionStep == 0) {
			menuSprite = null;
			clearRound();
			if(currentSubject == 5) {
				// With the last of 9 columns in use, columns 1 to 8 move left into 0 to 7 and
				// column 8 is reused; otherwise sessionIndex rises and the new column starts from
				// the previous scores, so 2 becomes 3 with column 3 copied from column 2.
				if(sessionIndex == 8) {
					// all session slots used: drop the oldest
					for(int i = 0; i < 5; i++) {
						for(int j = 0; j < sessionIndex; j++) {
							scores[i][j] = scores[i][j + 1];
						}
					}
				} else {
					sessionIndex++;
					if(sessionIndex > 0) {
						for(int i = 0; i < 5; i++) {
							scores[i][sessionIndex] = scores[i][sessionIndex - 1];
						}
					}
				}
			}
			transitionStep = 10;
		} else if(transitionStep == 10) {
			// Fills levels[0] with the first question of the round.
			loadCurrentQuestion();
			transitionStep = 30;
		} else if(transitionStep < 60) {
			// Requests the overlay and digit sprites plus each image the first question names; a
			// secondary image is also marked 1 in resourceLoaded.
			Loader.request(0);
			Loader.request(spriteNames.length - 1);
			if(levels[0].extraImageId >= 0) {
				Loader.request(levels[0].extraImageId);
			}
			for(int i = 0; i < levels[0].optionToolIds.length; i++) {
				if(levels[0].optionToolIds[i] >= 0) {
					Loader.request(levels[0].optionToolIds[i]);
				}
			}
			if(levels[0].secondaryImageId >= 0) {
				resourceLoaded[levels[0].secondaryImageId] = 1;
				Loader.request(levels[0].secondaryImageId);
			}
			overlaySprite = spriteCache[0];
			digitSprite = spriteCache[spriteNames.length - 1];
			transitionStep = 60;
		} else if(transitionStep < 70) {
			try {
				images[0] = null;
				images[0] = Image.createImage("/background_1.png");
			} catch(Exception e) {
			}
			transitionStep = 70;
		} else if(transitionStep < 80) {
			// From 80 the step rises by 10 per frame, so the bar reaches 100 two frames later.
			transitionStep = 80;
		} else {
			transitionStep += 10;
		}
		System.gc();
	}
	
	private static void loadGameData() {
		try {
			// Sounds and the font load first because the prompt screen after this uses both.
			loadSound();
			fontSprite = loadSprite("/font.bsprite");
			for(int i = 0; i < resourceLoaded.length; i++) {
				resourceLoaded[i] = -1;
			}
			subjectData = new byte[5][];
			subjectData[0] = readResource("/Society");
			subjectData[1] = readResource("/Logic");
			subjectData[2] = readResource("/Nature");
			subjectData[3] = readResource("/ArtsHistory");
			subjectData[4] = readResource("/Science");
			questionData = new byte[5][];
			totalScore = new short[5];
			highScores = new short[5][5];
			questionCounts = new int[5];
			// The first two bytes of each subject file give its question count.
			questionCounts[0] = readUnsignedShort(subjectData[0], 0);
			questionCounts[1] = readUnsignedShort(subjectData[1], 0);
			questionCounts[2] = readUnsignedShort(subjectData[2], 0);
			questionCounts[3] = readUnsignedShort(subjectData[3], 0);
			questionCounts[4] = readUnsignedShort(subjectData[4], 0);
			buttonBg = Image.createImage("/bg_button.png");

			// /libconfig holds, per subject, a count byte and then 4 bytes per question: the id in
			// two bytes and the low and high range; bytes 4 and 5 of each record start at 0.
			DataInputStream dis = openResource("/libconfig");
			for(int i = 0; i < 5; i++) {
				int count = dis.readByte() & 0xff;
				questionData[i] = new byte[count * 6];
				for(int j = 0; j < count; j++) {
					questionData[i][j * 6] = dis.readByte();
					questionData[i][j * 6 + 1] = dis.readByte();
					questionData[i][j * 6 + 2] = dis.readByte();
					questionData[i][j * 6 + 3] = dis.readByte();
					questionData[i][j * 6 + 4] = 0;
					questionData[i][j * 6 + 5] = 0;
				}
			}
			dis.close();
			// Runs after questionData exists, because reading the record fills byte 4 of each
			// question from the saved answer states.
			syncRecordStore(false);
			selectedQuestion = -1;
			loadStrings();
			titleIndex = 13;
			setScreen(2);
			System.gc();
		} catch(Exception e) {
		}
	}
	
	private static void loadStrings() {
		try {
			DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/common.strings"));
			// The count is little-endian: bytes 0xC8 then 0x00 give 200.
			short strCount = (short)((dis.readByte() & 0xff) + (dis.readByte() << 8));
			strings = new String[strCount];
			for(int i = 0; i < strCount; i++) {
				strings[i] = dis.readUTF();
			}
			dis.close();
			System.gc();
		} catch(Exception e) {
		}
	}
	
	/**
	 * Reads the whole file and loads a new Sprite from offset 0.
	 */
	final static Sprite loadSprite(String path) {
		byte[] data = readResource(path);
		Sprite sprite = new Sprite();
		System.out.println(new StringBuffer().append("Load sprite: ").append(path).append(" Size: ").append(data.length).toString());
		sprite.loadData(data, 0);
		return sprite;
	}

	private static int handleMenuInput() {
		// Up or 2 and down or 8 stop at the ends instead of wrapping.
		if(isKeyPressed(65)) {
			--menuIndex;
			if(menuIndex < 0) menuIndex = 0;
		} else if(isKeyPressed(4098)) {
			++menuIndex;
			if(menuIndex == activeMenu.length) menuIndex = activeMenu.length - 1;
		} else if(isKeyPressed(328192)) {
			// Every entry but the sound and music toggles plays sound 17 on selection.
			if(activeMenu[menuIndex] != 8 && activeMenu[menuIndex] != 9) {
				playMusic(17);
			}
			// On the question screen the selected id is returned without running it.
			if(screenState == 7) {
				return activeMenu[menuIndex];
			}
			switch(activeMenu[menuIndex]) {
			case 1: playMusic(17); titleIndex = 16; setScreen(2); break;
			case 3: playMusic(17); titleIndex = 14; setScreen(2); break;
			case 7: playMusic(17); if(pendingScreen != 0) {
					setScreen(pendingScreen); pendingScreen = 0;
				} else {
					setScreen(7);
				}
				break;
			// Turning sounds off stops the effects track; turning them on plays sound 17 as a
			// sample.
			case 8: soundsOff = !soundsOff;
				if(soundsOff) { stopMusic(sfxTrack); }
				else { playMusic(17); } break;
			case 9: musicOff = !musicOff;
				if(musicOff) { stopMusic(musicTrack); }
				else { playMusic(17); } break;
			case 17: playMusic(17); currentSubject = 5; selectedQuestion = -1; setScreen(3); break;
			case 18: playMusic(17); setScreen(10); break;
			case 19: playMusic(17); setScreen(23); break;
			case 20: playMusic(17); setScreen(6); break;
			case 21: playMusic(17); setScreen(21); break;
			case 22: playMusic(17); setScreen(5); break;
			case 23: playMusic(17); setScreen(22); break;
			case 29: playMusic(17); currentSubject = 0; setScreen(3); break;
			case 30: playMusic(17); currentSubject = 1; setScreen(3); break;
			case 31: playMusic(17); currentSubject = 2; setScreen(3); break;
			case 32: playMusic(17); currentSubject = 3; setScreen(3); break;
			case 33: playMusic(17); currentSubject = 4; setScreen(3); break;
			case 34: setScreen(14); break;
			case 35: titleIndex = 15; setScreen(2); break;
			case 55: setScreen(24); break;
			default: break;
			}
			// Returns the selected string id, or -1 when nothing was selected.
			return activeMenu[menuIndex];
		} else if(isKeyPressed(16)) {
			// In testMode, key 0 opens the ID jump and key 1 opens the score editor.
			if(testMode != 0) { resetInput(); setScreen(13); }
		} else if(isKeyPressed(32)) {
			if(testMode != 0) { setScreen(18); resetInput(); }
		}
		return -1;
	}
	
	// draw up to three lines of text at (x, y) using the custom font sprite.
	static boolean drawCenteredText(Graphics gfx, String text, int x, int y, int align, int colorIndex, int font) {
		// Draws up to 3 lines wrapped at 180 px, 20 px apart; align picks the anchor as in
		// drawTextLine().
		if(text == null) return false;
		return drawWrappedText(gfx, text, 0, x, y, align, 3, 180, false, colorIndex, 20, font);
	}
	
	// text that scrolls upwards inside a clip window of viewHeight pixels
	private static boolean drawAnimatedText(Graphics g, String msg, int startOffset, int x, int y, int align, int maxLines, int wrapWidth, boolean multiLine, int colorIndex, int lineHeight, int font, int viewHeight, int scrollLoops) {
		// The text starts viewHeight px below y and rises 1 px per frame, looping every
		// (viewHeight + lines * lineHeight) * scrollLoops frames: 47 px and 3 lines of 15 loop
		// every 92 frames.
		if(scrollLoops < 1) return false;
		
		int lineCount = measureWrappedText(msg, startOffset, wrapWidth, multiLine, font, new byte[2]);
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.setClip(x, y, wrapWidth, viewHeight);
		
		// total cycle = (view height + text height) * loops
		drawWrappedText(g, msg, startOffset, x, y + (viewHeight - frameCounter % ((viewHeight + lineCount * lineHeight) * scrollLoops)), align, lineCount, wrapWidth, multiLine, colorIndex, lineHeight, font);
		
		// The caller's clip is restored afterwards.
		g.setClip(clipX, clipY, clipW, clipH);
		return true;
	}


	// draws text wrapped at maxWidth (or split at '|' when multiline);
	// returns true when the last line drawn is above the top of the screen
	static boolean drawWrappedText(Graphics gfx,
	                               String text, int startOffset, 
	                               int x, int y, 
	                               int align, int maxLines,
	                               int maxWidth, boolean multiline,
	                               int colorIndex, int lineHeight,
	                               int font) {
		// colorIndex selects the font sprite's palette for all lines.
		fontSprite.palette = colorIndex;
		int lineEnd = startOffset;
		int length = text.length();
		
		for(; maxLines > 0; maxLines--) {
			boolean skipSeparator = true;
			if(!multiline) {
				int i = startOffset;
				int lineWidth = 0;   // running pixel width
				while(i < length) {
					int charCode = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}``\u00c4\u00c1\u00c0\u00c2\u00c3\u00dc\u00da\u00d9\u00db\u00d6\u00d3\u00d2\u00d4\u00d5\u00c9\u00c8\u00ca\u00cd\u00cc\u00ce\u00d1\u00c7\u0152\u00e4\u00e1\u00e0\u00e2\u00e3\u00fc\u00fa\u00f9\u00fb\u00f6\u00f3\u00f2\u00f4\u00f5\u00e9\u00e8\u00ea\u00ed\u00ec\u00ee\u00f1\u00e7\u0153\u00a5\u00a3\u20ac\u00bf\u00df\u00cb\u00eb\u00a1\u00cf\u00ef\u00aa\u00ae".indexOf(text.charAt(i));
					if(charCode < 0) {
						charCode = 0;   // unknown char -> use space glyph
					}
					int glyphIndex = charCode + font * charCount;
					// Adds each glyph width minus kerning until the line would reach maxWidth -
					// kerning; that character ends the line.
					if((lineWidth += fontSprite.glyphWidths[glyphIndex] - kerning[font]) < maxWidth - kerning[font]) {
						i++;
						continue;
					}
					// walk back to word boundary
					for(lineEnd = i; lineEnd > startOffset && text.charAt(lineEnd) != ' '; lineEnd--) {
					}
					// A space found after the line start ends the line at that space, which is
					// skipped; with no space the word is cut before character i - 1, which starts
					// the next line.
					if(--lineEnd > startOffset) {
						lineEnd++;
					} else {
						// no space on this line: hard split
						lineEnd = i - 1;
						skipSeparator = false;
					}
					break;
				}
				if(i == length)
					lineEnd = length;
			} else {
				while(lineEnd < length && text.charAt(lineEnd) != '|') lineEnd++;
			}
			// Lines below 240 are not drawn and end the call.
			if(y > 240)
				return false;
			drawTextLine(gfx, text, startOffset, lineEnd, x, y, align, font);
			// Returns true only when the last line lies above the top, which screen 6 uses to
			// restart its scroll.
			if(lineEnd == length) {
				if(y < 0)
					return true;
				return false;
			}
			y += lineHeight;
			lineEnd++;
			startOffset = lineEnd;
			if(!skipSeparator)
				startOffset--;
		}
		if(y < 0)
			return true;
		return false;
	}

	// align: 8 = right edge at x, 1 = centered on x, otherwise left edge at x
	private static void drawTextLine(Graphics g, String msg,
	                                 int startOffset, int lineEnd, 
	                                 int x, int y, 
	                                 int align, int font) {
		// Align 4 skips measuring; 8 puts the right edge at x and 1 centres the line on x.
		int baseX = x;

		int lineWidth = 0;

		for (int i = startOffset; i < lineEnd; i++) {
			int charCode = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}``\u00c4\u00c1\u00c0\u00c2\u00c3\u00dc\u00da\u00d9\u00db\u00d6\u00d3\u00d2\u00d4\u00d5\u00c9\u00c8\u00ca\u00cd\u00cc\u00ce\u00d1\u00c7\u0152\u00e4\u00e1\u00e0\u00e2\u00e3\u00fc\u00fa\u00f9\u00fb\u00f6\u00f3\u00f2\u00f4\u00f5\u00e9\u00e8\u00ea\u00ed\u00ec\u00ee\u00f1\u00e7\u0153\u00a5\u00a3\u20ac\u00bf\u00df\u00cb\u00eb\u00a1\u00cf\u00ef\u00aa\u00ae".indexOf(msg.charAt(i));
			if(charCode < 0) {
				charCode = 0;
			}
			// The first pass stores glyph positions so the drawing pass does not search the
			// character string again.
			charIndexBuf[i - startOffset] = (short) charCode;
			if(charCode >= 0 && align != 4) {

				int glyphIndex = charCode + font * charCount;

				lineWidth += fontSprite.glyphWidths[glyphIndex]
						- kerning[font];
			}
		}

		if(align == 8) {

			baseX = x - lineWidth;

		} else if(align == 1) {

			baseX = x - lineWidth / 2;

		}
		for (int i = startOffset; i < lineEnd; i++) {

			int glyphCode = charIndexBuf[i - startOffset];

			int glyphIndex = glyphCode + font * charCount;

			fontSprite.drawGlyph(g, glyphIndex, baseX, y, 0);

			if(!(glyphIndex < 0)) {

				baseX += fontSprite.glyphWidths[glyphIndex]
						- kerning[font];

			}
		}
	}

	/*
	 * same line breaking as drawWrappedText, but only measures.
	 * 
	 * params[0] = line count
	 * params[1] = widest line in pixels (or the single line's width)
	 */

	static int measureWrappedText(String text, int startOffset, int maxWidth,
			boolean multiline, int font, byte params[]) {
		// Returns 0 for null text; otherwise the line count, which is also stored in params[0],
		// while params[1] gets the widest line. Both are bytes, so callers read the width with &
		// 0xff.
		if(text == null)
			return 0;

		int lineEnd = startOffset;
		int length = text.length();
		int lineCount = 0;
		int line_width = maxWidth;
		int total_width = 0;

		while (true) {
			boolean skipSeparator = true;
			if(!multiline) {
				int i = startOffset;
				line_width = 0;

				while (i < length) {
					int charCode = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}``\u00c4\u00c1\u00c0\u00c2\u00c3\u00dc\u00da\u00d9\u00db\u00d6\u00d3\u00d2\u00d4\u00d5\u00c9\u00c8\u00ca\u00cd\u00cc\u00ce\u00d1\u00c7\u0152\u00e4\u00e1\u00e0\u00e2\u00e3\u00fc\u00fa\u00f9\u00fb\u00f6\u00f3\u00f2\u00f4\u00f5\u00e9\u00e8\u00ea\u00ed\u00ec\u00ee\u00f1\u00e7\u0153\u00a5\u00a3\u20ac\u00bf\u00df\u00cb\u00eb\u00a1\u00cf\u00ef\u00aa\u00ae".indexOf(text.charAt(i));
					if(charCode < 0) {
						charCode = 0;
					}
					int index = charCode + font * charCount;

					if((line_width += fontSprite.glyphWidths[index]
							- kerning[font]) < maxWidth - kerning[font]) {
						i++;
						continue;
					}
					lineEnd = i;
					char c;
					// While stepping back to the space each skipped glyph's width is subtracted,
					// and then the width of glyph 0, so the measured width excludes the moved
					// word.
					while (lineEnd > startOffset && (c = text.charAt(lineEnd)) != ' ') {
						lineEnd--;
						int spaceIndex = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}``\u00c4\u00c1\u00c0\u00c2\u00c3\u00dc\u00da\u00d9\u00db\u00d6\u00d3\u00d2\u00d4\u00d5\u00c9\u00c8\u00ca\u00cd\u00cc\u00ce\u00d1\u00c7\u0152\u00e4\u00e1\u00e0\u00e2\u00e3\u00fc\u00fa\u00f9\u00fb\u00f6\u00f3\u00f2\u00f4\u00f5\u00e9\u00e8\u00ea\u00ed\u00ec\u00ee\u00f1\u00e7\u0153\u00a5\u00a3\u20ac\u00bf\u00df\u00cb\u00eb\u00a1\u00cf\u00ef\u00aa\u00ae".indexOf(c);
						if(spaceIndex < 0)
							spaceIndex = 0;
						index = spaceIndex + font * charCount;
						line_width -= fontSprite.glyphWidths[index]
								- kerning[font];
					}
					lineEnd--;
					line_width -= fontSprite.glyphWidths[0]
							- kerning[font];
					if(lineEnd > startOffset)
						lineEnd++;
					else {
						lineEnd = i - 1;
						skipSeparator = false;
					}
					break;
				}
				if(line_width > total_width)
					total_width = line_width;
				if(i == length)
					lineEnd = length;
			} else {
				while (lineEnd < length && text.charAt(lineEnd) != '|')
					lineEnd++;
			}
			lineCount++;
			if(lineEnd == length) {
				params[0] = (byte) lineCount;
				if(lineCount > 1) {
					params[1] = (byte) total_width;
				} else {
					params[1] = (byte) line_width;
				}
				return lineCount;
			}
			lineEnd++;
			startOffset = lineEnd;
			if(!skipSeparator)
				startOffset--;
		}
	}
	
	/**
	 * Loading first clears the profile and sets loadFailed; only a successful read of the first
	 * record clears loadFailed again.
	 */
	private static void syncRecordStore(boolean save) {
		RecordStore recordStore = null;
		if(!save) {
			playerName.delete(0, playerName.length());
			playerAge = 0;
			playerTeam = -1;
			loadFailed = true;
		}
		try {
			recordStore = RecordStore.openRecordStore("r", true);
			RecordEnumeration re = recordStore.enumerateRecords(null, null, false);

			if(save) {
				// The record holds the name length and name, number, choice and session bytes, 45
				// score bytes, one answer-state byte per question in subject order, 25 high scores
				// as two bytes each and the promo flag.
				int sz = playerName.length() + 1 +   // name and its length
					     1 +            // playerAge
					     1 +            // playerTeam
					     1 +            // sessionIndex
					     45 +           // scores[5][9]
					     questionData[0].length / 6 +
						 questionData[1].length / 6 +
						 questionData[2].length / 6 +
						 questionData[3].length / 6 +
						 questionData[4].length / 6 +
						 50 +           // highScores[5][5]
						 1;             // promoVisited
					byte[] rs = new byte[sz];

					int writePos = 0;
					// index in record byte array

					rs[(writePos++)] = (byte) playerName.length();
					// Each name character keeps only its low byte; names are typed from letters, A
					// to Z and space.
					for (int i = 0; i < playerName.length(); i++) {
						rs[(writePos++)] = (byte) playerName.charAt(i);
					}
					rs[(writePos++)] = (byte) playerAge;
					rs[(writePos++)] = (byte) playerTeam;
					rs[(writePos++)] = (byte) sessionIndex;
					int subject;
					for (subject = 0; subject < 5; subject++) {
						for (int session = 0; session < 9; session++) {
							rs[(writePos++)] = scores[subject][session];
						}
					}
					for (subject = 0; subject < 5; subject++) {
						for (int question = 0;question < questionData[subject].length / 6; question++) 
							rs[(writePos++)] = questionData[subject][question * 6 + 4];
					}
					for (subject = 0; subject < 5; subject++) {
						for (int level = 0; level < 5; level++) {
							rs[(writePos++)] = (byte) (highScores[subject][level] >> 8);
							rs[(writePos++)] = (byte) (highScores[subject][level] & 0xFF);
						}
					}
					rs[writePos] = (byte) (promoVisited ? 1 : 0);

					// The first record is overwritten when it exists, otherwise one is added.
					if(re.hasNextElement()) {
						recordStore.setRecord(re.nextRecordId(), rs, 0, sz);
					} else {
						recordStore.addRecord(rs, 0, sz);
					}
				} else if(re.hasNextElement()) {
					byte[] rs = recordStore.getRecord(re.nextRecordId());
					int readPos = 1;
					byte nameLength = rs[0];
					for (int i = 0; i < nameLength; i++) {
						playerName.append((char) rs[(readPos++)]);
					}
					playerAge = rs[(readPos++)];
					playerTeam = rs[(readPos++)];
					sessionIndex = rs[(readPos++)];
					int subject;
					for (subject = 0; subject < 5; subject++) {
						for (int session = 0; session < 9; session++) {
							scores[subject][session] = rs[(readPos++)];
						}
					}
					for (subject = 0; subject < 5; subject++) {
						// Answer states are read with the current question counts, so the record
						// matches only while /libconfig keeps the same counts.
						for (int question = 0; question < questionData[subject].length / 6; question++) {
							questionData[subject][(question * 6 + 4)] = rs[(readPos++)];
						}
					}
					for (subject = 0; subject < 5; subject++) {
						for (int level = 0; level < 5; level++) {
							// The high byte keeps its sign and the low byte is masked: 0x01 then
							// 0x2C give 300.
							highScores[subject][level] = (short) ((rs[(readPos++)]) << 8);
							highScores[subject][level] = (short) (highScores[subject][level] + (rs[(readPos++)] & 0xFF));
						}
					}
					promoVisited = rs[readPos] == 1;
					loadFailed = false;
				}
				re.destroy();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		try {
			if(recordStore != null)
				recordStore.closeRecordStore();
		} catch(Exception e) {
		}
	}

	/**
	 * /sou holds a short count, then count end offsets as ints, then all sound bytes; a second
	 * call returns early once data is loaded.
	 */
	private static void loadSound() {
		try {
			if(soundData != null && soundPlayedFlags != null) {
				return;
			}
			soundData = null;
			soundPlayedFlags = null;
			String path = "/sou";
			DataInputStream dis = new DataInputStream(path.getClass().getResourceAsStream(path));
			short numSounds = dis.readShort();
			soundPlayedFlags = new byte[numSounds];
			soundOffsets = new int[numSounds + 1];
			soundOffsets[0] = 0;
			for(int i = 1; i < numSounds + 1; i++) {
				soundOffsets[i] = dis.readInt();
			}
			soundData = new byte[soundOffsets[numSounds]];
			dis.readFully(soundData);
			dis.close();
			sfxTrack = -1;
			musicTrack = -1;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void playMusic(int soundIndex) {
		if(soundIndex < 0)
			return;
		if(soundsOff && musicOff) {
			return;
		}
		if(soundData == null)
			loadSound();
		try {
			// The same sound still playing is left alone, except on the question screen.
			if(screenState != 7 && (musicTrack == soundIndex || sfxTrack == soundIndex) && player != null && player.getState() == Player.STARTED) {
				return;
			}
			if(musicTrack == soundIndex && sfxTrack == soundIndex && player != null) {
				player.start();
				return;
			}
			// Each sound starts with its type byte, so a length of 1 or less has nothing to play.
			int length = soundOffsets[soundIndex + 1] - soundOffsets[soundIndex];
			if(length <= 1) return;
			soundStream = new ByteArrayInputStream(soundData, soundOffsets[soundIndex], length);
			// Reading the type byte leaves the stream at the sound data, which the player
			// receives.
			soundPlayedFlags[soundIndex] = (byte)soundStream.read();
			if(soundPlayedFlags[soundIndex] == 1 && player != null && player.getState() == Player.STARTED) {
				return;
			}
			if(soundPlayedFlags[soundIndex] == 0) {
				// MIDI sounds up to index 16 are gated by musicOff and tracked in musicTrack. Higher
				// indices are gated by soundsOff and tracked in sfxTrack.
				if(soundIndex <= 16) {
					if(musicOff) {
						return;
					}
				} else if(soundsOff) {
					return;
				}
				// Nothing new is started on the promo screen, or while the menu music is being
				// kept but marked for resume.
				if(screenState == 24) return;
				if(keepMenuMusic && resumeMusic) return;
				releasePlayer();
				if(soundIndex <= 16) {
					musicTrack = soundIndex;
				} else {
					sfxTrack = soundIndex;
				}
				player = Manager.createPlayer(soundStream, "audio/midi");
			} else {
				if(soundsOff) {
					return;
				}
				// A playing sound is not cut off by a WAV sound unless Loader is loading.
				if(player != null && player.getState() == Player.STARTED && !Loader.loading) {
					return;
				}
				releasePlayer();
				player = Manager.createPlayer(soundStream, "audio/x-wav");
				sfxTrack = soundIndex;
			}
			soundStream = null;
			player.start();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	private static void stopMusic(int track) {
		try {
			if(player == null) return;
			// Only a started player sets a resume flag: track 16 or below sets resumeMusic, higher
			// tracks set pendingSfxRestore.
			if(player.getState() == Player.STARTED) {
				if(track <= 16) {
					resumeMusic = true;
				} else {
					pendingSfxRestore = true;
				}
			}
			player.stop();
			player.close();
			player = null;
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Closes and drops the player so a new one can be created.
	 */
	private static void releasePlayer() {
		if(player == null) return;
		try {
			if(player != null) {
				player.close();
				player = null;
			}
			System.gc();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private static void resetInput() {
		// Clears both counters and the digit buffer for the next field.
		inputCursor = inputValue = 0;
		inputBuffer.delete(0, inputBuffer.length());
	}
	
	private static void handleTextInput() {
		// A keypad digit sets effectiveKey, which keeps the QWERTY letter path below from also
		// running that frame; star or left deletes the last name character.
		int effectiveKey = -1;
		if(isKeyPressed(64)) {
			effectiveKey = 0;
		} else if(isKeyPressed(128)) {
			effectiveKey = 1;
		} else if(isKeyPressed(256)) {
			effectiveKey = 2;
		} else if(isKeyPressed(512)) {
			effectiveKey = 3;
		} else if(isKeyPressed(1024)) {
			effectiveKey = 4;
		} else if(isKeyPressed(2048)) {
			effectiveKey = 5;
		} else if(isKeyPressed(4096)) {
			effectiveKey = 6;
		} else if(isKeyPressed(8192)) {
			effectiveKey = 7;
		} else if(isKeyPressed(16)) {
			effectiveKey = 8;
		} else if(isKeyPressed(16388)) {
			inputCursor = 0;
			if(playerName.length() > 0) {
				playerName.deleteCharAt(playerName.length() - 1);
				inputValue = -1;
			}
		}
		// letters typed on a QWERTY keyboard (lowercase codes) and space
		if(effectiveKey == -1 && ((lastKey > 96 && lastKey < 123) || lastKey == 32)) {
			if(playerName.length() < 7) {
				if(lastKey != 32) playerName.append(letters[lastKey - 97]);
				else if(lastKey == 32) playerName.append(letters[lastKey - 6]);
			}
			lastKey = -1;
		}
	}
	
	/**
	 * With increaseValue the field takes at most two digits and no leading zero: a first 0 and a
	 * third digit leave the value unchanged. Without it any number of digits is taken and -1 is
	 * returned except on the left soft key.
	 */
	private static int readNumberInput(boolean increaseValue) {
		int digit = -1;
		if(isKeyPressed(16)) {
			digit = 0;
		} else if(isKeyPressed(32)) {
			digit = 1;
		} else if(isKeyPressed(64)) {
			digit = 2;
		} else if(isKeyPressed(128)) {
			digit = 3;
		} else if(isKeyPressed(256)) {
			digit = 4;
		} else if(isKeyPressed(512)) {
			digit = 5;
		} else if(isKeyPressed(1024)) {
			digit = 6;
		} else if(isKeyPressed(2048)) {
			digit = 7;
		} else if(isKeyPressed(4096)) {
			digit = 8;
		} else if(isKeyPressed(8192)) {
			digit = 9;
		} else if(isKeyPressed(16388)) {
			inputCursor--;
			if(inputCursor < 0) {
				inputCursor = 0;
			}
			inputValue /= 10;
			if(increaseValue) {
				return inputValue;
			}
			return -1;
		} else if(isKeyPressed(65536)) {
			return inputValue;
		}
		if(digit > -1) {
			if(increaseValue) {
				// at most two digits, no leading zero
				if(inputCursor < 2) {
					if(inputCursor == 0 && digit == 0) {
						inputCursor--;
					} else {
						inputValue = inputValue * 10 + digit;
					}
				} else {
					inputCursor--;
				}
			} else {
				inputValue = inputValue * 10 + digit;
			}
			inputCursor++;
		}
		if(increaseValue) {
			return inputValue;
		}
		return -1;
	}
	
	/**
	 * subjectData holds each subject file as read; questionData holds the 6-byte records described
	 * above, indexed [subject][question * 6 + field].
	 */
	public static byte[][] subjectData;
	public static byte[][] questionData;
	
	/**
	 * 0 to 4 select one practice subject; 5 marks a test that cycles over all subjects.
	 */
	public static int currentSubject;
	
	/**
	 * -1 picks questions at random; 0 or more is the index of a question picked from the list or
	 * by id.
	 */
	static int selectedQuestion;
	/**
	 * Index 26 holds the space for the QWERTY space key.
	 */
	static final char[] letters = new char[]{'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' '};
	static StringBuffer inputBuffer = new StringBuffer();
	/**
	 * inputCursor counts typed digits on number fields and is the selected row in the score
	 * editor; inputValue is the number typed so far.
	 */
	static int inputCursor, inputValue;


}

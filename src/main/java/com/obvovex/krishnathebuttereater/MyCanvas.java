/*
 * Runs the whole game on one full-screen canvas: the static currentstate picks what paint draws,
 * how the key and pointer handlers react, and what updateGame checks on each tick. Run on a
 * thread, run loops through updateGame, a 20 ms sleep, a repaint request, and a replay of the held
 * game action. A level is the set of pots in vec: random_pots_x chooses their positions,
 * random_pots_Item chooses which three pots hold butter, a crab and a bird, and setLevel turns
 * these into Level_Data entries. Check_Collision removes each pot a shot hits. Each loading screen
 * starts a ButterThread only after loadcount is reset and Const.thread_value is set. Many fields
 * are static, and the aim and path values are shared with Const and MyAnimation.
 */
package com.obvovex.krishnathebuttereater;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * One instance holds the screen, input, level and score state for the session, and also serves as
 * the Runnable game loop.
 */
public class MyCanvas extends Canvas implements Runnable {

	MIDlet mid;
	GameScore gs;
	MyFont mf;
	/**
	 * Set as the last step of the constructor. updateGame measures the 3 s logo delay and the 6 s
	 * splash delay from it.
	 */
	static long constructor_time;
	/**
	 * Score is the running total for the current round and is reset to 0 by reset_leveldata,
	 * replay_level_data and resetAll. BestScore is the fixed figure the score screen shows until
	 * the stored high score reaches it. YourScore caches gs.getHighScore(0) and is refreshed
	 * whenever a screen shows it.
	 */
	int Score = 0, BestScore = 10000, YourScore = 0;
	/**
	 * Shots left in the round. Check_Collision takes one per shot, and updateGame moves to the
	 * lost screen when this reaches 0. It is also the number of ball icons drawn along the bottom
	 * of gameplay.
	 */
	int no_shots = 10;
	/**
	 * Static so that other classes can read the screen size and the current state. setCurrentState
	 * is the only method here that writes currentstate after construction.
	 */
	public static int screen_width, screen_height, currentstate, currentlevel,
			mTracker = 0;
	/**
	 * Starts at the logo code, so a showNotify that arrives before the first paint resumes on the
	 * logo screen.
	 */
	int state_tracker = Const.state_logo;
	int Sound_Button_touch = 0;
	float shot_x;
	/**
	 * Shared images. The constructor loads only logo, splash, loadingdot and loadingtext, and the
	 * rest stay null until load_res runs.
	 */
	public static Image potstrip, katty, kattydot, kattygrip, moti,
			loadingdot, loadingtext, buttonstrip, help, target;
	public static Image bg, logo, icon, exit, focus, win, lost, splash, menu,
			settingdown, playbutton, settingup, heart, fire, popup;
	/**
	 * Each array's length sets how many numbered frames load_res reads. MyAnimation.animationState
	 * indexes potblast, birdImages and crabImages, so it must stay below 6, 6 and 8 respectively.
	 */
	public static Image woodImage[] = new Image[5];
	public static Image birdImages[] = new Image[6];
	public static Image potblast[] = new Image[6];
	public static Image crabImages[] = new Image[8];
	/**
	 * press records that a pointer press landed on a button. The release handlers act only while
	 * it is true, then clear it.
	 */
	boolean press = false, kattygrip_touch = false,
			sound_on = true, sounddetect1 = true, pausebuttonclicked = false,
			showscore = false;
	/**
	 * Gates grab and pause presses during gameplay. Every reset method sets it back to true.
	 */
	static boolean can_touch = true;
	/**
	 * Replaced in the constructor by KeyEvent.PLATFORM_NAME.
	 */
	String platform = "ovi";

	/**
	 * Loads only the images the logo, splash and loading screens need; the others wait for
	 * load_res. Throws IOException if any of these resources is missing.
	 */
	MyCanvas(ButterEater midlet) throws IOException {
		// Full-screen mode is switched on before getWidth and getHeight are read, so the stored
		// size covers the whole display.
		setFullScreenMode(true);
		mid = midlet;
		screen_width = getWidth();
		screen_height = getHeight();
		currentstate = Const.state_logo;
		gs = new GameScore();
		logo = Image.createImage("/logo.png");
		splash = Image.createImage("/splash.png");
		loadingdot = Image.createImage("/loadingdot.png");
		loadingtext = Image.createImage("/loadingtext.png");
		mf = new MyFont();
		// KeyEvent is initialised before its PLATFORM_NAME is read on the next line.
		KeyEvent.init(this);
		platform = KeyEvent.PLATFORM_NAME;
		// throwaway canvas used only to query the device's input capabilities
		Canvas temp = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		// Pointer support marks a touch phone. Repeat support marks a keypad phone and pre-focuses
		// the first settings button for key navigation. A device with both gets both flags, which
		// the combined check below sets again.
		boolean check_touch = temp.hasPointerEvents();
		boolean check_repeat = temp.hasRepeatEvents();
		if (check_touch) {
			touchPhone = true;
		}
		if (check_repeat) {
			typePhone = true;
			sound_focus = true;
		}
		 if (check_repeat && check_touch) {
			 touchPhone = true;
			 typePhone = true;
		 }
		// Taken after all images have loaded, so the logo delays in updateGame count from the end
		// of construction.
		constructor_time = System.currentTimeMillis();
	}

	/**
	 * Field initialisers run before the constructor body wherever they appear in the class, so the
	 * constructor's assignments to these flags are not overwritten.
	 */
	boolean touchPhone = false, typePhone = false;

	/**
	 * Static loader for the images that are not needed before the menu. Numbered frames use
	 * 1-based file names, so woodImage[0] comes from /wood1.png and crabImages[7] from
	 * /crabanimation8.png. A missing file throws IOException and leaves the later fields and array
	 * slots unset.
	 */
	public static void load_res() throws IOException {
		menu = Image.createImage("/menu.png");
		settingdown = Image.createImage("/settingdown.png");
		playbutton = Image.createImage("/playbutton.png");
		settingup = Image.createImage("/setingup.png");
		katty = Image.createImage("/katty.png");
		kattygrip = Image.createImage("/kattygrip.png");
		moti = Image.createImage("/moti.png");
		buttonstrip = Image.createImage("/buttonstrip.png");
		popup = Image.createImage("/popup.png");
		focus = Image.createImage("/focusbutton.png");
		win = Image.createImage("/win.png");
		lost = Image.createImage("/lost.png");
		exit = Image.createImage("/exit.png");
		bg = Image.createImage("/bg.png");
		kattydot = Image.createImage("/kattydott.png");
		potstrip = Image.createImage("/potstrip.png");
		target = Image.createImage("/target.png");
		help = Image.createImage("/help.png");
		for (int i = 0; i < woodImage.length; i++) {
			woodImage[i] = Image.createImage("/wood" + (i + 1) + ".png");
		}
		for (int i = 0; i < birdImages.length; i++) {
			birdImages[i] = Image.createImage("/birdanimation" + (i + 1)
					+ ".png");
		}
		for (int i = 0; i < potblast.length; i++) {
			potblast[i] = Image.createImage("/potblastanimation" + (i + 1)
					+ ".png");
		}
		for (int i = 0; i < crabImages.length; i++) {
			crabImages[i] = Image.createImage("/crabanimation" + (i + 1)
					+ ".png");
		}
	}

	/**
	 * state_tracker is written before each screen is drawn so that showNotify knows what was
	 * showing. Codes: 0 logo, 14 splash without dots, 1 splash, 2 loading, 3 menu, 13 settings, 4
	 * pause, 5 gameplay, 6 win, 7 lost, 8 help, 10 score.
	 */
	protected void paint(Graphics g) {
		// A state code with no case draws nothing, which leaves whatever the previous frame
		// showed.
		switch (currentstate) {
		case Const.state_logo:
			state_tracker = Const.state_logo;
			state_logo(g);
			break;
		case Const.state_splash:
			state_tracker = Const.state_splash;
			state_splash(g);
			break;
		case Const.state_loading:
			state_tracker = Const.state_loading;
			state_loading(g);
			break;
		case Const.state_menu:
			state_tracker = Const.state_menu;
			state_menu(g);
			break;
		// Draws the splash with the loading text but no dots, at the same position the splash and
		// loading screens compute.
		case Const.state_temp:
			state_tracker = Const.state_temp;
			// Centres the text plus one dot width and places the text one and a half text heights
			// above the bottom. With a 240x320 screen, 100 px text, a 10 px dot and 20 px text
			// height: x = (240 - 110) / 2 = 65 and y = 320 - 30 = 290.
			float loading_x = (screen_width - (loadingtext.getWidth() + loadingdot
					.getWidth())) / 2;
			float loading_y = screen_height - (3 * loadingtext.getHeight()) / 2;
			g.drawImage(splash, 0, 0, 0);
			g.drawImage(loadingtext, (int) loading_x, (int) loading_y, 0);
			break;
		case Const.state_pause:
			state_tracker = Const.state_pause;
			state_pause(g);
			break;
		case Const.state_gameplay:
			state_tracker = Const.state_gameplay;
			state_gameplay(g);
			break;
		case Const.state_gamewin:
			state_tracker = Const.state_gamewin;
			state_gamewin(g);
			break;
		case Const.state_gamelost:
			state_tracker = Const.state_gamelost;
			state_gamelost(g);
			break;
		case Const.state_help:
			state_tracker = Const.state_help;
			state_help(g);
			break;
		case Const.state_score:
			state_tracker = Const.state_score;
			state_score(g);
			break;
		case Const.state_setting:
			state_tracker = Const.state_setting;
			state_setting(g);
			break;
		}
	}

	/**
	 * Only records the new state. Nothing changes on screen until the run loop's next repaint, and
	 * the next input event already sees the new state.
	 */
	public static void setCurrentState(int curr) {
		currentstate = curr;
	}

	/**
	 * right and bottom are the region's width and height, as Graphics.drawRegion expects, and the
	 * region is centred on the target point. A region 40 px wide with targetX 100 is drawn
	 * starting at x 80. Transform 0 means no rotation or mirroring.
	 */
	public void drawRegion(Image image, int left, int top, int right,
			int bottom, Graphics g, float targetX, float targetY) {
		g.drawRegion(image, left, top, right, bottom, 0, (int) targetX - right
				/ 2, (int) targetY - bottom / 2, 0);
	}

	/**
	 * Centres the whole image on the point. A 30x20 image at (100, 50) has its top-left corner at
	 * (85, 40).
	 */
	public void drawCenter(Image image, float target_x, float target_y,
			Graphics g) {
		g.drawImage(image, (int) target_x - image.getWidth() / 2,
				(int) target_y - image.getHeight() / 2, 0);
	}

	/**
	 * Same as drawRegion, except that the target is the region's top-left corner, not its centre.
	 * Every button strip and focus region is drawn this way, and the pointer handlers assume that
	 * top-left placement.
	 */
	public void drawRegion1(Image image, int left, int top, int right,
			int bottom, Graphics g, float targetX, float targetY) {
		g.drawRegion(image, left, top, right, bottom, 0, (int) targetX,
				(int) targetY, 0);
	}

	/**
	 * Fills the screen black, then centres the logo image.
	 */
	private void state_logo(Graphics g) {
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(logo, (screen_width - logo.getWidth()) / 2,
				(screen_height - logo.getHeight()) / 2, 0);
	}

	/**
	 * dots is how many loading dots are shown, from 0 to 5. loadcount is a frame counter shared by
	 * the splash and loading screens and reset to 0 before each ButterThread start.
	 */
	int dots = 0, loadcount = 1;
	/**
	 * X positions of the five loading dots, recomputed on every splash or loading frame.
	 */
	float load[] = { 0, 0, 0, 0, 0 };

	/**
	 * A dot is added on every 29th frame, and the count wraps from 5 back to 1. From loadcount 0:
	 * 0 gives 1 dot, 29 gives 2, 58 gives 3, 87 gives 4, 116 gives 5 and 145 goes back to 1. No
	 * dot shows at zero again unless dots is reset.
	 */
	public void state_splash(Graphics g) {
		if (loadcount % 29 == 0) {
			dots++;
			if (dots > 5) {
				dots = 1;
			}
		}
		float loading_x = (screen_width - (loadingtext.getWidth() + loadingdot
				.getWidth())) / 2;
		float loading_y = screen_height - (3 * loadingtext.getHeight()) / 2;
		// The first dot starts half a dot width past the end of the text, and each later dot is
		// one dot width further right.
		load[0] = loading_x + loadingtext.getWidth() + loadingdot.getWidth()
				/ 2;
		load[1] = load[0] + loadingdot.getWidth();
		load[2] = load[1] + loadingdot.getWidth();
		load[3] = load[2] + loadingdot.getWidth();
		load[4] = load[3] + loadingdot.getWidth();
		g.drawImage(splash, 0, 0, 0);
		g.drawImage(loadingtext, (int) loading_x, (int) loading_y, 0);
		for (int i = 0; i < dots; i++) {
			// Each dot's bottom edge lines up with the bottom of the loading text.
			g.drawImage(loadingdot, (int) load[i], (int) (loading_y + loadingtext
					.getHeight()) - loadingdot.getHeight(), 0);
		}
		loadcount++;
	}

	boolean setting_touch = false;

	/**
	 * The settings button sits on the bottom edge, and the play button sits one and a half of its
	 * own heights above it. pointerPressed and pointerReleased repeat these rectangles, so a
	 * layout change here must be made there too.
	 */
	public void state_menu(Graphics g) {
		g.drawImage(menu, 0, 0, 0);
		g.drawImage(playbutton, (screen_width - playbutton.getWidth()) / 2,
				screen_height - settingdown.getHeight() - 3
						* playbutton.getHeight() / 2, 0);
		g.drawImage(settingdown, (screen_width - settingdown.getWidth()) / 2,
				screen_height - settingdown.getHeight(), 0);
	}

	int TOTAL_BLOCK = 8;
	/**
	 * Set when a shot is fired. drawPath clears it after drawing, so the shot path appears for a
	 * single frame.
	 */
	boolean isPath = false;
	/**
	 * Top-left corner of the first button, written by the settings, pause, win and lost screens on
	 * each paint. The pointer handlers measure every button from it, so hit tests follow the
	 * layout of the last frame painted.
	 */
	float setting_first_pot_x, setting_first_pot_y;

	/**
	 * Draws back to front: background, the five shelves, pots, any hit animation, the row of
	 * remaining shots, sling, ball, grip, target, the two bands, the shot path and the pause
	 * button. Shelf y comes from Const.wood_pos as a percentage of screen height.
	 */
	public void state_gameplay(Graphics g) {
		g.drawImage(bg, 0, 0, 0);
		for (int i = 0; i < 5; i++) {
			g.drawImage(woodImage[i], 0, Const.wood_pos[i] * screen_height
					/ (100), 0);
		}

		// A pot's ID selects its slice of the pot strip, with Const.potstrip[id] giving the
		// slice's start x and width. The slice is centred on the pot's position, and an ID outside
		// 0 to 5 is not drawn.
		for (int i = 0; i < vec.size(); i++) {
			switch (((Level_Data)vec.elementAt(i)).getID()) {
			
			case 0:
				drawRegion(potstrip, Const.potstrip[0][0], 0,
						Const.potstrip[0][1], potstrip.getHeight(), g,
						((Level_Data) vec.elementAt(i)).getPosx(), ((Level_Data) vec.elementAt(i)).getPosy());
				break;
			case 1:
				drawRegion(potstrip, Const.potstrip[1][0], 0,
						Const.potstrip[1][1], potstrip.getHeight(), g,
						((Level_Data) vec.elementAt(i)).getPosx(), ((Level_Data) vec.elementAt(i)).getPosy());
				break;
			case 2:
				drawRegion(potstrip, Const.potstrip[2][0], 0,
						Const.potstrip[2][1], potstrip.getHeight(), g,
						((Level_Data) vec.elementAt(i)).getPosx(), ((Level_Data) vec.elementAt(i)).getPosy());
				break;
			case 3:
				drawRegion(potstrip, Const.potstrip[3][0], 0,
						Const.potstrip[3][1], potstrip.getHeight(), g,
						((Level_Data) vec.elementAt(i)).getPosx(), ((Level_Data) vec.elementAt(i)).getPosy());
				break;
			case 4:
				drawRegion(potstrip, Const.potstrip[4][0], 0,
						Const.potstrip[4][1], potstrip.getHeight(), g,
						((Level_Data) vec.elementAt(i)).getPosx(), ((Level_Data) vec.elementAt(i)).getPosy());
				break;
			case 5:
				drawRegion(potstrip, Const.potstrip[5][0], 0,
						Const.potstrip[5][1], potstrip.getHeight(), g,
						((Level_Data) vec.elementAt(i)).getPosx(), ((Level_Data) vec.elementAt(i)).getPosy());
				break;
			}
			
		}
		// The four animation branches are chosen by the hit flags that Check_Collision sets, and
		// at most one of those flags is true at a time. A plain pot leaves all three flags false.
		// No branch runs once MyAnimation.explosionFinished is true.
		if (!MyAnimation.explosionFinished && !buttergot && !bird_hit
				&& !crab_hit) {
			MyAnimation.animationStep();
			drawCenter(potblast[MyAnimation.animationState], blast_x, blast_y,
					g);
		}
		if (!MyAnimation.explosionFinished && buttergot && !bird_hit
				&& !crab_hit) {
			MyAnimation.butter_anim();
			drawCenter(potblast[MyAnimation.animationState], blast_butter_x,
					blast_butter_y, g);
		}
		if (!MyAnimation.explosionFinished && bird_hit && !crab_hit
				&& !buttergot) {
			MyAnimation.bird_anim();
			drawCenter(birdImages[MyAnimation.animationState], blast_bird_x,
					blast_bird_y, g);
			// The bird drifts up and left by 1 px per frame. Leaving the left or top edge ends its
			// animation and clears the hit flags.
			blast_bird_x -= 1;
			blast_bird_y -= 1;
			if (blast_bird_x < 0 || blast_bird_y < 0) {
				MyAnimation.explosionFinished = true;
				bird_hit = false;
				buttergot = false;
				crab_hit = false;
			}
		}
		if (!MyAnimation.explosionFinished && crab_hit && !bird_hit
				&& !buttergot) {
			MyAnimation.crab_anim();
			drawCenter(crabImages[MyAnimation.animationState], blast_crab_x,
					blast_crab_y, g);
			// The crab slides left by 2 px per frame and ends its animation when it passes the
			// left edge.
			blast_crab_x -= 2;
			if (blast_crab_x < 0) {
				MyAnimation.explosionFinished = true;
				bird_hit = false;
				buttergot = false;
				crab_hit = false;
			}
		}
		// One ball icon per remaining shot, starting half a ball width from the left, spaced one
		// ball width apart, one and a half ball heights above the bottom. For 12 px balls and 3
		// shots the icons are at x 6, 18 and 30.
		shot_x = moti.getWidth() / 2;
		for (int i = 0; i < no_shots; i++) {
			g.drawImage(moti, (int) shot_x, screen_height - (3
					* moti.getHeight() / 2), 0);
			shot_x += moti.getWidth();
		}
		drawCenter(katty, katty_x, katty_y, g);
		drawCenter(moti, moti_x, moti_y, g);
		drawCenter(kattygrip, kattygrip_x, kattygrip_y, g);
		drawCenter(target, cursor_x, cursor_y, g);
		// The left band runs from a point five dots in from the sling's left edge and three dots
		// down, to the grip's top-left corner. The right band mirrors it and ends one dot inside
		// the grip's right edge. Both bands share the same y steps.
		float s1 = katty_x - katty.getWidth() / 2 + 5 * kattydot.getWidth();
		float s2 = katty_y - katty.getHeight() / 2 + 3 * kattydot.getHeight();
		float x1 = kattygrip_x - kattygrip.getWidth() / 2;
		float y1 = kattygrip_y - kattygrip.getHeight() / 2;

		float s3 = katty_x + katty.getWidth() / 2 - 5 * kattydot.getWidth();
		float x3 = kattygrip_x + kattygrip.getWidth() / 2 - kattydot.getWidth();
		// Each band is drawn as half the screen width of dots. The dot at step k sits k/N of the
		// way from the sling point toward the grip, where N is the dot count. On a 240 px screen
		// that is 120 dots per band, and the last one stops one step short of the grip.
		int totalSection = getWidth() / 2;
		float diff_x = (s1 - x1) / totalSection;
		float diff_y = (s2 - y1) / totalSection;
		float diff_x3 = (s3 - x3) / totalSection;
		for (int step = 0; step < totalSection; step++) {
			g.drawImage(kattydot, (int) (s1 - diff_x * step),
					(int) (s2 - diff_y * step), 0);
			g.drawImage(kattydot, (int) (s3 - diff_x3 * step),
					(int) (s2 - diff_y * step), 0);
		}
		if (isPath) {
			drawPath(g);
		}
		// Pause button in the bottom-right corner, drawn from strip column 0. help_focus switches
		// it to the focus image, because the gameplay pointer handlers use that flag for this
		// button.
		if (!help_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[0][0], 0,
					Const.buttonstrip[0][1], buttonstrip.getHeight(), g,
					screen_width - Const.buttonstrip[0][1], screen_height
							- buttonstrip.getHeight());
		if (help_focus) {
			drawRegion1(focus, Const.buttonstrip[0][0], 0,
					Const.buttonstrip[0][1], buttonstrip.getHeight(), g,
					screen_width - Const.buttonstrip[0][1], screen_height
							- buttonstrip.getHeight());
		}
	}

	/**
	 * These flags choose which button is drawn with the focus image. The key handlers set one of
	 * them from keycount and clear the others. Screens reuse them for different buttons: for
	 * example, help_focus marks the pause button in gameplay, the back button on the help and
	 * score screens, and the second button on the win and lost screens.
	 */
	boolean sound_focus = false, score_focus = false, help_focus = false,
			exit_focus = false, back_focus = false;
	/**
	 * Filled by setLevel, one entry per pot, and the same objects are added to vec.
	 */
	Level_Data mData[];

	/**
	 * Three buttons sit inside the settingup bar, centred vertically in it. The first starts two
	 * and a half columns left of centre, and the others start two and four columns later. With a
	 * 240 px screen and 40 px columns they are at x 20, 100 and 180. The back button sits at the
	 * top right, 2 px down.
	 */
	public void state_setting(Graphics g) {
		float first_pot = screen_width / 2 - 5 * Const.buttonstrip[0][1] / 2;
		setting_first_pot_x = first_pot;
		setting_first_pot_y = screen_height - settingup.getHeight()
				+ (settingup.getHeight() - buttonstrip.getHeight()) / 2;
		g.drawImage(menu, 0, 0, 0);
		if (!back_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[6][0], 0,
					Const.buttonstrip[1][1], buttonstrip.getHeight(), g,
					(98 * screen_width / 100) - Const.buttonstrip[1][1], 2);
		if (back_focus) {
			drawRegion1(focus, Const.buttonstrip[6][0], 0,
					Const.buttonstrip[1][1], buttonstrip.getHeight(), g,
					(98 * screen_width / 100) - Const.buttonstrip[1][1], 2);
		}
		g.drawImage(settingup, (screen_width - settingup.getWidth()) / 2,
				screen_height - settingup.getHeight(), 0);
		if (!sound_focus)
			drawRegion1(
					buttonstrip,
					Const.buttonstrip[8][0],
					0,
					Const.buttonstrip[4][1],
					buttonstrip.getHeight(),
					g,
					first_pot,
					screen_height - settingup.getHeight()
							+ (settingup.getHeight() - buttonstrip.getHeight())
							/ 2);
		if (sound_focus) {
			drawRegion1(
					focus,
					Const.buttonstrip[8][0],
					0,
					Const.buttonstrip[4][1],
					buttonstrip.getHeight(),
					g,
					first_pot,
					screen_height - settingup.getHeight()
							+ (settingup.getHeight() - buttonstrip.getHeight())
							/ 2);
		}
		if (!score_focus)
			drawRegion1(
					buttonstrip,
					Const.buttonstrip[2][0],
					0,
					Const.buttonstrip[2][1],
					buttonstrip.getHeight(),
					g,
					first_pot + 2 * Const.buttonstrip[0][1],
					screen_height - settingup.getHeight()
							+ (settingup.getHeight() - buttonstrip.getHeight())
							/ 2);
		if (score_focus) {
			drawRegion1(
					focus,
					Const.buttonstrip[2][0],
					0,
					Const.buttonstrip[2][1],
					buttonstrip.getHeight(),
					g,
					first_pot + 2 * Const.buttonstrip[0][1],
					screen_height - settingup.getHeight()
							+ (settingup.getHeight() - buttonstrip.getHeight())
							/ 2);
		}
		if (!help_focus)
			drawRegion1(
					buttonstrip,
					Const.buttonstrip[5][0],
					0,
					Const.buttonstrip[6][1],
					buttonstrip.getHeight(),
					g,
					first_pot + 4 * Const.buttonstrip[0][1],
					screen_height - settingup.getHeight()
							+ (settingup.getHeight() - buttonstrip.getHeight())
							/ 2);
		if (help_focus) {
			drawRegion1(
					focus,
					Const.buttonstrip[5][0],
					0,
					Const.buttonstrip[6][1],
					buttonstrip.getHeight(),
					g,
					first_pot + 4 * Const.buttonstrip[0][1],
					screen_height - settingup.getHeight()
							+ (settingup.getHeight() - buttonstrip.getHeight())
							/ 2);
		}
	}

	/**
	 * Draws the menu background, the settingup bar at the centre, the back button in the
	 * bottom-right corner, and a centred best-score line.
	 */
	public void state_score(Graphics g) {
		g.drawImage(menu, 0, 0, 0);
		g.drawImage(settingup, (screen_width - settingup.getWidth()) / 2,
				(screen_height - settingup.getHeight()) / 2, 0);
		if (!help_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[6][0], 0,
					Const.buttonstrip[0][1], buttonstrip.getHeight(), g,
					screen_width - Const.buttonstrip[0][1], screen_height
							- buttonstrip.getHeight());
		if (help_focus) {
			drawRegion1(focus, Const.buttonstrip[6][0], 0,
					Const.buttonstrip[0][1], buttonstrip.getHeight(), g,
					screen_width - Const.buttonstrip[0][1], screen_height
							- buttonstrip.getHeight());
		}

		// Shows the fixed BestScore unless the stored score reaches it.
		YourScore = gs.getHighScore(0);
		if (BestScore > YourScore) {
			mf.drawString(
					g,
					"Best : " + BestScore,
					(screen_width - mf.stringWidth("Best : " + BestScore, 1)) / 2,
					(screen_height - settingup.getHeight()) / 2
							+ (settingup.getHeight() - mf.getHeight(1)) / 2 - 2, 0,
					1);
		} else {
			mf.drawString(g, "Best : " + YourScore, (screen_width - mf
					.stringWidth("Best : " + YourScore, 1)) / 2, (screen_height - settingup
					.getHeight())
					/ 2 + (settingup.getHeight() - mf.getHeight(1)) / 2, 0, 1);
		}

	}

	/**
	 * The help image is centred over the menu background. The back button in the bottom-right
	 * corner uses help_focus, which pointerReleased checks to return to the menu.
	 */
	public void state_help(Graphics g) {
		g.drawImage(menu, 0, 0, 0);
		g.drawImage(help, (screen_width - help.getWidth()) / 2,
				(screen_height - help.getHeight()) / 2, 0);

		if (!help_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[6][0], 0,
					Const.buttonstrip[0][1], buttonstrip.getHeight(), g,
					screen_width - Const.buttonstrip[0][1], screen_height
							- buttonstrip.getHeight());
		if (help_focus) {
			drawRegion1(focus, Const.buttonstrip[6][0], 0,
					Const.buttonstrip[0][1], buttonstrip.getHeight(), g,
					screen_width - Const.buttonstrip[0][1], screen_height
							- buttonstrip.getHeight());
		}
	}

	/**
	 * Two buttons are stacked two columns in from the right edge, starting at half the screen
	 * height, with the second one and a half button heights lower. setting_first_pot records the
	 * first button's corner for the pointer handlers. The score line shows the stored high score
	 * from gs, not the round's Score.
	 */
	public void state_gamewin(Graphics g) {
		float pot_x = screen_width - 2 * Const.buttonstrip[0][1];
		float pot_y = screen_height / 2;
		setting_first_pot_x = pot_x;
		setting_first_pot_y = pot_y;
		g.drawImage(win, 0, 0, 0);
		g.drawImage(settingup, (screen_width - settingup.getWidth()) / 2,
				screen_height - settingup.getHeight(), 0);
		YourScore = gs.getHighScore(0);
		mf.drawString(g, "Score : " + YourScore, (screen_width - mf
				.stringWidth("Score : " + YourScore, 1)) / 2, screen_height
				- settingup.getHeight()
				+ (settingup.getHeight() - mf.getHeight(1)) / 2 - 2, 0, 1);
		if (!score_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[1][0], 0,
					Const.buttonstrip[1][1], buttonstrip.getHeight(), g,
					pot_x, pot_y);
		if (score_focus) {
			drawRegion1(focus, Const.buttonstrip[1][0], 0,
					Const.buttonstrip[1][1], buttonstrip.getHeight(), g, pot_x,
					pot_y);
		}
		if (!help_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[3][0], 0,
					Const.buttonstrip[3][1], buttonstrip.getHeight(), g,
					pot_x, pot_y + (3 * buttonstrip.getHeight() / 2));
		if (help_focus) {
			drawRegion1(focus, Const.buttonstrip[3][0], 0,
					Const.buttonstrip[3][1], buttonstrip.getHeight(), g, pot_x,
					pot_y + (3 * buttonstrip.getHeight() / 2));
		}

	}

	/**
	 * Same layout and score line as the win screen over the lost background, so the same pointer
	 * rectangles and keycount order (1 top button, 2 lower button) apply.
	 */
	public void state_gamelost(Graphics g) {
		float pot_x = screen_width - 2 * Const.buttonstrip[0][1];
		float pot_y = screen_height / 2;
		setting_first_pot_x = pot_x;
		setting_first_pot_y = pot_y;
		g.drawImage(lost, 0, 0, 0);
		g.drawImage(settingup, (screen_width - settingup.getWidth()) / 2,
				screen_height - settingup.getHeight(), 0);
		YourScore = gs.getHighScore(0);
		mf.drawString(g, "Score : " + YourScore, (screen_width - mf
				.stringWidth("Score : " + YourScore, 1)) / 2, screen_height
				- settingup.getHeight()
				+ (settingup.getHeight() - mf.getHeight(1)) / 2 - 2, 0, 1);
		if (!score_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[1][0], 0,
					Const.buttonstrip[1][1], buttonstrip.getHeight(), g,
					pot_x, pot_y);
		if (score_focus) {
			drawRegion1(focus, Const.buttonstrip[1][0], 0,
					Const.buttonstrip[1][1], buttonstrip.getHeight(), g, pot_x,
					pot_y);
		}
		if (!help_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[3][0], 0,
					Const.buttonstrip[3][1], buttonstrip.getHeight(), g,
					pot_x, pot_y + (3 * buttonstrip.getHeight() / 2));
		if (help_focus) {
			drawRegion1(focus, Const.buttonstrip[3][0], 0,
					Const.buttonstrip[3][1], buttonstrip.getHeight(), g, pot_x,
					pot_y + (3 * buttonstrip.getHeight() / 2));
		}
	}

	/**
	 * Four buttons on the centred popup. The first row is at the first button position and two and
	 * a half columns to its right. The second row is two button heights lower, at half a column
	 * and three columns in. For 240x320 with 40 px columns and 30 px buttons: the first button is
	 * at (40, 115), and the rest are at (140, 115), (60, 175) and (160, 175). keycount 1 to 4
	 * follows this order.
	 */
	public void state_pause(Graphics g) {
		float popup_x = (screen_width - popup.getWidth()) / 2;
		float popup_y = (screen_height - popup.getHeight()) / 2;
		float pot_x = screen_width / 2 - 2 * Const.buttonstrip[0][1];
		float pot_y = screen_height / 2 - 3 * buttonstrip.getHeight() / 2;
		setting_first_pot_x = pot_x;
		setting_first_pot_y = pot_y;
		g.drawImage(menu, 0, 0, 0);
		g.drawImage(popup, (int) popup_x, (int) popup_y, 0);
		if (!sound_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[7][0], 0,
					Const.buttonstrip[7][1], buttonstrip.getHeight(), g, pot_x,
					pot_y);
		if (sound_focus) {
			drawRegion1(focus, Const.buttonstrip[7][0], 0,
					Const.buttonstrip[7][1], buttonstrip.getHeight(), g, pot_x,
					pot_y);
		}
		if (!score_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[5][0], 0,
					Const.buttonstrip[6][1], buttonstrip.getHeight(), g,
					pot_x + 5 * Const.buttonstrip[0][1] / 2, pot_y);
		if (score_focus) {
			drawRegion1(focus, Const.buttonstrip[5][0], 0,
					Const.buttonstrip[6][1], buttonstrip.getHeight(), g,
					pot_x + 5 * Const.buttonstrip[0][1] / 2, pot_y);
		}

		if (!help_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[3][0], 0,
					Const.buttonstrip[7][1], buttonstrip.getHeight(), g,
					pot_x + Const.buttonstrip[0][1] / 2, pot_y
							+ (2 * buttonstrip.getHeight()));
		if (help_focus) {
			drawRegion1(focus, Const.buttonstrip[3][0], 0,
					Const.buttonstrip[7][1], buttonstrip.getHeight(), g, pot_x
							+ Const.buttonstrip[0][1] / 2, pot_y
							+ (2 * buttonstrip.getHeight()));
		}
		if (!exit_focus)
			drawRegion1(buttonstrip, Const.buttonstrip[8][0], 0,
					Const.buttonstrip[7][1], buttonstrip.getHeight(), g,
					pot_x + 3 * Const.buttonstrip[0][1], pot_y
							+ (2 * buttonstrip.getHeight()));
		if (exit_focus) {
			drawRegion1(focus, Const.buttonstrip[8][0], 0,
					Const.buttonstrip[7][1], buttonstrip.getHeight(), g,
					pot_x + 3 * Const.buttonstrip[0][1], pot_y
							+ (2 * buttonstrip.getHeight()));
		}
	}

	/**
	 * Draws the same animated dots over the splash as state_splash, sharing dots, loadcount and
	 * load, so whichever screen runs advances the same counter.
	 */
	public void state_loading(Graphics g) {
		if (loadcount % 29 == 0) {
			dots++;
			if (dots > 5) {
				dots = 1;
			}
		}
		float loading_x = (screen_width - (loadingtext.getWidth() + loadingdot
				.getWidth())) / 2;
		float loading_y = screen_height - (3 * loadingtext.getHeight()) / 2;
		load[0] = loading_x + loadingtext.getWidth() + loadingdot.getWidth()
				/ 2;
		load[1] = load[0] + loadingdot.getWidth();
		load[2] = load[1] + loadingdot.getWidth();
		load[3] = load[2] + loadingdot.getWidth();
		load[4] = load[3] + loadingdot.getWidth();
		g.drawImage(splash, 0, 0, 0);
		g.drawImage(loadingtext, (int) loading_x, (int) loading_y, 0);
		for (int i = 0; i < dots; i++) {
			g.drawImage(loadingdot, (int) load[i], (int) (loading_y + loadingtext
					.getHeight()) - loadingdot.getHeight(), 0);
		}
		loadcount++;
	}

	/**
	 * Draws 10 balls evenly spaced from the ball's release point to the target, with the last ball
	 * centred on the target. Shifting both ends by half a ball width leaves the spacing unchanged.
	 * From x 120 to x 60 the step is 6, giving balls at 114, 108 and so on down to 60.
	 */
	public void drawPath(Graphics g) {
		int totalSection = 10;
		float s1 = Const.path_start_x - moti.getWidth() / 2;
		float s2 = Const.path_start_y;
		float x1 = Const.path_end_x - moti.getWidth() / 2, y1 = Const.path_end_y;
		float diff_x = (s1 - x1) / totalSection;
		float diff_y = (s2 - y1) / totalSection;
		float xx = diff_x;
		float yy = diff_y;
		for (int section = 1; section <= totalSection; section++) {
			float x = Const.path_start_x - diff_x;
			float y = Const.path_start_y - diff_y;
			g.drawImage(moti, (int) x - moti.getWidth() / 2, (int) y
					- moti.getHeight() / 2, 0);
			diff_x += xx;
			diff_y += yy;
		}
		isPath = false;
	}

	/**
	 * Live pots, as Level_Data. setLevel appends to it, Check_Collision removes the pots a shot
	 * hits, and reset_leveldata empties it.
	 */
	Vector vec = new Vector();

	/**
	 * Converts the percentage layout to pixels, with integer division before the float conversion.
	 * A pot at 50% of a 240 px width and 18% of a 320 px height gets x 120 and y 57 plus half a
	 * shelf height. It reads back vec.elementAt(i) as the pot just added, which holds only if vec
	 * was empty on entry. random_pots_Item must already have chosen butter, crab and bird.
	 */
	public void setLevel() {
		mData = new Level_Data[random_pot_y.length];
		for (int i = 0; i < random_pot_y.length; i++) {
			float posX = (screen_width * random_pot_x[i] / 100);
			float posYPercent = (screen_height * random_pot_y[i] / 100);
			float posY = posYPercent + woodImage[0].getHeight() / 2;
			mData[i] = new Level_Data(posX, posY);
			vec.addElement(mData[i]);
			((Level_Data) vec.elementAt(i)).setID(MyRandom
					.GenerateRandomNumber(0, 5));
			// Item codes: butter 0, crab 1, bird 2, and every other pot is plain, code 3.
			// Check_Collision scores by these codes.
			if (i == butter) {
				((Level_Data) vec.elementAt(i)).setItem(0);
			}
			if (i == crab) {
				((Level_Data) vec.elementAt(i)).setItem(1);
			}

			if (i == bird) {
				((Level_Data) vec.elementAt(i)).setItem(2);
			}
			if ((i != butter) && (i != bird) && (i != crab)) {
				((Level_Data) vec.elementAt(i)).setItem(3);
			}

		}
	}

	/**
	 * Pot positions as percentages of the screen, two pots per shelf row at indices 0 to 9, plus a
	 * pot at index 10 whose row random_pots_x picks. The replay_ arrays hold the same layout for
	 * replaying a level.
	 */
	int random_pot_x[] = new int[11];
	int replay_random_pot_x[] = new int[11];
	int random_pot_y[] = { 18, 18, 28, 28, 39, 39, 49, 49, 59, 59, 59 };
	int replay_random_pot_y[] = { 18, 18, 28, 28, 39, 39, 49, 49, 59, 59, 59 };
	/**
	 * check_row is the index of the second pot on the row that the pot at index 10 joins. butter,
	 * crab and bird hold the pot indices that carry those items.
	 */
	int check_row, butter, crab, bird;
	float blast_x, blast_y, blast_butter_x, blast_butter_y, blast_crab_x,
			blast_crab_y, blast_bird_x, blast_bird_y;

	/**
	 * First picks the row for pot 10 and records that row's pair in check_row, so row 3 gives
	 * indices 4 and 5. It then draws x percentages from 10 to 92 for all 11 pots. The a - b < w &&
	 * b - a < w tests reject any pair on a row whose pixel gap is under one pot width. A rejection
	 * starts the whole method over.
	 */
	public void random_pots_x() {
		int temp_last_pot_pos_y = MyRandom.GenerateRandomNumber(1, 5);
		switch (temp_last_pot_pos_y) {
		case (1):
			random_pot_y[10] = 18;
			replay_random_pot_y[10] = 18;
			check_row = 1;
			break;
		case (2):
			random_pot_y[10] = 28;
			replay_random_pot_y[10] = 28;
			check_row = 3;
			break;
		case (3):
			random_pot_y[10] = 39;
			replay_random_pot_y[10] = 39;
			check_row = 5;
			break;
		case (4):
			random_pot_y[10] = 49;
			replay_random_pot_y[10] = 49;
			check_row = 7;
			break;
		case (5):
			random_pot_y[10] = 59;
			replay_random_pot_y[10] = 59;
			check_row = 9;
			break;
		}
		for (int i = 0; i < 11; i++) {
			random_pot_x[i] = MyRandom.GenerateRandomNumber(10, 92);
			// The replay_ copies keep this layout so replay_level_data can replay the same level.
			replay_random_pot_x[i] = random_pot_x[i];
			if (i > 0 && (i == 1 || i == 3 || i == 5 || i == 7 || i == 9)) {
				// For a 240 px screen and 30 px pots, 40% and 50% give 96 and 120 px. The gap of
				// 24 is under 30, so the layout is redrawn.
				if ((random_pot_x[i - 1] * screen_width / 100 - random_pot_x[i]
						* screen_width / 100 < Const.potstrip[0][1])
						&& (random_pot_x[i] * screen_width / 100 - random_pot_x[i - 1]
								* screen_width / 100 < Const.potstrip[0][1])) {
					random_pots_x();
					break;
				}
			}
		}
		// Also checks pot 10 against both pots already on its row, using the same overlap test.
		for (int j = check_row - 1; j < (check_row + 1); j++) {
			if ((random_pot_x[j] * screen_width / 100 - random_pot_x[10]
					* screen_width / 100 < Const.potstrip[0][1])
					&& (random_pot_x[10] * screen_width / 100 - random_pot_x[j]
							* screen_width / 100 < Const.potstrip[0][1])) {
				random_pots_x();
				break;
			}
		}
	}

	/**
	 * Picks three pot indices from 0 to 10 for the special items. If any two of them match, the
	 * whole draw is repeated, so the three always end up distinct.
	 */
	public void random_pots_Item() {
		// butter=0,crab=1,bird=2
		butter = MyRandom.GenerateRandomNumber(0, 10);
		bird = MyRandom.GenerateRandomNumber(0, 10);
		crab = MyRandom.GenerateRandomNumber(0, 10);
		if (butter == bird || butter == crab || crab == bird) {
			random_pots_Item();
		}
	}

	/**
	 * Static flags that select which hit animation state_gameplay plays. Check_Collision sets one
	 * and clears the others. They are all cleared when a bird or crab leaves the screen and by the
	 * reset methods.
	 */
	static boolean buttergot = false, bird_hit = false, crab_hit = false;

	/**
	 * Each call uses up one shot, whether or not a pot is hit. A pot counts as hit when the target
	 * cursor lies strictly inside a box one pot width wide and one strip high, centred on the pot.
	 * For a pot at (120, 100), 30 px wide and 20 px high, 105 < x < 135 and 90 < y < 110 hit.
	 */
	public void Check_Collision() {
		no_shots--;
		for (int i = 0; i < vec.size(); i++) {
			if ((cursor_x > ((Level_Data) vec.elementAt(i)).getPosx()
					- Const.potstrip[0][1] / 2)
					&& (cursor_x < ((Level_Data) vec.elementAt(i)).getPosx()
							- Const.potstrip[0][1] / 2
							+ Const.potstrip[0][1])
					&& (cursor_y > ((Level_Data) vec.elementAt(i)).getPosy()
							- potstrip.getHeight() / 2)
					&& (cursor_y < ((Level_Data) vec.elementAt(i)).getPosy()
							- potstrip.getHeight() / 2 + potstrip.getHeight())) {
				switch (((Level_Data) vec.elementAt(i)).getItem()) {
				// Butter: +1100, then the whole running Score is added to the stored high score in
				// slot 0. With 200 from two plain pots, the stored value grows by 1300. A
				// GameScore failure is ignored.
				case 0:
					Score += 1100;
					blast_butter_x = ((Level_Data) vec.elementAt(i))
							.getPosx();
					blast_butter_y = ((Level_Data) vec.elementAt(i))
							.getPosy();
					vec.removeElementAt(i);
					// Restarts the animation from its first frame.
					MyAnimation.explosionFinished = false;
					MyAnimation.animationState = 0;
					buttergot = true;
					bird_hit = false;
					crab_hit = false;
					try {
						gs.setHighScore(0, gs.getHighScore(0) + Score, "");
						YourScore = gs.getHighScore(0);
					} catch (Exception e) {
					}
					// On keypad phones this sets key focus to the first button, the same focus the
					// win and lost screens start with.
					if (!touchPhone) {
						keycount = 1;
						score_focus = true;
						help_focus = false;
					}
					break;
				// Crab costs 300. Bird adds 200. A plain pot adds 100 and plays the pot-blast
				// animation. Each hit records the pot's centre as the animation's start point.
				case 1:
					Score -= 300;
					blast_crab_x = ((Level_Data) vec.elementAt(i))
							.getPosx();
					blast_crab_y = ((Level_Data) vec.elementAt(i)).getPosy();
					vec.removeElementAt(i);
					MyAnimation.explosionFinished = false;
					MyAnimation.animationState = 0;
					crab_hit = true;
					buttergot = false;
					bird_hit = false;
					break;
				case 2:
					Score += 200;
					blast_bird_x = ((Level_Data) vec.elementAt(i))
							.getPosx();
					blast_bird_y = ((Level_Data) vec.elementAt(i)).getPosy();
					vec.removeElementAt(i);
					MyAnimation.explosionFinished = false;
					MyAnimation.animationState = 0;
					bird_hit = true;
					buttergot = false;
					crab_hit = false;
					break;
				case 3:
					Score += 100;
					blast_x = ((Level_Data) vec.elementAt(i)).getPosx();
					blast_y = ((Level_Data) vec.elementAt(i)).getPosy();
					vec.removeElementAt(i);
					MyAnimation.explosionFinished = false;
					MyAnimation.animationState = 0;
					buttergot = false;
					bird_hit = false;
					crab_hit = false;
					break;
				}
			}
		}
	}

	/**
	 * Puts the grip and ball back at rest, centred horizontally and half a sling height above the
	 * bottom, and recentres the target cursor. The rest values are copied into Const, so
	 * updateGame measures the next pull from them.
	 */
	public void reset_katty() {
		kattygrip_x = screen_width / 2;
		kattygrip_y = (screen_height - katty.getHeight() / 2);
		moti_x = screen_width / 2;
		moti_y = (screen_height - katty.getHeight() / 2);
		// The cursor rests one sling height plus one grip height above the bottom.
		cursor_y = (screen_height - katty.getHeight() - kattygrip.getHeight());
		Const.cursor_y = cursor_y;
		Const.kattygrip_x = kattygrip_x;
		Const.kattygrip_y = kattygrip_y;
		cursor_x = screen_width / 2;
		Const.cursor_x = cursor_x;
	}

	/**
	 * Clears the pots and the round's state for a new level. Setting explosionFinished stops any
	 * running hit animation. vec is left empty, which setLevel expects.
	 */
	public void reset_leveldata() {
		vec.removeAllElements();
		MyAnimation.explosionFinished = true;
		reset_katty();
		no_shots = 10;
		isPath = false;
		buttergot = false;
		bird_hit = false;
		crab_hit = false;
		can_touch = true;
		Score = 0;
	}

	/**
	 * Assigns the arrays themselves, not copies, so afterwards random_pot_x and
	 * replay_random_pot_x are the same array object, and so are the y arrays.
	 */
	public void replay_level_data() {
		random_pot_x = replay_random_pot_x;
		random_pot_y = replay_random_pot_y;
		reset_katty();
		can_touch = true;
		Score = 0;
	}

	/**
	 * Restores the shot count, the sling, the MyAnimation frame counters and the key focus index
	 * for a fresh round.
	 */
	public void resetAll() {
		no_shots = 10;
		reset_katty();
		MyAnimation.counter = 0;
		MyAnimation.bird_counter = 0;
		MyAnimation.crab_counter = 0;
		MyAnimation.butter_counter = 0;
		keycount = 1;
		can_touch = true;
		Score = 0;
	}

	/**
	 * Resumes from the last painted state, which paint records in state_tracker. Gameplay comes
	 * back paused, and an interrupted loading screen returns to the menu. An interrupted splash
	 * restarts its loading thread from dot zero.
	 */
	protected void showNotify() {
		super.showNotify();
		// Re-enables the run loop's update and repaint that hideNotify switched off.
		isRunning = true;
		switch (state_tracker) {
		case Const.state_logo:
			setCurrentState(Const.state_logo);
			break;
		// The splash is restarted with a fresh counter and a new ButterThread, following the same
		// order as every other thread start: loadcount, then Const.thread_value, then the state.
		case Const.state_splash:
			loadcount = 0;
			Const.thread_value = Const.thread_splash;
			setCurrentState(Const.state_splash);
			new ButterThread(this).start();
			break;
		case Const.state_loading:
			setCurrentState(Const.state_menu);
			break;
		case Const.state_menu:
			setCurrentState(Const.state_menu);
			break;
		case Const.state_setting:
			setCurrentState(Const.state_setting);
			break;
		case Const.state_temp:
			setCurrentState(Const.state_temp);
			break;
		case Const.state_pause:
			setCurrentState(Const.state_pause);
			break;
		case Const.state_gameplay:
			setCurrentState(Const.state_pause);
			break;
		case Const.state_gamewin:
			// Keypad phones get their focus put back on the first button, matching keycount 1.
			if (!touchPhone) {
				keycount = 1;
				score_focus = true;
				help_focus = false;
			}
			setCurrentState(Const.state_gamewin);
			break;
		case Const.state_gamelost:
			if (!touchPhone) {
				keycount = 1;
				score_focus = true;
				help_focus = false;
			}
			setCurrentState(Const.state_gamelost);
			break;
		case Const.state_help:
			setCurrentState(Const.state_help);
			break;
		case Const.state_score:
			setCurrentState(Const.state_score);
			break;
		}
	}

	/**
	 * While the canvas is hidden, the run loop skips updating, painting and key replay until
	 * showNotify runs.
	 */
	protected void hideNotify() {
		super.hideNotify();
		isRunning = false;
	}

	/**
	 * Fills configHashTable with the fixed string settings, then hands the table and the MIDlet to
	 * a new VservManager and calls showAtEnd. The menu, pause and settings exit paths build the
	 * same table inline.
	 */
	public void state_exit(Graphics g) {
		configHashTable = new Hashtable();
		configHashTable
				.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("viewMandatory", "false");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("showAt", "both");
		configHashTable.put("staticAdResource",
				"Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdTemplate",
				"staticAd_end.txt");
		configHashTable.put("showAds", "true");
		new VservManager(mid, configHashTable).showAtEnd();
	}

	/**
	 * Game action of the last key pressed or released. The run loop passes it to keyRepeated while
	 * a key is held in gameplay.
	 */
	int gameKey = 0;

	/**
	 * gameAction is a game action such as Canvas.LEFT, not a key code. Left, right and down stop
	 * once the ball reaches the screen edge; up has no bound.
	 */
	public void keyRepeated(int gameAction) {
		// Grip and ball move together by 0.4 px, so they stay aligned. Setting kattygrip_touch
		// lets updateGame aim the cursor, and clearing isPath hides the last shot's path.
		switch (currentstate) {

		case Const.state_gameplay:
			if (gameAction == Canvas.LEFT) {
				kattygrip_touch = true;
				isPath = false;
				if (moti_x > 0) {
					kattygrip_x -= 0.4f;
					moti_x -= 0.4f;
				}
			}
			if (gameAction == Canvas.RIGHT) {
				kattygrip_touch = true;
				isPath = false;
				if (moti_x < screen_width) {
					kattygrip_x += 0.4f;
					moti_x += 0.4f;
				}
			}
			if (gameAction == Canvas.UP) {
				kattygrip_touch = true;
				isPath = false;
				kattygrip_y -= 0.4f;
				moti_y -= 0.4f;
			}

			if (gameAction == Canvas.DOWN) {
				kattygrip_touch = true;
				isPath = false;
				if (moti_y < screen_height) {
					kattygrip_y += 0.4f;
					moti_y += 0.4f;
				}
			}
			break;

		}
	}

	/**
	 * Movement and menu navigation act on press, and everything else waits for keyReleased.
	 */
	protected void keyPressed(int k) {
		boolean keyChanged = false;
		// on QWERTY devices without numeric game actions, map letter keys onto the keypad
		if (getGameAction('0') == 0 && getGameAction('1') == 0
				&& getGameAction('2') == 0 && getGameAction('3') == 0
				&& getGameAction('4') == 0 && getGameAction('5') == 0
				&& getGameAction('6') == 0 && getGameAction('7') == 0
				&& getGameAction('8') == 0 && getGameAction('9') == 0) {
			if (k == 'j') {
				k = '#';
				keyChanged = true;
			}
			if (k == 'u' && !keyChanged) {
				k = '*';
				keyChanged = true;
			}
			if (k == 'm' && !keyChanged) {
				k = '0';
				keyChanged = true;
			}
			if (k == 'r' && !keyChanged) {
				k = '1';
				keyChanged = true;
			}
			if (k == 't' && !keyChanged) {
				k = '2';
				keyChanged = true;
			}
			if (k == 'y' && !keyChanged) {
				k = '3';
				keyChanged = true;
			}
			if (k == 'f' && !keyChanged) {
				k = '4';
				keyChanged = true;
			}
			if (k == 'g' && !keyChanged) {
				k = '5';
				keyChanged = true;
			}
			if (k == 'h' && !keyChanged) {
				k = '6';
				keyChanged = true;
			}
			if (k == 'v' && !keyChanged) {
				k = '7';
				keyChanged = true;
			}
			if (k == 'b' && !keyChanged) {
				k = '8';
				keyChanged = true;
			}
			if (k == 'n' && !keyChanged) {
				k = '9';
				keyChanged = true;
			}
		}
		// Uses the remapped key, so a mapped letter behaves like its digit, as long as the digit
		// has a game action.
		gameKey = getGameAction(k);
		switch (currentstate) {
		

		case Const.state_menu:
			// On the menu, 2 or up opens settings. keycount and the focus flags keep whatever
			// values they had before.
			if (k == '2' || gameKey == Canvas.UP) {
				setCurrentState(Const.state_setting);
			}
			break;

		case Const.state_gameplay:
			// 4, 6, 2 and 8 (or left, right, up and down) nudge the grip and ball by 0.4 px. Left,
			// right and down stop at the screen edges, while up has no bound.
			if ((k == '4') || gameKey == Canvas.LEFT) {
				kattygrip_touch = true;
				isPath = false;
				if (moti_x > 0) {
					kattygrip_x -= 0.4f;
					moti_x -= 0.4f;
				}
			}

			if ((k == '6') || gameKey == Canvas.RIGHT) {
				kattygrip_touch = true;
				isPath = false;
				if (moti_x < screen_width) {
					kattygrip_x += 0.4f;
					moti_x += 0.4f;
				}
			}

			if ((k == '2') || gameKey == Canvas.UP) {
				kattygrip_touch = true;
				isPath = false;
				kattygrip_y -= 0.4f;
				moti_y -= 0.4f;
			}

			if ((k == '8') || gameKey == Canvas.DOWN) {
				kattygrip_touch = true;
				isPath = false;
				if (moti_y < screen_height) {
					kattygrip_y += 0.4f;
					moti_y += 0.4f;
				}
			}
			// Tells the run loop to keep replaying gameKey on each tick until keyReleased clears
			// this flag in gameplay.
			keypressed = true;

			break;

		}
	}

	protected void keyReleased(int k) {
		// Most screen actions fire here on release, so one press triggers one action.
		gameKey = getGameAction(k);

		switch (currentstate) {
		case Const.state_help:

			// Compared with the code KeyEvent reports for the right soft key, which acts as back
			// here. Going back to the menu puts the focus on the first settings button with
			// keycount 1.
			if (k == KeyEvent.getRightSoftkeyCode(this)) {
				keycount = 1;
				sound_focus = true;
				score_focus = false;
				help_focus = false;
				setCurrentState(Const.state_menu);
				
			}
			
			break;

		case Const.state_score:

			if (k == KeyEvent.getRightSoftkeyCode(this)) {
				keycount = 1;
				sound_focus = true;
				score_focus = false;
				help_focus = false;
				setCurrentState(Const.state_menu);
			}
			break;
		case Const.state_gamelost:
			if (k == KeyEvent.getRightSoftkeyCode(this)) {
				keycount = 1;
				sound_focus = true;
				score_focus = false;
				help_focus = false;
				setCurrentState(Const.state_menu);
			}
			// Up and down cycle keycount between the two buttons and wrap: 1 plus down gives 2,
			// and 2 plus down gives 1.
			if (k == '2' || gameKey == Canvas.UP) {
				keycount--;
				if (keycount < 1) {
					keycount = 2;
				}
				switch (keycount) {
				case 1:
					score_focus = true;
					help_focus = false;
					break;
				case 2:
					score_focus = false;
					help_focus = true;
					break;
				}
			} else if (k == '8' || gameKey == Canvas.DOWN) {
				keycount++;
				if (keycount > 2) {
					keycount = 1;
				}
				switch (keycount) {
				case 1:
					score_focus = true;
					help_focus = false;
					break;
				case 2:
					score_focus = false;
					help_focus = true;
					break;
				}
			}
			// Fire on button 1 clears the level and loads a new one. Button 2 loads with the
			// replay thread value and leaves vec untouched.
			if ((k == '5') || (gameKey == Canvas.FIRE)) {
				switch (keycount) {
				case 1:
					reset_leveldata();
					loadcount = 0;
					Const.thread_value = Const.thread_loading;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
					break;
				case 2:
					loadcount = 0;
					Const.thread_value = Const.thread_loading_replay;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
					break;
				}
			}
			break;
		case Const.state_gamewin:
			if (k == KeyEvent.getRightSoftkeyCode(this)) {
				keycount = 1;
				sound_focus = true;
				score_focus = false;
				help_focus = false;
				setCurrentState(Const.state_menu);
			}
			if (k == '2' || gameKey == Canvas.UP) {
				keycount--;
				if (keycount < 1) {
					keycount = 2;
				}
				switch (keycount) {
				case 1:
					score_focus = true;
					help_focus = false;
					break;
				case 2:
					score_focus = false;
					help_focus = true;
					break;
				}
			} else if (k == '8' || gameKey == Canvas.DOWN) {
				keycount++;
				if (keycount > 2) {
					keycount = 1;
				}
				switch (keycount) {
				case 1:
					score_focus = true;
					help_focus = false;
					break;
				case 2:
					score_focus = false;
					help_focus = true;
					break;
				}
			}
			if ((k == '5') || (gameKey == Canvas.FIRE)) {
				switch (keycount) {
				case 1:
					reset_leveldata();
					loadcount = 0;
					Const.thread_value = Const.thread_loading;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
					break;
				case 2:
					loadcount = 0;
					Const.thread_value = Const.thread_loading_replay;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
					break;
				}
			}
			break;
		case Const.state_gameplay:
			// Releasing any key in gameplay stops the run loop's key replay.
			keypressed = false;
			// Fire shoots. It records the ball-to-target line for drawPath, scores the hit, then
			// returns the sling to rest. The order matters, because reset_katty moves the cursor
			// that Check_Collision tests.
			if ((k == '5') || (gameKey == Canvas.FIRE)) {
				isPath = true;
				Const.path_start_x = moti_x;
				Const.path_start_y = moti_y;
				Const.path_end_x = cursor_x;
				Const.path_end_y = cursor_y;
				Check_Collision();
				reset_katty();
				kattygrip_touch = false;
			} else if ((k == KeyEvent.getRightSoftkeyCode(this))) {
				setCurrentState(Const.state_pause);
			}
			break;
		case Const.state_pause:
			if ((k == KeyEvent.getRightSoftkeyCode(this))) {
				setCurrentState(Const.state_gameplay);
			}
			// Left and right cycle keycount through the four popup buttons and wrap: 4 plus right
			// gives 1, and 1 plus left gives 4.
			if ((k == '6') || (gameKey == Canvas.RIGHT)) {
				keycount++;
				if (keycount > 4) {
					keycount = 1;
				}
				switch (keycount) {
				case 1:
					sound_focus = true;
					score_focus = false;
					help_focus = false;
					exit_focus = false;
					break;
				case 2:
					sound_focus = false;
					score_focus = true;
					help_focus = false;
					exit_focus = false;
					break;
				case 3:
					sound_focus = false;
					score_focus = false;
					help_focus = true;
					exit_focus = false;
					break;
				case 4:
					sound_focus = false;
					score_focus = false;
					help_focus = false;
					exit_focus = true;
					break;
				}
			}
			if ((k == '4') || (gameKey == Canvas.LEFT)) {
				keycount--;
				if (keycount < 1) {
					keycount = 4;
				}
				switch (keycount) {
				case 1:
					sound_focus = true;
					score_focus = false;
					help_focus = false;
					exit_focus = false;
					break;
				case 2:
					sound_focus = false;
					score_focus = true;
					help_focus = false;
					exit_focus = false;
					break;
				case 3:
					sound_focus = false;
					score_focus = false;
					help_focus = true;
					exit_focus = false;
					break;
				case 4:
					sound_focus = false;
					score_focus = false;
					help_focus = false;
					exit_focus = true;
					break;
				}
			}
			// Button 1 resumes play. Button 2 fully resets the round and opens help. Button 3
			// stops animations and loads the replay. Button 4 hands the exit table to
			// VservManager.
			if ((k == '5') || (gameKey == Canvas.FIRE)) {
				switch (keycount) {
				case 1:
					setCurrentState(Const.state_gameplay);
					break;
				case 2:
					resetAll();
					reset_leveldata();
					setCurrentState(Const.state_help);
					break;
				case 3:
					MyAnimation.explosionFinished = true;
					bird_hit = false;
					buttergot = false;
					crab_hit = false;
					loadcount = 0;
					Const.thread_value = Const.thread_loading_replay;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
					break;
				case 4:
					configHashTable = new Hashtable();
					configHashTable.put("staticAdOnlyOnFailure",
							"false");
					configHashTable.put("viewMandatory", "false");
					configHashTable.put("zoneId", "YOUR_ZONE_ID");
					configHashTable.put("showAt", "both");
					configHashTable.put("staticAdResource",
							"Your_Resource_Name.Extention");
					configHashTable.put("supportedScreens",
							"352x288|300x250|216x162|168x126|120x90");
					configHashTable.put("staticAdPosition", "0");
					configHashTable.put("staticAdTemplate",
							"staticAd_end.txt");
					configHashTable.put("showAds", "true");
					new VservManager(mid, configHashTable).showAtEnd();
					break;
				}

			}

			break;

		// Unlike the pause screen, the branches here form an else-if chain, so a single release
		// does only one thing. Right and left cycle over the three buttons and wrap.
		case Const.state_setting:
			if ((k == '6') || (gameKey == Canvas.RIGHT)) {
				keycount++;
				if (keycount > 3) {
					keycount = 1;
				}
				switch (keycount) {
				case 1:
					sound_focus = true;
					score_focus = false;
					help_focus = false;
					break;
				case 2:
					sound_focus = false;
					score_focus = true;
					help_focus = false;
					break;
				case 3:
					sound_focus = false;
					score_focus = false;
					help_focus = true;
					break;
				}
			} else if ((k == '4') || (gameKey == Canvas.LEFT)) {
				keycount--;
				if (keycount < 1) {
					keycount = 3;
				}
				switch (keycount) {
				case 1:
					sound_focus = true;
					score_focus = false;
					help_focus = false;
					break;
				case 2:
					sound_focus = false;
					score_focus = true;
					help_focus = false;
					break;
				case 3:
					sound_focus = false;
					score_focus = false;
					help_focus = true;
					break;
				}
			} else if ((k == '5') || (gameKey == Canvas.FIRE)) {
				// Button 1 hands the exit table to VservManager, button 2 opens the score screen
				// and button 3 opens help.
				switch (keycount) {
				case 1:
					 configHashTable = new Hashtable();
				        configHashTable.put("staticAdOnlyOnFailure", "false");
				        configHashTable.put("viewMandatory", "false");
				        configHashTable.put("zoneId", "YOUR_ZONE_ID");
				        configHashTable.put("showAt", "both");
				        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
				        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
				        configHashTable.put("staticAdPosition", "0");
				        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
				        configHashTable.put("showAds", "true");
				        new VservManager(mid, configHashTable).showAtEnd();
					break;
				case 2:
					setCurrentState(Const.state_score);
					break;
				case 3:
					setCurrentState(Const.state_help);
					break;

				}
			} else if (k == KeyEvent.getRightSoftkeyCode(this)) {
				keycount = 1;
				sound_focus = true;
				score_focus = false;
				help_focus = false;
				setCurrentState(Const.state_menu);
			}
			break;
		case Const.state_menu:
			// Fire starts a new level load from the menu. The right soft key takes the exit path.
			if ((k == '5') || (gameKey == Canvas.FIRE)) {
				loadcount = 0;
				Const.thread_value = Const.thread_loading;
				setCurrentState(Const.state_loading);
				new ButterThread(this).start();

			} else if (k == KeyEvent.getRightSoftkeyCode(this)) {
				configHashTable = new Hashtable();
				configHashTable
						.put("staticAdOnlyOnFailure",
								"false");
				configHashTable.put("viewMandatory", "false");
				configHashTable.put("zoneId", "YOUR_ZONE_ID");
				configHashTable.put("showAt", "both");
				configHashTable.put("staticAdResource",
						"Your_Resource_Name.Extention");
				configHashTable.put("supportedScreens",
						"352x288|300x250|216x162|168x126|120x90");
				configHashTable.put("staticAdPosition", "0");
				configHashTable.put("staticAdTemplate",
						"staticAd_end.txt");
				configHashTable.put("showAds", "true");
				new VservManager(mid, configHashTable).showAtEnd();
			}
			

			break;

		}

	}

	/**
	 * keycount is the focused button index, from 1 to 2 on the win and lost screens, 1 to 3 in
	 * settings and 1 to 4 in pause. touch_X and touch_Y hold the last pointer position. dt is the
	 * aiming ratio that assign_values sets.
	 */
	int keycount = 1, sounddetect = 0, touch_X, touch_Y;
	float moti_x, moti_y, moti_start, moti_end, katty_x, katty_y, kattygrip_x,
			kattygrip_y, dt1, dt2, dt, cursor_y, cursor_x;

	/**
	 * Presses only arm buttons, through press and a focus flag, and gameplay grabs the grip. The
	 * action itself happens in pointerReleased if the release lands on a button.
	 */
	protected void pointerPressed(int x, int y) {
		touch_X = x;
		touch_Y = y;
		switch (currentstate) {

		case Const.state_menu:
			if ((touch_X > ((screen_width - playbutton.getWidth()) / 2))
					&& (touch_X < ((screen_width - playbutton.getWidth()) / 2)
							+ playbutton.getWidth())
					&& (touch_Y > (screen_height - settingdown.getHeight() - (3 * playbutton
							.getHeight()) / 2))
					&& (touch_Y < (screen_height - settingdown.getHeight() - (3 * playbutton
							.getHeight()) / 2) + playbutton.getHeight())) {
				press = true;
			}
			if ((touch_X > (screen_width - settingdown.getWidth()) / 2)
					&& (touch_X < ((screen_width - settingdown.getWidth()) / 2) + settingdown
							.getWidth())
					&& (touch_Y > (screen_height - settingdown.getHeight()))
					&& (touch_Y < screen_height)) {
				press = true;
			}
			break;
		case Const.state_pause:
			// Four rectangles, each one column wide and one strip tall, at the offsets where
			// state_pause draws the buttons.
			if ((touch_X > setting_first_pot_x)
					&& (touch_X < setting_first_pot_x
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y)
					&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
				press = true;
				sound_focus = true;
			}
			if ((touch_X > setting_first_pot_x + 5
					* Const.buttonstrip[0][1] / 2)
					&& (touch_X < setting_first_pot_x + 5
							* Const.buttonstrip[0][1]
							/ 2 + Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y)
					&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
				press = true;
				score_focus = true;
			}
			if ((touch_X > setting_first_pot_x
					+ Const.buttonstrip[0][1] / 2)
					&& (touch_X < setting_first_pot_x
							+ Const.buttonstrip[0][1] / 2
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y + 2
							* buttonstrip.getHeight())
					&& (touch_Y < setting_first_pot_y + 2
							* buttonstrip.getHeight()
							+ buttonstrip.getHeight())) {
				press = true;
				help_focus = true;
			}
			if ((touch_X > setting_first_pot_x + 3
					* Const.buttonstrip[0][1])
					&& (touch_X < setting_first_pot_x + 3
							* Const.buttonstrip[0][1]
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y + 2
							* buttonstrip.getHeight())
					&& (touch_Y < setting_first_pot_y + 2
							* buttonstrip.getHeight()
							+ buttonstrip.getHeight())) {
				press = true;
				exit_focus = true;
			}
			break;
		case Const.state_gameplay:
			if (can_touch) {
				// The grab area is four grip widths by four grip heights centred on the grip. A
				// 20x10 grip at (120, 300) accepts 80 < x < 160 and 280 < y < 320.
				if ((touch_X > kattygrip_x - 2 * kattygrip.getWidth())
						&& (touch_X < kattygrip_x + 2 * kattygrip.getWidth())
						&& (touch_Y > kattygrip_y - 2 * kattygrip.getHeight())
						&& (touch_Y < kattygrip_y + 2 * kattygrip.getHeight())) {
					kattygrip_touch = true;
					isPath = false;
				}
				// The pause button rectangle in the bottom-right corner. pointerReleased opens
				// pause when this focus flag is set.
				if ((touch_X > screen_width - Const.buttonstrip[0][1])
						&& (touch_X < screen_width)
						&& (touch_Y > screen_height - buttonstrip.getHeight())
						&& (touch_Y < screen_height)) {
					help_focus = true;
				}

			}
			break;
		case Const.state_gamewin:
			if ((touch_X > setting_first_pot_x)
					&& (touch_X < setting_first_pot_x
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y)
					&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
				press = true;
				score_focus = true;
			}
			if ((touch_X > setting_first_pot_x)
					&& (touch_X < setting_first_pot_x
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y + 3
							* buttonstrip.getHeight() / 2)
					&& (touch_Y < setting_first_pot_y + 3
							* buttonstrip.getHeight() / 2
							+ buttonstrip.getHeight())) {
				press = true;
				help_focus = true;
			}
			break;
		case Const.state_gamelost:
			if ((touch_X > setting_first_pot_x)
					&& (touch_X < setting_first_pot_x
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y)
					&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
				press = true;
				score_focus = true;
			}
			if ((touch_X > setting_first_pot_x)
					&& (touch_X < setting_first_pot_x
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y + 3
							* buttonstrip.getHeight() / 2)
					&& (touch_Y < setting_first_pot_y + 3
							* buttonstrip.getHeight() / 2
							+ buttonstrip.getHeight())) {
				press = true;
				help_focus = true;
			}
			break;
		case Const.state_help:
			if ((touch_X > screen_width - Const.buttonstrip[0][1])
					&& (touch_X < screen_width)
					&& (touch_Y > screen_height - buttonstrip.getHeight())
					&& (touch_Y < screen_height)) {
				help_focus = true;
			}
			break;
		case Const.state_score:
			if ((touch_X > screen_width - Const.buttonstrip[0][1])
					&& (touch_X < screen_width)
					&& (touch_Y > screen_height - buttonstrip.getHeight())
					&& (touch_Y < screen_height)) {
				help_focus = true;
			}
			break;
		case Const.state_setting:
			if ((touch_X > setting_first_pot_x)
					&& (touch_X < setting_first_pot_x
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y)
					&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
				press = true;
				sound_focus = true;
			}
			if ((touch_X > setting_first_pot_x + 2
					* Const.buttonstrip[0][1])
					&& (touch_X < setting_first_pot_x + 2
							* Const.buttonstrip[0][1]
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y)
					&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
				press = true;
				score_focus = true;
			}
			if ((touch_X > setting_first_pot_x + 4
					* Const.buttonstrip[0][1])
					&& (touch_X < setting_first_pot_x + 4
							* Const.buttonstrip[0][1]
							+ Const.buttonstrip[0][1])
					&& (touch_Y > setting_first_pot_y)
					&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
				press = true;
				help_focus = true;
			}
			// The back button area runs from its drawn x to the right edge, across the top strip
			// height.
			if ((touch_X > ((98 * screen_width / 100) - Const.buttonstrip[1][1]))
					&& (touch_X < screen_width)
					&& (touch_Y > 0)
					&& (touch_Y < buttonstrip.getHeight())) {
				press = true;
				back_focus = true;
			}

			break;

		}

	}

	/**
	 * While the grip is held, grip and ball jump to the finger position itself, with no edge
	 * limits, so dragging is unbounded unlike key movement.
	 */
	protected void pointerDragged(int x, int y) {
		touch_X = x;
		touch_Y = y;
		switch (currentstate) {
		case Const.state_gameplay:

			if (kattygrip_touch) {
				isPath = false;
				kattygrip_x = touch_X;
				kattygrip_y = touch_Y;
				moti_x = touch_X;
				moti_y = touch_Y;
			}
			break;

		}
	}

	protected void pointerReleased(int x, int y) {
		touch_X = x;
		touch_Y = y;
		switch (currentstate) {
		case Const.state_menu:
			// Play requires press, so a press that started off a button and slides onto it does
			// nothing. A successful release starts the loading thread.
			if ((touch_X > (screen_width - playbutton.getWidth()) / 2)
					&& (touch_X < ((screen_width - playbutton.getWidth()) / 2)
							+ playbutton.getWidth())
					&& (touch_Y > (screen_height - settingdown.getHeight() - (3 * playbutton
							.getHeight()) / 2))
					&& (touch_Y < (screen_height - settingdown.getHeight() - (3 * playbutton
							.getHeight()) / 2) + playbutton.getHeight())
					&& press) {
				press = false;
				loadcount = 0;
				Const.thread_value = Const.thread_loading;
				setCurrentState(Const.state_loading);
				new ButterThread(this).start();

			}
			if ((touch_X > (screen_width - settingdown.getWidth()) / 2)
					&& (touch_X < ((screen_width - settingdown.getWidth()) / 2) + settingdown
							.getWidth())
					&& (touch_Y > (screen_height - settingdown.getHeight()))
					&& (touch_Y < screen_height) && press) {
				press = false;
				setCurrentState(Const.state_setting);
			}
			break;
		case Const.state_pause:
			// The same four rectangles as in pointerPressed. After any release, all four focus
			// flags and press are cleared, except on the exit button, which returns first.
			if (press) {
				if ((touch_X > setting_first_pot_x)
						&& (touch_X < setting_first_pot_x
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y)
						&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
					sound_focus = false;
					setCurrentState(Const.state_gameplay);
				}
				if ((touch_X > setting_first_pot_x + 5
						* Const.buttonstrip[0][1] / 2)
						&& (touch_X < setting_first_pot_x + 5
								* Const.buttonstrip[0][1]
								/ 2 + Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y)
						&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
					score_focus = false;
					resetAll();
					reset_leveldata();
					setCurrentState(Const.state_help);
				}
				if ((touch_X > setting_first_pot_x
						+ Const.buttonstrip[0][1] / 2)
						&& (touch_X < setting_first_pot_x
								+ Const.buttonstrip[0][1] / 2
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y + 2
								* buttonstrip.getHeight())
						&& (touch_Y < setting_first_pot_y + 2
								* buttonstrip.getHeight()
								+ buttonstrip.getHeight())) {
					help_focus = false;
					MyAnimation.explosionFinished = true;
					bird_hit = false;
					buttergot = false;
					crab_hit = false;
					loadcount = 0;
					Const.thread_value = Const.thread_loading_replay;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
				}
				if ((touch_X > setting_first_pot_x + 3
						* Const.buttonstrip[0][1])
						&& (touch_X < setting_first_pot_x + 3
								* Const.buttonstrip[0][1]
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y + 2
								* buttonstrip.getHeight())
						&& (touch_Y < setting_first_pot_y + 2
								* buttonstrip.getHeight()
								+ buttonstrip.getHeight())) {
					exit_focus = false;
					// Vserv Full Screen Call
					configHashTable = new Hashtable();
					configHashTable.put("staticAdOnlyOnFailure",
							"false");
					configHashTable.put("viewMandatory", "false");
					configHashTable.put("zoneId", "YOUR_ZONE_ID");
					configHashTable.put("showAt", "both");
					configHashTable.put("staticAdResource",
							"Your_Resource_Name.Extention");
					configHashTable.put("supportedScreens",
							"352x288|300x250|216x162|168x126|120x90");
					configHashTable.put("staticAdPosition", "0");
					configHashTable.put("staticAdTemplate",
							"staticAd_end.txt");
					configHashTable.put("showAds", "true");
					new VservManager(mid, configHashTable).showAtEnd();
					return;
				}
				sound_focus = false;
				score_focus = false;
				help_focus = false;
				exit_focus = false;
				press = false;
			}
			break;
		case Const.state_gameplay:

			// A held grip fires on release: it records the path, scores the hit, then resets the
			// sling, in the same order as the fire key.
			if (kattygrip_touch) {
				isPath = true;
				Const.path_start_x = moti_x;
				Const.path_start_y = moti_y;
				Const.path_end_x = cursor_x;
				Const.path_end_y = cursor_y;
				Check_Collision();
				reset_katty();
				kattygrip_touch = false;
			}

			if (help_focus) {
				help_focus = false;
				setCurrentState(Const.state_pause);
			}
			break;
		case Const.state_gamewin:
			if (press) {
				// The upper button clears the level and loads a new one. The lower button loads
				// with the replay thread value. Both flags and press are then cleared.
				if ((touch_X > setting_first_pot_x)
						&& (touch_X < setting_first_pot_x
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y)
						&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
					score_focus = false;
					reset_leveldata();
					loadcount = 0;
					Const.thread_value = Const.thread_loading;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
				}
				if ((touch_X > setting_first_pot_x)
						&& (touch_X < setting_first_pot_x
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y + 3
								* buttonstrip.getHeight() / 2)
						&& (touch_Y < setting_first_pot_y + 3
								* buttonstrip.getHeight() / 2
								+ buttonstrip.getHeight())) {
					help_focus = false;
					loadcount = 0;
					Const.thread_value = Const.thread_loading_replay;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
				}
				score_focus = false;
				help_focus = false;
				press = false;
			}
			break;
		case Const.state_gamelost:
			if (press) {
				if ((touch_X > setting_first_pot_x)
						&& (touch_X < setting_first_pot_x
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y)
						&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
					score_focus = false;
					reset_leveldata();
					loadcount = 0;
					Const.thread_value = Const.thread_loading;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
				}
				if ((touch_X > setting_first_pot_x)
						&& (touch_X < setting_first_pot_x
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y + 3
								* buttonstrip.getHeight() / 2)
						&& (touch_Y < setting_first_pot_y + 3
								* buttonstrip.getHeight() / 2
								+ buttonstrip.getHeight())) {
					help_focus = false;
					loadcount = 0;
					Const.thread_value = Const.thread_loading_replay;
					setCurrentState(Const.state_loading);
					new ButterThread(this).start();
				}
				score_focus = false;
				help_focus = false;
				press = false;
			}
			break;
		case Const.state_help:
			if (help_focus) {
				help_focus = false;
				setCurrentState(Const.state_menu);
			}
			break;
		case Const.state_score:
			if (help_focus) {
				help_focus = false;
				setCurrentState(Const.state_menu);
			}
			break;
		case Const.state_setting:
			// The first button returns straight after handing the exit table to VservManager and
			// skips the clearing below. The other buttons open score, help or the menu, then every
			// flag is cleared.
			if (press) {
				if ((touch_X > setting_first_pot_x)
						&& (touch_X < setting_first_pot_x
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y)
						&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
					sound_focus = false;
					// Vserv Full Screen Call
					configHashTable = new Hashtable();
					configHashTable.put("staticAdOnlyOnFailure",
							"false");
					configHashTable.put("viewMandatory", "false");
					configHashTable.put("zoneId", "YOUR_ZONE_ID");
					configHashTable.put("showAt", "both");
					configHashTable.put("staticAdResource",
							"Your_Resource_Name.Extention");
					configHashTable.put("supportedScreens",
							"352x288|300x250|216x162|168x126|120x90");
					configHashTable.put("staticAdPosition", "0");
					configHashTable.put("staticAdTemplate",
							"staticAd_end.txt");
					configHashTable.put("showAds", "true");
					new VservManager(mid, configHashTable).showAtEnd();
					return;

				}
				if ((touch_X > setting_first_pot_x + 2
						* Const.buttonstrip[0][1])
						&& (touch_X < setting_first_pot_x + 2
								* Const.buttonstrip[0][1]
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y)
						&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
					score_focus = false;
					setCurrentState(Const.state_score);
				}
				if ((touch_X > setting_first_pot_x + 4
						* Const.buttonstrip[0][1])
						&& (touch_X < setting_first_pot_x + 4
								* Const.buttonstrip[0][1]
								+ Const.buttonstrip[0][1])
						&& (touch_Y > setting_first_pot_y)
						&& (touch_Y < setting_first_pot_y + buttonstrip.getHeight())) {
					help_focus = false;
					setCurrentState(Const.state_help);
				}
				if ((touch_X > ((98 * screen_width / 100) - Const.buttonstrip[1][1]))
						&& (touch_X < screen_width)
						&& (touch_Y > 0)
						&& (touch_Y < buttonstrip.getHeight())) {
					back_focus = false;
					setCurrentState(Const.state_menu);
				}
				sound_focus = false;
				score_focus = false;
				help_focus = false;
				press = false;
				back_focus = false;

			}
			break;
		}
	}

	/**
	 * Called once per run loop tick.
	 */
	public void updateGame() {
		switch (currentstate) {
		case Const.state_logo:
			// The logo stays up at least 3 s after construction, then the temp screen stays until
			// 6 s, when the splash thread starts.
			if (constructor_time + 3000 < System.currentTimeMillis()) {
				setCurrentState(Const.state_temp);
			}
			break;

		case Const.state_menu:
			// Runs on every menu tick, so the sling, cursor and dt rest values are ready before
			// gameplay begins.
			assign_values();
			break;
		case Const.state_temp:
			if (constructor_time + 6000 < System.currentTimeMillis()) {
				loadcount = 0;
				Const.thread_value = Const.thread_splash;
				setCurrentState(Const.state_splash);
				new ButterThread(this).start();
			}
			break;
		case Const.state_gameplay:
			// Aiming works only while the grip is held and pulled down to or below its rest line.
			// The cursor moves sideways twice the grip's horizontal offset, in the opposite
			// direction, and moves up by the pull depth times dt. Pulling the grip from x 120 to
			// 130 moves a cursor resting at 120 to 100.
			if ((kattygrip_y >= screen_height - (katty.getHeight() / 2))
					&& (kattygrip_touch)) {
				float var_x = kattygrip_x - Const.kattygrip_x;
				cursor_x = Const.cursor_x - 2 * var_x;
				float var_y = kattygrip_y - (screen_height - katty.getHeight()
						/ 2);
				cursor_y = Const.cursor_y - var_y * dt;
			}
			// Losing is checked on each tick, so the lost screen follows the last shot on the next
			// update.
			if (no_shots == 0) {
				if (!touchPhone) {
					keycount = 1;
					score_focus = true;
					help_focus = false;
				}
				setCurrentState(Const.state_gamelost);
			}
			break;
		}
	}

	/**
	 * Sets the rest positions of the ball, sling frame, grip and cursor, and copies them into
	 * Const as the reference points that updateGame and reset_katty use.
	 */
	public void assign_values() {
		moti_x = screen_width / 2;
		moti_y = (screen_height - katty.getHeight() / 2);
		moti_start = moti_x;
		moti_end = moti_y;
		katty_x = screen_width / 2;
		katty_y = (screen_height - katty.getHeight() / 2);
		kattygrip_x = screen_width / 2;
		kattygrip_y = (screen_height - katty.getHeight() / 2);
		cursor_y = (screen_height - katty.getHeight() - kattygrip.getHeight());
		cursor_x = screen_width / 2;
		Const.cursor_y = cursor_y;
		Const.cursor_x = cursor_x;
		Const.kattygrip_x = kattygrip_x;
		Const.kattygrip_y = kattygrip_y;
		Const.moti_x = moti_x;
		Const.moti_y = moti_y;
		// dt makes a pull of half a sling height raise the cursor from rest to 10% of the screen
		// height. For 320 px, a 60 px sling and a 20 px grip: the cursor rests at 240, dt1 = 208,
		// dt2 = 30 and dt is about 6.93, so a 30 px pull puts the cursor at 32.
		dt1 = cursor_y - 10 * screen_height / 100;
		dt2 = katty.getHeight() / 2;
		dt = dt1 / dt2;
	}

	/**
	 * Volatile because showNotify, hideNotify and the key handlers write these flags while the run
	 * loop thread reads them.
	 */
	volatile boolean isRunning = true, keypressed = false;

	/**
	 * Static and rebuilt from scratch before each hand-off to VservManager.
	 */
	static Hashtable configHashTable;

	public void run() {
		while (true) {

			if (isRunning) {
				// Update comes before the sleep and repaint, so each frame paints the latest
				// state. An interrupted sleep is ignored. repaint only requests a paint and does
				// not wait for it.
				updateGame();

				try {
					Thread.sleep(20);
				} catch (Exception e) {
				}

				repaint();
				// Replays the held key's game action once per tick, moving the grip about 0.4 px
				// per cycle of just over 20 ms, until a release in gameplay clears keypressed.
				if (keypressed && currentstate == Const.state_gameplay) {
					keyRepeated(gameKey);
				}
			}
		}
	}
}

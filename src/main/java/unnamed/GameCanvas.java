/*
 * Runs the rail-racing game screen: a timer schedules RefreshTask on this canvas, and each paint
 * draws the stage, player and obstacles around a view point that moves along the current heading,
 * then checks laps, crashes and obstacle hits. A byte state selects what is drawn and which keys
 * and taps act. Crashes and finished laps store a pending resumeState and switch to
 * stateAnimating, and paint moves on to that state once the ad manager's overlay ends. Pointer
 * taps are turned into keyPressed and keyReleased calls, and the next-level, try-again and restart
 * paths each clear obstacles before loadLevel places the level's start view, goal and obstacles.
 * Twelve levels cycle over three tracks; after a restart the next paint opens a form that saves
 * the score with a name and then returns to the main canvas.
 */
package unnamed;

import com.dortavex.RushOnRail.MainMenuCanvas;
import com.dortavex.RushOnRail.OptionsScreen;
import com.dortavex.RushOnRail.RushOnRail;
import com.dortavex.RushOnRail.RushStrings;
import com.dortavex.RushOnRail.TextScroller;
import smapps.AdListener;
import smapps.AdManager;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas implements CommandListener, AdListener {

	private Stage stage;
	private Player player;
	private ImageUtils obstacles[]; // ImageUtils array to store obstacles (sprite, posx, posy)

	private AdManager adManager;
	/**
	 * Current screen, one of the state bytes below; paint, keys and taps all branch on it.
	 */
	private byte state;
	/**
	 * Static, so every instance shares them; loadLevel and restartGame reset them from getWidth
	 * and getHeight, and the next-level key path may swap them for a moment.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * Static and a double: it grows by 5 on each playing paint, shows with a decimal part in the
	 * HUD, and is cut to int only when saved.
	 */
	private static double score;
	/**
	 * True while the pause button is shown; false shows the play button and the back button, and
	 * only then does key -7 restart from statePlaying.
	 */
	public boolean showPause = true;
	private Timer timer;
	/**
	 * Heights of the ad manager's top and bottom bars; the HUD text is placed below topInset.
	 */
	private int topInset, bottomInset;
	/**
	 * Pending state taken by resumeState() once the overlay in stateAnimating ends.
	 */
	private byte resumeState = 0;
	private byte statePlaying = 1;
	private byte stateGameOver = 2;
	private byte stateAnimating = 3;
	private byte stateTryAgain = 6;
	private byte stateNextLevel = 7;
	private byte stateCongrats = 9;
	private TextScroller menuBar;

	private Image backButton;
	private Image tryAgainImage;
	private Image gameOverImage;
	private Image congratsImage;
	private Image playImage;
	private Image hurdleImages[];
	private Image pauseImage;
	private Image rightButton;
	private Image leftButton;
	private Image nextLevelImage;
	private Image levelUpImage;
	private Image lifeDownImage;

	private TextField nameField;
	private Command okCommand;
	private Command cancelCommand;
	private Command backCommand;
	private int finalScore = 0;
	private boolean rightPressed = false;
	private boolean leftPressed = false;
	/**
	 * World point drawn at the centre of the clip; paint moves it each frame along tiltAngle.
	 */
	public int viewX = 0;
	public int viewY = 0;
	/**
	 * Pixels per frame along the heading: 6 while playing, 0 after a crash or a finished third
	 * lap, which stops the view.
	 */
	private int scrollSpeed;
	private double tiltAngle;
	/**
	 * Crashes shared by outline and obstacle hits; the third gives game over and resets it. Only
	 * that and restartGame reset it, so crashes carry across levels.
	 */
	private int collisionCount = 0;
	private byte roundCount;
	/**
	 * 1 while the player overlapped the goal on the last playing frame, so one pass counts as one
	 * lap.
	 */
	private byte touchingGoal;
	/**
	 * 1 while a reload runs; paint then shows only the wait text, and most input is ignored.
	 */
	private int loading;
	private int level = 1;
	/**
	 * Set to 1 by restartGame; the next paint turns it back to 0 and opens the name form.
	 */
	private byte showNameDialog = 0;

	/**
	 * Builds the ad manager, timer and scroller; images, stage and player are only made in
	 * showNotify.
	 */
	public GameCanvas(RushOnRail RushOnPlanes) {
		loading = 0;
		state = statePlaying;
		topInset = 0;
		bottomInset = 0;
		resumeState = 0;

		level = 1;
		showNameDialog = 0;
		setFullScreenMode(true);
		GameCanvas.screenWidth = getWidth();
		GameCanvas.screenHeight = getHeight();

		Form emptyScreen = new Form("");

		setFullScreenMode(true);

		// create name performing Menu
		okCommand = new Command("Ok", Command.OK, 2);
		cancelCommand = new Command("Cancel", Command.CANCEL, 2);

		emptyScreen.addCommand(okCommand);
		emptyScreen.addCommand(cancelCommand);
		emptyScreen.setCommandListener(this);

		// The canvas is passed both as the view and as the AdListener; the bar heights the manager
		// reports become the insets.
		adManager = AdManager.create(RushOnPlanes,
				GameCanvas.screenWidth, GameCanvas.screenHeight, this, this,
				RushOnRail.isRFWP);
		topInset = adManager.getTopBarHeight();
		bottomInset = adManager.getBottomBarHeight();

		// 50 ms on screens at least 240 pixels tall, 70 ms below; steering steps in paint are
		// likewise 5 or 7 degrees by the same height test.
		if (timer == null) {
			timer = new Timer();
			if (GameCanvas.screenHeight >= 240) {
				timer.schedule(new RefreshTask(this), 0, 50);
			} else {
				timer.schedule(new RefreshTask(this), 0, 70);
			}
		}

		// The scroller's y sits 10 pixels above the screen height less both ad bars; with no bars
		// on a 320-tall screen that is 310.
		int menuBarY = GameCanvas.screenHeight - (topInset + bottomInset);
		menuBar = new TextScroller();
		menuBar.setPosition(ImageUtils.percent(GameCanvas.screenWidth, 96),
				menuBarY - 10);
		menuBar.setText(RushStrings.scrollText);

		menuBar.setOrigin(ImageUtils.percent(GameCanvas.screenWidth, 2),
				GameCanvas.screenHeight / 2 - menuBar.getTextHeight() / 2);
		// Start heading and speed; loadLevel sets the same values again for each level.
		tiltAngle = 180;
		scrollSpeed = 6;


		// On devices where this RushOnRail check holds, a BACK command stands in for the drawn
		// back button, which paint and the tap handlers skip there.
		if (RushOnRail.isNokiaAsha501()) {
			backCommand = new Command("BACK", Command.BACK, 1);
			this.addCommand(backCommand);

			this.setCommandListener(this);

		}

	}

	/**
	 * Stage and player are dropped whenever the canvas is hidden. showNotify rebuilds them with
	 * the current level's track, start view and obstacles.
	 */
	protected final void hideNotify() {
		stage = null;
		player = null;
	}

	/**
	 * Loads and scales every image, then builds a new stage, player and empty obstacle array,
	 * while level and screen state survive in fields.
	 */
	protected final void showNotify() {
		// Overlays are scaled to 80% of width by 20% of height and buttons to 20% by 12%; on a 240
		// by 320 screen that is 192 by 64 and 48 by 38. An IOException skips every load after it,
		// leaving those images at their old values, null on first show.
		try {
			gameOverImage = Image.createImage("/res/game/gameover.png");
			gameOverImage = ImageUtils.scale(gameOverImage,
					GameCanvas.screenWidth * 80 / 100, GameCanvas.screenHeight
							* 20 / 100);
			
			congratsImage = Image.createImage("/res/game/Congrats.png");
			congratsImage = ImageUtils.scale(congratsImage,
					GameCanvas.screenWidth * 80 / 100,
					GameCanvas.screenHeight * 20 / 100);

			backButton = Image.createImage("/res/menu/back.png");
			backButton = ImageUtils.scale(backButton,
					GameCanvas.screenWidth * 20 / 100,
					GameCanvas.screenHeight * 12 / 100);

			tryAgainImage = Image.createImage("/res/menu/tryAgain.png");
			tryAgainImage = ImageUtils.scale(tryAgainImage,
					GameCanvas.screenWidth * 20 / 100,
					GameCanvas.screenHeight * 12 / 100);

			pauseImage = Image.createImage("/res/game/pause.png");
			pauseImage = ImageUtils.scale(pauseImage,
					GameCanvas.screenWidth * 20 / 100,
					GameCanvas.screenHeight * 12 / 100);

			playImage = Image.createImage("/res/game/paly.png");
			playImage = ImageUtils.scale(playImage,
					GameCanvas.screenWidth * 20 / 100,
					GameCanvas.screenHeight * 12 / 100);
			
			nextLevelImage = Image.createImage("/res/game/nextLevel.png");
			nextLevelImage = ImageUtils.scale(nextLevelImage,
					GameCanvas.screenWidth * 20 / 100,
					GameCanvas.screenHeight * 12 / 100);
			
			levelUpImage = Image.createImage("/res/game/levelUp.png");
			levelUpImage = ImageUtils.scale(levelUpImage,
					GameCanvas.screenWidth * 80 / 100,
					GameCanvas.screenHeight * 20 / 100);
			
			lifeDownImage = Image.createImage("/res/game/life-dwn.png");
			lifeDownImage = ImageUtils.scale(lifeDownImage,
					GameCanvas.screenWidth * 80 / 100,
					GameCanvas.screenHeight * 20 / 100);

			hurdleImages = new Image[5]; // initialize array to store hurdle
											// images

			hurdleImages[0] = Image.createImage("/res/game/11-fs8.png");
			// Kinds 1 and 2 are scaled to fixed pixel sizes, not screen percentages; kinds 0, 3
			// and 4 keep their file size. loadLevel picks kinds by index.
			hurdleImages[1] = Image.createImage("/res/game/hurdle.png");
			hurdleImages[1] = ImageUtils.scale(hurdleImages[1], 24, 28);

			hurdleImages[2] = Image.createImage("/res/game/hurdle1.png");
			hurdleImages[2] = ImageUtils.scale(hurdleImages[2], 36, 36);

			hurdleImages[3] = Image.createImage("/res/game/hardle3.png");
			hurdleImages[4] = Image.createImage("/res/game/hurdlse2.png");

			// Arrow buttons are square, each side 10% of screen height, 32 pixels on a 320-tall
			// screen; the tap zones do not use their size.
			rightButton = Image.createImage("/res/game/4.png");
			rightButton = ImageUtils.scale(rightButton,
					GameCanvas.screenHeight * 10 / 100,
					GameCanvas.screenHeight * 10 / 100);

			leftButton = Image.createImage("/res/game/5.png");
			leftButton = ImageUtils.scale(leftButton,
					GameCanvas.screenHeight * 10 / 100,
					GameCanvas.screenHeight * 10 / 100);

		} catch (IOException e) {
			e.printStackTrace();
		}
		stage = new Stage(getWidth(), GameCanvas.screenHeight, this);
		player = new Player(this);
		// A fresh array drops obstacles from before the hide; loadLevel below refills them.
		obstacles = new ImageUtils[10];

		// A level on track 2 or 3 gets its track back, and loadLevel its start view, heading and
		// obstacles, so a canvas shown again after an interruption goes on with its level. The
		// screen it was on stays.
		int track = (level - 1) % 3 + 1;
		// Levels 1, 4, 7 and 10 give track 1, where no stage image is replaced here.
		if (track > 1) {
			stage.background = null;
			stage.outline = null;
			try {
				stage.background = Image.createImage("/res/game/Rode" + track
						+ ".jpg");
				stage.outline = Image.createImage("/res/game/map_outline"
						+ track + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			stage.outlineSprite.setImage(stage.outline,
					stage.outline.getWidth(), stage.outline.getHeight());
		}
		// loadLevel sets statePlaying, so the shown screen is saved and put back; heading and
		// speed are still reset.
		byte shownState = state;
		loadLevel();
		state = shownState;
	}

	protected final void paint(Graphics g) {

		System.out.println("value of screennnnnnnnn" + state);

		// All game drawing happens only while no reload runs.
		if (loading == 0) {
			adManager.attach(this);
			g.setColor(0xA7DB32);
			g.fillRect(0, 0, getWidth(), getHeight());
			// Shifts the origin so world point (viewX, viewY) lands at the clip centre; with a 240
			// by 320 clip and view (310, 80) the shift is (-190, 80). The same shift is undone
			// before the HUD is drawn in screen coordinates.
			g.translate(g.getClipWidth() / 2 - viewX, g.getClipHeight() / 2
					- viewY);
			stage.paint(g);
			player.paint(g);
			drawObstacles(g);
			g.translate(-(g.getClipWidth() / 2 - viewX), -(g.getClipHeight()
					/ 2 - viewY));

			// The view moves in every state, but crashes and finished laps set scrollSpeed to 0.
			// At 180 degrees cos is -1, so viewX grows by 6; the int cast truncates, so at 185
			// degrees a step of about 5.98 adds only 5 while viewX is positive.
			viewX -= scrollSpeed * Math.cos(Math.toRadians(tiltAngle));
			viewY -= scrollSpeed * Math.sin(Math.toRadians(tiltAngle));
			g.setColor(0x800000);// dark red

			g.drawString("Score:" + score, 5, topInset + 10, 0);
			g.drawString("Level:" + level, 5, topInset + 25, 0);
			g.drawString("Round:" + roundCount, 5, topInset + 40, 0);

			if (state == statePlaying) {

				// Keeps the heading between -270 and 450 degrees; past either end it restarts at
				// 90.
				if (tiltAngle > 270 + 180) {
					tiltAngle = 90;
				}
				if (tiltAngle < 90 - 360) {
					tiltAngle = 90;
				}

				// Left lowers and right raises the heading. The sprite is re-rotated from
				// baseImage on each steered frame, framed by tiltImage's size.
				if (leftPressed) {

					if (GameCanvas.screenHeight >= 240) {

						tiltAngle -= 5;

					} else {

						tiltAngle -= 7;
					}

					player.sprite.setImage(ImageUtils.rotate(player.baseImage,
							(float) tiltAngle), player.tiltImage.getWidth(),
							player.tiltImage.getHeight());

				} else {
					if (rightPressed) {

						if (GameCanvas.screenHeight >= 240) {

							tiltAngle += 5;
						} else {

							tiltAngle += 7;
						}
						player.sprite.setImage(ImageUtils.rotate(
								player.baseImage, (float) tiltAngle),
								player.tiltImage.getWidth(),
								player.tiltImage.getHeight());
					}
				}

				// A lap counts only on the first frame of contact with the goal sprite, tracked by
				// touchingGoal. The third lap ends the level after the overlay: stateCongrats on
				// level 12, otherwise stateNextLevel.
				if (player.sprite.collidesWith(stage.mapSprite, true)) {
					if (touchingGoal == 0) {
						roundCount++;
					}
					if (roundCount == 3) {
						if (level == 12) {
							touchingGoal = 0;
							roundCount=0;
							resumeState = stateCongrats;
							state = stateAnimating;
							scrollSpeed = 0;

						} else {
							touchingGoal = 0;
							roundCount=0;
							resumeState = stateNextLevel;
							state = stateAnimating;
							scrollSpeed = 0;
						}

					}
					touchingGoal = 1;
				} else {
					touchingGoal = 0;
				}

				// Outline hits test player.centerSprite, while goal and obstacle tests use
				// player.sprite. This runs after the goal check, so a crash in the same frame
				// replaces a pending level screen.
				if (player.centerSprite.collidesWith(stage.outlineSprite, true)) {
					scrollSpeed = 0;
					collisionCount++;
					if (collisionCount == 3) {
						collisionCount = 0;
						resumeState = stateGameOver;
						state = stateAnimating;
					} else {
						resumeState = stateTryAgain;
						state = stateAnimating;
					}
				}

				// Obstacle hits share collisionCount with outline hits. They set stateTryAgain, or
				// stateGameOver on the third hit, directly, without the animating step.
				checkObstacles();

				// Five points per playing paint, crash frames included.
				score = score + 5;
				// Bottom-left button: the pause image while showPause is true, otherwise the play
				// image plus the bottom-right back button; both are placed by pauseImage's height.
				if (showPause) {
					g.drawImage(pauseImage, 0, this.getHeight()
							- pauseImage.getHeight(), 0);
				} else {
					g.drawImage(playImage, 0, this.getHeight()
							- pauseImage.getHeight(), 0);

					if (!RushOnRail.isNokiaAsha501()) {
						g.drawImage(backButton, screenWidth - backButton.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);	
					}
				}
				// The arrow buttons, in the lower third, are drawn only while
				// MainMenuCanvas.soundMuted is true; a filled square marks the held side.
				if (MainMenuCanvas.soundMuted) {
					g.setColor(0x800000);

					if (leftPressed) {
						g.fillRect(0, screenHeight - screenHeight / 3,
								rightButton.getWidth(),
								rightButton.getWidth());

					} else if (rightPressed) {
						g.fillRect(GameCanvas.screenWidth
								- rightButton.getWidth(), screenHeight
								- screenHeight / 3, rightButton.getWidth(),
								rightButton.getWidth());
					}

					g.drawImage(rightButton, GameCanvas.screenWidth
							- rightButton.getWidth(), screenHeight
							- screenHeight / 3, 0);

					g.drawImage(leftButton, 0, screenHeight - screenHeight / 3,
							0);

				}

			} else if (state == stateNextLevel ) {
				// Level-up banner centred, with the next-level button at bottom left, which taps
				// and key -6 act on.
				g.drawImage(levelUpImage, GameCanvas.screenWidth / 2,
						GameCanvas.screenHeight / 2, Graphics.VCENTER
								| Graphics.HCENTER);
				g.drawImage(nextLevelImage, 0,
						this.getHeight() - pauseImage.getHeight(), 0);

				if (!RushOnRail.isNokiaAsha501()) {
					g.drawImage(backButton, screenWidth - backButton.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);	
				}
			} else if (state == stateGameOver) {

				// Game over offers only the back button; key -7 restarts from here.
				g.drawImage(gameOverImage, GameCanvas.screenWidth / 2,
						GameCanvas.screenHeight / 2, Graphics.VCENTER
								| Graphics.HCENTER);
				if (!RushOnRail.isNokiaAsha501()) {
					g.drawImage(backButton, screenWidth - backButton.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);	
				}
			} else if (state == stateTryAgain) {
				// Life-lost banner with the try-again button; key -6 reloads the same level with a
				// fresh obstacle set.
				g.drawImage(lifeDownImage, GameCanvas.screenWidth / 2,
						GameCanvas.screenHeight / 2, Graphics.VCENTER
								| Graphics.HCENTER);
				
				g.drawImage(tryAgainImage, 0,
						this.getHeight() - pauseImage.getHeight(), 0);


				if (!RushOnRail.isNokiaAsha501()) {
					g.drawImage(backButton, screenWidth - backButton.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);	
				}

			} else if (state == stateCongrats) {

				// Last screen after level 12; only key -7 leaves it, through restartGame.
				g.drawImage(congratsImage, GameCanvas.screenWidth / 2,
						GameCanvas.screenHeight / 2, Graphics.VCENTER
								| Graphics.HCENTER);
				if (!RushOnRail.isNokiaAsha501()) {
					g.drawImage(backButton, screenWidth - backButton.getWidth(), screenHeight, Graphics.BOTTOM | Graphics.LEFT);	
				}

			}

			// In stateAnimating the overlay is drawn until drawAd returns false. Then state
			// becomes the pending resumeState set at the collision.
			boolean overlayActive = false;
			if (state == stateAnimating) {
				adManager.setActive(true);
				overlayActive = adManager.drawAd(g);
				if (!overlayActive) {
					resumeState();
				}
			} else {
				// Outside stateAnimating the ad manager is deactivated, unpaused and drawn at the
				// origin.
				adManager.setActive(false);
				adManager.setPaused(false);
				adManager.draw(g, 0, 0);

			}
		}

		// Drawn by the repaint that serviceRepaints forces in the reload paths.
		if (loading == 1) {
			g.setColor(0xFFFFFF);
			g.drawString("PlaseWait....", getWidth() / 2 - 15, getHeight() / 2,
					0);

		}
		// The form gets new Ok and Cancel commands, replacing the fields commandAction compares
		// against; the name is capped at 15 characters. Setting it on the midlet's display takes
		// the screen from this canvas.
		if (showNameDialog == 1) {
			showNameDialog = 0;

			Form emptyScreen = new Form("Add Your Score");

			nameField = new TextField("Enter your name: ", "", 15,
					TextField.ANY);
			emptyScreen.append(nameField);

			// create name performing Menu
			okCommand = new Command("Ok", Command.OK, 2);
			cancelCommand = new Command("Cancel", Command.CANCEL, 2);

			emptyScreen.addCommand(okCommand);
			emptyScreen.addCommand(cancelCommand);
			emptyScreen.setCommandListener(this);
			RushOnRail.display.setCurrent(emptyScreen);
		}

	}

	// Check for collisions between player and all obstacles
	private void checkObstacles() {
		// Pixel-level test against the whole player sprite; the scan stops at the first hit.
		for (int i = 0; i < 10; i++) {
			if (obstacles[i] != null) {
				if (player.sprite.collidesWith(obstacles[i].sprite, true)) {
					collisionCount++;
					state = stateTryAgain;
					if (collisionCount == 3) {
						collisionCount = 0;
						state = stateGameOver;
					}
					scrollSpeed = 0;
					// one crash costs one life, even where two obstacles overlap
					return;
				}
			}
		}
	}

	/**
	 * Stores the sprite and its world position in the first free of the 10 slots; with all slots
	 * full the obstacle is dropped. The busiest levels add 9.
	 */
	private void addObstacle(Image img, int x, int y) {
		Sprite obstacle = new Sprite(img);
		// Check for the next available slot in the array
		for (int i = 0; i < 10; i++) {
			if (obstacles[i] == null) {
				obstacles[i] = new ImageUtils(obstacle, x, y);
				break;
			}
		}
	}

	/**
	 * Positions are set from the stored world coordinates on every paint, inside paint's
	 * translated origin.
	 */
	private void drawObstacles(Graphics g) {
		for (int i = 0; i < 10; i++) {
			if (obstacles[i] != null) {
				obstacles[i].sprite.setRefPixelPosition(obstacles[i].x,
						obstacles[i].y);
				obstacles[i].sprite.paint(g);
			}
		}
	}
	
	// Clear all obstacles
	private void clearObstacles() {
		for (int i = 0; i < 10; i++) {
			obstacles[i] = null;
		}
	}

	protected final void keyPressed(int keyCode) {

		// Every key goes to the ad manager first; -1 and -2 only move its focus.
		adManager.handleKey(keyCode);
		switch (keyCode) {
		case -1:
			adManager.setFocus(true, false);
			return;
		case -2:

			adManager.setFocus(false, true);

			break;
		// Restarts from statePlaying only while the play button is shown, and from each end
		// screen. repaint plus serviceRepaints draws the wait text before the slow reload in
		// restartGame, which sets loading back to 0.
		case -7:
			if (state == statePlaying && showPause==false &&loading == 0) {
				loading = 1;
				repaint();
				serviceRepaints();
				restartGame();
				return;
			}
			if (state == stateGameOver  && loading == 0) {
				loading = 1;
				repaint();
				serviceRepaints();
				restartGame();
				return;
			}
			if (state == stateTryAgain  && loading == 0) {
				loading = 1;
				repaint();
				serviceRepaints();
				restartGame();
				return;
			}
			if (state == stateNextLevel  && loading == 0) {
				loading = 1;
				repaint();
				serviceRepaints();
				restartGame();
				return;
			}

			if (state == stateCongrats  && loading == 0) {
				loading = 1;
				repaint();
				serviceRepaints();
				restartGame();
				return;
			}
			break;
		case -5:
			if (state == 0) {

			} else if (state == statePlaying && loading == 0) {
				break;
			}
			break;
		// -4 and -3 steer; setting one clears the other, so at most one direction is held.
		case -4:
			if (state == statePlaying && loading == 0) {
				leftPressed = false;
				rightPressed = true;
				return;
			}
			break;
		case -3:
			if (state == statePlaying && loading == 0) {
				rightPressed = false;
				leftPressed = true;
				return;
			}
			break;
		// -6 toggles pause while playing, retries in stateTryAgain and advances in stateNextLevel.
		case -6:
			if (state == statePlaying && loading == 0) {

				if (showPause) {
					showPause = false;
				} else {
					if (showPause == false) {
						showPause = true;
					}
				}

				repaint();
				return;
			}
			// A retry keeps level, laps and crash count; loadLevel brings back the start view,
			// heading, speed and statePlaying.
			if (state == stateTryAgain) {
				clearObstacles();
				loadLevel();
				return;
			}
			// Level rises by one and stays within 1 to 12, because a third lap on level 12 leads
			// to stateCongrats, not here.
			if (state == stateNextLevel  && loading == 0) {
				loading=1;
				repaint();
				serviceRepaints();
				if (loading == 1) {
					level++;
					clearObstacles();

					stage.background=null;
					stage.outline=null;
					// landscape screens use swapped dimensions; a height of 320 counts as 400
					if(screenHeight > screenWidth){
						if (screenHeight == 320) {
							screenHeight = 400;
						}
					}else{
						screenWidth = this.getHeight();
						screenHeight = this.getWidth();
						if (screenHeight == 320) {
							screenHeight = 400;
						}
					}
				
					try {
						// Track images repeat every three levels, matching (level - 1) % 3 + 1 in
						// showNotify: level 5 loads Rode2 and map_outline2.
						if (level == 1 || level == 4 || level == 7 || level == 10) {
							stage.background = Image
									.createImage("/res/game/Rode1.jpg");

							stage.outline = Image
									.createImage("/res/game/map_outline1.png");

						} else if (level == 2 || level == 5 || level == 8
								|| level == 11) {

							stage.background = Image
									.createImage("/res/game/Rode2.jpg");
							stage.outline = Image
									.createImage("/res/game/map_outline2.png");
						} else if (level == 3 || level == 6 || level == 9
								|| level == 12) {
							stage.background = Image
									.createImage("/res/game/Rode3.jpg");
							stage.outline = Image
									.createImage("/res/game/map_outline3.png");
						}

					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					// The outline sprite takes the new image's full size as one frame, so outline
					// collisions follow the new track.
					stage.outlineSprite.setImage(stage.outline,
							stage.outline.getWidth(), stage.outline.getHeight());
					loadLevel();
					GameCanvas.screenHeight = getHeight();

					GameCanvas.screenWidth = getWidth();

					player.tiltImage = ImageUtils.rotate(player.baseImage, 180);
					player.sprite.setImage(player.tiltImage,
							player.tiltImage.getWidth(),
							player.tiltImage.getHeight());

					loading = 0;
				}
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears a steering flag only while playing; a release in any other state leaves it, and
	 * loadLevel clears both.
	 */
	protected final void keyReleased(int keyCode) {
		if (state == statePlaying && loading == 0) {
			switch (keyCode) {
			case -3:
				leftPressed = false;
				return;
			case -4:
				rightPressed = false;
				return;
			}
		}
	}

	/**
	 * Resets heading, speed and state, then places the level's start view, goal and obstacles. It
	 * does not clear obstacles itself. The next-level, try-again and restart paths clear them
	 * before calling it.
	 */
	private void loadLevel() {
		scrollSpeed = 6;
		tiltAngle = 180;
		leftPressed = false;
		rightPressed = false;
		state = statePlaying;
		player.tiltImage = ImageUtils.rotate(player.baseImage, 180);
		player.sprite.setImage(player.tiltImage, player.tiltImage.getWidth(),
				player.tiltImage.getHeight());

		tiltAngle = 180;

		// Levels 1, 2 and 3 place no obstacles; later levels on a track add 4 to 9 at fixed world
		// positions, and each track has its own start view and goal position.
		if (level == 1 || level == 4 || level == 7 || level == 10) {
			if (level == 4) {
				addObstacle(hurdleImages[4], 525, 65);
				addObstacle(hurdleImages[3], 625, 240);
				addObstacle(hurdleImages[2], 338, 360);
				addObstacle(hurdleImages[3], 130, 215);
			} else if (level == 7) {
				addObstacle(hurdleImages[0], 472, 112);
				addObstacle(hurdleImages[2], 635, 80);
				addObstacle(hurdleImages[2], 615, 229);
				addObstacle(hurdleImages[3], 348, 361);
				addObstacle(hurdleImages[2], 145, 349);
				addObstacle(hurdleImages[4], 57, 293);
				addObstacle(hurdleImages[3], 125, 200);
			} else if (level == 10) {
				addObstacle(hurdleImages[0], 472, 112);
				addObstacle(hurdleImages[2], 635, 80);
				addObstacle(hurdleImages[3], 615, 229);
				addObstacle(hurdleImages[3], 348, 361);
				addObstacle(hurdleImages[1], 145, 349);
				addObstacle(hurdleImages[1], 57, 293);
				addObstacle(hurdleImages[3], 125, 200);
				addObstacle(hurdleImages[4], 320, 368);
				addObstacle(hurdleImages[3], 671, 126);
			}
			viewX = 310;
			viewY = 80;
			stage.mapSprite.setRefPixelPosition(175, 64);
		} else if (level == 2 || level == 5 || level == 8 || level == 11) {
			if (level == 5) {
				addObstacle(hurdleImages[2], 600, 11);
				addObstacle(hurdleImages[3], 668, 187);
				addObstacle(hurdleImages[2], 571, 351);
				addObstacle(hurdleImages[4], 335, 225);
				addObstacle(hurdleImages[2], 20, 207);
			} else if (level == 8) {
				addObstacle(hurdleImages[2], 525, 20);
				addObstacle(hurdleImages[3], 641, 147);
				addObstacle(hurdleImages[3], 740, 224);
				addObstacle(hurdleImages[0], 521, 427);
				addObstacle(hurdleImages[2], 383, 242);
				addObstacle(hurdleImages[3], 182, 325);
				addObstacle(hurdleImages[2], 38, 254);
			} else if (level == 11) {
				addObstacle(hurdleImages[3], 525, 20);
				addObstacle(hurdleImages[3], 641, 147);
				addObstacle(hurdleImages[2], 740, 224);
				addObstacle(hurdleImages[0], 521, 427);
				addObstacle(hurdleImages[2], 383, 242);
				addObstacle(hurdleImages[1], 182, 325);
				addObstacle(hurdleImages[2], 38, 254);
				addObstacle(hurdleImages[3], 182, 325);
				addObstacle(hurdleImages[1], 194, 304);
			}
			viewX = 250;
			viewY = 60;
			stage.mapSprite.setRefPixelPosition(141, 95);
		} else if (level == 3 || level == 6 || level == 9 || level == 12) {
			if (level == 6) {
				addObstacle(hurdleImages[2], 553, 52);
				addObstacle(hurdleImages[4], 668, 187);
				addObstacle(hurdleImages[4], 571, 375);
				addObstacle(hurdleImages[3], 335, 215);
				addObstacle(hurdleImages[3], 70, 207);
			} else if (level == 9) {
				addObstacle(hurdleImages[4], 632, 107);
				addObstacle(hurdleImages[3], 647, 300);
				addObstacle(hurdleImages[0], 460, 458);
				addObstacle(hurdleImages[0], 568, 432);
				addObstacle(hurdleImages[4], 335, 202);
				addObstacle(hurdleImages[4], 122, 399);
				addObstacle(hurdleImages[3], 130, 222);
			} else if (level == 12) {
				addObstacle(hurdleImages[4], 632, 107);
				addObstacle(hurdleImages[3], 647, 300);
				addObstacle(hurdleImages[0], 460, 458);
				addObstacle(hurdleImages[0], 568, 432);
				addObstacle(hurdleImages[4], 335, 202);
				addObstacle(hurdleImages[4], 122, 399);
				addObstacle(hurdleImages[1], 130, 222);
				addObstacle(hurdleImages[4], 122, 399);
				addObstacle(hurdleImages[1], 400, 348);
			}
			viewX = 350;
			viewY = 27;
			stage.mapSprite.setRefPixelPosition(270, 14);

		}

		// Restores the static dimensions from the canvas, undoing the swap the next-level key path
		// may store.
		GameCanvas.screenHeight = this.getHeight();
		GameCanvas.screenWidth = this.getWidth();
	}

	/**
	 * Returns to level 1, with no laps or crashes counted, and raises showNameDialog, so the next
	 * paint opens the score form. Score itself is kept until that form is answered.
	 */
	private void restartGame() {
		// Callers set loading to 1 first; otherwise nothing happens.
		if (loading == 1) {
			rightPressed = false;
			leftPressed = false;
			showPause = true;
			scrollSpeed = 6;
			viewX = ImageUtils.percent(screenHeight, 80);
			viewY = ImageUtils.percent(screenWidth, 27);
			stage.mapSprite.setRefPixelPosition(ImageUtils.percent(
					screenHeight, 63), ImageUtils.percent(screenWidth, 28));
			stage.background = null;
			stage.outline = null;
			try {
				stage.background = Image.createImage("/res/game/Rode1.jpg");
				stage.outline = Image.createImage("/res/game/map_outline1.png");

			} catch (IOException e) {
				e.printStackTrace();
			}

			stage.mapSprite.setRefPixelPosition(ImageUtils.percent(
					screenHeight, 70), ImageUtils.percent(screenWidth, 28));
			GameCanvas.screenHeight = getHeight();
			GameCanvas.screenWidth = getWidth();
			stage.outlineSprite.setImage(stage.outline,
					stage.outline.getWidth(), stage.outline.getHeight());

			
			// Obstacles are cleared before loadLevel, which only adds.
			clearObstacles();
			level = 1;
			roundCount = 0;
			collisionCount = 0;
			loadLevel();

			// loading returns to 0 here, so the next paint draws the game and opens the name form.
			showNameDialog = 1;
			loading = 0;
		}
	}

	/**
	 * Taps become the key codes keyPressed handles. Button zones all use backButton's size, which
	 * matches the other buttons scaled to 20% by 12%.
	 */
	protected final void pointerPressed(int x, int y) {
		if (loading == 0) {
			adManager.handlePointer(x, y);
			// While playing, the left quarter above the button row steers with -3 and the right
			// quarter with -4; on 240 by 320 with a 38-pixel button row that is x 1 to 59 and y 1
			// to 281. Bottom-left toggles pause; bottom-right sends -7, which restarts only while
			// paused.
			if (state == statePlaying) {
				if ((x > 0 && x < screenWidth / 4)
						&& (y > 0 && y < screenHeight - backButton.getHeight())) {
					this.keyPressed(-3);
				} else if ((x > screenWidth - screenWidth / 4 && x < screenWidth)
						&& (y > 0 && y < screenHeight - backButton.getHeight())) {
					this.keyPressed(-4);
				} else if (x < backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					this.keyPressed(-6);// pause or resume
					repaint();
					return;
				}
				
				if (x > screenWidth - backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					if (!RushOnRail.isNokiaAsha501()) {
						this.keyPressed(-7);// moving back to main screen	
					}
					
				}
				return;
			} else if (state == stateNextLevel) {
				// The bottom-left button sends -6, which advances the level here and retries in
				// stateTryAgain.
				if (x < backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					this.keyPressed(-6);// start button
					repaint();
					return;
				}
				if (x > screenWidth - backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					if (!RushOnRail.isNokiaAsha501()) {
						this.keyPressed(-7);	
					}
				}
			} else if (state == stateTryAgain) {
				if (x < backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					this.keyPressed(-6);
					repaint();
					return;
				}
				if (x > screenWidth - backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					if (!RushOnRail.isNokiaAsha501()) {
						this.keyPressed(-7);	
					}
					
				}
			} else if (state == stateGameOver) {
				if (x > screenWidth - backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					if (!RushOnRail.isNokiaAsha501()) {
						this.keyPressed(-7);	
					}
					
				}
			} else if (state == stateCongrats) {
				if (x > screenWidth - backButton.getWidth()
						&& y > screenHeight - backButton.getHeight()) {
					if (!RushOnRail.isNokiaAsha501()) {
						this.keyPressed(-7);	
					}
					
				}
			}
		}
	}

	protected final void pointerDragged(int x, int y) {
	}

	/**
	 * Only a release inside the left or right quarter clears that side's flag; lifting a finger
	 * elsewhere leaves steering held until a later release there, a key release or loadLevel.
	 */
	protected final void pointerReleased(int x, int y) {

		if (loading == 0) {
			if (state == statePlaying) {
				if ((x > 0 && x < screenWidth / 4) && (y > 0 && y < screenHeight)) {
					this.keyReleased(-3);
					return;
				} else if ((x > screenWidth - screenWidth / 4 && x< screenWidth)
						&& (y > 0 && y < screenHeight)) {
					this.keyReleased(-4);
					return;
				}
			}
		}
	}

	/**
	 * Called from paint once the overlay in stateAnimating ends.
	 */
	public final void resumeState() {
		this.state = resumeState;
	}

	public final void onUpdate() {
	}

	/**
	 * Ok saves the score, cut to int, with the typed name, using "***" for an empty name; Cancel
	 * discards it. Both zero the static score and return to the main canvas.
	 */
	public final void commandAction(Command c, Displayable displayable) {
		if (c == okCommand) {
			finalScore = (int) score;
			String strName = nameField.getString();
			if (strName.length() == 0) {

				strName = "***";
			}
			System.out.println("strName " + strName);
			OptionsScreen op = new OptionsScreen(RushOnRail.midlet.mainCanvas);
			op.save(finalScore, strName, strName);

			RushOnRail.midlet.mainCanvas.loadHighScores();

			nameField = null;
			score = 0;
			state = statePlaying;
			RushOnRail.midlet.callMainCanvas();
		} else if (c == cancelCommand) {
			// show menu canvas as no high score

			score = 0;
			state = statePlaying;
			RushOnRail.midlet.callMainCanvas();

		}
		// BACK also sends -7, which restarts only in the states keyPressed accepts, then shows the
		// main canvas.
		if (c == backCommand) {
			if (state>=0) {
				this.keyPressed(-7);	
			}
			RushOnRail.midlet.callMainCanvas();
		}
	}
}

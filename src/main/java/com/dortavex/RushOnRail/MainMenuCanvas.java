package com.dortavex.RushOnRail;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import smapps.AdListener;
import smapps.AdManager;
import unnamed.ImageUtils;
import unnamed.TextStrings;

/**
 * Menu canvas for the title carousel, sub-menu, options, high scores, help, about and credits
 * screens; screenState picks what paint and keyPressed do. stateAd shows a full-screen ad, and the
 * screen to open afterwards waits in pendingState until the ad is gone.
 */
public final class MainMenuCanvas extends Canvas implements CommandListener,
		AdListener {

	private AdManager adManager;

	private RushOnRail midlet;

	private int screenState;

	private byte stateMain = 0;
	private byte stateHelp = 1;
	private byte stateAbout = 2;
	private byte stateCredits = 3;
	private byte stateAd = 4;
	private byte stateSubMenu = 5;
	private byte stateHighScores = 6;
	private byte stateOptions = 7;

	private Font font;

	private Image[] menuImages;
	private Image backImage;
	private Image splashImage;
	private Image privacyPolicySelectedImage;
	private Image privacyPolicyImage;

	private int screenWidth;
	private int screenHeight;
	public static boolean soundMuted = false;

	// Asha 501 shows four menu items, other devices five
	private int menuItemCount = 5;

	private int itemGap;
	private int selectedIndex = 0;
	private String[] wrappedText;
	private TextScroller scrollText;
	// heights for the top and bottom bar 
	private int topBarHeight;
	private int bottomBarHeight;

	private int pendingState;
	private Image selectedImage;
	private Image unselectedImage;
	private Image[] optionImages;
	// variables for center pointer
	private int centerX;
	private int buttonY;

	// options screen Image
	private Image onImage;
	private Image offImage;
	// options screen variables
	private Image soundSelectedImage;

	/*** Instances of the High scores ***/

	public String[] highScoreNames = new String[5];
	public String[] playerTags = new String[5];
	public long[] highScores = new long[5];

	// back command for the right soft key
	private Command backCommand;

	private int optionFocus;

	private int lastPointerY = 0;
	private int dragCount = 0;

	private byte gameStarted = 0;
	private long tempScore;
	private String tempName;

	public MainMenuCanvas(RushOnRail midlet) {

		// Set the screen to full screen mode
		setFullScreenMode(true);
		// get the screen width and screen height
		screenWidth = getWidth();
		screenHeight = getHeight();
		// set the reference of midlet to this canvas
		this.midlet = midlet;
		// Asha 501 gets four menu items, other devices five

		if (RushOnRail.isNokiaAsha501()) {
			menuItemCount = 4;
		} else {
			menuItemCount = 5;
		}
		// create an adManager
		adManager = AdManager.create(this.midlet, screenWidth, screenHeight, this, this, // adlistener
				RushOnRail.isRFWP);
		// to show scrolling text
		scrollText = new TextScroller();
		// create a font
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		try {
			splashImage = Image.createImage("/res/splash/name.png");
			splashImage = ImageUtils.scale(splashImage, (screenWidth / 2),
					(screenHeight / 2));

			// image for the back menu close
			backImage = Image.createImage("/res/menu/back.png");
			// Sizes are percentages of the screen. On a 240x320 screen the back image is 48x38,
			// and menu and option images are 144x41.
			backImage = ImageUtils.scale(backImage, (20 * screenWidth)
					/ 100, (12 * screenHeight) / 100);

			// images for the privacy policy link
			privacyPolicySelectedImage = Image
					.createImage("/res/menu/privacyPolicy1.png");
			privacyPolicyImage = Image.createImage("/res/menu/privacyPolicy.png");

			// for options screen
			// load on and off menu buttons
			onImage = Image.createImage("/res/menu/on.png");
			onImage = ImageUtils.scale(onImage, ((60 * screenWidth) / 100),
					((13 * screenHeight) / 100));
			offImage = Image.createImage("/res/menu/off.png");
			offImage = ImageUtils.scale(offImage,
					((60 * screenWidth) / 100), ((13 * screenHeight) / 100));

			soundSelectedImage = Image.createImage("/res/menu/sund-slect.png");
			soundSelectedImage = ImageUtils.scale(soundSelectedImage,
					((13 * screenHeight) / 100), ((13 * screenHeight) / 100));

			// The link is wider and shorter in portrait: 65%x8% against 40%x13% in landscape. On a
			// 240x320 portrait screen that is 156x25.
			if (screenWidth > screenHeight) {
				privacyPolicySelectedImage = ImageUtils.scale(
						privacyPolicySelectedImage,
						((40 * screenWidth) / 100), ((13 * screenHeight) / 100));
				privacyPolicyImage = ImageUtils.scale(privacyPolicyImage,
						((40 * screenWidth) / 100), ((13 * screenHeight) / 100));

			} else {
				privacyPolicySelectedImage = ImageUtils.scale(
						privacyPolicySelectedImage,
						((65 * screenWidth) / 100), ((8 * screenHeight) / 100));
				privacyPolicyImage = ImageUtils.scale(privacyPolicyImage,
						((65 * screenWidth) / 100), ((8 * screenHeight) / 100));

			}

			optionImages = new Image[3];
			// Option images come from 11.png to 13.png; menu images come from 1.png up to
			// menuItemCount.png.
			for (int count = 0; count < 3; count++) {
				optionImages[count] = Image.createImage("/res/menu/"
						+ (count + 11) + ".png");
				optionImages[count] = ImageUtils.scale(
						optionImages[count], ((60 * screenWidth) / 100),
						((13 * screenHeight) / 100));
			}
			// Only Asha 501 gets a BACK command; other devices get an on-screen back image
			// instead.
			if (RushOnRail.isNokiaAsha501()) {
				backCommand = new Command("BACK", Command.BACK, 1);
				addCommand(backCommand);
				setCommandListener(this);
			}

			// load the menu images
			menuImages = new Image[menuItemCount];
			for (int count = 0; count < menuItemCount; count++) {
				menuImages[count] = Image.createImage("/res/menu/" + (count + 1)
						+ ".png");
				menuImages[count] = ImageUtils.scale(menuImages[count],
						(60 * screenWidth) / 100, (13 * screenHeight) / 100);
			}

			selectedImage = Image.createImage("/res/menu/slct.png");
			selectedImage = ImageUtils.scale(selectedImage,
					(80 * screenWidth) / 100, (13 * screenHeight) / 100);
			unselectedImage = Image.createImage("/res/menu/unslect.png");
			unselectedImage = ImageUtils.scale(unselectedImage, // src
					(60 * screenWidth) / 100, (13 * screenHeight) / 100);

			topBarHeight = adManager.getTopBarHeight();
			bottomBarHeight = adManager.getBottomBarHeight();

			int maxHeight = screenHeight - (topBarHeight + bottomBarHeight);

			scrollText.setPosition(
					ImageUtils.percent(screenWidth, 96),
					(maxHeight - 10));
			scrollText.setOrigin(ImageUtils.percent(screenWidth, 2),
					screenHeight / 2);
		} catch (IOException e) {
			e.printStackTrace();
		}

		wrappedText = ImageUtils.wrapText(AppConstants.helpText, font,
				screenWidth - 20);

		wrappedText = ImageUtils.wrapText(AppConstants.aboutText, font,
				screenWidth - 20);

		// find the space between the menu images
		itemGap = (screenHeight * 2) / 100;

		if (screenWidth <= screenHeight) {
			// find the position for first menu button to start drawing
			buttonY = screenHeight - adManager.getTopBarHeight()
					+ menuImages[0].getHeight();
		}
		// find the center x position of the screen for drawing images
		centerX = screenWidth / 2;
		// This overrides the portrait value above. paint recomputes it because the bottom bar
		// height can change.
		buttonY = screenHeight - adManager.getBottomBarHeight()
				- menuImages[0].getHeight();
		
		// set the default high score names and tags
		highScoreNames[0] = "***";
		highScoreNames[1] = "***";
		highScoreNames[2] = "***";
		highScoreNames[3] = "***";
		highScoreNames[4] = "***";

		playerTags[0] = "***";
		playerTags[1] = "***";
		playerTags[2] = "***";
		playerTags[3] = "***";
		playerTags[4] = "***";
	}// end of constructor

	protected final void paint(Graphics g) {
		System.out.println("value of selindexxxxxx" + selectedIndex);
		System.out.println("value of screen:" + screenState);
		adManager.attach(this);
		adManager.setActive(true);
		
		//set the ad skip action to 1 to reset it here
		RushOnRail.midlet.fulladSkipAction = 1;
		
		// fill the background
		ImageUtils.fillArea(g, 0x808000, 0x800000, 0, 0, screenWidth,
				screenHeight, 1);

		// if bottom bar is present we are changing the button y position
		buttonY = screenHeight - adManager.getBottomBarHeight()
				- menuImages[0].getHeight();

		// selectedIndex can sit outside the menu range, such as -1 from the sub-menu, so it is
		// clamped to the last valid index of menuImages: 3 on Asha 501, where only four images are
		// loaded, and 4 elsewhere.
		int buttonToPaint = selectedIndex;
		if (!RushOnRail.isNokiaAsha501()) {

			if (selectedIndex < 0) {
				buttonToPaint = 0;
			} else if (selectedIndex > 4) {
				buttonToPaint = 4;
			}
		} else {
			if (selectedIndex < 0) {
				buttonToPaint = 0;
			} else if (selectedIndex > 3) {
				buttonToPaint = 3;
			}
		}

		// The main menu shows one item at a time: the highlight plate with the current menu image
		// drawn over it, both centred at buttonY.
		if (screenState == stateMain) {
			// draw the splash on the screen
			g.drawImage(splashImage, screenWidth / 2, topBarHeight + 5
					+ (splashImage.getHeight() / 2),
					Graphics.HCENTER | Graphics.VCENTER);
			// draw the selected menu images
			g.drawImage(selectedImage, centerX, buttonY, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(menuImages[buttonToPaint], centerX, buttonY,
					Graphics.HCENTER | Graphics.VCENTER);

			adManager.setVisible(false);
			adManager.draw(g, 0, 0);

		} else if (screenState == stateSubMenu) {

			// set the initial y position
			int yPos = (screenHeight / 2) - (optionImages[0].getHeight() / 2);
			ImageUtils.fillArea(g, 0x808000, 0x800000, 0, 0, screenWidth,
					screenHeight, 1);

			for (int counter = 0; counter < 3; counter++) {
				if (!soundMuted && selectedIndex == counter) {
					g.drawImage(unselectedImage, centerX, yPos,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				g.drawImage(optionImages[counter], centerX, yPos,
						Graphics.HCENTER | Graphics.VCENTER);
				yPos = yPos + optionImages[counter].getHeight() + itemGap;
			}
			adManager.setVisible(false);
			adManager.draw(g, 0, 0);
			if (!RushOnRail.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
		}

		else if (screenState == stateHighScores) {
			// draw the background
			g.setColor(0x3c0f01);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// draw the highscores
			drawHighScores(g);
			//to paint the lower ad on the screen
			adManager.setVisible(false);
			adManager.draw(g, 0, 0);
			if (!RushOnRail.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else if (screenState == stateOptions) {
			int oy = (screenHeight / 2) - itemGap - (onImage.getHeight() / 2);
			g.setColor(0x3c0f01);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (optionFocus == 1) {
				g.drawImage(soundSelectedImage,
						screenWidth / 2 - onImage.getWidth() / 3, oy,
						Graphics.RIGHT | Graphics.VCENTER);
			} else if (optionFocus == 2) {
				g.drawImage(soundSelectedImage,
						screenWidth / 2 - onImage.getWidth() / 3, oy + itemGap
								+ onImage.getHeight(), Graphics.RIGHT
								| Graphics.VCENTER);
			}

			g.drawImage(onImage, screenWidth / 2, oy, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(offImage, screenWidth / 2, oy + itemGap
					+ onImage.getHeight(), Graphics.HCENTER | Graphics.VCENTER);

			// to paint the lower ad on the screen
			adManager.setVisible(false);
			adManager.draw(g, 0, 0);

			if (!RushOnRail.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}

		} else if (screenState == stateHelp) {

			// draw the background
			g.setColor(0x3c0f01);
			g.fillRect(0, 0, screenWidth, screenHeight);

			// draw the strings
			g.setColor(255, 255, 255);
			// draw the scrolling text
			scrollText.draw(g);

			g.setClip(0, 0, screenWidth, screenHeight);
			// to paint the lower ad on the screen
			adManager.setVisible(false);
			adManager.draw(g, 0, 0);
			if (!RushOnRail.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}

		} else if (screenState == stateAbout) {

			// draw the menu background
			g.setColor(0x3c0f01);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// draw the strings
			g.setColor(255, 255, 255); // strings for the description of game

			scrollText.draw(g);

			g.setClip(0, 0, screenWidth, screenHeight);

			adManager.setVisible(false);
			adManager.draw(g, 0, 0);
			if (!RushOnRail.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
		} else if (screenState == stateCredits) {
			// For credits menu.
			// draw the menu background
			g.setColor(0x3c0f01);
			g.fillRect(0, 0, screenWidth, screenHeight);

			// draw the strings
			g.setColor(255, 255, 255);
			int y = (screenHeight / 2) - (font.getHeight() * 2);
			g.drawString(TextStrings.creditsTitle, screenWidth / 2, y, Graphics.HCENTER
					| Graphics.TOP);
			g.drawString(TextStrings.creditsSubtitle, screenWidth / 2,
					y + font.getHeight() + 5, Graphics.HCENTER | Graphics.TOP);
			g.drawString("Developed By", screenWidth / 2, y + 2
					* (font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);
			g.drawString(TextStrings.developerName, screenWidth / 2, y + 3
					* (font.getHeight() + 5), Graphics.HCENTER | Graphics.TOP);

			// Privacy link centre: four text rows of (font height + 5) below y, plus half the
			// image height. pointerPressed repeats this formula, so both must change together.
			int selectedY = (screenHeight / 2) - (font.getHeight() * 2) + 4
					* (font.getHeight() + 5) + (privacyPolicySelectedImage.getHeight() / 2);
			
			if (selectedIndex == 2) {
				g.drawImage(privacyPolicySelectedImage, screenWidth / 2, selectedY
						, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(privacyPolicyImage, screenWidth / 2, selectedY
						, Graphics.HCENTER | Graphics.VCENTER);

			}
			// draw the back label
			if (!RushOnRail.isNokiaAsha501()) {
				g.drawString("Back", screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}
			
			adManager.setVisible(false);
			adManager.draw(g, 0, 0);
			if (!RushOnRail.isNokiaAsha501()) {
				g.drawImage(backImage, screenWidth, screenHeight,
						Graphics.BOTTOM | Graphics.RIGHT);
			}

		} else if (screenState == stateAd) {
			adManager.setVisible(true);
			boolean isAdDisplayed = adManager.drawAd(g);
			if (isAdDisplayed == false) {

				// drawAd returning false means no ad is showing, so the queued screen opens now;
				// while an ad is up, each repaint lands here again.
				applyPendingState();
			}
		}
	}

	protected final void pointerPressed(int x, int y) {
		lastPointerY = y;
		dragCount = 0;
		if (screenState == stateCredits) {
			
			// Same centre as the one drawn in paint for credits; the hit box is the image's full
			// width and height around it.
			int yPos = (screenHeight / 2) - (font.getHeight() * 2) + 4
					* (font.getHeight() + 5) + (privacyPolicySelectedImage.getHeight() / 2);
			
			
			if (x > (screenWidth / 2) - (privacyPolicySelectedImage.getWidth() / 2)
					&& x < (screenWidth / 2) + (privacyPolicySelectedImage.getWidth() / 2)) {
				if (y > yPos - (privacyPolicySelectedImage.getHeight() / 2)
						&& y < yPos
								+ (privacyPolicySelectedImage.getHeight() / 2)) {

					RushOnRail.midlet.iOpenUrl(AppConstants.privacyPolicyUrl);
				}
			}
		}
		if (screenState == stateMain) {
			int yPos = buttonY;
			// A tap inside the button's column ends here, even when it misses the button
			// vertically, so it never reaches repaint or the ad pointer handler below.
			if ((x > centerX - (menuImages[0].getWidth() / 2))
					&& x < (centerX + (menuImages[0].getWidth() / 2))) {

				// check if the pointer is on the menu button
				if ((y > yPos - (menuImages[0].getHeight() / 2))
						&& y < (yPos + (menuImages[0].getHeight() / 2))) {

					adManager.setFocus(false, false);
					keyPressed(-5);
				}
				return;
			} else {
				// A tap in the button's row but left of centre steps back, and right of centre
				// steps forward, matching the left and right keys.
				if ((y > yPos - (menuImages[0].getHeight() / 2))
						&& y < (yPos + (menuImages[0].getHeight() / 2))) {
					if (x > 0 && x < (screenWidth / 2)) {
						keyPressed(-3);
					} else if (x > screenWidth / 2 && x < screenWidth) {
						keyPressed(-4);
					}
				}
			}
		} else if (screenState == stateSubMenu) {

			// Hit boxes follow the same layout as paint: rows start at mid-screen and step by the
			// image height plus itemGap.
			int yPos = (screenHeight / 2) - (optionImages[0].getHeight() / 2);
			for (int counter = 0; counter < 3; counter++) {
				// iterate through all the button positions and then check if
				// the pointer is pointed in any of that button area
				if (x > centerX - (optionImages[0].getWidth() / 2)
						&& x < centerX + (optionImages[0].getWidth() / 2)) {
					if (y > yPos - (optionImages[0].getHeight() / 2)
							&& y < yPos + (optionImages[0].getHeight() / 2)) {

						selectedIndex = counter;
						keyPressed(-5);
					}
				}
				yPos = yPos + optionImages[0].getHeight() + itemGap;
			}

		} else if (screenState == stateOptions) {
			if (x > (screenWidth / 2) - (onImage.getWidth() / 2)
					&& x < (screenWidth / 2) + (onImage.getWidth() / 2)) {
				if (y > (screenHeight / 2) - itemGap - onImage.getHeight()
						&& y < (screenHeight / 2) - itemGap) {
					optionFocus = 1;

					keyPressed(-5);
				} else if (y > (screenHeight / 2) + itemGap
						&& y < (screenHeight / 2) + itemGap + onImage.getHeight()) {
					optionFocus = 2;
					keyPressed(-5);
				}
			}
		}

		// Taps on the back image act as the back key and return early, so the ad does not also
		// receive this tap.
		if (!RushOnRail.isNokiaAsha501()) {
			if (y > screenHeight - backImage.getHeight()
					&& y < screenHeight
					&& x > (screenWidth - backImage.getWidth())
					&& x < screenWidth) {

				// simulate the back key
				keyPressed(-7);
				adManager.setFocus(false, false);
				return;
			}
		}
		repaint();
		adManager.handlePointer(x, y);

	}

	/**
	 * Every fourth drag event becomes one up or down key. lastPointerY is set only on press, so
	 * direction is measured from where the finger went down, not from the previous drag event.
	 */
	protected final void pointerDragged(int x, int y) {
		dragCount++;
		if (dragCount % 4 == 0) {
			if (lastPointerY > y) {
				keyPressed(-1);
			} else {
				keyPressed(-2);
			}
		}
	}

	/**
	 * Key codes handled here are -1 up, -2 down, -3 previous, -4 next, -5 fire and -7 back.
	 * Pointer handlers feed their taps through this same method, so every screen has one input
	 * path.
	 */
	protected final void keyPressed(int keyCode) {
		if (screenState == stateHighScores) {
			// move the focus to the ads
			if (keyCode == -1)// up
			{
				adManager.setFocus(true, false);
			} else if (keyCode == -2) // down
			{
				adManager.setFocus(false, true);
			}
		}

		else if (screenState == stateOptions) {
			// optionFocus cycles 0 to 3: 0 and 3 hand focus to the top and bottom ad bars, and 1
			// and 2 are the two option rows.
			if (keyCode == -1) {
				if (optionFocus <= 0) {
					optionFocus = 3;
				} else
					optionFocus--;
			} else if (keyCode == -2) {
				if (optionFocus > 2) {
					optionFocus = 0;
				} else
					optionFocus++;
			} else if (keyCode == -5) {
				if (optionFocus == 1) {
					soundMuted = false;
					screenState = stateSubMenu;
				} else if (optionFocus == 2) {
					soundMuted = true;
					screenState = stateSubMenu;
				}
			}

			if (optionFocus == 0) {
				adManager.setFocus(true, false);
			} else if (optionFocus == 3) {
				adManager.setFocus(false, true);
			} else {
				adManager.setFocus(false, false);
			}
		}
		// Part of the chain above, so a key that the options branch has just used to switch to
		// stateSubMenu is not handled again here.
		else if (screenState == stateSubMenu) {
			// Logic to sub menu options screen

			if (keyCode == -1) {
				// Up and down cycle selectedIndex through -1, 0, 1, 2; -1 hands focus to the top
				// ad bar.
				if (selectedIndex < 0) {
					selectedIndex = 2;
				} else {
					selectedIndex--;
				}
			} else if (keyCode == -2) {
				if (selectedIndex > 1) {
					selectedIndex = -1;
				} else {
					selectedIndex++;
				}
			}

			if (selectedIndex == -1) {
				adManager.setFocus(true, false);
			} else if (selectedIndex == 3) {
				adManager.setFocus(false, true);
			} else {
				adManager.setFocus(false, false);
			}

			if (keyCode == -5) {
				if (selectedIndex == 0) {
					if (gameStarted == 0) {
						gameStarted = 1;
					}
					midlet.callGameCanvas();
				} else if (selectedIndex == 1) {
					// load the saved scores, then show the high scores after the ad
					loadHighScores();
					// 4 is read by applyPendingState as the high scores screen, not as stateAd.
					pendingState = 4;
					screenState = stateAd;
				} else if (selectedIndex == 2) {
					// 5 is read by applyPendingState as the options screen.
					pendingState = 5;
					screenState = stateAd;
				}
			}
		}
		// logic for the main menu
		else if (screenState == stateMain) {

			// Left and right wrap around the menuItemCount items. Index 4, exit, exists only when
			// five items are loaded; on Asha 501 the BACK command exits instead.
			if (keyCode == -3) {
				if (selectedIndex <= 0) {
					selectedIndex = menuItemCount - 1;
				} else {
					selectedIndex--;
				}
			} else if (keyCode == -4) {
				if (selectedIndex >= menuItemCount - 1) {
					selectedIndex = 0;
				} else {
					selectedIndex++;
				}
			}
			if (keyCode == -1) {
				adManager.setFocus(true, false);
			} else if (keyCode == -2) {
				adManager.setFocus(false, true);
			} else if (keyCode == -5) {
				if (selectedIndex == 0) {
					// open the sub menu
					screenState = stateSubMenu;
					selectedIndex = 0;
				} else if (selectedIndex == 1) {
					pendingState = stateHelp;
					screenState = stateAd;
					scrollText.setText(AppConstants.helpText);
					scrollText.setOrigin(
							ImageUtils.percent(screenWidth, 2),
							(screenHeight / 2) - (scrollText.getTextHeight() / 2));
				} else if (selectedIndex == 2) {
					pendingState = stateAbout;
					screenState = stateAd;
					scrollText.setText(AppConstants.aboutText);
					scrollText.setOrigin(
							ImageUtils.percent(screenWidth, 2),
							(screenHeight / 2) - (scrollText.getTextHeight() / 2));
				} else if (selectedIndex == 3) {
					pendingState = stateCredits;
					screenState = stateAd;

				} else if (selectedIndex == 4) {

					// to exit midlet
					midlet.midpStop();
				}
			} else {
				adManager.setFocus(false, false);
			}

			// end for menu calling buttons from the main menu
		}
		// logic for the help and about screen for the scrolling of the texts
		else if (screenState == stateHelp || screenState == stateAbout) {
			if (keyCode == -1) {
				scrollText.scrollUp();
				selectedIndex = 1;
				if (selectedIndex == 1) {
					adManager.setFocus(true, false);
				} else {
					adManager.setFocus(false, false);
				}
			} else if (keyCode == -2) {

				scrollText.scrollDown();
				selectedIndex = 2;
				if (selectedIndex == 2) {
					adManager.setFocus(false, true);
				} else {
					adManager.setFocus(false, false);
				}

			} else if (keyCode == -5) {
				if (selectedIndex != 1) {

					if (selectedIndex == 2) {

					}
				}
			}
		}

		// logic for the credits screen
		else if (screenState == stateCredits) {

			// On credits, selectedIndex runs 1 to 3: 1 and 3 give focus to the top and bottom ad
			// bars, and 2 is the privacy policy link.
			if (keyCode == -1) {
				// up
				if (selectedIndex <= 1) {
					selectedIndex = 3;
				} else {
					selectedIndex--;
				}
				if (selectedIndex == 1) {
					adManager.setFocus(true, false);

				} else if (selectedIndex == 3) {
					adManager.setFocus(false, true);
				} else {
					adManager.setFocus(false, false);
				}

			} else if (keyCode == -2) {
				// down
				if (selectedIndex >= 3) {
					selectedIndex = 1;
				} else {
					selectedIndex++;
				}
				if (selectedIndex == 1)  {
					adManager.setFocus(true, false);

				} else if (selectedIndex == 3) {
					adManager.setFocus(false, true);
				} else {
					adManager.setFocus(false, false);
				}

			} else if (keyCode == -5) {
				// fire or select
				if (selectedIndex != 1) {
					if (selectedIndex == 2) {
						RushOnRail.midlet.iOpenUrl(AppConstants.privacyPolicyUrl);
					}
				}

			}

		}

		// back key
		if (keyCode == -7) {
			// High scores and options go back one level to the sub-menu; every other screen
			// returns to the main menu. On the main menu, back exits only on Asha 501.
			if (screenState == stateHighScores || screenState == stateOptions) {
				screenState = stateSubMenu;
			} else if (screenState != stateMain) {
				screenState = stateMain;
			} else if (screenState == stateMain) {
				// close the application on Asha 501
				if (RushOnRail.isNokiaAsha501()) {

					midlet.midpStop();
				}
			}
			// Reset so the screen being entered starts with its first item selected.
			selectedIndex = 0;
			midlet.callMainCanvas();

		}
		repaint();
		adManager.handleKey(keyCode);
	}

	// load the saved high scores into this canvas
	public final void loadHighScores() {
		OptionsScreen opScr = new OptionsScreen(this);
		opScr.show();
	}

	private void drawHighScores(Graphics g) {
		// re arrange the names and scores according to the maximum value of score

		for (int pass = 0; pass < 4; pass++) {
			// Bubble sort, highest score first; four passes are enough for five entries. Names
			// move with their scores, while playerTags keep their own order.
			for (int index = 0; index < 4; index++) {
				if (highScores[index] < highScores[index + 1]) {
					// play with the scorename and the score
					tempScore = highScores[index];
					tempName = highScoreNames[index];
					highScoreNames[index] = highScoreNames[index + 1];
					highScoreNames[index + 1] = tempName;
					highScores[index] = highScores[index + 1];
					highScores[index + 1] = tempScore;
				}
			}
		}
		// draw the strings
		int y = 70;
		if (screenHeight <= 220) {
			y = 30;
		}
		Font ft = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		g.setFont(ft);
		g.setColor(0, 0, 0);
		g.setColor(0xffffff);
		g.drawString("Name", 20, y, Graphics.LEFT | Graphics.TOP);
		g.drawString("Score", screenWidth - 20, y, Graphics.RIGHT
				| Graphics.TOP);
		// temp is for the dispaly of the name as needed along with the size of
		// the name
		String temp;
		for (int row = 0; row < 5; row++) {
			// Names of 15 or more characters are cut to 12 plus "...", so at most 15 characters
			// are shown.
			if (highScoreNames[row].length() >= 15) {
				temp = highScoreNames[row].substring(0, 12).concat("...");
			} else {
				temp = highScoreNames[row];
			}
			if ((playerTags[row]).length() >= 15) {
				highScoreNames[row].substring(0, 12).concat("...");
			}

			g.drawString(temp, 20, y + 30, Graphics.LEFT | Graphics.TOP);

			temp = " " + highScores[row];
			g.drawString(temp, screenWidth - 20, y + 30, Graphics.RIGHT
					| Graphics.TOP);

			// Rows step 25 px on screens taller than 220 px, otherwise one font height plus 1. On
			// a 320 px screen with a header at y = 70, the first row is drawn at 100 and the next
			// at 125.
			if (screenHeight > 220) {
				y = y + 25;
			} else {
				y = y + font.getHeight() + 1;
			}
		}
	}

	/**
	 * Maps pendingState to the real screen: 1 to 3 map to help, about and credits, but 4 means
	 * high scores and 5 means options, not stateAd and stateSubMenu. It does nothing while
	 * fulladSkipAction is 2; paint sets it back to 1 on every repaint. pendingState is cleared to
	 * -1 so the same switch cannot fire twice.
	 */
	public final void applyPendingState() {
		// set the screen state and call the sequence of the pending state
		if (RushOnRail.midlet.fulladSkipAction == 2)
			return;
		if (pendingState == stateHelp) {
			// If help is called set the screen state to the help
			screenState = stateHelp;
		}

		else if (pendingState == stateAbout) {
			// If about is called set the screen state to the about
			screenState = stateAbout;
		}

		else if (pendingState == stateCredits) {
			// If credits is called set the screen state to the credits
			screenState = stateCredits;
		}
		//calling the high scores from the current screen
		else if (pendingState == 4) {
			screenState = stateHighScores;

		}

		//calling the options from the main of the game screen
		else if (pendingState == 5) {
			screenState = stateOptions;

		}

		pendingState = -1;
		repaint();
	}

	public final void refresh() {
		repaint();
	}

	public final void commandAction(Command c, Displayable d) {
		// Back on the main menu exits at once; on any other screen it behaves like the back key.
		if (c == backCommand) {
			if (screenState == stateMain) {
				RushOnRail.midlet.midpStop();
			} else {
				keyPressed(-7);
			}

		}
	}

}// end class main canvas

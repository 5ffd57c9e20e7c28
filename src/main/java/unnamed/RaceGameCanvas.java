/*
 * Full-screen canvas for a side-scrolling cycle race. A timer task runs every timerPeriod ms, and
 * paint draws the road, rider, coins, bonus and hurdle, moving them as it draws. A single byte
 * state picks the screen: intro, level menu, main game, a banner screen used for pause, lost life
 * and level complete, an inter-level step, game over and game complete. Keys, touch taps and the
 * back command are all turned into key codes and sent through keyPressed. The inter-level step is
 * the one place where advanceGame moves play on to the next level, a restart, game over or the
 * menu. From game over or game complete, the left soft key opens a name form that saves the score.
 */
package unnamed;

import com.sensiblemobiles.CycleRace_3D.CycleRace_3D;
import com.sensiblemobiles.CycleRace_3D.GameSettings;
import com.sensiblemobiles.CycleRace_3D.GameText;
import com.sensiblemobiles.CycleRace_3D.LevelMenu;
import com.sensiblemobiles.CycleRace_3D.RaceHud;
import com.sensiblemobiles.CycleRace_3D.ScoreRecord;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import smapps.MenuOverlay;
import smapps.OverlayListener;

/**
 * startLevel must run before the main game can be played, because keyPressed, spawnHurdle,
 * spawnLayout and restartLevel read road without a null check.
 */
public final class RaceGameCanvas extends Canvas implements CommandListener,OverlayListener {

	/**
	 * Created and scheduled once, in the constructor; nothing in this class cancels it.
	 */
	private Timer timer;
	
	/**
	 * Static handle to the most recently built canvas; the constructor also passes it to
	 * MenuOverlay.
	 */
	public static RaceGameCanvas instance;
	
	private Image levelCompleteImage;
	private Image gameOverImage;
	private Image backImage;
	private Image mainMenuImage;
	private Image submitScoreImage;
	private Image startImage;
	private Image lifeLostImage;
	private Image pausedImage;
	private Image gamePauseImage;
	private Image gameCompleteImage;
	private Image skipImage;
	private Image trophyImage;
	private Image livesImage;
	private Image upImage;
	private Image rightImage;
	
	/**
	 * Set once in the constructor from the full-screen size, so they hold the size after the
	 * soft-key area is hidden.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	private Command backCommand;
	
	private MenuOverlay menuOverlay;
	
	public static final byte STATE_MAIN_GAME =0;
	public static final byte STATE_GAME_OVER=3;
	public static final byte STATE_LEVEL_COMPLETE=4;
	public static final byte STATE_INTER_LEVEL=5;
	public static final byte STATE_GAME_COMPLETE=6;
	public static final byte STATE_INTRO=7;
	public static final byte STATE_LEVEL_MENU=8;
	/**
	 * Play begins on the intro text; the right soft key or the skip corner moves it to the level
	 * menu.
	 */
	public byte state=STATE_INTRO;

	// Raw key codes of the navigation pad and the soft keys
	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;
	private static final int KEY_LEFT = -3;
	private static final int KEY_RIGHT = -4;
	private static final int KEY_SELECT = -5;
	private static final int KEY_LEFT_SOFT = -6;
	private static final int KEY_RIGHT_SOFT = -7;

	private byte level = 1;
	/**
	 * Reset to 3 by resetGame, and again by advanceGame once it reaches zero.
	 */
	private byte lives = 3;
	private int score = 0;
	
	private RaceHud hud;
	private LevelMenu levelMenu;

	private boolean levelComplete;
	private boolean playerCrashed;
	private boolean scrolling;
	private boolean scrollingBack;
	private boolean accelerating;
	
	/**
	 * False means the game is paused: the banner screen shows the pause image and frameCounter
	 * does not advance until select, a tap on the banner or the right key.
	 */
	public boolean resumed;
	private boolean startDone;
	
	private int overlayHeight;
	
	private Font font = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,
	        Font.SIZE_SMALL);
	
	/**
	 * Milliseconds between timer runs, given to Timer.schedule in the constructor; advanceGame
	 * lowers it by 2 for each new level.
	 */
	private byte timerPeriod=20; 
	public int scrollSpeed=2;
	
	/**
	 * Replaced with a new Rider whenever a level starts, restarts or the game resets, so per-rider
	 * values such as delay begin fresh.
	 */
	private static Rider player;
	private byte maxObstacles = 10;
	/**
	 * Fixed pool of coin slots; a null entry is a free slot that spawnLayout may fill, and paint
	 * nulls a coin once it leaves the screen or finishes its pickup animation.
	 */
	private Obstacle2 obstacles[];
	private Bonus bonus;
	private Road road;
	private Obstacle hurdle;
	
	/**
	 * Counts painted frames on the banner screen; it stops at 100, which fits in a byte.
	 */
	private byte frameCounter;
	/**
	 * Bonuses picked up in this level; coins add score but leave it unchanged. The level ends when
	 * it equals 5 * level.
	 */
	private byte collectedCount;
	
	/**
	 * Upper bound handed to ImageUtils.randomInt when spawnHurdle picks a hurdle type.
	 */
	private byte difficulty = 4;
	
	private String wrappedText[];
	private int textTop;
	
	/**
	 * Set while the rider touches a type 8 hurdle, so checkHurdles can start the return scroll
	 * once the contact ends.
	 */
	private boolean hurdleCollided;

    private int pendingMenu = 0;  // 0 = no action, 1 = go to main menu
	
	
	/**********Variable for Name Form********/
	
	private Form nameForm;
	private Command okCommand,cancelCommand;
	private TextField nameField;
	/**
	 * Holds the score for the name form, because resetGame sets score to zero before the user
	 * presses Ok.
	 */
	private int finalScore;
	

	/**
	 * Loads and scales every image to the screen size, then starts the game loop. If a load
	 * throws, the exception is only printed, and the remaining images stay null. The overlay and
	 * HUD setup after the try still runs.
	 */
	public RaceGameCanvas() 
	{
		try
		{
			setFullScreenMode(true);
			
			instance=this;
		
			screenWidth = getWidth();
			screenHeight = getHeight();
			
			wrappedText = ImageUtils.wrapText
					(GameText.introText,font, screenWidth-20);			
			// Centres the wrapped intro block vertically; e.g. height 320, font height 14 and 5
			// lines give (320 - 70) / 2 = 125.
			textTop = (screenHeight - (font.getHeight() *wrappedText.length)) / 2;
			
			GameSettings.hud = hud = new RaceHud();
			
			if(CycleRace_3D.isNokiaAsha501())
			{
				backCommand=new Command("BACK",Command.BACK,1);
				addCommand(backCommand);
				setCommandListener(this);
			}
			
			levelCompleteImage = Image.createImage("/res/game/level-complete.png");
			levelCompleteImage = ImageUtils.scaleImage(levelCompleteImage,ImageUtils.scaleValue(screenWidth, 83), ImageUtils.scaleValue( screenHeight, 40));
			gameOverImage = Image.createImage("/res/game/game-over.png");
			gameOverImage  = ImageUtils.scaleImage(gameOverImage,ImageUtils.scaleValue(screenWidth, 83), ImageUtils.scaleValue( screenHeight, 40));
			
			int imwdt = ImageUtils.scaleValue(screenWidth, 28), imht = ImageUtils.scaleValue(screenHeight, 12);
			backImage = Image.createImage("/res/game/back.png");
			backImage = ImageUtils.scaleImage(backImage, imwdt, imht);
			mainMenuImage = Image.createImage("/res/game/Mainmenu.png");
			mainMenuImage = ImageUtils.scaleImage(mainMenuImage, imwdt, imht);
			
			lifeLostImage = Image.createImage("/res/game/OpplifeDown.png");
			lifeLostImage = ImageUtils.scaleImage(lifeLostImage, ImageUtils.scaleValue(screenWidth, 83), ImageUtils.scaleValue( screenHeight, 40) );
			  
			pausedImage = Image.createImage("/res/game/paused.png");
			pausedImage = ImageUtils.scaleImage(pausedImage, imwdt, imht);
			submitScoreImage = Image.createImage("/res/game/submit-score.png");
			submitScoreImage = ImageUtils.scaleImage(submitScoreImage, imwdt, imht);
			
			gamePauseImage = Image.createImage("/res/game/game-pause.png");
			gamePauseImage = ImageUtils.scaleImage(gamePauseImage, ImageUtils.scaleValue(screenWidth, 83), ImageUtils.scaleValue( screenHeight, 40));
			
			gameCompleteImage=Image.createImage("/res/game/gamecomplete.png");
			gameCompleteImage = ImageUtils.scaleImage(gameCompleteImage, ImageUtils.scaleValue(screenWidth, 83), ImageUtils.scaleValue( screenHeight, 40));
			
			skipImage = Image.createImage("/res/game/skip.png");
			skipImage = ImageUtils.scaleImage(skipImage, imwdt, imht);
			
			trophyImage = Image.createImage("/res/game/trophy1.png");
			trophyImage = ImageUtils.scaleImage(trophyImage, ImageUtils.scaleValue(screenWidth, 12), ImageUtils.scaleValue(screenHeight, 7));
			
			livesImage = Image.createImage("/res/game/lives.png");
			livesImage = ImageUtils.scaleImage(livesImage, ImageUtils.scaleValue(screenWidth, 6), ImageUtils.scaleValue(screenHeight, 2));
			
			upImage = Image.createImage("/res/game/up.png");
			// Both sides are scaled from screenWidth, so the touch arrows stay square on any
			// screen.
			upImage = ImageUtils.scaleImage(upImage, ImageUtils.scaleValue(screenWidth, 20), ImageUtils.scaleValue(screenWidth, 20));
			
			rightImage = Image.createImage("/res/game/right.png");
			rightImage = ImageUtils.scaleImage(rightImage, ImageUtils.scaleValue(screenWidth, 20), ImageUtils.scaleValue(screenWidth, 20));
			
			startImage = Image.createImage("/res/game/start.png");
			startImage = ImageUtils.scaleImage(startImage, ImageUtils.scaleValue(screenWidth, 25), ImageUtils.scaleValue(screenHeight, 24));

			levelMenu = new LevelMenu(screenWidth, screenHeight,10 );
			
			obstacles = new Obstacle2[maxObstacles];
			
			// Timer
			if (timer == null) {
	            timer = new Timer();
	            // Fixed-delay schedule, starting at once; the period is read only here.
	            timer.schedule(new GameLoopTask(this), 0, timerPeriod);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Built outside the try, so the overlay exists even when an image failed to load.
		menuOverlay = MenuOverlay.getInstance(CycleRace_3D.midlet, screenWidth, screenHeight, instance, this, CycleRace_3D.isRFWP);
		
		overlayHeight = menuOverlay.getTopHeight();
		// Puts the HUD just above the overlay's bottom band.
		int scoreDisplayY = screenHeight - (overlayHeight + menuOverlay.getBottomHeight());
		hud.setPosition(ImageUtils.scaleValue(screenWidth, 96), scoreDisplayY);
		hud.setText(GameText.introText);
		// Gives player a value before any level starts.
		player = new Rider(this);
	}

	/**
	 * Starts a level from the menu: new rider and road, then difficulty picked from the level
	 * number. E.g. level 5 sets difficulty 6. A level outside 1 to 10 keeps the previous
	 * difficulty.
	 */
	public final void startLevel(byte level)
	{
		try 
		{
			state = STATE_MAIN_GAME;
			this.level = level;
			player = new Rider(this);
			road = new Road(level);
			road.speed = scrollSpeed;
			
            // Level 1 starts at difficulty 4; difficulty is the bound passed to randomInt when a
            // hurdle type is picked.
            if(level == 1)difficulty = 4;
            if(level == 2 || level ==3)difficulty = 5;
            if(level == 4 || level ==5)difficulty = 6;
            if(level == 6 || level ==7)difficulty = 7;
            if(level == 8)difficulty = 8;
            if(level == 9 || level ==10)difficulty = 9;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Painting also drives the game: hurdle, coins and bonus are moved here each frame, and the
	 * banner and inter-level states change state from here. Setting midlet.flag to 2 takes
	 * advanceGame off the HUD-key path.
	 */
	protected final void paint(Graphics g) 
	{
		CycleRace_3D.midlet.flag = 2;
		g.setColor(0xFFFFFF);

		if(road != null)
			road.paint(g);
		
		g.setFont(font);
		
		if (state == STATE_LEVEL_MENU) 
		{
			levelMenu.paint(g);
			menuOverlay.setFullScreen(false);
			menuOverlay.paint(g, 0, 0);
		}
		
		else if(state ==STATE_INTRO)
		{
			g.setColor(0x808080);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xFFFFFF);

			menuOverlay.setFullScreen(false);
			menuOverlay.paint(g, 0, 0);

			int posY = textTop;

			for (int i = 0; i < wrappedText.length; i++) {
			    // Each line is spaced by the font height plus one hundredth of the screen height;
			    // at height 320 that adds 3 pixels.
			    g.drawString(wrappedText[i],screenWidth/2, posY+screenHeight/100, Graphics.HCENTER | Graphics.TOP);
			    posY += font.getHeight() +screenHeight/100 ;
			}
			
			// Drawn in the bottom-right corner that pointerPressed tests first, in every state.
			g.drawImage(skipImage, screenWidth , screenHeight, Graphics.BOTTOM | Graphics.RIGHT);

		}
		else if (state == STATE_MAIN_GAME) 
		{
			if (road != null) 
			{
				road.paint(g);
				road.speed = scrollSpeed;
				if(!startDone)
				{
					// The start sign is tied to road.offsetX, so it scrolls with the road; once
					// its right edge passes x = 0 it is never drawn again for this level.
					g.drawImage(startImage,road.offsetX+screenWidth/6, screenHeight/2,
							Graphics.BOTTOM | Graphics.LEFT);
					if(road.offsetX+screenWidth/6<=-startImage.getWidth())
					{
						startDone = true;
					}
				}
			}

			if (hurdle != null) 
			{
				hurdle.paint(g);
				// Objects on the road move at twice the scroll speed; a hurdle is dropped once it
				// is a full width past the left edge.
				hurdle.move(2 * scrollSpeed);
				if (hurdle.getX() < -hurdle.getWidth())
				{
					hurdle.clearSprite();
					hurdle = null;
				} 
			}

			player.draw(g);

			for (int i = 0; i < maxObstacles; i++) 
			{
				if (obstacles[i] != null)
				{
					// The coin speed is reset every frame, so a change made by adjustSpeed applies
					// at once to coins already on screen.
					obstacles[i].setSpeed(2 * scrollSpeed);
					obstacles[i].draw(g);
					
					// Coins also go when their pickup animation has run to frame 12, not only once
					// they leave the screen on the left.
					if (obstacles[i].getX() < -obstacles[i].getFrameWidth()||obstacles[i].getFrame()==12)
					{
						obstacles[i].clearSprite();
						obstacles[i] = null;
						
					}
				}
			}
			
			if (bonus != null)
			{
				bonus.setSpeed(2 * scrollSpeed);
				bonus.draw(g);
				// The bonus likewise goes when its pickup animation has run to frame 10.
				if (bonus.getX() < -bonus.getFrameWidth()||bonus.getFrame()==10)
				{
					bonus.clearSprite();
					bonus = null;
				}
			}
			
			menuOverlay.setFullScreen(false);
			menuOverlay.paint(g, 0, 0);
			
			// Bottom-left pause button, bottom-right back button and, when touch controls are on,
			// the arrows above them; pointerPressed tests the same rectangles, built from the same
			// image sizes.
			g.drawImage(pausedImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			if(!CycleRace_3D.isNokiaAsha501()){
			g.drawImage(backImage, screenWidth, screenHeight,Graphics.BOTTOM| Graphics.RIGHT);}
			if(GameSettings.showTouchControls){
			g.drawImage(upImage, 0, screenHeight-pausedImage.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			g.drawImage(rightImage, screenWidth, screenHeight-pausedImage.getHeight(),Graphics.BOTTOM| Graphics.RIGHT);}
			
			g.setColor(0);

			// Narrow screens use short labels. The counter shows bonuses collected against the
			// level goal, e.g. 2/15 on level 3.
			if(screenWidth<240)
			{
				g.drawImage(livesImage, screenWidth-20, menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.RIGHT);
			    g.drawString("S :" + score, screenWidth/2, menuOverlay.getTopHeight(), Graphics.HCENTER | Graphics.TOP);
			    g.drawImage(trophyImage, 1 , menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.LEFT);
			    g.drawString("L :" + level, 1 , menuOverlay.getTopHeight()+trophyImage.getHeight()+2, Graphics.TOP | Graphics.LEFT);
			    g.drawString("X " + lives, screenWidth , menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.RIGHT);
			    g.drawString("" + collectedCount + "/" + (level * 5), 1+trophyImage.getWidth() , menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.LEFT);
			}
			else
			{
				g.drawImage(livesImage, screenWidth-20, menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.RIGHT);
			    g.drawString("Score :" + score, screenWidth/2, menuOverlay.getTopHeight(), Graphics.HCENTER | Graphics.TOP);
			    g.drawImage(trophyImage, 1 , menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.LEFT);
			    g.drawString("Level :" + level, 1 , menuOverlay.getTopHeight()+trophyImage.getHeight()+2, Graphics.TOP | Graphics.LEFT);
			    g.drawString("X " + lives, screenWidth , menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.RIGHT);
			    g.drawString("" + collectedCount + "/" + (level * 5), 1+trophyImage.getWidth() , menuOverlay.getTopHeight()+2, Graphics.TOP | Graphics.LEFT);
			}
			
		} 
		else if (state == STATE_INTER_LEVEL) 
		{
			menuOverlay.setFullScreen(true);
			
			// When the full-screen overlay reports it has nothing more to show, the inter-level
			// step is carried out as if the skip key were pressed.
			if(!menuOverlay.paintFullScreen(g)) 
			{
				// Send key code
		    	advanceGame(MenuOverlay.skipKeyCode);	    	
			}
			
		}
		
		else if (state == STATE_LEVEL_COMPLETE) 
		{
			menuOverlay.setFullScreen(false);
			menuOverlay.paint(g, 0, 0);
			
			// The banner stays for 100 painted frames, then the screen moves to STATE_INTER_LEVEL
			// and the counter restarts. The pause banner alone stays until select.
			if (frameCounter < 100) 
			{
				// Only one of the level-complete, life-lost or pause images is expected at a time,
				// and all three share the centre of the screen.
				if (levelComplete) 
				{
					g.drawImage(levelCompleteImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (playerCrashed)
				{
					g.drawImage(lifeLostImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				if(!resumed)
				{	
					g.drawImage(gamePauseImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
				
			} 
			else 
			{
				// Moving to the inter-level state hands control to advanceGame on the next paint
				// of that state.
				state = STATE_INTER_LEVEL;
				frameCounter = 0;
			}
			
			// A paused game never counts up, so the pause banner stays until select.
			if (resumed || levelComplete || playerCrashed)
				frameCounter++;
			
		}
		
		else if (state == STATE_GAME_OVER) 
		{
			try
			{
				menuOverlay.setFullScreen(false);
				menuOverlay.paint(g, 0, 0);
				g.drawImage(gameOverImage, screenWidth / 2, screenHeight / 2,Graphics.VCENTER | Graphics.HCENTER);
				g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(submitScoreImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
			catch (Exception e) {
			}
			
		}
		
		else if (state== STATE_GAME_COMPLETE)
		{
			menuOverlay.paint(g, 0, 0);
			menuOverlay.setFullScreen(false);
			g.drawImage(gameCompleteImage, screenWidth / 2, screenHeight / 2,Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(mainMenuImage, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(submitScoreImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		}
		
	}
	 	
	/**
	 * Jump motion: scrollY rises by 2 per call up to screenHeight - screenHeight / 6, then falls
	 * by 2 down to screenHeight / 2. Hurdle, coins and bonus shift by the same amount to stay on
	 * the road. E.g. at height 320 it climbs from 160 to 268 and back.
	 */
	public final void scrollTrack() 
	{
		if (scrolling) 
		{

			if (!scrollingBack) 
			{
				if (road.scrollY < (screenHeight - (screenHeight / 6)) ) 
				{
					road.scrollY += 2;
					if (hurdle != null) 
					{
						hurdle.setY(hurdle.getY() + 2);
					}

					for (int i = 0; i < maxObstacles; i++) 
					{
						if (obstacles[i] != null) 
						{
							obstacles[i].setY(obstacles[i].getY() + 2);
						}
					}

					if (bonus != null) 
					{
						bonus.setY(bonus.getY() + 2);
					}
				} 
				else 
				{
					scrollingBack = true;
				}
			}

			if (scrollingBack) 
			{
				if (road.scrollY > screenHeight / 2) 
				{
					road.scrollY -= 2;

					if (hurdle != null) 
					{
						hurdle.setY(hurdle.getY() - 2);
					}

					for (int i = 0; i < maxObstacles; i++) 
					{
						if (obstacles[i] != null) 
						{
							obstacles[i].setY(obstacles[i].getY() - 2);
						}
					}

					if (bonus != null)
					{
						bonus.setY(bonus.getY() - 2);
					}
				} 
				else 
				{
					scrolling = false;
					scrollingBack = false;
				}
			}
		}
	}

	
	
	public final void checkLevelComplete() 
	{
		// Equality is used, so the goal is met in the call where the count reaches it; e.g. level
		// 3 ends at the 15th bonus.
		if (collectedCount ==5*level)
		{
			// The last of the level menu's 10 levels ends the game instead.
			levelComplete = level < 10;
			// STATE_GAME_COMPLETE is not handled by advanceGame, so after level 10 only the left
			// or right soft key leaves that screen.
			state = levelComplete ? STATE_LEVEL_COMPLETE : STATE_GAME_COMPLETE;
		}
	}

	
	// Sprites collide by their frame boxes: MicroEmulator's pixel-level test reads outside the
	// sheet for any frame but the first.
	public final void collectCoins() 
	{
		// A coin gives 50 points and the bonus 100 points plus one towards the level goal; both
		// are only flagged here and removed by paint when their animation ends.
		for (int i = 0; i < maxObstacles; i++) 
		{
			// The animating flag keeps a coin from scoring twice while the sprites still overlap,
			// and the break allows at most one coin per call.
			if ( obstacles[i] != null && obstacles[i].animating == 0&& player.getSprite().collidesWith(obstacles[i].getSprite(), false))
			{
				obstacles[i].animating = 1;
				score += 50;
				break;
			}
		}

		// There is only one bonus at a time, so no loop is needed.
		if (bonus != null && bonus.animating == 0&& player.getSprite().collidesWith(bonus.getSprite(), false)) 
		{
			bonus.animating = 1;
			score +=100;
			collectedCount++;
		}
	}
	
	
	// Frame boxes again, as in collectCoins.
	public final void checkHurdles() 
	{
		// Player state 2 is the crash that handleCrash plays out. Any hurdle type but 8 crashes
		// the rider on contact and is removed.
		if (hurdle != null) 
		{
			if (player.getSprite().collidesWith(hurdle.getSprite(), false)) 
			{
				// A type 8 hurdle does not crash on its main sprite: contact stops the jump, and
				// leaving it starts the downward phase of scrollTrack straight away.
				if (hurdle.getType() != 8) 
				{
					hurdle = null;
					player.setState(2);
				} 
				else 
				{
					scrolling = false;
					scrollingBack = false;
					hurdleCollided = true;
				}
			} 
			else if (hurdle.getType() == 8) 
			{
				if(!scrolling&&hurdleCollided)
				{
					scrolling = true;
					scrollingBack = true;
					hurdleCollided = false;
				}
			}
		}
		
		// Touching the second sprite of a type 8 hurdle crashes the rider like any other hurdle.
		if(hurdle!=null&&hurdle.getType()== 8)
		{
			if(player.getSprite().collidesWith(hurdle.getTransSprite(), false))
			{
				hurdle = null;
				player.setState(2);
			}
		}
	}

	public final void handleCrash() 
	{
		// A crash costs a life only once the rider reaches frame 4, so the crash plays out first.
		if (player.getState() == 2) 
		{
			// With lives left, the life-lost banner runs for 100 frames, then advanceGame restarts
			// the level. At zero, advanceGame shows game over and puts lives back to 3.
			if (player.frameNum == 4) {
				lives --;
				
				if (lives > 0) 
				{
					state = STATE_LEVEL_COMPLETE;
					playerCrashed = true;
					// Leaving state 2 here keeps the same crash from taking a second life.
					player.setState(0);
				} 
				
				else if(lives<=0) 
				{
					state = STATE_INTER_LEVEL;
				}
			}
		}
	}

	
	/**
	 * Only one hurdle exists at a time. It enters at the right edge, just below the road line,
	 * with a random type bounded by difficulty.
	 */
	public final void spawnHurdle() 
	{
		if (hurdle == null) 
		{
			hurdle = new Obstacle(screenWidth,road.scrollY+ImageUtils.scaleValue(screenHeight, 12),ImageUtils.randomInt(0, difficulty));
		}
	}

	/**
	 * Lays out a 3 by 5 grid from the right edge: a 1 places a coin, a 2 places the bonus if none
	 * is on screen, and other values leave a gap. Rows start screenHeight / 3 above the road line.
	 * If the slot at obsIndex is still taken, that cell places nothing and obsIndex stays the
	 * same.
	 */
	public final void spawnLayout(int[][] layout) 
	{
		int obsX = screenWidth;
		int obsY = road.scrollY - screenHeight/3;
		int obsIndex = 0;

		for (int row = 0; row < 3; row++) 
		{
			for (int col = 0; col < 5; col++) 
			{
				if (layout[row][col] == 1) 
				{
					if (obstacles[obsIndex] == null) 
					{
						obstacles[obsIndex] = new Obstacle2(obsX, obsY);
						obsIndex++;
					}
				}
				else if (layout[row][col] == 2) 
				{
					if (bonus == null) 
					{
						bonus = new Bonus(obsX, obsY);
					}
				}
				obsX += ImageUtils.scaleValue(screenWidth, 13);
			}
			obsX = screenWidth;
			obsY += ImageUtils.scaleValue(screenWidth, 13);
		}
	}

	/**
	 * Clears the whole run: score, lives, speed, counters, sprites and the jump. state is left as
	 * it is, so the caller must set it.
	 */
	private void resetGame() 
	{
		frameCounter=0;
		score = 0;
		level = 0;
		lives = 3;
		scrollSpeed = 2;
		player.delay = 6;
		collectedCount = 0;
		startDone=false;
		resumed=false;
		
		for (int i = 0; i < maxObstacles; i++) 
		{
			obstacles[i] = null;
		}
		
		bonus=null;
		hurdle=null;
		scrolling=false;
		scrollingBack=false;
		// road is still null when the level menu is left before any level was played.
		if(road != null)
			road.scrollY=screenHeight/2;
		
		player = new Rider(this);
		
		menuOverlay.setSelection(false, false);	
	}

	
	/**
	 * Replays the current level after a crash or before the next level: positions, speed and
	 * sprites are reset, while score, lives, level and collectedCount are kept. road must not be
	 * null.
	 */
	private void restartLevel() 
	{
		frameCounter=0;
		scrollSpeed = 2;
		player.delay = 6;
		
		for (int i = 0; i < maxObstacles; i++)
		{
			obstacles[i] = null;
		}
		bonus=null;
		hurdle=null;
		scrolling=false;
		scrollingBack=false;
		road.scrollY=screenHeight/2;
		player = new Rider(this);
		
		state=STATE_MAIN_GAME;
		menuOverlay.setSelection(false, false);	
	}

	
	/**
	 * Game keys are handled first, then the switch acts on the same code in any state. So in play,
	 * up also starts a jump and right also speeds up as well as moving the overlay selection.
	 * Every key then reaches the overlay, and in the level menu the level menu too.
	 */
	protected final void keyPressed(int keyCode) 
	{
		if( state == STATE_MAIN_GAME)
		{
			if(keyCode==KEY_UP)
			{
				System.out.println("key preese bacgroung base Y"+ road.scrollY);

				// No new jump while one is running or the rider is crashing; state 1 marks the
				// rider as jumping.
				if (!scrolling&&player.getState()!=2) 
				{
					
					scrolling = true;
					player.setState(1);
				}
				
				
			}
			 // Acceleration only starts on the ground; keyReleased clears it again.
			 if(keyCode==KEY_RIGHT)
			{
				if (!scrolling)
				{
					accelerating = true;
				} 
				
				 // The right key also clears the pause banner, because paint shows it only while
				 // resumed is false.
				 if(!resumed)
					{
						resumed=true;
					}
			}
		}
		
		
		switch (keyCode)
		{
		// Outside the intro this leaves play through the inter-level step, where pendingMenu makes
		// advanceGame reset the game and return to the main canvas.
		case KEY_RIGHT_SOFT:
			if(state==STATE_INTRO)
    		{
				state = STATE_LEVEL_MENU;
				
    		}
    		else
    		{
    			state = STATE_INTER_LEVEL;
    			pendingMenu = 1;
    		}
			break;
			
		// In play this pauses: the banner screen with resumed false shows the pause image and
		// waits for select.
		case KEY_LEFT_SOFT:
			if (state == STATE_MAIN_GAME)
			{
				resumed=false;
				state = STATE_LEVEL_COMPLETE;
				repaint();
			}
			else if(state==STATE_GAME_OVER||state==STATE_GAME_COMPLETE)
			{
				
				
				// The score is saved in finalScore before resetGame clears it; the form then takes
				// the display until Ok or Cancel.
				finalScore=score;
				System.out.println("come in Enter Name");
				nameForm=new Form("");
				nameField=new TextField("Enter Name", "", 12, TextField.ANY);
				okCommand=new Command("Ok", Command.OK, 2);
				cancelCommand=new Command("Cancel", Command.CANCEL, 2);
				nameForm.append(nameField);
				nameForm.addCommand(okCommand);
				nameForm.addCommand(cancelCommand);
				nameForm.setCommandListener(this);
				CycleRace_3D.display.setCurrent(nameForm);
				
				resetGame();
				state=STATE_MAIN_GAME;
			}
			break;
			
		case KEY_SELECT:
			if (state != STATE_MAIN_GAME)
			{
				// Only the pause banner is dismissed by select; the timed banners move on by
				// themselves.
				if(state == STATE_LEVEL_COMPLETE && !resumed)
				{
					state = STATE_INTER_LEVEL;
					repaint();
				}
			}
			break; 	
			
		case KEY_UP:
			menuOverlay.setSelection(true, false);
			break;
			
		case KEY_DOWN:
			menuOverlay.setSelection(false, true);
			break;
			
		case KEY_LEFT:
			menuOverlay.setSelection(false, false);
			break;
			
		case KEY_RIGHT:
			menuOverlay.setSelection(false, false);
			break; 	
			
			
		}
		if(state==STATE_LEVEL_MENU)
		{
			if(levelMenu!=null)
			levelMenu.keyPressed(keyCode);
		}
		
		menuOverlay.keyPressed(keyCode);
		repaint();			
	}
	
	
	/**
	 * Only the right key has a release action, which ends acceleration.
	 */
	protected final void keyReleased(int keyCode) 
	{
		if (state == STATE_MAIN_GAME) 
		{
			
			if(keyCode==KEY_RIGHT)
			{
				accelerating = false;
			}
		}
	}
	
	
	/**
	 * The right touch arrow works as a held key: press starts acceleration in pointerPressed, and
	 * release here stops it.
	 */
	protected final void pointerReleased(int x, int y)
	{
		if(state == STATE_MAIN_GAME)
		{
			if(x>screenWidth-rightImage.getWidth()&&x<screenWidth&& y>screenHeight-pausedImage.getHeight()-rightImage.getHeight() && y<screenHeight-pausedImage.getHeight())
			{
				keyReleased(KEY_RIGHT);
			}
		}
	}
	
	
	protected final void pointerPressed(int x, int y) 
	{
		// Tested first and returns, so in every state a tap in the bottom-right corner acts as the
		// right soft key, before any other region is checked.
		if(x>screenWidth-skipImage.getWidth()&& y>screenHeight-skipImage.getHeight())
		{
			keyPressed(KEY_RIGHT_SOFT);
			return;
		}
		
		if(state==STATE_MAIN_GAME)
		{
			if(x>0&&x<upImage.getWidth())
			{
				if( y>screenHeight-pausedImage.getHeight()-upImage.getHeight() && y<screenHeight-pausedImage.getHeight())
				{
					keyPressed(KEY_UP);
				}
			}
			else if(x>screenWidth-rightImage.getWidth()&&x<screenWidth)
			{
				if( y>screenHeight-pausedImage.getHeight()-rightImage.getHeight() && y<screenHeight-pausedImage.getHeight())
				{
					keyPressed(KEY_RIGHT);
				}
			}
		}
		
		if(state==STATE_GAME_OVER||state==STATE_MAIN_GAME||state==STATE_GAME_COMPLETE)
		{
			
			// The bottom-left button is the left soft key: pause in play, the name form after the
			// game ends.
			if(x>0&&x<pausedImage.getWidth()&&y>screenHeight-pausedImage.getHeight())
			{
				keyPressed(KEY_LEFT_SOFT);
				return;
			}
			else if(x>screenWidth-mainMenuImage.getWidth()&&x<screenWidth&&y>screenHeight-mainMenuImage.getHeight())
			{
				keyPressed(KEY_RIGHT_SOFT);
				return;
			}
		
		}
		

		if(!resumed&&state==STATE_LEVEL_COMPLETE)
		{
			// A tap on the centred pause image acts as select and resumes the game.
			if(x>screenWidth/2-gamePauseImage.getWidth()/2&&x<screenWidth/2+gamePauseImage.getWidth()/2&&y>screenHeight/2-gamePauseImage.getHeight()/2&&y<screenHeight/2+gamePauseImage.getHeight()/2)
			{
				keyPressed(KEY_SELECT);
			}
		}
		
			if(x>screenWidth-backImage.getWidth()&& y>screenHeight-backImage.getHeight()&&!CycleRace_3D.isNokiaAsha501()){
			System.out.println(" Touch On Back Button ");
			keyPressed(KEY_RIGHT_SOFT);
			return;
		}
			
			
		// Taps not used above go to the overlay, and in the level menu to the level menu as well.
		menuOverlay.pointerPressed(x, y);
		if(state==STATE_LEVEL_MENU)
		{
			levelMenu.pointerPressed(x,y);
			repaint();
		}

		
	}
	
	// Speed control for the rider
	
	public final void adjustSpeed()
	{
		// Scroll speed stays between 2 and 7 and moves one step per call. The rider's frame delay
		// moves the other way, between 1 and 8.
		if (accelerating) 
		{
			// E.g. holding right from speed 2 and delay 6 reaches speed 7 and delay 1 after five
			// calls; releasing brings both back in five more.
			if (scrollSpeed < 7) 
			{
				scrollSpeed++;
				if(player.delay >1) {player.delay--; }
			}
		} 
		else 
		{
			if (scrollSpeed > 2)
			{
				scrollSpeed--;
				if(player.delay < 8) player.delay++;
			}
		}

	}
	
	/**
	 * While midlet.flag is 1 every key goes to the HUD. In the inter-level state the checks run in
	 * order and later ones win: next level or crash restart, then resume, then game over when no
	 * lives are left, then a pending return to the menu.
	 */
	public final void advanceGame(int keyCode) 
	{		
		if(CycleRace_3D.midlet.flag == 1)
		{
			GameSettings.hud.handleKey(keyCode);
			return;
		}
		else if (state==STATE_INTER_LEVEL)
		{
			if(levelComplete)
			{
				restartLevel();
				if (levelComplete) 
				{
					levelComplete = false;
					level++;
					// E.g. going from level 2 to 3 sets difficulty 5 and timerPeriod 18. The timer
					// was scheduled with the old value and is not rescheduled here.
					timerPeriod-=2;
					collectedCount = 0;
					startDone=false;
					resumed=false;
					road=new Road(level);
					LevelMenu.setLevel(level);
					if (level == 2 || level == 3)
						difficulty = 5;
					if (level == 4 || level == 5)
						difficulty = 6;
					if (level == 6|| level == 7)
						difficulty = 7;
					if (level == 8)
						difficulty = 8;
					if (level == 9 || level == 10)
						difficulty = 9;
				}
			}
			
			if(playerCrashed)
			{
				playerCrashed=false;
				state=STATE_MAIN_GAME;
				restartLevel();	
			}
			
			if(!resumed)
			{
				resumed=true;
				state=STATE_MAIN_GAME;
			}

			if (lives <= 0) 
			{
				lives = 3;
				state = STATE_GAME_OVER;
			}
			
		// Back MainMenu
			
			if(pendingMenu == 1)
			{
				// resetGame does not change state, so the level menu set here is kept for the next
				// time this canvas is shown.
				state = STATE_LEVEL_MENU;
				resetGame();
				CycleRace_3D.midlet.callMainCanvas();
				
				GameSettings.hud.reset();
				
				pendingMenu = 0;  // Reset
			}
		}
		
		repaint();
	}
	
	// Command action for the name form
	
	public void commandAction(Command c, Displayable d)
	{
		
		// The back command exists only on devices where the constructor added it, and acts like
		// the right soft key.
		if(c==backCommand)
		{
			keyPressed(KEY_RIGHT_SOFT);
		}
    	else if(c==okCommand)
    	{
    		
    		String name=nameField.getString();
    		// An empty name is saved as "No Name" under both name arguments.
    		if(name.length()==0)
    		{
    			name="No Name";
    		}
    		new ScoreRecord(CycleRace_3D.midlet.mainCanvas).save(finalScore, name, name);
    		state = STATE_LEVEL_MENU;
    		CycleRace_3D.midlet.mainCanvas.reloadScores();
    		CycleRace_3D.midlet.callMainCanvas();
    	}
    	else if(c==cancelCommand)
    	{
    		state = STATE_LEVEL_MENU;
    		CycleRace_3D.midlet.callMainCanvas();
    	}
    	
    	// Form and field are released after any command; a new pair is built each time the name
    	// form opens.
    	nameField = null;
    	nameForm =null;
		
	}
	/**
	 * Public way for other code to ask this canvas for a repaint.
	 */
	public final void requestRedraw() {
        repaint();
    }
}

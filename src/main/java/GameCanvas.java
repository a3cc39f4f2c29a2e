/*
 * Runs a sliding-block puzzle game on a full-screen MIDP canvas. A background thread calls repaint
 * without pause, and paint switches on the static state number to draw the logo, intro, menus,
 * story, level start, play, level-up, game over, win and high-score screens. keyPressed routes
 * each key by the same state number to handlers that change the state, move the cursor or start a
 * slide; paint and the handlers share game data through fields, most of them static, so a value
 * set in one frame is read in the next. A slide is planned on the 5 by 4 board array by
 * moveBoxSlide, animated over several frames by drawMovingBox and written back by
 * placePieceOnBoard, after which checkLevelComplete compares the large piece's cell and the move
 * count with the level's limit. Images are loaded into static fields on demand and nulled when a
 * screen is left, text is drawn with a bitmap font read at construction, and high scores and the
 * saved level live in a record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Main game canvas: menus, puzzle board, text drawing and high scores.
 */
public class GameCanvas extends FullCanvas implements Runnable, CommandListener {

    /**
     * Owner passed to the constructor; used to switch the display to and from the name box, to
     * exit the application and to report record store errors.
     */
    private Game game = null;
    /**
     * Thread that executes run(), which repaints in an endless loop; started once by
     * startGameThread.
     */
    Thread thread = null;
    private boolean running = true;
    /**
     * Screen-sized off-screen image, created on the first drawGameFrame call and kept for the rest
     * of the run. Every game-side state draws into it through backGraphics, and the finished frame
     * is copied to the screen with a single drawImage so the player never sees a half-drawn frame.
     */
    private static Image backBuffer = null;
    /**
     * The image fields start null. Each loader creates an image only while its field is null, and
     * the release methods set fields back to null so the next loader reads the file again; a
     * screen change therefore pairs a release of the old screen's images with a load of the new
     * screen's.
     */
    private static Image selectedButtonImage = null;
    private static Image menuBackground = null;
    private static Image creditsImage = null;
    private static Image bottomBarImage = null;
    private static Image menuTextImage = null;
    /**
     * Sheet holding the scroll arrows; the down arrow is clipped from source x 11 and the up arrow
     * from source x 0, each 10 by 5 pixels.
     */
    private static Image scrollArrowImage = null;
    /**
     * Shared by the logo and the intro background. paint nulls it when leaving state 0, so the
     * loadSplash call in state 1 reads the second file into the same field instead of reusing the
     * logo.
     */
    private static Image splashImage = null;
    private static Image winImage = null;
    private static Image tilesImage = null;
    /**
     * Strip of 7 by 9 pixel glyphs read by drawNumber; its index arithmetic places the digits 0 to
     * 9 at x 0 to 63 and ':' at x 70.
     */
    private static Image digitsImage = null;
    private static Image gameBackground = null;
    private static Image unusedImage = null;
    private static Image goldImage = null;
    private static Image guardImage = null;
    private static Image bubbleImage = null;
    private static Image effectsImage = null;
    private static Image levelSelectImage = null;
    private static Image levelBackground = null;
    private static Image ornamentImage = null;
    private static Image levelUpImage = null;
    private static Image glitterImage = null;
    /**
     * Sheet of 30 by 30 key frames; drawPiece chooses a pair of frames by the key's move type and
     * one of the pair by pieceAnimFrame.
     */
    private static Image keyImage = null;
    private static Image gameOverBackground = null;
    private static Image gameOverImage = null;
    private static Image gameOverImage2 = null;
    /* Help screen text and intro story text */
    static String controlsText = "Press 5/fire :To lock/unlock cursor.                        Up/2 : To move box up          Down/8 : To move box down      Right/6: To move box right     Left/4 : To move box left";
    /**
     * Scrolled eight lines at a time on the state 13 screen; drawGameFrame wraps it with
     * drawWrappedText, and the up and down keys move the visible window.
     */
    static String storyText = "Centuries ago, in the sands of Egypt, a prince was buried and his tomb was cursed so that no man ever could find his treasure. You are on a mission to find the hidden treasure which can be reached by releasing the evil curse. To release the curse, you have to pass through each chamber to move and position the box of curse in a particular location. So solve this puzzle, level by level, to break the curse and reach the treasure.                                   INSTRUCTIONS:                 You need to move the jewel box to destination, remember you have three chances for each level. Press 0 to see destination.";
    /**
     * Drawing context of backBuffer, created together with it in drawGameFrame.
     */
    private Graphics backGraphics;
    private static int pieceIndex = 0;
    /**
     * Current level, 1 to 7. It selects the start layout, the solved layout, the move limit, the
     * goal cell and the level-up banner. New game sets it to 1, loadProgress to the saved value,
     * and leaving the level-up screen raises it by one.
     */
    private static int level = 1;
    /**
     * Pixel goal of the slide being planned, set by moveBoxSlide in screen axes: targetX is board
     * column times tileSize and targetY is board row times tileSize. placePieceOnBoard divides
     * them back into board indices.
     */
    private static int targetX = 0;
    private static int targetY = 0;
    /**
     * Free cells counted by moveBoxSlide while planning a slide. drawMovingBox sets it back to 0
     * on every frame of the slide, so the next plan starts counting from 0.
     */
    private static int moveCount = 0;
    /**
     * Pixel origin of the selected piece, with axes swapped against the names: boxX is board row
     * times tileSize and boxY is board column times tileSize. Example: a piece at row 3, column 1
     * has boxX 102 and boxY 34, which is why drawTarget passes boxY as the x coordinate.
     */
    private static int boxY = 0;
    private static int boxX = 0;
    /**
     * Shape under the cursor: 1 large (2 by 2 cells), 2 small (1 cell, also used when the cursor
     * sits on an empty cell), 3 wide (1 row by 2 columns), 4 tall (2 rows by 1 column). It chooses
     * the cells markPieceCells and placePieceOnBoard touch and the size drawTarget and
     * drawMovingBox draw.
     */
    private static int pieceType = 0;
    /**
     * Glitter state: glitterFrame counts frames up to 5 before glitterStep advances, glitterStep 1
     * to 3 picks the visible glitter frame, and glitterX and glitterY hold the spot picked when
     * glitterReset was last set.
     */
    private static int glitterFrame = 0;
    private static int glitterStep = 0;
    private static int glitterX = 0;
    private static int glitterY = 0;
    private static int unusedTimer = 0;
    private static int unusedTicks = 0;
    /**
     * Cursor direction passed to moveCursor: 1 up, 2 down, 3 left, 4 right.
     */
    private static int moveDirection = 0;
    /**
     * Slide direction read by moveBoxSlide and drawMovingBox, with the same codes as
     * moveDirection.
     */
    private static int slideDirection = 0;
    /**
     * Board height (5); boardCols below is the width (4). Both are set by startLevel and stay 0
     * until then, so loadLevelLayout and drawBoard touch no cell before the first startLevel call.
     */
    private static int boardRows = 0;
    /**
     * Value of the cell just probed by moveBoxSlide; 88 means free, any other value stops the
     * slide.
     */
    private static int cellValue = 0;
    private static int boardCols = 0;
    private static int unusedCount = 0;
    /**
     * Current screen position of the sliding piece relative to the board, in pixels: slideStartX
     * on the x (column) axis and slideStartY on the y (row) axis. moveBoxSlide seeds them from
     * boxY and boxX, and drawMovingBox moves one of them 5 pixels a frame toward the target.
     */
    private static int slideStartX = 0;
    private static int slideStartY = 0;
    /**
     * Slides made in the current level. drawMovingBox adds one per slide, drawTimeHud shows it,
     * checkLevelComplete compares it with the limit, and startLevel clears it.
     */
    private static int moveTotal = 0;
    /**
     * Per-cell screen offsets shared by drawBoard, drawTarget, drawBoardWithTiles and
     * drawMovingBox. drawBoard leaves them at 52 and 95 after its last cell, and drawMovingBox
     * counts down from exactly those values, so it must run after drawBoard in the same frame.
     */
    private static int offsetX = 0;
    private static int offsetY = 0;
    /**
     * Play clock kept by updateTimer; minutes and seconds are shown as mm:ss by drawTimeHud and
     * combined into elapsedTime on completion. startLevel clears all three.
     */
    private static int hoursPlayed = 0;
    private static int minutes = 0;
    private static int seconds = 0;
    /**
     * Whole seconds since the last slide, counted by updateTimer; once it passes 15 the keys start
     * drifting in. A slide, startLevel and leaving play set it back to 0.
     */
    private static int idleTicks = 0;
    /**
     * Cycles 0 to 10 in drawBoardWithTiles; the large piece is drawn for values 0 to 4, making it
     * blink.
     */
    private static int blinkFrame = 0;
    /**
     * Times the move limit has been reached on this level; the third ends the game. startLevel
     * leaves it unchanged, so it carries over restarts after a curse, and only resetLevelFlags and
     * the level-up exit clear it.
     */
    private static int curseCount = 0;
    /**
     * Above 0 when the last cursor move landed on an empty cell, which makes fire refuse to lock;
     * moveCursor clears it at the start of every move.
     */
    private static int pressCount = 0;
    /**
     * Edge of the upper black bar on the level start screen; panelBottom is the edge of the lower
     * bar. 107 and 213 are the resting positions restored by startLevel and resetLevelFlags, and
     * drawLevelIntro moves each by 5 pixels per step.
     */
    private static int panelTop = 107;
    private static int panelBottom = 213;
    /**
     * Left softkey presses on the level start screen, used to tell the first press apart.
     */
    private static int panelPresses = 0;
    /**
     * Frames since the bars last moved; drawLevelIntro moves them on every third frame.
     */
    private static int panelTick = 0;
    /**
     * Step of the scripted character animation on the curse and level start screens, and of the
     * game over animation; both are paced by frameCounter.
     */
    private static int animStep = 0;
    /**
     * Frame divider shared by drawCharacterAnim (a step every 6 frames) and drawGameOverCharacter
     * (a step every 21 frames).
     */
    private static int frameCounter = 0;
    /**
     * Effect frame shown by drawEffectSprite; it rises once per frame during animation steps 7 to
     * 16.
     */
    private static int sparkleStep = 0;
    /**
     * Anchor for the character, guard, bubble and effect sprites on the curse and level start
     * screens; characterY below is its y.
     */
    private static int characterX = 18;
    private static int characterY = 175;
    /**
     * Move limit shown in the bubble text, set per level by startLevel.
     */
    private static int moveLimit = 0;
    /**
     * Intro eye animation: eyeFrame selects the images to draw and eyeTick counts calls so the
     * animation starts after the third frame.
     */
    private static int eyeFrame = 0;
    private static int eyeTick = 0;
    /**
     * Level most recently completed, written into the high-score record.
     */
    private static int levelNumber = 0;
    /**
     * Play time in seconds at the moment the last level was completed; stays 0 until some level is
     * completed.
     */
    private static int elapsedTime = 0;
    /**
     * Working position of the key being drawn: drawPieces loads each key into these, drawPiece
     * draws it and stepPiece moves it.
     */
    private static int pieceX = 0;
    private static int pieceY = 0;
    /**
     * Direction code of the key being drawn, copied from pieceRoute; also picks its sprite pair.
     */
    private static int pieceMoveType = 0;
    /**
     * Counter 0 to 200 shared by all keys; below 100 the first frame of a pair is drawn, from 100
     * the second.
     */
    private static int pieceAnimFrame = 0;
    /**
     * Keys move only in frames where pieceRouteIndex has reached this length; it is held at 1.
     */
    private static int pieceRouteLength = 1;
    private static int pieceRouteIndex = 0;
    private static int tileWidth = 34;
    /**
     * Cell pitch in pixels: board index times 34 gives the pixel fields, and dividing by 34 gives
     * the index back.
     */
    private static int tileSize = 34;
    /**
     * Five rows by four columns of cell codes: 1, 2, 3 and 4 mark the top-left cell of a large,
     * small, wide and tall piece; 71, 66 and 73 are the right, lower and lower-right cells of a
     * large piece, 72 the right cell of a wide piece, 86 the lower cell of a tall piece, and 88 an
     * empty cell. Only codes 1 to 4 are drawn.
     */
    private byte[][] board = new byte[5][4];
    /* Variables */
    private long startTime = 0L;
    /**
     * Time read by updateTimer on each call, compared with startTime.
     */
    private long currentTime = 0L;
    private long lastPaintTime = 0;
    private long unusedTime = 0L;
    /**
     * Copy of elapsedTime made when scores are compared or saved.
     */
    private long levelTime = 0L;
    int windowTop = 0;
    int windowBottom = 0;
    int lineCount;
    /**
     * Lines scrolled down on the story screen; 0 hides the up arrow.
     */
    int scrollOffset = 0;
    /**
     * Highest line number any wrap pass has produced since resetTextCursor. It is static and fed
     * by every text drawn, so each text screen calls resetTextCursor first to start from 0.
     */
    static int maxLineCount;
    /**
     * Shows the down scroll arrow; scrolledDown below shows the up arrow.
     */
    private boolean moreLinesBelow = false;
    private boolean scrolledDown = false;
    /**
     * Bitmap font read by loadFont: fontChars lists the characters, fontWidths their pixel widths,
     * fontOffsets each glyph's x in fontImage (the running sum of widths), and fontHeight the
     * image height used as glyph height.
     */
    private int fontHeight;
    private char[] fontChars;
    private byte[] fontWidths;
    private int[] fontOffsets;
    public Image fontImage = null;
    /**
     * MIDI players created by initSounds: intro, level up, game over and win; playSound and
     * stopSound select them by number 0 (or other), 1, 2 and 3.
     */
    private Player introPlayer;
    private Player levelUpPlayer;
    private Player gameOverPlayer;
    private Player gameWinPlayer;
    /**
     * soundAvailable is cleared when a player can't be created; soundOn is the player's setting,
     * toggled in the sound menu and cleared together with soundAvailable. playSound checks only
     * soundOn, stopSound only soundAvailable.
     */
    private static boolean soundAvailable = false;
    private static boolean soundOn = true;
    private boolean unusedFlag1 = false;
    private boolean unusedFlag2 = false;
    private boolean unusedFlag3 = false;
    /**
     * Set while a game is paused behind the menu; it adds the Resume entry (index 0) to the menu
     * drawing and to handleMenuNav's wrap range.
     */
    private boolean showSelector = false;
    /**
     * True until the level is saved on the level-up screen; hides the save label after one save
     * and is set back on the next play frame.
     */
    private boolean saveAvailable = true;
    /**
     * When set, arrows slide the selected piece instead of moving the cursor; cleared by fire and
     * at the end of every slide.
     */
    private boolean cursorLocked = false;
    /**
     * True from the start of a slide in moveBoxSlide until drawMovingBox places the piece; while
     * set, fire, arrows and the help key are ignored.
     */
    private boolean boxCarried = false;
    /**
     * Screen size read once in the constructor; screenHeight below is the height. All layout uses
     * these values.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Splash timing: introStart marks the logo start, gameStartTime the intro start, and
     * lastTickTime the current time each frame.
     */
    private long introStart = 0L;
    private long gameStartTime = 0L;
    private long lastTickTime = 0L;
    /**
     * Time of the first high-score record, set by drawHighScores; while above 0 the reset label is
     * shown.
     */
    private long bestTimeSeconds = 0L;
    /**
     * Selected menu entry, 0 Resume to 7 Exit, in the order drawMenu draws them.
     */
    private int menuIndex = 1;
    private int[] unusedCounts = new int[5];
    // this tile layout array is used during solving the puzzle
    byte[][] savedBoard = {
        {
            0, 0, 0,
            0
        }, {
            0, 0, 0,
            0
        }, {
            0, 0, 0,
            0
        }, {
            0, 0, 0,
            0
        }, {
            0, 0, 0,
            0
        }
    }; //after showing the solution the layout is brought back from this array.

    /**
     * Each index pairs with pieceTargetY to give one key's stored position; drawPieces writes
     * moved positions back only while timeUp is set.
     */
    private final int[] pieceTargetX = new int[10]; //x coordinate values for the keys
    private int[] pieceTargetY = new int[10]; // y coordinate values for the keys
    /**
     * Values use stepPiece's direction codes 1 to 8. Index 6 holds the only upward mover (2), and
     * that key's position decides when the drift freezes and when it resets.
     */
    private byte[] pieceRoute = { // direction to travel for keys
        7, 6, 1, 6, 4, 8, 2, 5, 7, 3
    };
    private static boolean loadFlag = false;
    /**
     * True until a play frame calls findBoxStart to put the cursor on the large piece.
     */
    private static boolean boxAtStart = true;
    /**
     * Makes the first play frame after start-up load the level layout.
     */
    private static boolean firstFrame = true;
    /**
     * Set by moveBoxSlide when a slide will happen; drawMovingBox turns it into one added move and
     * clears it.
     */
    private static boolean scoreDirty = false;
    /**
     * Stop flags of moveBoxSlide's scan. Each names the board index that was last stepped when the
     * scan stopped (Edge the first, row index, Wall the second, column index in most cases), which
     * tells the back-up code which index to undo; both are cleared after use.
     */
    private static boolean slideHitWall = false;
    private static boolean slideHitEdge = false;
    /**
     * Asks drawLevelStartScreen to load the solved layout into board once; set by startLevel and
     * by the help key.
     */
    private static boolean reloadLayout = true;
    /**
     * Set when a piece is placed; the next play frame runs checkLevelComplete, which clears it.
     */
    private static boolean positionDirty = false;
    /**
     * Set with pressCount when the cursor lands on an empty cell; fire uses it to refuse a lock.
     */
    private static boolean pressedFlag = false;
    /**
     * True while the help key shows the solved layout on state 16; it blocks moves, changes text
     * widths and texts, and hides the level panel.
     */
    private static boolean solutionShown = false;
    /**
     * Set when the move limit is reached; play then shows the character with the curse text
     * instead of the target frame and clock, until the left softkey restarts the level.
     */
    private static boolean cursedFlag = false;
    /**
     * Bar animation flags: panelOpening while the bars are still closing over the banner,
     * panelClosing while the animation runs, panelOpen once the bars have left the screen and the
     * character is shown.
     */
    private static boolean panelOpening = true;
    private static boolean panelClosing = false;
    private static boolean panelOpen = false;
    /**
     * Makes drawGlitter pick a new random spot on its next call.
     */
    private static boolean glitterReset = true;
    /**
     * Set by updateTimer after 15 idle seconds; while set and not cursed, drawPieces animates the
     * keys. Cleared when the upward key leaves the screen and by startLevel.
     */
    private static boolean timeUp = false;
    /**
     * While set, stepPiece moves no key. Set when the upward key passes y 190 while pieceReady is
     * set; cleared by any slide.
     */
    private static boolean pieceRetreating = false;
    /**
     * Set each frame by updateTimer while idle, cleared by a slide; only with it set can the
     * upward key freeze the drift.
     */
    private static boolean pieceReady = true;
    /**
     * Screen state: 0 logo, 1 intro animation, 2 main menu, 3 sound, 4 help, 5 about, 6 menu with
     * a paused game, 7 game over, 8 level loading, 9 play, 11 win, 13 story, 14 level up, 15 no
     * saved game, 16 level start or solution, 17 high scores. paint and keyPressed both switch on
     * it, and handlers and drawing code change it directly.
     */
    private static int state = 0;
    /**
     * Upper bound of the asset loading loops; indices 0 to 9 are tried, and loadNextAsset loads a
     * file only for 0, 2, 3 and 4.
     */
    private int lastAssetIndex = 9;
    /**
     * Next index for loadNextAsset; callers set it to 0 before a loading loop.
     */
    private static int assetIndex = 0;
    /**
     * Source for randomInt, used to place the glitter.
     */
    private Random random = new Random();
    /**
     * Name entry box and its OK command, created by showNameEntry and matched by commandAction.
     */
    private static TextBox nameBox;
    private static Command okCommand;
    /**
     * Store opened by openRecordStore. Records 1 to 3 hold high scores as name*level:seconds and
     * record 4 the saved level. Several methods close it after use, so every user opens it first.
     */
    private static RecordStore recordStore = null;
    /**
     * Key codes the handlers treat as the left softkey; KEY_SOFTKEY2 below is the right softkey.
     */
    private final int KEY_SOFTKEY1 = -6;
    private final int KEY_SOFTKEY2 = -7;
    Random rng = new Random();
    private int unusedCounter = 0;
    /**
     * Last entered name, prefilled into the name box next time.
     */
    String playerName = "Player";
    /**
     * Level and time text of the record last parsed by drawHighScores.
     */
    private static String recordLevelText;
    private static String recordTime;
    private static int recordLevel = 0;
    int lastLevel = 0;
    int chosenLevel = 0;
    static int levelCount = 1;
    int[] levelTimes = new int[5];
    int windowLines;

    /**
     * Constructor
     *
     * @param aGame Game
     */
    GameCanvas(Game aGame) {

        // Failures are swallowed here: if a player can't be created initSounds clears the sound
        // flags, and if the font can't be read text is simply not drawn, but the frame thread is
        // still started.
        try {
            setFullScreenMode(true);
            game = aGame;
            // Screen size is read once; nothing refreshes it later.
            screenWidth = getWidth(); // game screen width
            screenHeight = getHeight(); // game screen height
            // Start of the logo screen; paint leaves state 0 once three whole seconds have passed
            // from this moment.
            introStart = System.currentTimeMillis();
            if (!initSounds()) {
            };
            // call the font loading routine
            try {
                loadFont("/f.bin");
            } catch (Exception e) {
            };

            // start the game loop
            if (!startGameThread()) {
            };
        } catch (Exception e) {
        };
    }

    /**
     * Start game loop called by constructor
     *
     * @return boolean true if loop started successfully
     */
    public boolean startGameThread() {
        // Starts the frame loop; called once by the constructor. Returns false only when creating
        // or starting the thread throws.
        boolean ok = false;
        try {
            running = true;
            thread = new Thread(this);
            thread.start();
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Main game loop
     */
    public void run() {
        // Requests frames back to back; sleep(0) only yields. Most animation counters in this
        // class count frames rather than time, so their speed follows the device's frame rate;
        // only the clock and the splash screens use the system time.
        try {
            while (true) {
                try {

                    Thread.sleep(0);
                    repaint();
                } catch (Exception e) {
                };
            }
        } catch (Exception e) {
        };
    }

    /**
     * Invoked when Application is temporarily not active.
     */
    protected void hideNotify() {

        // Called by the platform when the canvas leaves the screen. During play it drops to the
        // paused menu with Resume selected, so returning shows the menu rather than live play.
        try {
            if (state == 9) {
                // leaving the game while playing returns to the main menu
                releaseTileImages();
                // Tile images are freed and menu images loaded so the paused menu can draw; Resume
                // reloads the tiles through loadNextAsset.
                loadMenuImages();
                // With startTime at 0, drawGameFrame restarts the one-second tick from the resume
                // moment; minutes and seconds are kept.
                startTime = 0L; // set the time to zero (reset)
                showSelector = true;
                menuIndex = 0; // set the menu index to zero (1st option)
                state = 6;
                idleTicks = 0;
                // state to main menu
            }
        } catch (Exception e) {
            // Any failure here falls back to the plain main menu.
            state = 2;
        }
        repaint();
    }

    /**
     * Splash screen loader
     *
     * @param path String
     * @return boolean true if splash image loaded correctly
     */
    public boolean loadSplash(String path) {
        // Loads only while splashImage is null, so the call made on every frame reuses the same
        // image; the caller nulls the field to switch pictures. On failure a 1 by 1 image is
        // created so the following drawImage still has an image, and false is returned.
        boolean ok = false;
        try {
            if (splashImage == null) {
                splashImage = Image.createImage(path);
            }
            ok = true;
        } catch (Exception e) {
            splashImage = Image.createImage(1, 1); // create 1 x 1 pixel image
        }
        return (ok);
    }

    /**
     * Drawing routine.
     *
     * @param graphics Graphics context to draw in.
     */
    public void paint(Graphics graphics) {
        /* SPLASH SCREEN */
        switch (state) {
            // Frame dispatcher: each call draws the screen for the current state, and most
            // branches call repaint again so the next frame is queued at once. Case 0 shows the
            // logo centred on black.
            case 0:

                try {
                    // fill the rect in black color
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    // draw logo over splash ..
                    loadSplash("/logo.png");
                    graphics.drawImage(splashImage, screenWidth / 2, screenHeight / 2, (Graphics.HCENTER | Graphics.VCENTER));

                    lastTickTime = System.currentTimeMillis();

                    // Integer division truncates, so the switch happens at 3000 ms: 2999 / 1000 is
                    // 2, which is not above 2, while 3000 / 1000 is 3.
                    if (((lastTickTime - introStart) / 1000) > 2) {
                        state = 1;
                        gameStartTime = System.currentTimeMillis();

                        // delete logo image, release resources for other
                        // animation
                        splashImage = null;
                        // The logo is dropped and collected before the intro background is read
                        // into the same field.
                        System.gc();

                        // Intro to GAME
                        introStart = 0L;
                        lastTickTime = 0L;
                        // Sound 0 falls to playSound's default case and starts the intro tune,
                        // which plays until the story screen ends or Load is chosen.
                        playSound(0);

                    }
                    repaint();
                } catch (Exception e) {
                };
                break;

            // Intro background with the eye animation, held for seven seconds counted from the
            // switch out of state 0.
            case 1:
                // animation before main menu
                // Screen Fillup
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                // draw the background image..
                loadSplash("/ss.png");
                graphics.drawImage(splashImage, 0, 0, (Graphics.TOP | Graphics.LEFT));
                // eye animation over the background
                drawEyeAnimation(graphics);
                lastTickTime = System.currentTimeMillis();

                // Seven seconds means 7000 ms: 6999 / 1000 is 6, below 7.
                if (((lastTickTime - gameStartTime) / 1000) >= (7)) {

                    // delete all images used in animation,
                    // ready for releasing for upcoming animations
                    introStart = 0L;
                    lastTickTime = 0L;
                    gameStartTime = 0L;
                    splashImage = null;
                    System.gc();

                    // LOADING MENU IMAGES
                    loadMenuImages();
                    state = 2;
                    // The store is opened here so the score and save records exist before any menu
                    // entry uses them; openRecordStore writes the default records on first run.
                    openRecordStore();
                    resetTextCursor();

                }
                repaint();
                break;

            case 2: /* MAIN MENU */
            case 6: /* MAIN MENU */
                try {
                    drawMenu(graphics);
                } catch (Exception e) {
                };
                break;

            // Text screens share the menu background. States 3, 4, 5 and 17 leave through break
            // before the repaint below, so they are redrawn only when their key handler asks; only
            // state 15 keeps repainting.
            case 3: /* SOUND MENU */
            case 4: /* HELP MENU */
            case 5: /*ABOUT MENU */
            case 15: /*NO GAME MENU*/
            case 17: /*HIGH SCORES MENU*/
                try {
                    // moreLinesBelow controls the down scroll arrow. It is set while more lines exist
                    // than the window shows.
                    if (maxLineCount >= windowBottom) {
                        moreLinesBelow = true;
                    }
                    graphics.drawImage(menuBackground, 0, 0, (Graphics.TOP | Graphics.LEFT));

                    if (state == 3) {
                        if (!drawSoundMenu(graphics)) {
                        };
                        break;
                    }
                    if (state == 4) {
                        // HELP MENU
                        if (!drawHelpScreen(graphics)) {
                        }
                        break;
                    }
                    if (state == 5) {
                        // ABOUT MENU
                        if (!drawAboutScreen(graphics)) {
                        };
                        break;
                    }
                    if (state == 17) {
                        // HIGH SCORES MENU
                        if (!drawHighScores(graphics)) {
                        };
                        break;
                    }
                    if (state == 15) {
                        // NO GAME MENU
                        drawNoGame(graphics);
                    }

                } catch (Exception e) {
                };
                repaint();
                break;

            // Game-side states draw through the back buffer in drawGameFrame.
            case 7: // GAME OVER
            case 9: // GAME PLAY
            case 11: // GAME WIN
            case 13: // INTRO STORY
            case 14: // LEVEL UP
            case 16:
                if (!drawGameFrame(graphics)) {
                };
                break;
            // Level loading: startLevel prepares the board and showLevelStart switches to state
            // 16, then all assets are read in this one frame; the next frame draws the level start
            // screen.
            case 8:
                startLevel();
                showLevelStart(graphics);
                // Calls loadNextAsset until assetIndex passes lastAssetIndex; from 0 that is ten
                // calls. As a do-while it always runs at least once.
                do {
                    loadNextAsset();
                } while (assetIndex <= lastAssetIndex);
                if (assetIndex > 9) {
                    lastPaintTime = System.currentTimeMillis();
                }

                break;

            // Any state number without a case, such as 10 or 12, becomes play.
            default:
                state = 9; // 
                break;
        }
        // Softkey labels are drawn straight on the screen after the state's own drawing, so they
        // appear above the copied back buffer.
        drawSoftkeyHint(graphics);
        System.gc();
        Runtime.getRuntime().gc();
    }
    // ///////////////// FINISHED PAINT ROUTINE ////////////////////////

    /*Creates the appearance of the main menu */
    private void drawMenu(Graphics graphics) { // MAIN MENU

        // Draws every entry except the selected one from the plain text sheet, then the selected
        // one from the highlight sheet at the same spot with the same source rectangle, so only
        // its look changes. Entry 0 (Resume) appears only while showSelector is set.
        try {

            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(menuBackground, 0, 0, (Graphics.TOP | Graphics.LEFT));

            /*Actual creation of the menu is done in this section*/
            int x = 85;
            int y = 96 - 6;
            int step = 18;

            if (showSelector) {

                if (menuIndex != 0) {
                    drawClippedImage(graphics, x, y, menuTextImage, 10, 0, 64, 12);

                }

            }

            if (menuIndex != 1) {
                drawClippedImage(graphics, x - 3, y + (step * 1), menuTextImage, 2, 13, 76, 13);

            }

            if (menuIndex != 2) {
                drawClippedImage(graphics, x - 6, y + (step * 2), menuTextImage, 0, 104, 80, 14);

            }

            if (menuIndex != 3) {
                drawClippedImage(graphics, x + 2, y + (step * 3), menuTextImage, 12, 27, 57, 16);
            }

            if (menuIndex != 4) {
                drawClippedImage(graphics, x - 6, y + (step * 4), menuTextImage, 0, 44, 80, 16);

            }

            if (menuIndex != 5) {
                drawClippedImage(graphics, x + 11, y + (step * 5), menuTextImage, 23, 61, 35, 16);

            }

            if (menuIndex != 6) {
                drawClippedImage(graphics, x - 3, y + (step * 6), menuTextImage, 7, 78, 67, 12);

            }

            if (menuIndex != 7) {
                drawClippedImage(graphics, x + 12, y + (step * 7), menuTextImage, 25, 91, 32, 12);

            }

            switch (menuIndex) {
                case 0:
                    // resume
                    drawClippedImage(graphics, x, y, selectedButtonImage, 10, 0, 64, 12);
                    break;
                case 1:
                    // new game
                    drawClippedImage(graphics, x - 3, y + (step * 1), selectedButtonImage, 2, 13, 76, 13);
                    break;
                case 2:
                    // load game
                    drawClippedImage(graphics, x - 6, y + (step * 2), selectedButtonImage, 0, 104, 80, 14);
                    break;
                case 3:
                    // sound
                    drawClippedImage(graphics, x + 2, y + (step * 3), selectedButtonImage, 12, 27, 57, 16);
                    break;
                case 4:
                    // high score
                    drawClippedImage(graphics, x - 6, y + (step * 4), selectedButtonImage, 0, 44, 80, 16);
                    break;
                case 5:
                    // help
                    drawClippedImage(graphics, x + 11, y + (step * 5), selectedButtonImage, 23, 61, 35, 16);
                    break;
                case 6:
                    // about
                    drawClippedImage(graphics, x - 3, y + (step * 6), selectedButtonImage, 7, 78, 67, 12);
                    break;
                case 7:
                    // exit 
                    drawClippedImage(graphics, x + 12, y + (step * 7), selectedButtonImage, 25, 91, 32, 12);
                    break;
                default:
                    break;
            }

            // bottomBarImage is nulled by the game over and win exits, so it is read again here if
            // needed.
            if (bottomBarImage == null) {
                bottomBarImage = Image.createImage("/bs.png");
            }
            repaint();

        } catch (Exception e) {
        };
    }

    /**
     * Main game screen drawing routine
     *
     * @param graphics Graphics context to draw on
     * @return boolean
     */
    public boolean drawGameFrame(Graphics graphics) {
        // Draws every game-side state into the back buffer and copies it to the screen at the end;
        // returns false only when the state's drawing threw.
        boolean ok = false;
        // backGraphics must be created together with backBuffer, because every case below draws
        // through it.
        if (backBuffer == null) {
            backBuffer = Image.createImage(screenWidth, screenHeight);
            backGraphics = backBuffer.getGraphics();
        }
        try {
            switch (state) {

                // Game over: tile images are freed and the game-over images loaded. The animation
                // counters are zeroed only in the frame that loads the background, which is the
                // first game-over frame because the exit from this state nulls the background.
                case 7: // GAME END
                    try {
                        releaseTileImages();
                        try {
                            if (gameOverBackground == null) {
                                gameOverBackground = Image.createImage("/gob.png");
                                animStep = 0;
                                frameCounter = 0;
                            }
                            if (gameOverImage == null) {
                                gameOverImage = Image.createImage("/goe.png");
                            }
                            if (gameOverImage2 == null) {
                                gameOverImage2 = Image.createImage("/goe2.png");
                            }
                            if (menuBackground == null) {
                                menuBackground = Image.createImage("/mBg.png");
                            }
                            drawGameOverCharacter(backGraphics);
                        } catch (Exception e) {
                        };
                    } catch (Exception e) {
                    };
                    break;

                case 9: // ............. GAME PLAY

                    try {
                        // Re-arms the save offer for the next level-up screen.
                        if (!saveAvailable) {
                            saveAvailable = true;
                        }

                        backGraphics.drawImage(gameBackground, 0, 0, (Graphics.TOP | Graphics.LEFT));

                        // A zero startTime marks a fresh clock; the first play frame starts
                        // counting from now.
                        if (startTime == 0L) {
                            startTime = System.currentTimeMillis();
                        }

                        // Order within a play frame matters: clock first, then the board, then the
                        // target frame, clock display, sliding piece and keys on top.
                        // drawMovingBox must follow drawBoard because it starts from the offsets
                        // drawBoard leaves.
                        updateTimer();
                        drawBoard(backGraphics);
                        if (cursedFlag) { // LEVEL CURSED - CONTROL PAGE
                            // The curse screen draws the character and speech bubble over the
                            // board; its sheets are read only while their fields are null.
                            loadGameImages();
                            drawCharacterAnim(backGraphics);
                        } //if (cursed = false) then
                        else {

                            // A placed piece triggers the goal and limit check once.
                            if (positionDirty) {
                                checkLevelComplete();
                            }

                            // The first play frame after start-up loads the layout; later levels
                            // get theirs through startLevel.
                            if (firstFrame) {
                                loadLevelLayout();
                                firstFrame = false;
                            }

                            if (boxAtStart) {
                                findBoxStart();
                            }

                            // The target frame is hidden while a piece slides.
                            if (!boxCarried) {
                                drawTarget(backGraphics);
                            }

                        }

                        if (!cursedFlag) {
                            drawTimeHud(backGraphics);
                        }

                        if (boxCarried) {
                            // markPieceCells frees the piece's starting cells before drawMovingBox
                            // draws it in motion, and on the slide's last frame drawMovingBox
                            // writes it into its new cells, so the old footprint is cleared before
                            // the new one is written.
                            markPieceCells();
                            drawMovingBox(backGraphics);
                        }

                        // Drifting keys appear only after the idle timeout and not on the curse
                        // screen.
                        if (timeUp && !cursedFlag) {
                            drawPieces(backGraphics);
                        }
                    } catch (Exception e) {
                    };
                    repaint();
                    break;

                case 11: // ................... GAME WIN
                    releaseTileImages();
                    if (winImage == null) {
                        winImage = Image.createImage("/gWin.png");
                    }
                    // The win picture stays until the right softkey; this state has no animation.
                    backGraphics.drawImage(winImage, 0, 0, (Graphics.TOP | Graphics.LEFT));
                    break;

                /* Intro Level Drawing */
                case 13:

                    if (maxLineCount >= windowBottom) {
                        moreLinesBelow = true;
                    }
                    backGraphics.drawImage(menuBackground, 0, 0, (Graphics.TOP | Graphics.LEFT));

                    // Offset entry 2 draws each visible line at x 66, from y 94 and 16 pixels
                    // apart; in state 13 lineLength is screenWidth / 9 + 2.
                    drawWrappedText(storyText, backGraphics, 2, 66, 94);

                    // scroll arrows

                    if (moreLinesBelow) {
                        // The down arrow sits 6 pixels below the up arrow at the screen's
                        // horizontal centre.
                        drawClippedImage(backGraphics, screenWidth / 2 - 5, screenHeight - 39, scrollArrowImage, 11, 1, 10, 5);
                    }

                    if (scrolledDown) {
                        drawClippedImage(backGraphics, screenWidth / 2 - 5, screenHeight - 45, scrollArrowImage, 0, 1, 10, 5);
                    }

                    break;

                case 14: // ..................... Level Up

                    // Tile images are freed and the banner images loaded before the banner is
                    // drawn.
                    releaseTileImages();
                    loadLevelUpImages();
                    drawLevelUpBanner(backGraphics);

                    break;

                case 16: // ............. level start / help screen

                    // State 16 keeps repainting because its bars and character are animated.
                    drawLevelStartScreen(backGraphics);
                    repaint();
                    break;

                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };

        // The finished frame is copied to the screen in one call.
        graphics.drawImage(backBuffer, 0, 0, (Graphics.TOP | Graphics.LEFT));
        repaint();
        return (ok);
    }

    /**
     * Moves the key held in pieceX and pieceY one pixel by pieceMoveType: 1 down, 2 up, 3 right, 4
     * left, 5 up-right, 6 down-left, 7 down-right, 8 up-left. It moves nothing while
     * pieceRetreating is set or in frames where pieceRouteIndex is below pieceRouteLength.
     */
    private boolean stepPiece() // moves one drifting key along its direction
    {
        boolean ok = false;
        try {
            int step = 1;
            if ((pieceRouteIndex >= pieceRouteLength) && (!pieceRetreating)) {
                switch (pieceMoveType) {
                    case 1: // vertically down
                        pieceY += step;
                        break;

                    // The upward key steers the whole drift: crossing above y 190 while pieceReady
                    // is set freezes every key until a slide lifts the freeze, and passing above y
                    // -30 ends the drift and returns all keys to their starting points.
                    case 2: // vertically up
                        pieceY -= step;

                        if (pieceY < 190) {
                            if (pieceReady) {
                                pieceRetreating = true;
                            }
                        }
                        // Resetting the drift turns timeUp off, so drawPieces stops storing
                        // positions; the zeroed pieceX and pieceY are therefore never written back
                        // over the fresh start positions.
                        if (pieceY < -30) {
                            pieceRetreating = false;
                            pieceReady = true;
                            timeUp = false;
                            pieceX = 0;
                            pieceY = 0;
                            idleTicks = 0;
                            resetPieces();
                        }
                        break;

                    case 3: // horizontally left to right
                        pieceX += step;
                        break;

                    case 4: // horizontally right to left
                        pieceX -= step;
                        break;

                    case 5: // diagonally up right
                        pieceX += step;
                        pieceY -= step;
                        break;

                    case 6: // diagonally down left
                        pieceX -= step;
                        pieceY += step;
                        break;

                    case 7: // diagonally down right
                        pieceX += step;
                        pieceY += step;
                        break;

                    case 8: // diagonally up left
                        pieceX -= step;
                        pieceY -= step;
                        break;
                    default:
                        break;
                }
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Draws and advances all ten keys for one frame: each stored position is copied into pieceX
     * and pieceY, drawn, stepped and copied back. The copy-back is skipped once timeUp is off, so
     * a reset done by stepPiece partway through the loop is not overwritten by the old positions
     * of the keys that follow.
     */
    private boolean drawPieces(Graphics graphics) {
        boolean ok = false;
        try {
            for (int index = 0; index < pieceRoute.length; index++) {
                pieceX = pieceTargetX[index];
                pieceY = pieceTargetY[index];
                pieceMoveType = pieceRoute[index];
                drawPiece(graphics);
                stepPiece();
                if (timeUp) {
                    pieceTargetX[index] = pieceX;
                    pieceTargetY[index] = pieceY;
                }
            }
            // The index wraps from 2 back to 0, so with pieceRouteLength 1 it alternates 1, 0, 1
            // between frames and keys move every other frame. Example: key 6 starts at y 340 and
            // reaches y 189 after 151 steps, about 302 frames.
            pieceRouteIndex++;
            if (pieceRouteIndex > pieceRouteLength) {
                pieceRouteIndex = 0;
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Picks the key's frame by move type: the type selects a pair of 30 by 30 cells in keyImage,
     * and pieceAnimFrame picks the first (below 100) or the second (100 to 200). The counter is
     * shared by all keys and rises once per key drawn, so with ten keys it gains 10 a frame and
     * the picture flips about every ten frames.
     */
    private boolean drawPiece(Graphics graphics) {
        boolean ok = false;
        try {
            switch (pieceMoveType) {
                case 1: // vertically down
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 0, 0, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 30, 0, 30, 30);
                    }
                    break;

                case 2: // vertically up
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 0, 30, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 30, 30, 30, 30);
                    }
                    break;

                case 3: // horizontally left to right
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 60, 0, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 90, 0, 30, 30);
                    }
                    break;

                case 4: // horizontally right to left
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 60, 30, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 90, 30, 30, 30);
                    }
                    break;

                case 5: // diagonally up right
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 60, 60, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 90, 60, 30, 30);
                    }
                    break;

                case 6: // diagonally down left
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 0, 90, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 30, 90, 30, 30);
                    }
                    break;

                case 7: // diagonally down right
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 0, 60, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 30, 60, 30, 30);
                    }
                    break;

                case 8: // diagonally up left
                    if (pieceAnimFrame < 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 60, 90, 30, 30);
                    } else if (pieceAnimFrame >= 100) {
                        drawClippedImage(graphics, pieceX, pieceY, keyImage, 90, 90, 30, 30);
                    }
                    break;

                default:
                    break;
            }
            pieceAnimFrame++;
            if (pieceAnimFrame > 200) {
                pieceAnimFrame = 0;
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Loads the level panel, character, guard, bubble and effect sheets used by the level start
     * and curse screens, each only while its field is null; releaseGameImages undoes this when
     * play starts.
     */
    private boolean loadGameImages() {
        boolean ok = false;
        try {
            if (levelSelectImage == null) {
                levelSelectImage = Image.createImage("/ls.png");
            }
            if (goldImage == null) {
                goldImage = Image.createImage("/ga.png");
            }
            if (guardImage == null) {
                guardImage = Image.createImage("/gh.png");
            }
            if (bubbleImage == null) {
                bubbleImage = Image.createImage("/mb.png");
            }
            if (effectsImage == null) {
                effectsImage = Image.createImage("/eff.png");
            }
            if (levelSelectImage == null) {
                levelSelectImage = Image.createImage("/ls.png");
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Loads the level-up background, ornaments and captions, each only while its field is null.
     */
    private boolean loadLevelUpImages() {
        boolean ok = false;
        try {
            if (levelBackground == null) {
                levelBackground = Image.createImage("/lbg.png");
            }
            if (ornamentImage == null) {
                ornamentImage = Image.createImage("/orna.png");
            }
            if (levelUpImage == null) {
                levelUpImage = Image.createImage("/levelup_things.png");
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Frees the level-up images when the next level is entered.
     */
    private static boolean releaseLevelUpImages() {
        boolean ok = false;
        try {
            levelBackground = null;
            ornamentImage = null;
            levelUpImage = null;
            ok = true;
        } catch (Exception e) {
        };
        System.gc();
        return (ok);
    }

    /**
     * Frees the level panel, character and effect sheets once play starts, since play draws only
     * the board, target and keys.
     */
    private static boolean releaseGameImages() {
        boolean ok = false;
        try {
            goldImage = null;
            guardImage = null;
            bubbleImage = null;
            effectsImage = null;
            levelSelectImage = null;
            ok = true;
        } catch (Exception e) {
        };
        System.gc();
        return (ok);
    }

    /**
     * Loads everything drawMenu and the text screens use; called before any menu state is entered
     * after a release.
     */
    private boolean loadMenuImages() {
        boolean ok = false;
        try {
            if (menuTextImage == null) {
                menuTextImage = Image.createImage("/mText.png"); // main menu
                // text image
            }
            if (selectedButtonImage == null) {
                selectedButtonImage = Image.createImage("/butSel.png"); // button selecter image
            }
            if (menuBackground == null) {
                menuBackground = Image.createImage("/mBg.png");
            }
            if (creditsImage == null) {
                creditsImage = Image.createImage("/cr.png");
            }
            if (scrollArrowImage == null) {
                scrollArrowImage = Image.createImage("/sc.png");
            }
            if (bottomBarImage == null) {
                bottomBarImage = Image.createImage("/bs.png"); // softkey hint
                // image
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Frees the menu and text screen images when a game starts, resumes or the application exits.
     */
    private static boolean releaseMenuImages() {
        boolean ok = false;
        try {
            menuTextImage = null; // main menu text image
            selectedButtonImage = null; // Button selected image
            menuBackground = null;
            creditsImage = null;
            scrollArrowImage = null;
            bottomBarImage = null;
            ok = true;
        } catch (Exception e) {
        };
        System.gc();
        return (ok);
    }

    /**
     * Loads the game asset selected by assetIndex and advances the index.
     *
     * @return boolean
     */
    private static boolean loadNextAsset() {
        // Loads one asset per call, chosen by assetIndex (0 background, 2 digits, 3 key sprites, 4
        // tiles; other indices load nothing), then advances the index, so callers repeat it until
        // assetIndex passes lastAssetIndex. Failures are printed and skipped, and the index still
        // advances, so such a loop always ends.
        try {
            switch (assetIndex) {
                case 0: // background image
                    if (gameBackground == null) {
                        gameBackground = Image.createImage("/bg.png");
                    }
                    break;

                case 2: // digits image
                    if (digitsImage == null) {
                        // numbers
                        digitsImage = Image.createImage("/num.png");
                    }
                    break;

                case 3: // key sprites
                    if (keyImage == null) {
                        keyImage = Image.createImage("/kd1.png");
                    }
                    break;

                case 4: // board tiles
                    if (tilesImage == null) {
                        tilesImage = Image.createImage("/tiles.png");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        };
        assetIndex++;
        return (true);
    }

    /**
     * Frees the digit, tile and key sheets; gameBackground stays loaded.
     */
    private static boolean releaseTileImages() {
        boolean ok = false;
        try {
            digitsImage = null;
            tilesImage = null;
            unusedImage = null;
            keyImage = null;
        } catch (Exception e) {
        };
        System.gc();
        return (ok);
    }

    /**
     * Key pressed event handler
     *
     * @param keyCode int
     */
    protected void keyPressed(int keyCode) {
        // Routes each key to the handler for the current state; handlers change state themselves.
        try {
            switch (state) {
                /*Selecting a Menu option is done in this section */
                /* Main menu Navigation */
                case 2:
                    // handleMenuNav returns false only when it threw, and then the main menu state
                    // is restored with a fresh text window.
                    if (!handleMenuNav(keyCode)) {
                        state = 2;
                        resetTextCursor();
                    }
                    repaint();

                    break;

                /* sound menu */
                case 3:
                    if (!handleSoundKey(keyCode)) {
                        state = 3;
                    }

                    repaint();
                    break;

                /* help / how to play */
                case 4:
                    // The right softkey leaves the help screen for the main menu.
                    if (keyCode == KEY_SOFTKEY2) {
                        state = 2;
                        resetTextCursor();
                    }
                    repaint();
                    break;

                /* about screen menu */
                case 5:

                    if (keyCode == KEY_SOFTKEY2) {
                        state = 2;
                        resetTextCursor();

                    }
                    repaint();
                    break;

                case 6:
                    // The paused menu uses handleMenuKey, which always keeps Resume in the wrap
                    // range.
                    if (!handleMenuKey(keyCode)) {
                        state = 6;
                        idleTicks = 0;
                    }
                    break;

                case 7:
                case 11:
                case 13:
                    // Game over, win and story ignore the handler's result; in play and on the
                    // level-up screen a failed handler drops back to play.
                    handleGameKey(keyCode);
                    repaint();
                    break;

                case 9:
                case 14:
                    if (!handleGameKey(keyCode)) {
                        state = 9; // :playing state
                    }
                    repaint();
                    break;

                case 15:
                    if (keyCode == KEY_SOFTKEY2) {
                        state = 2;
                        resetTextCursor();
                    }
                    repaint();
                    break;

                case 16:
                    if (!handleGameKey(keyCode)) {
                        state = 9; // ............. GAME PLAY
                    }

                    break;

                case 17:
                    if (keyCode == KEY_SOFTKEY2) {
                        // Leaving high scores closes the store and drops the name box objects; the
                        // left softkey clears the three records instead.
                        recordStore.closeRecordStore();
                        nameBox = null;
                        okCommand = null;
                        System.gc();
                        state = 2; // main menu
                    }

                    if (keyCode == KEY_SOFTKEY1) {
                        resetRecords();
                    }

                    repaint();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        };
    }

    /**
     * Key held/repeat routine
     *
     * @param keyCode int
     */
    public void keyRepeated(int keyCode) {
        // Held keys only redraw; moves and scrolling happen once per press.
        repaint();
    }

    // main menu navigation
    private boolean handleMenuNav(int keyCode) {
        // Main menu navigation without a paused game: left softkey, fire or 5 select; down and up
        // wrap between 1 and 7 while showSelector is off, or 0 and 7 while it is on. Example: down
        // from 7 with showSelector off gives 8, which wraps to 1.
        boolean ok = false;
        try {
            switch (keyCode) {

                case KEY_SOFTKEY1: // Left softkey
                case -5: // fire
                case Canvas.KEY_NUM5:
                    if (!selectMenuItem()) {
                        ok = false;
                    }
                    break;

                case -2: // down
                case Canvas.KEY_NUM8:
                    try {
                        menuIndex++;
                        if (showSelector && (menuIndex >= 8)) {
                            menuIndex = 0;
                        } else if (!showSelector && (menuIndex >= 8)) {
                            menuIndex = 1;
                        }

                        repaint();
                    } catch (Exception e) {
                        e.printStackTrace();
                    };
                    break;

                case -1: // up
                case Canvas.KEY_NUM2:
                    try {
                        menuIndex--;
                        if (showSelector && (menuIndex < 0)) {
                            menuIndex = 7;
                        } else if (!showSelector && (menuIndex < 1)) {
                            menuIndex = 7;
                        }

                        repaint();
                    } catch (Exception e) {
                        e.printStackTrace();
                    };
                    break;

                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    // sound MEnu
    private boolean handleSoundKey(int keyCode) {
        // The sound menu has two choices, so up and down both just flip soundOn; the right softkey
        // returns to the main menu.
        boolean ok = false;
        try {
            switch (keyCode) {
                case KEY_SOFTKEY2:
                    state = 2;
                    ok = resetTextCursor();
                    break;

                case -2: // down
                case Canvas.KEY_NUM8:
                case -1: // up
                case Canvas.KEY_NUM2:
                    soundOn = !soundOn;
                    break;

                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Paused-menu navigation: same selection keys as handleMenuNav, but wrapping always spans 0 to
     * 7 because Resume is available.
     */
    private boolean handleMenuKey(int key) {

        boolean ok = false;

        try {
            switch (key) {
                case KEY_SOFTKEY1: // Left softkey
                case -5: // fire
                case Canvas.KEY_NUM5:
                    ok = selectMenuItem();
                    break;

                case -2: // down
                case Canvas.KEY_NUM8:
                    if (menuIndex >= 7) {
                        menuIndex = 0;
                    } else {
                        menuIndex++;
                    }
                    break;

                case -1: // up
                case Canvas.KEY_NUM2:
                    if (menuIndex <= 0) {
                        menuIndex = 7;
                    } else {
                        menuIndex--;
                    }
                    break;

                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (ok);
    }

    /**
     * Gameplay key handler
     *
     * @param key int
     * @return boolean
     */
    private boolean handleGameKey(int key) {
        // One handler for the game-side states. The left softkey restarts a cursed level, saves on
        // the level-up screen or advances the level start screen; the right softkey leaves game
        // over, play, win, story or level up; fire locks the cursor; arrows move the cursor or
        // slide the locked piece in play and scroll the story; 0 toggles the solved layout.
        // Returns false only when something threw.
        boolean ok = false;

        try {
            switch (key) {
                case KEY_SOFTKEY1: /* ................... Softkey LEFT */

                    switch (state) {
                        case 9: /* ...................... GAME PLAY */
                            // Restart after a curse: startLevel rebuilds the board and clears the
                            // move count but not curseCount, so three curses on one level end the
                            // game.
                            if (cursedFlag) {
                                cursedFlag = false;
                                startLevel();
                                releaseGameImages();
                            }
                            break;

                        case 14: /* .................. LEVEL UP SCREEN */
                            if (saveAvailable) {
                                // saveProgress stores level + 1, the level a later Load starts at.
                                saveProgress(level);
                                saveAvailable = false;
                            }
                            break;

                        case 16: /* ................... CONTROL MENU - HOME */
                            // The first left softkey press on the level start screen starts the
                            // panel animation. Play begins only on a later press, once
                            // drawLevelIntro has cleared panelClosing. panelPresses counts the
                            // presses so the first one is told apart.
                            if (!panelClosing && (panelPresses == 0)) {
                                panelClosing = true;
                            }

                            if (!panelClosing && !solutionShown) {
                                loadLevelLayout();
                                startLevel();
                                panelPresses = 0;
                                releaseGameImages();
                                panelOpen = false;
                                animStep = 0;
                                sparkleStep = 0;
                                state = 9; // ................... GAME PLAY
                            }
                            panelPresses++;
                            break;

                        default:
                            break;
                    }
                    break;

                case KEY_SOFTKEY2: /* ...................... Softkey RIGHT */
                    switch (state) {
                        // Leaves game over: the images are freed and the game goes either to name
                        // entry, when the score qualifies and some level has been completed, or to
                        // the main menu with New game selected.
                        case 7: /* .................... GAME OVER */
                            stopSound(2);
                            animStep = 0;
                            frameCounter = 0;
                            /* Making memory free */
                            gameOverBackground = null;
                            gameOverBackground = null;
                            menuBackground = null;
                            bottomBarImage = null;
                            System.gc();

                            /* Going for record list feed */
                            if (openRecordStore()) {
                                if (isNewHighScore() && (elapsedTime != 0)) {
                                    showNameEntry();
                                } else {
                                    menuIndex = 1; // Back to MAIN MENU
                                    showSelector = false;
                                    loadMenuImages();
                                    state = 2; // back to main menu
                                    repaint();
                                }
                            }

                            ok = true;
                            break;

                        case 9: /* ............... GAME THREAD STOP */
                            // leaving the game returns to the main menu
                            releaseTileImages();
                            loadMenuImages();
                            // Resume is added and selected; the board, clock and level stay as
                            // they were, so Resume continues the same game.
                            showSelector = true;
                            state = 6; // Intro/mainmenu
                            idleTicks = 0;
                            menuIndex = 0;
                            break;

                        case 11: /* ............... GAME WIN STOP */
                            // Same as the game over exit except that the elapsed-time check is not
                            // made.
                            stopSound(3);

                            bottomBarImage = null;
                            winImage = null;
                            System.gc();

                            if (openRecordStore()) {
                                if (isNewHighScore()) {
                                    showNameEntry();
                                } else {
                                    menuIndex = 1;
                                    showSelector = false;
                                    loadMenuImages();
                                    state = 2; // mainmenu to be drawn
                                    ok = resetTextCursor();
                                    repaint();
                                }
                            }

                            break;

                        case 13: /* .................... INTRO END */
                            // Leaves the story for level loading: the intro tune stops, menu
                            // images are freed, the level screen flags reset and the panel and
                            // character sheets loaded; paint in state 8 then runs startLevel and
                            // the asset loop.
                            stopSound(0);
                            resetTextCursor();
                            releaseMenuImages();
                            resetLevelFlags();
                            loadGameImages();
                            state = 8;
                            break;

                        case 14: /* ................. LEVEL UP END */

                            // Moves to the next level: keys reset, level raised, assets reloaded
                            // from index 0, the level-up tune stopped, curses cleared and the
                            // level start screen shown.
                            idleTicks = 0;
                            resetPieces();
                            level++; // increase the level
                            startLevel();
                            assetIndex = 0;
                            releaseLevelUpImages();
                            do {
                                loadNextAsset();
                            } while (assetIndex <= lastAssetIndex);
                            stopSound(1);
                            curseCount = 0;
                            startLevel();
                            loadGameImages();
                            state = 16;
                            break;

                        default:
                            break;
                    }
                    break;

                case -5: // fire
                case Canvas.KEY_NUM5: /* ....................... LOCK/UNLOCK */
                    // Fire is ignored while a piece slides, while the solved layout is shown,
                    // outside play and while the curse message is up.
                    if ((boxCarried) || (solutionShown) || (state != 9) || (cursedFlag)) { // Block input
                        break;
                    } // else...
                    // Fire toggles the lock. From unlocked it locks only when the cursor isn't on
                    // an empty cell: after moveCursor marks an empty cell, the first press falls
                    // to the else branch and just clears pressedFlag, and the next press sees
                    // pressCount above 0 and still leaves the cursor unlocked.
                    if ((!cursorLocked) && (!pressedFlag)) {

                        if (pressCount > 0) {
                            cursorLocked = false;
                            pressedFlag = false;
                        } else {
                            cursorLocked = true;
                        }

                    } else {
                        cursorLocked = false;
                        pressedFlag = false;
                    }
                    break;

                case -4: /* ...................... RIGHT */
                case Canvas.KEY_NUM6:
                    if ((boxCarried) || (solutionShown) || (state != 9)) { // Block input
                        break;
                    }

                    // Unlocked arrows move the cursor one cell; locked arrows slide the selected
                    // piece as far as free cells allow. The direction codes 1 to 4 mean up, down,
                    // left and right for both moveCursor and moveBoxSlide.
                    if (!cursorLocked) {
                        moveDirection = 4; // right
                        moveCursor();

                    } else {
                        slideDirection = 4;
                        moveBoxSlide();
                    }
                    break;

                case -3: /* .................... LEFT */
                case Canvas.KEY_NUM4:
                    if ((boxCarried) || (solutionShown) || (state != 9)) { // Block input
                        break;
                    }

                    if (!cursorLocked) {
                        moveDirection = 3; // left
                        moveCursor();
                    } else {
                        slideDirection = 3;
                        moveBoxSlide();
                    }
                    break;

                case -2: // down
                case Canvas.KEY_NUM8:
                    switch (state) {
                        case 9: /* .................... DOWN */
                            if ((boxCarried) || (solutionShown)) { // Block input
                                break;
                            }

                            if (!cursorLocked) {
                                moveDirection = 2; // down
                                moveCursor();
                            } else {
                                slideDirection = 2;
                                moveBoxSlide();
                            }
                            break;

                        case 13: /* .................... INTRO SCROLLING */
                            // Shifts the eight-line window down one line while lines remain below.
                            // Example: with 20 wrapped lines, after 12 presses scrollOffset is 12,
                            // 12 + 8 reaches 20 so the down arrow hides, and windowBottom 21 stops
                            // further scrolling.
                            if (windowBottom < maxLineCount + 1) {
                                windowTop++;
                                windowBottom++;
                                scrollOffset++;
                                scrolledDown = true;
                                if (scrollOffset + 8 >= maxLineCount) {
                                    moreLinesBelow = false;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case -1: // up
                case Canvas.KEY_NUM2:

                    switch (state) {
                        case 9: /* .................... UP */
                            if ((boxCarried) || (solutionShown)) { // Block input
                                break;
                            }

                            if (!cursorLocked) {
                                moveDirection = 1;
                                moveCursor();

                            } else {
                                slideDirection = 1;
                                moveBoxSlide();
                            }
                            break;

                        case 13: /* .................... INTRO SCROLLING */
                            // Shifts the window up one line until the first line is visible again;
                            // at scrollOffset 0 the up arrow hides.
                            if (windowTop > 0) {
                                windowTop--;
                                windowBottom--;
                                moreLinesBelow = true;
                                scrollOffset--;
                                if (scrollOffset == 0) {
                                    scrolledDown = false;
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    break;
                // the help key shows the solved layout and restores the
                // player's layout when pressed again
                case Canvas.KEY_NUM0: // HELP KEY
                    if (boxCarried) { // box is still sliding
                        break;
                    }

                    if (!solutionShown) {
                        // Showing the solution overwrites board, so the player's layout is copied
                        // to savedBoard first; the level start screen then loads the solved layout
                        // because reloadLayout is set.
                        if (state == 9) {
                            // save the current layout
                            for (int y = 0; y < 5; y++) {
                                for (int x = 0; x < 4; x++) {
                                    savedBoard[y][x] = board[y][x];
                                }
                            } //y

                            reloadLayout = true;
                            solutionShown = true;
                            panelClosing = false;
                            panelOpen = true;
                            animStep = 0;
                            sparkleStep = 0;
                            loadGameImages();
                            state = 16; // showing The path to solve..
                            break;
                        } else {
                            break;
                        }

                    } else {
                        for (int y = 0; y < 5; y++) {	// restore the level
                            for (int x = 0; x < 4; x++) {
                                board[y][x] = savedBoard[y][x];
                            }
                        } // for y

                        // Back to play with the player's layout restored; the panel and character
                        // sheets are freed again.
                        releaseGameImages();
                        state = 9;
                        panelClosing = true;
                        solutionShown = false;
                        panelOpen = false;
                    } //if ..else

                    break;

                default:
                    break;
            } // outer switch(current state);

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (ok);
    }

    private boolean selectMenuItem() {

        // Runs the selected menu entry; the index values follow drawMenu's order.
        boolean ok = false;
        try {
            switch (menuIndex) {
                case 0: // Resume game
                    // Resume reloads the play assets freed when the game was paused and returns to
                    // the unchanged board.
                    releaseMenuImages();
                    assetIndex = 0;
                    do {
                        loadNextAsset();
                    } while (assetIndex <= lastAssetIndex);
                    state = 9;
                    repaint();
                    break;

                case 1: // New game, starts with the intro story
                    // New game starts at level 1 through the story screen; assetIndex is zeroed so
                    // state 8 loads all assets.
                    level = 1;
                    assetIndex = 0;
                    idleTicks = 0;
                    resetTextCursor();
                    state = 13;
                    repaint();
                    break;

                case 2: // Load saved game
                    // Load stops the intro tune first; loadProgress then shows either the no-game
                    // screen or the saved level's start screen.
                    stopSound(0);
                    ok = loadProgress();
                    break;

                case 3: // Sound Menu
                    state = 3;
                    repaint();
                    break;

                case 4: // High scores
                    // The store may have been closed by an earlier save, so it is opened before
                    // the scores are read.
                    openRecordStore();
                    state = 17;
                    repaint();
                    break;

                case 5: // Help
                    state = 4;
                    repaint();
                    break;

                case 6: // About Game
                    state = 5;
                    repaint();
                    break;

                default: // Exit Game
                    // Exit frees the menu and tile images before the owner ends the application.
                    releaseMenuImages();
                    releaseTileImages();
                    game.exitGame(); // quit the application
                    break;
            }
            ok = true;
        } catch (Exception e) {
        };

        return (ok);
    }

    /**
     * Draws a 13-row arrowhead of 5-pixel lines pointing right: each row is one pixel lower,
     * shifted right by one for the first six rows and then left. Example with x 65: rows start at
     * 65, 66 and so on up to 71 on the seventh row (the tip), then back to 65 on the last row.
     */
    public boolean drawPointer(Graphics graphics, int x, int y) {
        int lineX = x;
        int lineY = y;
        int difference = 5;

        try {
            graphics.setColor(196, 125, 56);

            for (int i = 0; i <= 12; i++) {
                graphics.drawLine(lineX, lineY, lineX + difference, lineY);
                if (i > 5) {
                    lineX -= 1;
                } else {
                    lineX += 1;
                }
                lineY += 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (true);
    }

    /**
     * The pointer sits beside SOUND ON only when sound is both available and on; otherwise it
     * points at SOUND OFF.
     */
    public boolean drawSoundMenu(Graphics graphics) {
        boolean ok = false;
        try {

            drawClippedImage(graphics, screenWidth - 150, 90, selectedButtonImage, 12, 27, 57, 16);
            if (soundOn && soundAvailable) {

                drawText("SOUND ON", graphics, 4, 148);
                drawText("SOUND OFF", graphics, 4, 173);
                drawPointer(graphics, 65, 148);

            } else {

                drawText("SOUND ON", graphics, 4, 148);
                drawText("SOUND OFF", graphics, 4, 173);
                drawPointer(graphics, 65, 173);

            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Draws the about text, the About caption clipped from the highlight sheet and the credits
     * image below.
     */
    public boolean drawAboutScreen(Graphics graphics) {
        boolean ok = false;
        try {

            drawText("Brightsand  Studio  is  a company  dedicated to making fun games. For more details Log on to", graphics, 5, 115);
            drawClippedImage(graphics, screenWidth - 150, 90, selectedButtonImage, 7, 78, 67, 15);
            graphics.drawImage(creditsImage, 65, 192, (Graphics.TOP | Graphics.LEFT));
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Draws the Help caption and the controls text; drawText wraps help text at 30 characters.
     */
    public boolean drawHelpScreen(Graphics graphics) {
        boolean ok = false;
        try {
            drawClippedImage(graphics, screenWidth - 139, 90, selectedButtonImage, 23, 61, 35, 16);
            drawText(controlsText, graphics, 6, 115);
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Creates four MIDI players from jar resources. soundAvailable is set first and, if any
     * creation throws, cleared together with soundOn, so the game then runs silent and the sound
     * menu shows OFF.
     */
    public boolean initSounds() {
        boolean ok = false;
        soundAvailable = true;
        try {
            String type = "audio/midi";
            introPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/Intro.mid"), type);
            levelUpPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/LevelUp.mid"), type);
            gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/GameOver.mid"), type);
            gameWinPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/GameWin.mid"), type);
            ok = true;
        } catch (Exception e) {
            soundAvailable = false;
            soundOn = false;
        };
        return (ok);
    }

    /**
     * Starts tune 1 (level up), 2 (game over), 3 (win) or, for 0 and any other number, the intro;
     * 4 plays nothing. A tune already playing isn't restarted. On any failure all players are
     * stopped, and if that throws as well they are set to null.
     */
    public boolean playSound(int soundNum) {
        boolean ok = false;
        if (soundOn) {
            try {
                // check the sound number and play that
                switch (soundNum) {
                    case 1:
                        if (levelUpPlayer.getState() != Player.STARTED) {
                            levelUpPlayer.start();
                        }
                        break;

                    case 2:
                        if (gameOverPlayer.getState() != Player.STARTED) {
                            gameOverPlayer.start();
                        }
                        break;

                    case 3:
                        if (gameWinPlayer.getState() != Player.STARTED) {
                            gameWinPlayer.start();
                        }
                        break;

                    case 4:
                        break;

                    default:
                        if (introPlayer.getState() != Player.STARTED) {
                            introPlayer.start();
                        }
                        break;
                }
                ok = true;
            } catch (Exception e) {
                stopAllSounds();
            };
        } else {
            ok = true;
        }
        return (ok);
    }

    /**
     * Stops the tune with the same number as in playSound, and only if it is playing; returns
     * false when sound is unavailable or stopping threw.
     */
    public boolean stopSound(int soundNum) {

        boolean ok = false;
        // A tune started before sound was turned off is still stopped.
        if (soundAvailable) {
            try {
                // check the sound number and stop that
                switch (soundNum) {
                    case 1:
                        if (levelUpPlayer.getState() == Player.STARTED) {
                            levelUpPlayer.stop();
                        }
                        break;

                    case 2:
                        if (gameOverPlayer.getState() == Player.STARTED) {
                            gameOverPlayer.stop();
                        }
                        break;

                    case 3:
                        if (gameWinPlayer.getState() == Player.STARTED) {
                            gameWinPlayer.stop();
                        }
                        break;

                    case 4:
                        break;

                    default:
                        if (introPlayer.getState() == Player.STARTED) {
                            introPlayer.stop();
                        }
                        break;
                }
                ok = true;
            } catch (Exception e) {
            };
        }
        return (ok);
    }

    /**
     * Stops all four tunes; if any stop throws, all players are dropped.
     */
    public boolean stopAllSounds() {
        boolean ok = false;
        try {
            introPlayer.stop();
            levelUpPlayer.stop();
            gameOverPlayer.stop();
            gameWinPlayer.stop();
            ok = true;
        } catch (Exception e) {
            introPlayer = null;
            levelUpPlayer = null;
            gameOverPlayer = null;
            gameWinPlayer = null;
        };
        return (ok);
    }

    /**
     * Switches the display to a text box of at most 6 characters, prefilled with the last name;
     * commandAction handles its OK command and switches back.
     */
    public boolean showNameEntry() {
        boolean ok = false;
        try {
            okCommand = new Command("OK", Command.OK, 1);
            nameBox = new TextBox("ENTER NAME", playerName, 6, TextField.ANY);

            nameBox.addCommand(okCommand);
            nameBox.setCommandListener(this);
            game.display.setCurrent(nameBox);
            ok = true;
        } catch (Exception e) {
        };

        return (ok);
    }

    /**
     * Only the OK command from the name box is handled: it stores the score, opens the high-score
     * screen and returns the display to this canvas.
     */
    public void commandAction(Command cmd, Displayable d) {
        if (cmd == okCommand && d == nameBox) {
            playerName = nameBox.getString();

            try {
                // Reopens the store before writing, and again after: saveScore closes it, and the
                // high scores are read from it next.
                recordStore = null;
                System.gc();
                openRecordStore();
                saveScore(playerName);
                openRecordStore();
                showSelector = false;
                loadMenuImages();
                state = 17; // high score to be drawn
                menuIndex = 1;

            } catch (Exception e) {
            };
            game.display.setCurrent(this);
            repaint();
        }
    }

    /**
     * Image drawing utility routine
     *
     * @param graphics Graphics
     * @param x0 int
     * @param y0 int
     * @param aniSrc Image
     * @param xs int
     * @param ys int
     * @param W int
     * @param H int
     * @return boolean
     */
    public boolean drawClippedImage(Graphics graphics, int x0, int y0, Image aniSrc, int xs, int ys, int W, int H) {
        // Draws the W by H region at (xs, ys) of aniSrc at (x0, y0): the clip is set to the target
        // rectangle and the whole sheet drawn shifted by (xs, ys). Example: target (85, 90) with
        // source (10, 0, 64, 12) draws the sheet at (75, 90) and shows only x 85 to 148, y 90 to
        // 101. The clip is reset to the full screen afterwards, so callers never restore it.
        boolean ok = true;
        try {
            graphics.setClip(x0, y0, W, H);
            // Anchor 0 counts as top-left in MIDP.
            graphics.drawImage(aniSrc, x0 - xs, y0 - ys, 0);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        } catch (Exception e) {
            ok = false;
        }
        return (ok);
    } // end method drawclip

    /**
     * Game over animation: a fixed background, then one strip per animStep from gameOverImage2
     * (steps 1 to 4) and gameOverImage (steps 5 to 8); later steps keep showing the last strip.
     * animStep rises every 21 frames.
     */
    private boolean drawGameOverCharacter(Graphics graphics) {
        boolean ok = false;

        try {
            graphics.drawImage(gameOverBackground, 32, 130, 0);
            switch (animStep) {
                case 0:
                    break;

                case 1:
                    drawClippedImage(graphics, 36, 140, gameOverImage2, 0, 0, 169, 35);
                    break;

                case 2:
                    drawClippedImage(graphics, 36, 140, gameOverImage2, 0, 36, 169, 34);
                    break;

                case 3:
                    drawClippedImage(graphics, 36, 140, gameOverImage2, 0, 71, 169, 34);
                    break;

                case 4:
                    drawClippedImage(graphics, 36, 140, gameOverImage2, 0, 106, 169, 34);
                    break;

                case 5:
                    drawClippedImage(graphics, 36, 140, gameOverImage, 0, 0, 169, 40);
                    break;

                case 6:
                    drawClippedImage(graphics, 36, 140, gameOverImage, 0, 41, 169, 40);
                    break;

                case 7:
                    drawClippedImage(graphics, 39, 143, gameOverImage, 0, 82, 169, 34);
                    break;

                case 8:
                    drawClippedImage(graphics, 41, 145, gameOverImage, 0, 117, 159, 30);
                    break;
                default:
                    drawClippedImage(graphics, 41, 145, gameOverImage, 0, 117, 159, 30);
                    break;
            }
            frameCounter++;
            if (frameCounter > 20) {
                animStep++;
                frameCounter = 0;
            }

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Draws the softkey label for the state, clipped from bs.png, at positions measured from the
     * screen's bottom and right edges. The image is read again if null because the game over and
     * win exits release it.
     */
    private boolean drawSoftkeyHint(Graphics graphics) {
        boolean ok = false;
        try {
            switch (state) {
                case 2: /* ..................... MAIN MENU */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, 10, screenHeight - 18, bottomBarImage, 73, 0, 34, 10);
                    break;

                case 3: /* .................... SOUND MENU */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, screenWidth - 38, screenHeight - 14, bottomBarImage, 0, 11, 26, 10);
                    break;

                case 4: /* ............... HELP MENU */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, screenWidth - 38, screenHeight - 14, bottomBarImage, 0, 11, 26, 10);
                    break;

                case 5: /* ................... ABOUT MENU */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, screenWidth - 38, screenHeight - 14, bottomBarImage, 0, 11, 26, 10);
                    break;

                case 6: /* .............. MAIN MENU (game paused) */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, 7, screenHeight - 15, bottomBarImage, 73, 0, 34, 10);
                    break;

                case 7:
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, screenWidth - 26, screenHeight - 14, bottomBarImage, 0, 0, 14, 10);
                    break;

                case 9:
                    if (cursedFlag) {
                        if (bottomBarImage == null) {
                            bottomBarImage = Image.createImage("/bs.png");
                        }
                        drawClippedImage(graphics, 4, screenHeight - 14, bottomBarImage, 0, 0, 14, 10);
                    }
                    break;

                case 11:
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, screenWidth - 26, screenHeight - 14, bottomBarImage, 0, 0, 14, 10);
                    break;

                case 13: /* ................. INTRO SCROLLING */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    // At the end of the story one label is shown; while lines remain below,
                    // another.
                    if ((!moreLinesBelow) && (scrolledDown == true)) {
                        drawClippedImage(graphics, screenWidth - 29, screenHeight - 17, bottomBarImage, 0, 0, 14, 10);
                    }
                    if (moreLinesBelow) {
                        drawClippedImage(graphics, screenWidth - 26, screenHeight - 14, bottomBarImage, 0, 22, 23, 12);
                    }
                    break;

                case 14: /* ................... LEVEL CLEAR SCREEN */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    // The save label disappears once the level has been saved.
                    if (saveAvailable) {
                        drawClippedImage(graphics, 3, screenHeight - 14, bottomBarImage, 15, 1, 27, 9);
                    }
                    drawClippedImage(graphics, screenWidth - 26, screenHeight - 14, bottomBarImage, 0, 0, 14, 10);
                    break;

                case 15: /*...................... NO GAME  */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    drawClippedImage(graphics, screenWidth - 38, screenHeight - 14, bottomBarImage, 0, 11, 26, 10);
                    break;

                case 16: /*...................... CONTROL MENU */
                    if (!solutionShown) {
                        if (bottomBarImage == null) {
                            bottomBarImage = Image.createImage("/bs.png");
                        }
                        // Two rectangles are filled in the current colour at the bottom before the
                        // label is drawn.
                        graphics.fillRect(2, (screenHeight - 20), 39, 16);
                        graphics.fillRect((screenWidth - 81), (screenHeight - 20), 39, 16);
                        drawClippedImage(graphics, 8, screenHeight - 20, bottomBarImage, 0, 0, 14, 10);
                        solutionShown = false;
                    }
                    break;

                case 17: /*...................... HIGH SCORE MENU */
                    if (bottomBarImage == null) {
                        bottomBarImage = Image.createImage("/bs.png");
                    }
                    // The reset label appears only while the top record has a time above 0.
                    if (bestTimeSeconds > 0L) {
                        drawClippedImage(graphics, 5, screenHeight - 14, bottomBarImage, 64, 12, 31, 9);
                    }
                    drawClippedImage(graphics, screenWidth - 38, screenHeight - 14, bottomBarImage, 0, 11, 26, 10);
                    break;

                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Draws the move count at x 60 and the clock as mm:ss near the right edge, both with
     * drawNumber; values below 10 get a leading zero, so 7 seconds shows as "07". Hours are not
     * shown.
     */
    private boolean drawTimeHud(Graphics graphics) {
        boolean ok = false;
        String second = "";
        String minute = "";
        try {

            // Draw Moves count
            drawNumber(graphics, (Integer.toString(moveTotal)).toCharArray(), 60, screenHeight - 18);

            // .. Draw time

            if (seconds < 10) {
                second = "0";
                second = second + seconds;
            } else {
                second = Integer.toString(seconds);
            }

            if (minutes < 10) {
                minute = "0";
                minute = minute + minutes;
            } else {
                minute = Integer.toString(minutes);
            }

            drawNumber(graphics, ("" + minute + ":" + second).toCharArray(), screenWidth - 39, screenHeight - 18);

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    // marks the cells of the sliding piece as empty
    private boolean markPieceCells() {
        // Marks the selected piece's current cells as empty (88), following the same cell pattern
        // placePieceOnBoard writes: large four cells, wide the next column too, tall the next row
        // too. x is the board row and y the column, because boxX holds the row offset. Called on
        // every frame of a slide, so drawBoard stops drawing the piece at its old place.
        boolean ok = false;
        try {
            int x = boxX / tileSize;
            int y = boxY / tileSize;

            switch (pieceType) {
                case 1:
                    board[x][y] = 88;
                    y++;
                    board[x][y] = 88;
                    x++;
                    y--;
                    board[x][y] = 88;
                    y++;
                    board[x][y] = 88;
                    break;

                case 2:
                    board[x][y] = 88;
                    break;

                case 3:
                    board[x][y] = 88;
                    y++;
                    board[x][y] = 88;
                    break;

                case 4:
                    board[x][y] = 88;
                    x++;
                    board[x][y] = 88;
                    break;

                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (ok);
    }

    /**
     * Writes the piece at the slide target and moves the cursor there: targetY gives the row,
     * targetX the column, and the origin gets the shape code while the other cells get companion
     * codes. Example: a large piece with targetX 34 and targetY 102 sets board[3][1] = 1, [3][2] =
     * 71, [4][1] = 66 and [4][2] = 73. positionDirty asks the next frame to check for completion.
     */
    private boolean placePieceOnBoard() {
        boolean ok = false;
        try {
            int x = targetY / tileSize;
            int y = targetX / tileSize;
            boxY = y * tileSize;
            boxX = x * tileSize;

            switch (pieceType) {
                case 1:
                    board[x][y] = 1; // large
                    y++;
                    board[x][y] = 71;
                    x++;
                    y--;
                    board[x][y] = 66;
                    y++;
                    board[x][y] = 73;
                    break;

                case 2:
                    board[x][y] = 2; // small
                    break;

                case 3:
                    board[x][y] = 3; // wide
                    y++;
                    board[x][y] = 72;
                    break;

                case 4:
                    board[x][y] = 4; // tall
                    x++;
                    board[x][y] = 86;
                    break;

                default:
                    break;
            }
            positionDirty = true;
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);

    }

    // animates the sliding piece until it reaches its target
    private boolean drawMovingBox(Graphics graphics) {
        // Draws one frame of the slide and ends it on arrival. Each frame also clears the idle
        // state: the key freeze is lifted, the glitter hidden by jumping to step 4, and the idle
        // count zeroed; the first frame of a slide adds it to moveTotal.
        boolean ok = false;
        int slideSpeed = 5; // speed at which the box slides
        glitterStep = 4;
        pieceRouteLength = 1;
        pieceRetreating = false;
        pieceReady = false;
        idleTicks = 0; // resetting time out
        if (scoreDirty == true) {
            moveTotal++;
            scoreDirty = false;
        }

        try {
            // As with boxX and boxY, column holds the board row and row the board column of the
            // start cell.
            int column = boxX / tileSize;
            int row = boxY / tileSize;

            // The offsets arrive as drawBoard left them (52 and 95) and are lowered to the start
            // cell's gap offsets. Example: board column 1 gives 52 - 4 = 48 and board row 3 gives
            // 95 - 2 = 93, the values drawBoard uses for that cell, so the piece starts exactly
            // where it was drawn.
            if (row == 0) {
                offsetX = offsetX - 6;
            } // end if
            else if (row == 1) {
                offsetX = offsetX - 4;
            } // end if
            else if (row == 2) {
                offsetX = offsetX - 2;
            } // end if

            if (column == 0) {
                offsetY = offsetY - 8;
            } // end if
            else if (column == 1) {
                offsetY = offsetY - 6;
            } // end if
            else if (column == 2) {
                offsetY = offsetY - 4;
            } // end if
            else if (column == 3) {
                offsetY = offsetY - 2;
            }// end if

            // For each shape and direction the piece is drawn at its current position and moved 5
            // pixels toward the target, or the slide ends once the position has passed the target.
            switch (pieceType) {

                case 1:
                    switch (slideDirection) {
                        case 1:// moving up
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 0, 0, 70, 70);

                            // Example moving up from y 102 to target 68: the position goes 97, 92
                            // and on to 67 in seven steps, and on the frame that finds 67 the else
                            // branch places the piece.
                            if (slideStartY >= targetY) {
                                slideStartY -= slideSpeed;
                            } else {
                                // Ending a slide also unlocks the cursor, so each slide needs a
                                // new fire press.
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 2:// moving down
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 0, 0, 70, 70);
                            if (slideStartY < targetY) {
                                slideStartY += slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 3: // moving left
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 0, 0, 70, 70);
                            if (slideStartX >= targetX) {
                                slideStartX -= slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 4: // moving right
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 0, 0, 70, 70);
                            if (slideStartX < targetX) {
                                slideStartX += slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();

                            }
                            break;

                        default:
                            break;
                    } // switch ...end of slideDirection
                    break;

                case 2:
                    switch (slideDirection) {
                        case 1: // moving up
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 35, 34, 34);
                            if (slideStartY >= targetY) {
                                slideStartY -= slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 2: // moving down
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 35, 34, 34);
                            if (slideStartY < targetY) {
                                slideStartY += slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 3: // moving left
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 35, 34, 34);
                            if (slideStartX >= targetX) {
                                slideStartX -= slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 4: // moving right
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 35, 34, 34);
                            if (slideStartX < targetX) {
                                slideStartX += slideSpeed;

                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case 3:
                    switch (slideDirection) {
                        case 1: // moving up
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 0, 70, 34);
                            if (slideStartY >= targetY) {
                                slideStartY -= slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 2: // moving down
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 0, 70, 34);
                            if (slideStartY < targetY) {
                                slideStartY += slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 3: // moving left
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 0, 70, 34);
                            if (slideStartX >= targetX) {
                                slideStartX -= slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 4: // moving right
                            drawClippedImage(graphics, slideStartX + offsetX, slideStartY + offsetY, tilesImage, 71, 0, 70, 34);
                            if (slideStartX < targetX) {
                                slideStartX += slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case 4:
                    switch (slideDirection) {
                        case 1: // moving up
                            // Tall pieces are drawn one pixel left, matching drawBoard.
                            drawClippedImage(graphics, slideStartX + offsetX - 1, slideStartY + offsetY, tilesImage, 141, 0, 34, 70);
                            if (slideStartY >= targetY) {
                                slideStartY -= slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 2: // moving down
                            drawClippedImage(graphics, slideStartX + offsetX - 1, slideStartY + offsetY, tilesImage, 141, 0, 34, 70);
                            if (slideStartY < targetY) {
                                slideStartY += slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 3: // moving left
                            drawClippedImage(graphics, slideStartX + offsetX - 1, slideStartY + offsetY, tilesImage, 141, 0, 34, 70);
                            if (slideStartX >= targetX) {
                                slideStartX -= slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;

                        case 4: // moving right
                            drawClippedImage(graphics, slideStartX + offsetX - 1, slideStartY + offsetY, tilesImage, 141, 0, 34, 70);
                            if (slideStartX < targetX) {
                                slideStartX += slideSpeed;
                            } else {
                                boxCarried = false;
                                cursorLocked = false;
                                slideHitWall = false;
                                slideHitEdge = false;
                                placePieceOnBoard();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            ok = true;
            // moveCount is cleared every frame so the next plan starts from 0.
            moveCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /* Works out how far the selected piece can slide in slideDirection */
    private boolean moveBoxSlide() {

        // Plans a slide of the locked piece in slideDirection. It walks from the piece's origin
        // one cell at a time, counting free (88) steps in moveCount until it meets the board edge
        // or a filled cell, then backs up to the last free position and stores it in targetX and
        // targetY. For shapes two cells wide across the direction of travel, each step tests both
        // cells of the new leading line. If any step was free, boxCarried starts the animation and
        // scoreDirty counts it as one move, however many cells it covers.
        int column = 0;
        int row = 0;
        int i = 0;
        try {

            // column is the board row and row the board column here, following boxX and boxY.
            column = boxX / tileSize;
            row = boxY / tileSize;
            // The origin cell's code selects the shape; only codes 1 to 4 have cases.
            byte match = board[column][row];

            switch (slideDirection) {
                case 1: // moving up

                    switch (match) {
                        case 1: // large
                            // The loop ends only through its breaks: i counts down, so i <
                            // boardRows stays true. Each pass moves up one row and tests both
                            // cells of the new top row. Example: a large piece at rows 2 and 3
                            // with row 1 free and row 0 filled counts row 1 (moveCount 1), stops
                            // at row 0, and backs up to a target at row 1.
                            for (i = column; i < boardRows; i--) {
                                column--;
                                if (column < 0) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                row++;
                                if (row >= boardCols) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                row--;
                                moveCount++;
                            }
                            if (slideHitEdge) {
                                column++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            // row was already stepped to the right-hand cell when the stop was
                            // found, so both indices are undone.
                            if (slideHitWall) {
                                column++;
                                row--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            // The slide starts from the current position in screen axes: x from
                            // boxY, y from boxX.
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 2: // small
                            // A small piece tests only the cell above it on each step.
                            for (i = column; i < boardRows; i--) {
                                column--;
                                if (column < 0) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                moveCount++;
                            }
                            if (slideHitEdge) {
                                column++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 3: // wide
                            // A wide piece tests both cells of the row above it, like the large
                            // piece.
                            for (i = column; i < boardRows; i--) {
                                column--;
                                if (column < 0) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                row++;
                                if (row >= boardCols) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                row--;
                                moveCount++;
                            }
                            if (slideHitEdge) {
                                column++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (slideHitWall) {
                                column++;
                                row--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 4: // tall
                            // A tall piece is one column wide, so only the cell above its top half
                            // is tested.
                            for (i = column; i < boardRows; i--) {
                                column--;
                                if (column < 0) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                moveCount++;
                            }
                            if (slideHitEdge) {
                                column++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case 2: // moving down
                    switch (match) {
                        case 1: // large
                            // column is moved to the piece's lower row first, so each step tests
                            // the row below the piece; backing up subtracts two, one for the
                            // failed step and one to return from the lower row to the origin.
                            // Example: a large piece at rows 0 and 1 with rows 2 and 3 free and
                            // row 4 filled counts 2 steps, stops at 4, and gets its origin at row
                            // 2.
                            column++;
                            for (i = column; i < boardRows; i++) {

                                column++;
                                if (column >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                row++;
                                if (row >= boardCols) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                row--;
                                moveCount++;
                            }
                            if (slideHitEdge) {

                                column--;
                                column--;

                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (slideHitWall) {

                                column--;
                                column--;
                                row--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;

                                slideHitWall = false;
                            }

                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 2: // small
                            // A small piece tests one cell per step; the edge check ends the loop
                            // at the bottom row.
                            for (i = 0; i < boardRows; i++) {
                                column++;
                                if (column >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                moveCount++;
                            }
                            if (slideHitEdge) {
                                column--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 3: // wide

                            // A wide piece is one row tall, so the scan starts at its own row and
                            // tests both cells of each lower row.
                            for (i = column; i < boardRows; i++) {
                                column++;
                                if (column >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                } // empty space
                                row++;
                                if (row >= boardCols) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                row--;
                                moveCount++;
                            }
                            if (slideHitEdge) {

                                column--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;

                                slideHitEdge = false;
                            }
                            if (slideHitWall) {

                                column--;
                                row--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;

                                slideHitWall = false;
                            }

                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 4: // tall

                            // As with the large piece, the scan starts from the lower half and
                            // backs up two.
                            column++;
                            for (i = column; i < boardRows; i++) {
                                column++;
                                if (column >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }

                                moveCount++;
                            }
                            if (slideHitEdge) {

                                column--;
                                column--;

                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case 3: // moving left
                    switch (match) {
                        case 1: // large
                            // Each pass moves one column left and tests that column in the piece's
                            // upper row (Wall) and lower row (Edge).
                            for (i = row; i < boardCols; i--) {

                                row--;
                                if (row < 0) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                column++;
                                if (column >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                column--;
                                moveCount++;
                            }
                            if (slideHitWall) {
                                row++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (slideHitEdge) {
                                row++;
                                column--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 2: // small
                            // A small piece tests only the cell to its left.
                            for (i = 0; i < boardCols; i--) {
                                row--;
                                if (row < 0) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                moveCount++;
                            }
                            if (slideHitWall) {
                                row++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 3: // wide
                            // The origin is the wide piece's left cell, so only the cell beyond it
                            // is tested.
                            for (i = 0; i < boardCols; i--) {
                                row--;
                                if (row < 0) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                moveCount++;
                            }
                            if (slideHitWall) {
                                row++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 4: // tall
                            // Each pass tests the new column in both rows of the tall piece.
                            for (i = row; i < boardCols; i--) {
                                row--;
                                if (row < 0) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                column++;
                                if (row >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                column--;
                                moveCount++;
                            }
                            if (slideHitWall) {
                                row++;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (slideHitEdge) {
                                row++;
                                column--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case 4: // moving right
                    switch (match) {

                        case 1: // large
                            // row is moved to the piece's right column first; backing up subtracts
                            // two, as in the downward case.
                            row++;
                            for (i = row; i < boardCols; i++) {
                                row++;
                                if (row >= boardCols) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                column++;
                                if (column >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }
                                column--;
                                moveCount++;
                            }
                            if (slideHitWall) {

                                row--;
                                row--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (slideHitEdge) {

                                row--;
                                row--;

                                column--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;

                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 2: // small
                            // A small piece already in the last column can't move right. Inside
                            // the loop each free step is counted and starts the slide at once; the
                            // first blocked or out-of-range step backs up one and sets the target,
                            // and an out-of-range step sets slideHitWall without reading a cell.
                            if (row >= 3) {
                                break;
                            }

                            for (i = 0; i < boardCols; i++) {
                                row++;
                                if (row < boardCols) {
                                    cellValue = board[column][row];
                                } else {
                                    slideHitWall = true;
                                }
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                }

                                if (slideHitWall) {
                                    row--;
                                    targetX = row * tileSize;
                                    targetY = column * tileSize;
                                    slideHitWall = false;
                                    break;
                                }

                                moveCount++;

                                if (moveCount > 0) {
                                    boxCarried = true;
                                    slideStartX = boxY;
                                    slideStartY = boxX;
                                }
                            }

                            break;

                        case 3: // wide
                            // row is moved to the wide piece's right cell first; backing up two
                            // returns to the origin.
                            row++;
                            for (i = row; i < boardCols; i++) {
                                row++;
                                if (row >= boardCols) {
                                    slideHitWall = true;
                                    break;
                                }
                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }
                                moveCount++;
                            }
                            if (slideHitWall) {
                                row--;
                                row--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;

                        case 4: // tall
                            // A tall piece is one column wide, so the scan starts at its own
                            // column and tests both rows of each column to the right.
                            for (i = row; i < boardCols; i++) {

                                row++;
                                if (row >= boardCols) {
                                    slideHitWall = true;
                                    break;
                                }

                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitWall = true;
                                    break;
                                }

                                column++;
                                if (row >= boardRows) {
                                    slideHitEdge = true;
                                    break;
                                }

                                cellValue = board[column][row];
                                if (cellValue != 88) {
                                    slideHitEdge = true;
                                    break;
                                }

                                column--;
                                moveCount++;
                            }
                            if (slideHitWall) {

                                row--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;
                                slideHitWall = false;
                            }
                            if (slideHitEdge) {

                                row--;
                                column--;
                                targetX = row * tileSize;
                                targetY = column * tileSize;

                                slideHitEdge = false;
                            }
                            if (moveCount > 0) {
                                boxCarried = true;
                                slideStartX = boxY;
                                slideStartY = boxX;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;

            }

            // Any free step makes this a counted move.
            if (moveCount > 0) {
                scoreDirty = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (true);
    }

    /* Function to move the selector */
    private boolean moveCursor() {
        // Moves the selection one cell and snaps it to the origin of the piece found there,
        // setting pieceType from its code. Companion codes lead back to the origin: 71 and 72 one
        // column left, 66 and 86 one row up, 73 both. An empty cell is selectable as a small frame
        // but sets pressedFlag and pressCount so fire won't lock it. At the board edge the index
        // stays, so the cursor re-snaps in place, and codes without a case leave the cursor where
        // it was.
        boolean ok = false;
        try {
            // Each move clears the empty-cell marks left by the previous move.
            pressedFlag = false;
            pressCount = 0;

            int column = boxX / tileSize;
            int row = boxY / tileSize;


            switch (moveDirection) {
                case 1: // moving up
                    if (column > 0) {
                        column--;
                    }
                    // Moving up can land on the lower cells of a large or tall piece; those lead
                    // back to the origin above.
                    switch (board[column][row]) {
                        case 2: // small
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 3: // wide
                            pieceType = 3;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 66: // lower left of large
                            column--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 72: // right half of wide
                            row--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 73: // lower right of large
                            row--;
                            column--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 86: // lower half of tall
                            column--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 88: // empty
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            pressedFlag = true;
                            pressCount++;
                            break;
                        default:
                            break;
                    }
                    break;

                case 2: // moving down

                    // Moving down first skips over the lower half of the current piece, then
                    // follows 71 or 72 left to an origin. Example: from a large piece at rows 0
                    // and 1 in column 1, row 1 holds 66, so the cursor goes on to row 2.
                    if (column < boardRows - 1) {
                        column++;
                    }
                    byte currentCell = board[column][row];

                    if ((currentCell == 66) || (currentCell == 86)) {
                        // skip the lower half of the piece
                        if (column < 4) {
                            column++;
                        }
                    }
                    currentCell = board[column][row];
                    if ((currentCell == 71) || (currentCell == 72)) {
                        row--;
                    }

                    switch (board[column][row]) {
                        case 1: // large
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 2: // small
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 3: // wide
                            pieceType = 3;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 4: // tall
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 88: // empty
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            pressedFlag = true;
                            pressCount++;
                            break;
                        default:
                            break;
                    }
                    break;

                case 3: // left
                    if (row > 0) {
                        row--;
                    }

                    // Moving left can land on the right cell of a large or wide piece or on lower
                    // cells; each leads back to its origin.
                    switch (board[column][row]) {
                        case 2: // small
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 4: // tall
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 71: // upper right of large
                            row--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 72: // right half of wide
                            row--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 73: // lower right of large
                            row--;
                            column--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 86: // lower half of tall
                            column--;
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 88: // empty
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            pressedFlag = true;
                            pressCount++;
                            break;
                        default:
                            break;
                    }
                    break;

                case 4: // right

                    // Moving right first skips over the right half of the current piece, then
                    // follows 66 or 86 up to an origin.
                    if (row < boardCols - 1) {
                        row++;
                    }
                    byte nowCell = board[column][row];

                    if ((nowCell == 71) || (nowCell == 72)) {
                        // skip the right half of the piece
                        if (row < 3) {
                            row++;
                        }

                    }
                    nowCell = board[column][row];

                    if ((nowCell == 66) || (nowCell == 86)) {
                        column--;
                    }

                    switch (board[column][row]) {
                        case 1:
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 2:
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 3:
                            pieceType = 3;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 4:
                            pieceType = board[column][row];
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            break;

                        case 88:
                            pieceType = 2;
                            boxY = row * tileSize;
                            boxX = column * tileSize;
                            pressedFlag = true;
                            pressCount++;
                            break;
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (ok);
    }

    /* Places the cursor on the large piece */
    private boolean findBoxStart() {
        // Puts the cursor on the large piece: it scans for code 1 and sets boxX and boxY from its
        // row and column. The break leaves only the inner loop, so the scan continues to the end;
        // with one large piece per layout the result is the same.
        boolean ok = false;
        try {
            for (int x = 0; x < boardRows; x++) {
                for (int y = 0; y < boardCols; y++) {
                    if (board[x][y] == 1) {
                        boxY = y * tileSize;
                        boxX = x * tileSize;
                        break;
                    }

                }
            }
            pieceType = 1;
            boxAtStart = false;
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /* Loads the start layout of the current level */
    private boolean loadLevelLayout() {
        // Builds the start layout of levels 1 to 7 in a scratch array and copies it into board
        // over boardRows by boardCols cells; any other level leaves board unchanged. Every layout
        // puts the large piece in row 0 and leaves two empty cells.
        byte[][] vars = {
            {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }
        };
        try {
            switch (level) {
                // Level 1: tall pieces in columns 0 and 3 of rows 0 and 1, the large piece between
                // them, eight small pieces in rows 2 and 3, a small piece at each end of row 4 and
                // the two empty cells between.
                case 1:
                    vars[0][0] = 4;
                    vars[0][1] = 1;
                    vars[0][2] = 71;
                    vars[0][3] = 4;
                    vars[1][0] = 86;
                    vars[1][1] = 66;
                    vars[1][2] = 73;
                    vars[1][3] = 86;
                    vars[2][0] = 2;
                    vars[2][1] = 2;
                    vars[2][2] = 2;
                    vars[2][3] = 2;
                    vars[3][0] = 2;
                    vars[3][1] = 2;
                    vars[3][2] = 2;
                    vars[3][3] = 2;
                    vars[4][0] = 2;
                    vars[4][1] = 88;
                    vars[4][2] = 88;
                    vars[4][3] = 2;
                    // The copy depends on boardRows and boardCols, which startLevel sets before
                    // calling this.
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vars[x][y];
                        }
                    }
                    break;
                case 2:
                    vars[0][0] = 4;
                    vars[0][1] = 1;
                    vars[0][2] = 71;
                    vars[0][3] = 4;
                    vars[1][0] = 86;
                    vars[1][1] = 66;
                    vars[1][2] = 73;
                    vars[1][3] = 86;
                    vars[2][0] = 4;
                    vars[2][1] = 2;
                    vars[2][2] = 2;
                    vars[2][3] = 2;
                    vars[3][0] = 86;
                    vars[3][1] = 2;
                    vars[3][2] = 2;
                    vars[3][3] = 2;
                    vars[4][0] = 2;
                    vars[4][1] = 88;
                    vars[4][2] = 88;
                    vars[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vars[x][y];
                        }
                    }
                    break;

                case 3:

                    vars[0][0] = 4;
                    vars[0][1] = 1;
                    vars[0][2] = 71;
                    vars[0][3] = 4;
                    vars[1][0] = 86;
                    vars[1][1] = 66;
                    vars[1][2] = 73;
                    vars[1][3] = 86;
                    vars[2][0] = 4;
                    vars[2][1] = 2;
                    vars[2][2] = 2;
                    vars[2][3] = 4;
                    vars[3][0] = 86;
                    vars[3][1] = 2;
                    vars[3][2] = 2;
                    vars[3][3] = 86;
                    vars[4][0] = 2;
                    vars[4][1] = 88;
                    vars[4][2] = 88;
                    vars[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vars[x][y];
                        }
                    }
                    break;

                case 4:

                    vars[0][0] = 1;
                    vars[0][1] = 71;
                    vars[0][2] = 3;
                    vars[0][3] = 72;
                    vars[1][0] = 66;
                    vars[1][1] = 73;
                    vars[1][2] = 3;
                    vars[1][3] = 72;
                    vars[2][0] = 2;
                    vars[2][1] = 2;
                    vars[2][2] = 88;
                    vars[2][3] = 88;
                    vars[3][0] = 4;
                    vars[3][1] = 4;
                    vars[3][2] = 3;
                    vars[3][3] = 72;
                    vars[4][0] = 86;
                    vars[4][1] = 86;
                    vars[4][2] = 3;
                    vars[4][3] = 72;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vars[x][y];
                        }
                    }
                    break;

                case 5:
                    vars[0][0] = 4;
                    vars[0][1] = 1;
                    vars[0][2] = 71;
                    vars[0][3] = 4;
                    vars[1][0] = 86;
                    vars[1][1] = 66;
                    vars[1][2] = 73;
                    vars[1][3] = 86;
                    vars[2][0] = 2;
                    vars[2][1] = 3;
                    vars[2][2] = 72;
                    vars[2][3] = 2;
                    vars[3][0] = 2;
                    vars[3][1] = 2;
                    vars[3][2] = 2;
                    vars[3][3] = 2;
                    vars[4][0] = 2;
                    vars[4][1] = 88;
                    vars[4][2] = 88;
                    vars[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vars[x][y];
                        }
                    }
                    break;

                case 6:

                    vars[0][0] = 4;
                    vars[0][1] = 1;
                    vars[0][2] = 71;
                    vars[0][3] = 4;
                    vars[1][0] = 86;
                    vars[1][1] = 66;
                    vars[1][2] = 73;
                    vars[1][3] = 86;
                    vars[2][0] = 4;
                    vars[2][1] = 3;
                    vars[2][2] = 72;
                    vars[2][3] = 2;
                    vars[3][0] = 86;
                    vars[3][1] = 2;
                    vars[3][2] = 2;
                    vars[3][3] = 2;
                    vars[4][0] = 2;
                    vars[4][1] = 88;
                    vars[4][2] = 88;
                    vars[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vars[x][y];
                        }
                    }
                    break;

                case 7:

                    vars[0][0] = 4;
                    vars[0][1] = 1;
                    vars[0][2] = 71;
                    vars[0][3] = 4;
                    vars[1][0] = 86;
                    vars[1][1] = 66;
                    vars[1][2] = 73;
                    vars[1][3] = 86;
                    vars[2][0] = 4;
                    vars[2][1] = 3;
                    vars[2][2] = 72;
                    vars[2][3] = 4;
                    vars[3][0] = 86;
                    vars[3][1] = 2;
                    vars[3][2] = 2;
                    vars[3][3] = 86;
                    vars[4][0] = 2;
                    vars[4][1] = 88;
                    vars[4][2] = 88;
                    vars[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vars[x][y];
                        }
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        };
        return (true);
    }

    /**
     * Draws every piece from its origin cell; companion and empty codes draw nothing, so a large
     * piece's 70 by 70 image covers its other three cells. Column c is at x 34c + 46 + 2c and row
     * r at y 34r + 87 + 2r, leaving 2-pixel gaps. Example: row 2, column 3 is drawn at (154, 159).
     */
    public boolean drawBoard(Graphics graphics) {
        try {
            for (int x = 0; x < boardRows; x++) {
                for (int y = 0; y < boardCols; y++) {
                    int cellX = y * tileSize;
                    int cellY = x * tileSize;
                    byte match = board[x][y];

                    if (y == 0) {
                        offsetX = 46;
                    } // end if
                    else if (y == 1) {
                        offsetX = 48;
                    } // end if
                    else if (y == 2) {
                        offsetX = 50;
                    } // end if
                    else {
                        offsetX = 52; // end if
                    }

                    if (x == 0) {
                        offsetY = 87; // end if
                    } else if (x == 1) {
                        offsetY = 89; // end if
                    } else if (x == 2) {
                        offsetY = 91; // end if
                    } else if (x == 3) {
                        offsetY = 93; // end if
                    } else {
                        offsetY = 95;
                    }

                    switch (match) {
                        case 1: // large
                            drawClippedImage(graphics, cellX + offsetX, cellY + offsetY, tilesImage, 0, 0, 70, 70);
                            // The locked large piece gets the glitter on top.
                            if (cursorLocked) {
                                drawGlitter(graphics, cellX + offsetX, cellY + offsetY);
                            }
                            break;

                        case 2: // square
                            drawClippedImage(graphics, cellX + offsetX, cellY + offsetY, tilesImage, 71, 35, 34, 34);
                            break;

                        case 3: // wide
                            drawClippedImage(graphics, cellX + offsetX, cellY + offsetY, tilesImage, 71, 0, 70, 34);
                            break;

                        case 4: // tall
                            // Tall pieces are drawn one pixel left of their cell.
                            drawClippedImage(graphics, cellX + offsetX - 1, cellY + offsetY, tilesImage, 141, 0, 34, 70);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (true);
    }

    /**
     * Draws the cursor frame around the selected piece, red while locked and yellow otherwise,
     * sized by pieceType. boxY carries the x and boxX the y position, hence the crossed arguments,
     * and the offsets are the same per-cell gaps drawBoard uses.
     */
    private boolean drawTarget(Graphics graphics) {
        try {
            if (cursorLocked) {
                graphics.setColor(0xff, 0, 0);
            } else {
                graphics.setColor(0xff, 0xff, 0);
            }
            int x = boxX / tileSize;
            int y = boxY / tileSize;

            if (y == 0) {
                offsetX = 46;
            } // end if
            else if (y == 1) {
                offsetX = 48;
            } // end if
            else if (y == 2) {
                offsetX = 50;
            } // end if
            else {
                offsetX = 52; // end if
            }

            if (x == 0) {
                offsetY = 87; // end if
            } else if (x == 1) {
                offsetY = 89; // end if
            } else if (x == 2) {
                offsetY = 91; // end if
            } else if (x == 3) {
                offsetY = 93; // end if
            } else {
                offsetY = 95;
            }

            switch (pieceType) {
                case 1: // large
                    graphics.drawRect(boxY + offsetX, boxX + offsetY, 70, 70);
                    break;

                case 2: // small
                    graphics.drawRect(boxY + offsetX, boxX + offsetY, 34, 34);
                    break;

                case 3: // wide x
                    graphics.drawRect(boxY + offsetX, boxX + offsetY, 70, 34);
                    break;

                case 4:
                    graphics.drawRect(boxY + offsetX, boxX + offsetY, 34, 70);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (true);
    }

    /* Solved layout of the current level, shown on the help screen */
    private boolean loadSolvedLayout() {
        // Writes the solved layout of the current level into board: the large piece in rows 3 and
        // 4, in column 1 except on level 4 where it is in column 0, matching the cell
        // checkLevelComplete tests. The player's layout is lost unless saved first, as the help
        // key does.
        boolean ok = false;
        byte[][] vals = {
            {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }, {
                0, 0, 0,
                0
            }
        };
        try {
            switch (level) {
                case 1:
                    vals[0][0] = 2;
                    vals[0][1] = 4;
                    vals[0][2] = 2;
                    vals[0][3] = 2;
                    vals[1][0] = 2;
                    vals[1][1] = 86;
                    vals[1][2] = 2;
                    vals[1][3] = 4;
                    vals[2][0] = 2;
                    vals[2][1] = 88;
                    vals[2][2] = 88;
                    vals[2][3] = 86;
                    vals[3][0] = 2;
                    vals[3][1] = 1;
                    vals[3][2] = 71;
                    vals[3][3] = 2;
                    vals[4][0] = 2;
                    vals[4][1] = 66;
                    vals[4][2] = 73;
                    vals[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vals[x][y];
                        }
                    }
                    break;
                case 2:
                    vals[0][0] = 4;
                    vals[0][1] = 4;
                    vals[0][2] = 2;
                    vals[0][3] = 2;
                    vals[1][0] = 86;
                    vals[1][1] = 86;
                    vals[1][2] = 2;
                    vals[1][3] = 4;
                    vals[2][0] = 2;
                    vals[2][1] = 88;
                    vals[2][2] = 88;
                    vals[2][3] = 86;
                    vals[3][0] = 2;
                    vals[3][1] = 1;
                    vals[3][2] = 71;
                    vals[3][3] = 2;
                    vals[4][0] = 2;
                    vals[4][1] = 66;
                    vals[4][2] = 73;
                    vals[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vals[x][y];
                        }
                    }
                    break;

                case 3:
                    vals[0][0] = 4;
                    vals[0][1] = 2;
                    vals[0][2] = 4;
                    vals[0][3] = 4;
                    vals[1][0] = 86;
                    vals[1][1] = 2;
                    vals[1][2] = 86;
                    vals[1][3] = 86;
                    vals[2][0] = 2;
                    vals[2][1] = 2;
                    vals[2][2] = 2;
                    vals[2][3] = 4;
                    vals[3][0] = 88;
                    vals[3][1] = 1;
                    vals[3][2] = 71;
                    vals[3][3] = 86;
                    vals[4][0] = 88;
                    vals[4][1] = 66;
                    vals[4][2] = 73;
                    vals[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vals[x][y];
                        }
                    }
                    break;

                case 4:
                    vals[0][0] = 4;
                    vals[0][1] = 4;
                    vals[0][2] = 3;
                    vals[0][3] = 72;
                    vals[1][0] = 86;
                    vals[1][1] = 86;
                    vals[1][2] = 3;
                    vals[1][3] = 72;
                    vals[2][0] = 88;
                    vals[2][1] = 88;
                    vals[2][2] = 2;
                    vals[2][3] = 2;
                    vals[3][0] = 1;
                    vals[3][1] = 71;
                    vals[3][2] = 3;
                    vals[3][3] = 72;
                    vals[4][0] = 66;
                    vals[4][1] = 73;
                    vals[4][2] = 3;
                    vals[4][3] = 72;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vals[x][y];
                        }
                    }
                    break;

                case 5:
                    vals[0][0] = 4;
                    vals[0][1] = 2;
                    vals[0][2] = 4;
                    vals[0][3] = 2;
                    vals[1][0] = 86;
                    vals[1][1] = 2;
                    vals[1][2] = 86;
                    vals[1][3] = 2;
                    vals[2][0] = 3;
                    vals[2][1] = 72;
                    vals[2][2] = 2;
                    vals[2][3] = 2;
                    vals[3][0] = 2;
                    vals[3][1] = 1;
                    vals[3][2] = 71;
                    vals[3][3] = 88;
                    vals[4][0] = 2;
                    vals[4][1] = 66;
                    vals[4][2] = 73;
                    vals[4][3] = 88;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vals[x][y];
                        }
                    }
                    break;

                case 6:
                    vals[0][0] = 2;
                    vals[0][1] = 4;
                    vals[0][2] = 4;
                    vals[0][3] = 4;
                    vals[1][0] = 2;
                    vals[1][1] = 86;
                    vals[1][2] = 86;
                    vals[1][3] = 86;
                    vals[2][0] = 2;
                    vals[2][1] = 2;
                    vals[2][2] = 3;
                    vals[2][3] = 72;
                    vals[3][0] = 88;
                    vals[3][1] = 1;
                    vals[3][2] = 71;
                    vals[3][3] = 2;
                    vals[4][0] = 88;
                    vals[4][1] = 66;
                    vals[4][2] = 73;
                    vals[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vals[x][y];
                        }
                    }
                    break;

                case 7:

                    vals[0][0] = 4;
                    vals[0][1] = 2;
                    vals[0][2] = 4;
                    vals[0][3] = 4;
                    vals[1][0] = 86;
                    vals[1][1] = 4;
                    vals[1][2] = 86;
                    vals[1][3] = 86;
                    vals[2][0] = 2;
                    vals[2][1] = 86;
                    vals[2][2] = 3;
                    vals[2][3] = 72;
                    vals[3][0] = 88;
                    vals[3][1] = 1;
                    vals[3][2] = 71;
                    vals[3][3] = 2;
                    vals[4][0] = 88;
                    vals[4][1] = 66;
                    vals[4][2] = 73;
                    vals[4][3] = 2;
                    for (int x = 0; x < boardRows; x++) {
                        for (int y = 0; y < boardCols; y++) {
                            board[x][y] = vals[x][y];
                        }
                    }
                    break;
                default:
                    break;
            }

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Same cell arithmetic as drawBoard, for the level start screen. The large piece blinks (drawn
     * while blinkFrame is 0 to 4 of an 11-frame cycle) until the panel is open, and while the
     * solution is shown a continue prompt appears when blinkFrame is above 2.
     */
    private boolean drawBoardWithTiles(Graphics graphics) {
        boolean ok = false;
        try {
            for (int x = 0; x < boardRows; x++) {
                for (int y = 0; y < boardCols; y++) {
                    int cellX = y * tileSize;
                    int cellY = x * tileSize;
                    byte match = board[x][y];

                    if (y == 0) {
                        offsetX = 46;
                    } // end if
                    else if (y == 1) {
                        offsetX = 48;
                    } // end if
                    else if (y == 2) {
                        offsetX = 50;
                    } // end if
                    else {
                        offsetX = 52; // end if
                    }

                    if (x == 0) {
                        offsetY = 87; // end if
                    } else if (x == 1) {
                        offsetY = 89; // end if
                    } else if (x == 2) {
                        offsetY = 91; // end if
                    } else if (x == 3) {
                        offsetY = 93; // end if
                    } else {
                        offsetY = 95;
                    }

                    switch (match) {
                        case 1: // large tile, blinks until the panel is open
                            if (panelOpen) {
                                drawClippedImage(graphics, cellX + offsetX, cellY + offsetY, tilesImage, 0, 0, 70, 70);
                            } else if (blinkFrame < 5) {
                                drawClippedImage(graphics, cellX + offsetX, cellY + offsetY, tilesImage, 0, 0, 70, 70);
                            }
                            break;

                        case 2: // square
                            drawClippedImage(graphics, cellX + offsetX, cellY + offsetY, tilesImage, 71, 35, 34, 34);
                            break;

                        case 3: // wide-x
                            drawClippedImage(graphics, cellX + offsetX, cellY + offsetY, tilesImage, 71, 0, 70, 34);
                            break;

                        case 4: // tall-y
                            drawClippedImage(graphics, cellX + offsetX - 1, cellY + offsetY, tilesImage, 141, 0, 34, 70);
                            break;
                        default:
                            break;
                    }
                }
            }

            blinkFrame++;
            if (blinkFrame > 10) {
                blinkFrame = 0;
            }

            if ((blinkFrame > 2) && solutionShown) {
                drawWrappedText("Press '0' to continue..", graphics, 1, 75, screenHeight - 38);
            }

        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /* Function that Draws Bubbles and other animated text */
    private boolean drawCharacterAnim(Graphics graphics) {

        // Plays the character script one animStep at a time, six frames per step: steps 0 to 3
        // show goldImage frames, 4 to 6 the guard with a changing second part, 7 to 16 the effect
        // burst, 17 to 20 a growing bubble, and 21 to 36 the full bubble with drawInstructionText,
        // some steps adding a 17 by 20 overlay from one of two source spots; 34 to 36 return
        // through the goldImage frames. Past the script the bubble and text stay unless the
        // solution is shown.
        boolean ok = false;

        try {
            switch (animStep) {
                case 0:
                case 1:
                    drawClippedImage(graphics, characterX, characterY, goldImage, 0, 0, 55, 116);
                    break;

                case 2:
                    drawClippedImage(graphics, characterX, characterY, goldImage, 55, 0, 55, 116);
                    break;

                case 3:
                    drawClippedImage(graphics, characterX, characterY, goldImage, 110, 0, 74, 116);
                    break;

                case 4:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 27, guardImage, 44, 0, 34, 24);
                    break;

                case 5:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 14, guardImage, 44, 25, 38, 24);
                    break;

                case 6:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    break;

                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    // drawEffectSprite runs on every frame of steps 7 to 16 and sparkleStep rises
                    // once per frame, not per step; when it reaches 10, drawEffectSprite jumps
                    // animStep to 17, so the burst lasts about ten frames however far animStep has
                    // come.
                    drawEffectSprite(graphics);
                    sparkleStep++;
                    break;

                case 17:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 62, (characterY - 15) - 20, bubbleImage, 132, 30, 34, 22);
                    break;

                case 18:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 57, (characterY - 18) - 40, bubbleImage, 132, 0, 43, 30);
                    break;

                case 19:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 52, (characterY - 29) - 65, bubbleImage, 88, 68, 59, 42);
                    break;

                case 20:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 45, (characterY - 50) - 80, bubbleImage, 0, 68, 89, 53);
                    break;

                case 21:
                    /*Instructions Text*/
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 22:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 23:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 24:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 25:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    drawClippedImage(graphics, characterX + 17, characterY, guardImage, 44, 84, 17, 20);

                    break;

                case 26:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    drawClippedImage(graphics, characterX + 17, characterY, guardImage, 63, 84, 17, 20);

                    break;

                case 27:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 28:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    drawClippedImage(graphics, characterX + 17, characterY, guardImage, 44, 84, 17, 20);

                    break;

                case 29:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    drawClippedImage(graphics, characterX + 17, characterY, guardImage, 63, 84, 17, 20);
                    break;

                case 30:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 31:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    drawClippedImage(graphics, characterX + 17, characterY, guardImage, 44, 84, 17, 20);
                    break;

                case 32:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    drawClippedImage(graphics, characterX + 17, characterY, guardImage, 63, 84, 17, 20);
                    break;

                case 33:
                    drawClippedImage(graphics, characterX + 3, characterY, guardImage, 0, 0, 44, 116);
                    drawClippedImage(graphics, characterX + 38, characterY + 4, guardImage, 44, 49, 34, 34);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 34:
                    drawClippedImage(graphics, characterX, characterY, goldImage, 110, 0, 74, 116);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 35:

                    drawClippedImage(graphics, characterX, characterY, goldImage, 55, 0, 55, 116);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                case 36:
                    drawClippedImage(graphics, characterX, characterY, goldImage, 0, 0, 55, 116);
                    drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                    drawInstructionText(graphics);
                    break;

                default:
                    // After the scripted steps the bubble and text stay. When the solution is
                    // shown (solutionShown) they are hidden.
                    if (!solutionShown) {
                        drawClippedImage(graphics, characterX + 30, (characterY - 50) - 80, bubbleImage, 0, 0, 132, 68);
                        drawInstructionText(graphics);
                    }
                    break;
            }

            // The step advances on every sixth frame; frameCounter is shared with the game over
            // animation.
            frameCounter++;
            if (frameCounter > 5) {
                animStep++;
                frameCounter = 0;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Draws effect frame sparkleStep (1 to 10) from effectsImage beside the character; frame 10
     * also ends the effect phase by setting animStep to 17.
     */
    private boolean drawEffectSprite(Graphics graphics) {
        boolean ok = false;
        try {
            switch (sparkleStep) {
                case 1:
                    drawClippedImage(graphics, characterX + 61, characterY - 14, effectsImage, 0, 0, 29, 29);
                    break;

                case 2:
                    drawClippedImage(graphics, characterX + 55, characterY - 21, effectsImage, 31, 0, 42, 43);
                    break;

                case 3:
                    drawClippedImage(graphics, characterX + 50, characterY - 24, effectsImage, 74, 0, 51, 50);
                    break;

                case 4:
                    drawClippedImage(graphics, characterX + 51, characterY - 26, effectsImage, 126, 0, 52, 52);
                    break;

                case 5:
                    drawClippedImage(graphics, characterX + 49, characterY - 28, effectsImage, 0, 45, 55, 55);
                    break;

                case 6:
                    drawClippedImage(graphics, characterX + 49, characterY - 28, effectsImage, 57, 52, 54, 56);

                    break;

                case 7:
                    drawClippedImage(graphics, characterX + 48, characterY - 28, effectsImage, 112, 54, 58, 57);
                    break;

                case 8:
                    drawClippedImage(graphics, characterX + 50, characterY - 28, effectsImage, 0, 102, 55, 55);
                    break;

                case 9:
                    drawClippedImage(graphics, characterX + 48, characterY - 28, effectsImage, 57, 110, 58, 57);
                    break;

                case 10:
                    drawClippedImage(graphics, characterX + 49, characterY - 28, effectsImage, 116, 113, 57, 57);
                    animStep = 17;
                    break;
                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Draws glitter on the locked large piece at one of ten spots inside its 70 by 70 image. A
     * spot is picked whenever glitterReset is set; glitterStep then climbs every six frames,
     * showing frames 1 to 3 and nothing for steps 0 and 4 to 10, and after step 10 a new spot is
     * picked. randomInt(0, 10) yields 11 values and both 0 and 1 select the first spot, so that
     * spot comes up twice as often.
     */
    private boolean drawGlitter(Graphics graphics, int x, int y) {
        boolean ok = false;
        try {
            if (glitterImage == null) {
                glitterImage = Image.createImage("/gltr.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        };

        if (glitterReset) {
            int dir = randomInt(0, 10);
            if (dir <= 1) {
                glitterX = x + 13;
                glitterY = y + 7;

            } else if (dir <= 2) {
                glitterX = x + 44;
                glitterY = y + 8;

            } else if (dir <= 3) {
                glitterX = x + 22;
                glitterY = y + 18;

            } else if (dir <= 4) {
                glitterX = x + 10;
                glitterY = y + 41;

            } else if (dir <= 5) {
                glitterX = x + 44;
                glitterY = y + 19;

            } else if (dir <= 6) {
                glitterX = x + 53;
                glitterY = y + 7;

            } else if (dir <= 7) {
                glitterX = x + 53;
                glitterY = y + 44;

            } else if (dir <= 8) {
                glitterX = x + 53;
                glitterY = y + 50;

            } else if (dir <= 9) {
                glitterX = x + 34;
                glitterY = y + 52;

            } else if (dir <= 10) {
                glitterX = x + 22;
                glitterY = y + 50;

            }

            glitterReset = false;
        }
        try {
            switch (glitterStep) {
                case 1:
                    drawClippedImage(graphics, glitterX, glitterY, glitterImage, 0, 0, 19, 18);
                    break;

                case 2:
                    drawClippedImage(graphics, glitterX, glitterY, glitterImage, 19, 0, 19, 18);
                    break;

                case 3:
                    drawClippedImage(graphics, glitterX, glitterY, glitterImage, 38, 0, 19, 18);
                    break;

                default:
                    break;
            }

            glitterFrame++;
            if (glitterFrame > 5) {
                glitterStep++;
                glitterFrame = 0;
            }

            if (glitterStep > 10) {
                glitterReset = true;
                glitterStep = 0;
            }

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Text inside the speech bubble on the control screen
     *
     * @param graphics
     * @return boolean
     */
    private boolean drawInstructionText(Graphics graphics) {
        // Chooses the bubble text by priority: the help message while the solution is shown, the
        // curse message with moveLimit while cursed, otherwise the goal message with moveLimit.
        // Each line goes through drawWrappedText with entry 1 at x 56.
        boolean ok = false;

        try {
            if (solutionShown == true) {
                drawWrappedText("SO.. U NEEDED", graphics, 1, 56, 63);
                drawWrappedText("MY HELP!.... ", graphics, 1, 56, 73);
            } else if (cursedFlag == true) {
                drawWrappedText("YOU HAVE BEEN CURSED", graphics, 1, 56, 40);
                drawWrappedText("NUMBER OF MOVES ", graphics, 1, 56, 50);
                drawWrappedText("SHOULD BE LESS THAN " + moveLimit, graphics, 1, 56, 60);
                drawWrappedText("LEVEL WILL RESTART.. ", graphics, 1, 56, 70);
            } else {
                drawWrappedText("MOVE THE BOX HERE.", graphics, 1, 56, 53);
                drawWrappedText("REMEMBER IT HAS ", graphics, 1, 56, 63);
                drawWrappedText("THE EVIL CURSE...", graphics, 1, 56, 73);
                drawWrappedText("YOU HAVE " + moveLimit + " MOVES", graphics, 1, 56, 83);
            }

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (ok);
    }

    /**
     * Level Declaration Banner
     *
     * @param graphics Graphics
     * @return boolean
     */
    private boolean drawLevelUpBanner(Graphics graphics) {
        // Draws the level-up background and, for the level just finished (1 to 6), an ornament and
        // a caption clipped from their sheets. Finishing level 7 leads to the win screen, so there
        // is no case for it.
        boolean ok = false;
        try {
            graphics.drawImage(levelBackground, 0, 0, 0);

            switch (level) {
                case 1:
                    drawClippedImage(graphics, screenWidth - 125, screenHeight - 135, ornamentImage, 0, 0, 17, 32);
                    drawClippedImage(graphics, (screenWidth / 2) - 32, screenHeight - 100, levelUpImage, 0, 0, 65, 37);
                    break;

                case 2:
                    drawClippedImage(graphics, screenWidth - 130, screenHeight - 140, ornamentImage, 18, 0, 28, 27);
                    drawClippedImage(graphics, (screenWidth / 2) - 45, screenHeight - 110, levelUpImage, 69, 5, 105, 31);
                    break;

                case 3:
                    drawClippedImage(graphics, screenWidth - 125, screenHeight - 135, ornamentImage, 47, 4, 28, 23);
                    drawClippedImage(graphics, (screenWidth / 2) - 48, screenHeight - 110, levelUpImage, 0, 37, 97, 29);
                    break;

                case 4:
                    drawClippedImage(graphics, screenWidth - 130, screenHeight - 153, ornamentImage, 76, 0, 31, 60);
                    drawClippedImage(graphics, (screenWidth / 2) - 59, screenHeight - 100, levelUpImage, 0, 73, 118, 24);
                    break;

                case 5:
                    drawClippedImage(graphics, screenWidth - 125, screenHeight - 130, ornamentImage, 0, 33, 22, 16);
                    drawClippedImage(graphics, (screenWidth / 2) - 19, screenHeight - 100, levelUpImage, 123, 73, 38, 32);
                    break;

                case 6:
                    drawClippedImage(graphics, (screenWidth / 2) - 12, screenHeight - 128, ornamentImage, 23, 33, 31, 22);
                    drawClippedImage(graphics, (screenWidth / 2) - 48, screenHeight - 104, levelUpImage, 99, 37, 95, 35);
                    break;
                default:
                    break;
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (ok);
    }

    /**
     * Level start / help screen with the solved layout
     *
     * @param graphics Graphics
     * @return boolean
     */
    private boolean drawLevelStartScreen(Graphics graphics) {
        // Draws the level start and solution screen: the solved layout is loaded into board once
        // per reloadLayout, then the board with the blinking large piece, the character once the
        // panel is open, and the level panel and bars unless the solution is shown. The board
        // shown is the solved layout; the left softkey loads the start layout before play begins.
        boolean ok = false;

        if (reloadLayout) {
            loadSolvedLayout();
            reloadLayout = false;
        }

        try {
            graphics.setColor(163, 163, 162);
            graphics.fillRect(0, 0, screenWidth, screenHeight);

            graphics.drawImage(gameBackground, 0, 0, (Graphics.TOP | Graphics.LEFT));
            drawBoardWithTiles(graphics);

            if (panelOpen) {
                drawCharacterAnim(graphics);
            }

            if (!solutionShown) {
                drawLevelIntro(graphics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        };

        return (ok);
    }

    /**
     * Level number panel that slides open
     *
     * @param graphics Graphics
     * @return boolean
     */
    private boolean drawLevelIntro(Graphics graphics) {

        // Draws the level banner and number while panelOpening, then black bars above panelTop and
        // below panelBottom with yellow edge lines. After the first left softkey press, every
        // third frame the bars close 5 pixels each from 107 and 213 until they cross (eleven
        // steps, to 162 and 158), then open 5 pixels each until one is 5 pixels past the screen
        // edge, which sets panelOpen and ends the animation.
        boolean ok = false;
        try {
            if (panelOpening) {
                drawClippedImage(graphics, 32, (screenHeight / 2) - 33, levelSelectImage, 0, 0, 176, 67);
                drawClippedImage(graphics, 60, ((screenHeight / 2) - 33) + 15, levelSelectImage, 0, 67, 59, 35);

                switch (level) {
                    case 1:
                        drawClippedImage(graphics, 140, ((screenHeight / 2) - 33) + 24, levelSelectImage, 60, 75, 17, 26);
                        break;

                    case 2:
                        drawClippedImage(graphics, 140, ((screenHeight / 2) - 33) + 24, levelSelectImage, 78, 75, 19, 26);
                        break;

                    case 3:
                        drawClippedImage(graphics, 140, ((screenHeight / 2) - 33) + 24, levelSelectImage, 98, 75, 12, 26);
                        break;

                    case 4:
                        drawClippedImage(graphics, 140, ((screenHeight / 2) - 33) + 24, levelSelectImage, 111, 75, 15, 26);
                        break;

                    case 5:
                        drawClippedImage(graphics, 140, ((screenHeight / 2) - 33) + 24, levelSelectImage, 127, 75, 12, 26);
                        break;

                    case 6:
                        drawClippedImage(graphics, 140, ((screenHeight / 2) - 33) + 24, levelSelectImage, 140, 75, 14, 26);
                        break;

                    case 7:
                        drawClippedImage(graphics, 140, ((screenHeight / 2) - 33) + 24, levelSelectImage, 155, 75, 13, 26);
                        break;
                    default:
                        break;
                }
            }

            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, panelTop);
            graphics.fillRect(0, panelBottom, screenWidth, screenHeight);

            graphics.setColor(240, 240, 0);
            graphics.drawRect(0, panelTop - 1, screenWidth, 1);
            graphics.drawRect(0, panelBottom, screenWidth, 1);

            if (panelClosing) {
                panelTick++;
                if (panelTick > 2) {
                    if ((panelBottom >= panelTop) && (panelOpening)) {
                        panelTop += 5;
                        panelBottom -= 5;
                    } else {
                        panelOpening = false;
                        panelTop -= 5;
                        panelBottom += 5;

                        if ((panelTop <= (0 - 5)) || (panelBottom >= (screenHeight + 5))) {
                            panelClosing = false;
                            panelOpen = true;
                        }
                    }
                    panelTick = 0;
                }

            }

            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Switches to the level start screen
     *
     * @param graphics Graphics
     * @return boolean
     */
    private boolean showLevelStart(Graphics graphics) {
        // Only switches to state 16.
        boolean ok = false;
        try {
            state = 16; // control menu will pop
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /* Time counter function */
    private boolean updateTimer() {
        // Counts whole seconds of play: when more than 1000 ms have passed since startTime, one
        // second is added and startTime is set to now, so any time beyond 1000 ms in each tick is
        // not carried over. Seconds roll into minutes and minutes into hours at 60.
        boolean ok = false;
        try {

            currentTime = System.currentTimeMillis();

            if ((this.currentTime - this.startTime) > 1000L) {
                this.startTime = System.currentTimeMillis();
                this.seconds++;
                this.idleTicks++;

                if (this.seconds > 59) {
                    this.minutes++;
                    this.seconds = 0;
                    if (this.minutes > 59) {
                        this.hoursPlayed++;
                        this.minutes = 0;
                    }
                }
            }
            // From the sixteenth idle second on, timeUp and pieceReady are set on every frame, so
            // the keys drift in and the upward key can freeze them.
            if (idleTicks > 15) {
                timeUp = true;
                pieceReady = true;
            }
            ok = true;

        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Returns an int from min to max inclusive: the unsigned shift makes the random value
     * non-negative and the modulus spans max - min + 1 values. Example: randomInt(0, 10) gives 0
     * to 10.
     */
    private int randomInt(int min, int max) {
        return (min + (Math.abs(random.nextInt() >>> 1) % ((max - min) + 1)));
    }

    /* Eye animation on the intro screen */
    private boolean drawEyeAnimation(Graphics graphics) {
        // Eye animation over the intro background: the six images are read from the jar on every
        // call and dropped at the end, and eyeFrame picks which to draw (frames 0 and 1 draw
        // nothing). eyeFrame advances every frame once eyeTick passes 2 and wraps after 5, so
        // after the first three frames the cycle is six frames long.
        boolean ok = false;
        Image eye = null;
        Image eyeLid50 = null;
        Image eyeLid75 = null;
        Image eyeLid25 = null;
        Image eyeLidClose = null;
        Image backColor = null;

        try {

            try {
                if (eye == null) {
                    eye = Image.createImage("/ey.png");
                }
                if (eyeLid50 == null) {
                    eyeLid50 = Image.createImage("/e1.png");
                }
                if (eyeLid75 == null) {
                    eyeLid75 = Image.createImage("/e2.png");
                }
                if (eyeLid25 == null) {
                    eyeLid25 = Image.createImage("/e3.png");
                }
                if (eyeLidClose == null) {
                    eyeLidClose = Image.createImage("/e4.png");
                }
                if (backColor == null) {
                    backColor = Image.createImage("/glow.png");
                }
            } catch (Exception e) {
                e.printStackTrace();
            };

            switch (eyeFrame) {

                case 2:

                    graphics.drawImage(backColor, 0, 162, 0);
                    graphics.drawImage(eye, 95, 115, 0);
                    graphics.drawImage(eyeLid50, 51, 160, 0);

                    break;

                case 3:

                    graphics.drawImage(eyeLid75, 44, 160, 0);
                    break;

                case 4:

                    graphics.drawImage(backColor, 0, 162, 0);
                    graphics.drawImage(eye, 95, 115, 0);
                    graphics.drawImage(eyeLid25, 53, 159, 0);
                    break;

                case 5:
                    graphics.drawImage(backColor, 0, 162, 0);
                    graphics.drawImage(eyeLidClose, 45, 150, 0);
                    break;
                default:
                    break;
            }
            eyeTick++;
            if (eyeTick > 2) {
                eyeFrame++;
            }
            if (eyeFrame > 5) {
                eyeFrame = 0;
            }
            try {
                eye = null;
                eyeLid50 = null;
                eyeLid75 = null;
                eyeLid25 = null;
                eyeLidClose = null;
                backColor = null;
                System.gc();

            } catch (Exception e) {
                e.printStackTrace();
            };
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /*checks the current state with respect to the playing levels*/
    private boolean checkLevelComplete() {
        // Runs after each placed piece. It tests whether the large piece's origin is on the goal
        // cell (row 3, column 1; column 0 on level 4) within the level's limit, which leads to the
        // level-up screen, or to the win screen on level 7, and records levelNumber and
        // elapsedTime. Otherwise, once moveTotal reaches the limit the level is cursed, and the
        // third curse ends the game. Example for level 1 (limit 50): reaching the goal on move 50
        // succeeds, while move 50 elsewhere curses.
        boolean ok = false;

        try {
            switch (level) {
                case 1:

                    if ((board[3][1] == 1) && (moveTotal <= 50)) {
                        state = 14;
                        levelNumber = 1;
                        // Hours are not included: 2 minutes 15 seconds gives 135.
                        elapsedTime = (minutes * 60) + seconds;
                        playSound(1);
                    } // end if
                    else if (moveTotal >= 50) {
                        curseCount++;
                        // curseCount counts curses on this level across restarts; the third
                        // switches to game over while the curse flag is still set.
                        if (curseCount >= 3) {
                            playSound(2);
                            state = 7; //:GAME OVER
                        }
                        cursedFlag = true;
                    } // end else if

                    break;
                case 2:
                    if ((board[3][1] == 1) && (moveTotal <= 50)) {
                        state = 14;
                        levelNumber = 2;
                        elapsedTime = (minutes * 60) + seconds;
                        playSound(1);
                    } // end if
                    else if (moveTotal >= 50) {
                        curseCount++;
                        if (curseCount >= 3) {
                            playSound(2);
                            state = 7; //:GAME OVER
                        }
                        cursedFlag = true;
                    } // end else if

                    break;
                case 3:
                    if ((board[3][1] == 1) && (moveTotal <= 60)) {
                        state = 14;
                        levelNumber = 3;
                        elapsedTime = (minutes * 60) + seconds;
                        playSound(1);
                    } // end if
                    else if (moveTotal >= 60) {
                        curseCount++;
                        if (curseCount >= 3) {
                            playSound(2);
                            state = 7; //:GAME OVER
                        }
                        cursedFlag = true;
                    } // end else if
                    break;

                case 4:
                    if ((board[3][0] == 1) && (moveTotal <= 90)) {
                        state = 14;
                        levelNumber = 4;
                        elapsedTime = (minutes * 60) + seconds;
                        playSound(1);
                    } // end if
                    else if (moveTotal >= 90) {
                        curseCount++;
                        if (curseCount >= 3) {
                            playSound(2);
                            state = 7; //:GAME OVER
                        }
                        cursedFlag = true;
                    } // end else if

                    break;
                case 5:
                    if ((board[3][1] == 1) && (moveTotal <= 90)) {
                        state = 14;
                        levelNumber = 5;
                        elapsedTime = (minutes * 60) + seconds;
                        playSound(1);
                    } // end if
                    else if (moveTotal >= 90) {
                        curseCount++;
                        if (curseCount >= 3) {
                            playSound(2);
                            state = 7; //:GAME OVER
                        }
                        cursedFlag = true;
                    } // end else if

                    break;
                case 6:
                    if ((board[3][1] == 1) && (moveTotal <= 180)) {
                        state = 14;
                        levelNumber = 6;
                        elapsedTime = (minutes * 60) + seconds;
                        playSound(1);
                    } // end if
                    else if (moveTotal >= 180) {
                        curseCount++;
                        if (curseCount >= 3) {
                            playSound(2);
                            state = 7;
                        }
                        cursedFlag = true;
                    } // end else if

                    break;
                case 7:
                    if ((board[3][1] == 1) && (moveTotal <= 200)) {
                        state = 11;
                        levelNumber = 7;
                        elapsedTime = (minutes * 60) + seconds;
                        playSound(3);
                    } // end if
                    else if (moveTotal >= 200) {
                        curseCount++;
                        if (curseCount >= 3) {
                            playSound(2);
                            state = 7;
                        }
                        cursedFlag = true;
                    } // end else if
                    break;
                default:
                    break;
            }
            // The check runs once per placement.
            positionDirty = false;

        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Puts the ten keys back at fixed starting points, several with negative coordinates so they
     * begin past the top or left edge, from where their pieceRoute directions carry them inward.
     * Example: key 6 starts at (80, 340) and, moving up, climbs one pixel every other frame.
     */
    private boolean resetPieces() {
        boolean ok = false;
        try {
            int[] xVals = {
                0, 120, 200, 260, 260,
                190, 80, -20, -20, -20
            };
            int[] yVals = {
                -40, -20, -20, 90, 180,
                340, 340, 280, 140, 55
            };
            for (int index = 0; index < xVals.length; index++) {
                pieceTargetX[index] = xVals[index];
                pieceTargetY[index] = yVals[index];
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        };
        return (ok);
    }

    /**
     * Clears the curse, panel, key-drift and animation state of a level and the curse count,
     * without touching the board or clock; used before a level is entered from the story or a
     * load.
     */
    public boolean resetLevelFlags() { // resets the level screen flags
        boolean ok = false;
        try {
            cursedFlag = false;
            panelOpening = true; // 
            panelClosing = false;
            panelOpen = false;
            ok = true;
            glitterReset = true;
            pieceRetreating = false;
            pieceReady = true;
            animStep = 0;
            sparkleStep = 0;
            panelPresses = 0; // reset the press count
            panelTop = 107; // default panel position
            panelBottom = 213; // default panel position
            curseCount = 0;
        } catch (Exception e) {
        };
        return (ok);
    }

    /* This is the routine that resets some of the flags, before actual play starts */
    public boolean startLevel() {
        // Board size must be set before loadLevelLayout, whose copy loop reads it.
        boardRows = 5;
        boardCols = 4;
        moveTotal = 0;
        hoursPlayed = 0;
        minutes = 0;
        seconds = 0;
        idleTicks = 0;
        reloadLayout = true;
        // The start layout is loaded and the cursor put on the large piece; state and curseCount
        // are left as they are.
        loadLevelLayout();
        findBoxStart();
        cursedFlag = false;
        panelOpening = true;
        panelClosing = false;
        panelOpen = false;
        boolean done = true;
        glitterReset = true;
        timeUp = false;
        pieceRetreating = false;
        pieceReady = true;

        startTime = 0L;
        animStep = 0;
        sparkleStep = 0;
        panelPresses = 0; // reset the press count
        panelTop = 107; // default panel position
        panelBottom = 213; // default panel position
        pieceRouteLength = 1;
        resetPieces();
        try {
            // These limits match the numbers written inline in checkLevelComplete and in the
            // bubble text; changing one level's limit means changing both places.
            switch (level) {
                case 1:
                    moveLimit = 50;
                    break;
                case 2:
                    moveLimit = 50;
                    break;
                case 3:
                    moveLimit = 60;
                    break;
                case 4:
                    moveLimit = 90;
                    break;
                case 5:
                    moveLimit = 90;
                    break;
                case 6:
                    moveLimit = 180;
                    break;
                case 7:
                    moveLimit = 200;
                    break;
                default:
                    break;
            }
            done = true;
        } catch (Exception e) {
        };
        return (done);
    }

    /**
     * Loads the bitmap font description and image
     *
     * @param path String
     * @return boolean
     * @throws IOException
     */
    public boolean loadFont(String path) throws IOException {
        // Reads the font description: an int count, then a char and a width byte per glyph, then
        // an int length and that many bytes, which are read and discarded. The glyph image comes
        // from /f.png, and each glyph's x offset is the sum of the widths before it. Example:
        // widths 5, 7 and 4 give offsets 0, 5 and 12. Returns false if reading throws.
        boolean ok = false;
        try {
            InputStream inputStream = (path.getClass()).getResourceAsStream(path);
            DataInputStream dataInputStream = new DataInputStream(inputStream);

            int glyphCount = dataInputStream.readInt();
            fontChars = new char[glyphCount];
            fontWidths = new byte[glyphCount];
            fontOffsets = new int[glyphCount];

            for (int index = 0; index < glyphCount; index++) {
                fontChars[index] = dataInputStream.readChar();
                fontWidths[index] = dataInputStream.readByte();
            }

            int extraLength = dataInputStream.readInt();
            dataInputStream.read(new byte[extraLength], 0, extraLength);
            dataInputStream.close();

            try {
                if (fontImage == null) {
                    fontImage = Image.createImage("/f.png");
                }
            } catch (Exception e) {
            };

            // Offsets are computed only when the glyph image was read.
            if (fontImage != null) {
                fontHeight = fontImage.getHeight();

                int offset = 0;
                for (int index = 0; index < glyphCount; index++) {
                    fontOffsets[index] = offset;
                    offset += fontWidths[index];
                }
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * drawString
     *
     * @param s String
     * @param graphics Graphics
     * @param x int
     * @param y int
     * @return boolean
     */
    public boolean drawTextLine(String s, Graphics graphics, int x, int y) {
        // Draws s left-aligned at (x, y) one glyph at a time by clipping the glyph's strip from
        // fontImage. Characters missing from the font are skipped without advancing x.
        boolean ok = false;

        try {
            int stringWidth = 0;

            int stringLength = s.length();
            int[] charIndex = new int[stringLength];

            for (int i = 0; i < stringLength; i++) {
                charIndex[i] = findGlyph(s.charAt(i));
                if (charIndex[i] != -1) {
                    stringWidth += fontWidths[charIndex[i]];
                }
            }

            int charX = 0;
            for (int i = 0; i < charIndex.length; i++) {
                if (charIndex[i] != -1) {
                    drawClippedImage(graphics, x + charX, y, fontImage, fontOffsets[charIndex[i]], 0, fontWidths[charIndex[i]], fontHeight);
                    charX += fontWidths[charIndex[i]];
                }
            }

            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Linear search of fontChars; returns the first matching index, or -1 when the character isn't
     * in the font.
     */
    private int findGlyph(char c) {
        int i = 0;
        int j = 0;

        while (j == 0 && i < fontChars.length)
        {
            if (fontChars[i] == c) {
                j = 1;
            }
            else {
                i++;
            }
        }

        if (j == 0) {
            i = -1;
        }

        return i;
    }

    /**
     * Word-wraps s into lines of at most lineLength characters and draws them at an x chosen by
     * offsetEntry, 16 pixels apart. lineLength is screenWidth / 9, plus 2 in the story state, or
     * 30 on the help screen; entries that centre a line assume 9 pixels per character. Every line
     * produced raises maxLineCount, which the scroll logic reads.
     */
    public boolean drawText(String s, Graphics graphics, int offsetEntry, int y) {
        boolean ok = false;
        char[] string = s.toCharArray();
        int lineLength;

        if (state == 13) { ///---------------------intro screen

            lineLength = screenWidth / 9 + 2;

        } // end if
        else if (state == 4) { // help screen
            lineLength = 30;
        } // end else if
        else {
            lineLength = screenWidth / 9;
        }
        int lastSpacePos = 0;
        int currentPos = 0;
        boolean lastLine = false;
        boolean checkSpaces = true;

        int spaceIndex = 0;
        int spaceOffset = 0;
        lineCount = 0;
        char[] tmp = new char[lineLength];
        char[] line = new char[lineLength];

        String dummy = null;

        // Parse the string to fit it the lineLength
        try {
            // Each pass copies the next lineLength characters into tmp, noting the last space. At
            // the end of the text the rest forms the last line; otherwise the line ends before the
            // last space and the next pass starts after it; with no space in the chunk, lineLength
            // - 1 characters are taken, a hyphen added and the scan backed up one so the cut
            // character starts the next line. Example with lineLength 10: "MOVE THE BOX HERE."
            // gives "MOVE THE" and then "BOX HERE.".
            while (true) {

                for (int i = 0; i < lineLength; i++) {
                    if (spaceIndex > (string.length - 1)) {
                        lastSpacePos = i;
                        lastLine = true;
                        break;
                    }

                    tmp[i] = string[spaceIndex];

                    if (tmp[i] == ' ') {
                        currentPos = i;
                        spaceOffset = spaceIndex;
                        checkSpaces = true;
                    }
                    spaceIndex++;
                } // internal for

                if (lastLine) {
                    for (int i = 0; i < lastSpacePos; i++) {
                        line[i] = tmp[i];
                    }
                } else if (checkSpaces) { // if there are spaces inside
                    // create substring from space inside
                    for (int i = 0; i < currentPos; i++) {
                        line[i] = tmp[i];
                    }
                    spaceIndex = spaceOffset + 1;
                } // end if
                else { // add "-" at the end
                    int i = 0;
                    for (i = 0; i < (lineLength - 1); i++) {
                        line[i] = tmp[i];
                    }

                    line[i] = '-';

                    spaceIndex--;

                }

                // line is refilled with spaces after each use, and trim drops that padding, as
                // well as the zero characters of the first line, before drawing.
                String temp = new String(line);

                for (int i = 0; i < lineLength; i++) {
                    line[i] = ' ';
                }

                lineCount++;
                dummy = temp.trim();

                if (lineCount > maxLineCount) {
                    maxLineCount = lineCount;
                }

                // Entries 0 to 7 draw only lines inside the window and step y by 16; entries 8, 9
                // and 11 to 16 draw every line at the same y, so they suit one-line text; entry 10
                // draws every line and steps y.
                switch (offsetEntry) {
                    case 0:

                        // Only lines with windowTop < lineCount < windowBottom are drawn. After
                        // resetTextCursor that means lines 1 to 8, and scrolling shifts the window
                        // by one line.
                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            if (state == 16) {
                                drawTextLine(dummy, graphics, 36, y);
                            } else {
                                drawTextLine(dummy, graphics, 40, y);
                            }
                            y += 16;
                        }
                        break;
                    case 1:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, 30, y);
                            y += 16;
                        }
                        break;
                    case 2:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            if (state == 13) {
                                // A centred line of n characters starts at (screenWidth - 9n) / 2
                                // plus a per-state shift; for example n = 8 on a 240-pixel screen
                                // gives 84 before the shift.
                                drawTextLine(dummy, graphics, ((screenWidth - ((dummy.length()) * 9)) / 2) + 30, y);
                            } else if (state == 15) { // for center aligned
                                drawTextLine(dummy, graphics, ((screenWidth - ((dummy.length()) * 9)) / 2) + 15, y);
                            } else if (state == 14) {
                                drawTextLine(dummy, graphics, ((screenWidth - ((dummy.length()) * 9)) / 2) + 13, y);
                            } else {
                                drawTextLine(dummy, graphics, ((screenWidth - ((dummy.length()) * 9)) / 2) + 10, y);
                            }
                            y += 16;
                        }
                        break;

                    case 3: /* centered text */

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, ((screenWidth - ((dummy.length()) * 9)) / 2), y);
                            y += 16;
                        }
                        break;

                    case 4:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, 90, y);
                            y += 16;
                        }
                        break;

                    case 5:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, 70, y);
                            y += 16;
                        }
                        break;

                    case 6:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            if (state == 4) {
                                drawTextLine(dummy, graphics, 61, y);
                            } else {
                                drawTextLine(dummy, graphics, 58, y);
                            }
                            y += 16;
                        }
                        break;

                    case 7:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, 45, y);
                            y += 16;
                        }
                        break;

                    case 8:

                        drawTextLine(dummy, graphics, 50, y);
                        break;

                    case 9:

                        drawTextLine(dummy, graphics, screenWidth - 47, y);
                        break;

                    case 10:

                        drawTextLine(dummy, graphics, (((screenWidth - ((dummy.length()) * 9)) / 2) + 25), y);
                        y += 16;
                        break;

                    case 11:

                        drawTextLine(dummy, graphics, screenWidth / 7, y);
                        break;

                    case 12:

                        drawTextLine(dummy, graphics, (screenWidth - 140), y);
                        break;

                    case 13:

                        drawTextLine(dummy, graphics, (screenWidth - 80), y);
                        break;

                    case 14:

                        drawTextLine(dummy, graphics, (screenWidth - 130), y);
                        break;

                    case 15:

                        drawTextLine(dummy, graphics, (screenWidth - 82), y);
                        break;

                    case 16:

                        drawTextLine(dummy, graphics, (((screenWidth - ((dummy.length()) * 9)) / 2) + 14), y);
                        break;

                    default:

                        break;
                } // end switch()

                // The last line ends the loop; clearing checkSpaces lets the next chunk choose
                // hyphenation when it contains no space.
                if (lastLine) {
                    break;
                } // end if
                checkSpaces = false;
            } // while (true)
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Same wrapping as drawText, but lineLength is 30 while the solution is shown or the level is
     * cursed, and entries 1 and 2 draw at the caller's x. Entry 1 depends on state: in play a line
     * moves y by 32, drawn only when not cursed, or when cursed drawn 16 pixels lower and one
     * pixel left; on the level start screen it is drawn and y moves 32; in states 17, 15 and 5 it
     * is drawn and y moves 16; in other states it draws only while cursed.
     */
    public boolean drawWrappedText(String s, Graphics graphics, int offsetEntry, int x, int y) {
        boolean ok = false;
        char[] string = s.toCharArray();
        int lineLength;

        if (state == 13) { /* ======================== intro screen */

            lineLength = screenWidth / 9 + 2;

        } // end if
        else if (solutionShown || cursedFlag) { // Control menu
            lineLength = 30;
        } // end else if
        else {
            lineLength = screenWidth / 9;
        }

        int lastSpacePos = 0;
        int currentPos = 0;
        boolean lastLine = false;
        boolean checkSpaces = true;

        int spaceIndex = 0;
        int spaceOffset = 0;
        lineCount = 0;

        char[] tmp = new char[lineLength];
        char[] line = new char[lineLength];

        String dummy = null;

        // Parse the string to fit it the lineLength
        try {
            while (true) {
                for (int i = 0; i < lineLength; i++) {
                    if (spaceIndex > (string.length - 1)) {
                        lastSpacePos = i;
                        lastLine = true;
                        break;
                    }
                    tmp[i] = string[spaceIndex];

                    if (tmp[i] == ' ') {
                        currentPos = i;
                        spaceOffset = spaceIndex;
                        checkSpaces = true;
                    }
                    spaceIndex++;
                } // internal for

                if (lastLine) {
                    for (int i = 0; i < lastSpacePos; i++) {
                        line[i] = tmp[i];
                    }
                } else if (checkSpaces) { // if there are spaces inside
                    // create substring from space inside
                    for (int i = 0; i < currentPos; i++) {
                        line[i] = tmp[i];
                    }
                    spaceIndex = spaceOffset + 1;
                } // end if
                else { // add "-" at the end
                    int i = 0;
                    for (i = 0; i < (lineLength - 1); i++) {
                        line[i] = tmp[i];
                    }

                    line[i] = '-';

                    spaceIndex--;

                }

                String temp = new String(line);

                for (int i = 0; i < lineLength; i++) {
                    line[i] = ' ';
                }

                lineCount++;
                dummy = temp.trim();

                if (lineCount > maxLineCount) {
                    maxLineCount = lineCount;
                }

                switch (offsetEntry) {
                    case 0:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            if (state == 16) {
                                drawTextLine(dummy, graphics, 36, y);
                            } else {
                                drawTextLine(dummy, graphics, 40, y);
                            }
                            y += 16;
                        }
                        break;
                    case 1:

                        if ((state == 9) && (lineCount > windowTop) && (lineCount < windowBottom)) {
                            if (!cursedFlag) {
                                drawTextLine(dummy, graphics, x, y);
                            }
                            y += 16;

                        }

                        if ((state == 16) && (lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, x, y);

                            y += 16;

                        }

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            if ((cursedFlag) && (state != 16)) {
                                drawTextLine(dummy, graphics, (x - 1), y);
                            } else if ((state == 17) || (state == 15) || (state == 5)) {
                                drawTextLine(dummy, graphics, x, y);
                            }
                            y += 16;
                        }
                        break;
                    case 2:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, x, y);
                            y += 16;
                        }
                        break;

                    case 3:/* =========== Central Aligned Text =========== */

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, ((screenWidth - ((dummy.length()) * 9)) / 2), y);
                            y += 16;
                        }
                        break;

                    case 4:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, 86, y);
                            y += 16;
                        }
                        break;

                    case 5:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, (((screenWidth - ((dummy.length()) * 9)) / 2) + 28), y);
                            y += 16;
                        }
                        break;

                    case 6:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, 33, y);
                            y += 16;
                        }
                        break;
                    case 7:

                        if ((lineCount > windowTop) && (lineCount < windowBottom)) {
                            drawTextLine(dummy, graphics, 45, y);
                            y += 16;
                        }
                        break;

                    case 8:

                        drawTextLine(dummy, graphics, 50, y);
                        break;

                    case 9:

                        drawTextLine(dummy, graphics, screenWidth - 47, y);
                        break;

                    case 10:

                        drawTextLine(dummy, graphics, (((screenWidth - ((dummy.length()) * 9)) / 2) + 25), y);
                        y += 16;
                        break;

                    case 11:

                        drawTextLine(dummy, graphics, screenWidth / 7, y);
                        break;

                    case 12:

                        drawTextLine(dummy, graphics, (screenWidth - 140), y);
                        break;

                    case 13:

                        drawTextLine(dummy, graphics, (screenWidth - 80), y);
                        break;
                    case 14:

                        drawTextLine(dummy, graphics, (screenWidth - 130), y);
                        break;

                    case 15:
                        drawTextLine(dummy, graphics, (screenWidth - 82), y);
                        break;

                    case 16:

                        drawTextLine(dummy, graphics, (((screenWidth - ((dummy.length()) * 9)) / 2) + 14), y);
                        break;

                    default:

                        break;
                } // end switch()

                if (lastLine) {
                    break;
                } // end if
                checkSpaces = false;
            } // while (true)
        } catch (Exception e) {
        };
        return (ok);
    }

    /**
     * Clears values associated with text
     *
     * @return boolean
     */
    public boolean resetTextCursor() {
        boolean ok = false;
        try {
            windowTop = 0;
            windowBottom = 9;
            windowLines = windowBottom - 1;
            lineCount = 0;
            maxLineCount = 0;
            scrollOffset = 0;
            moreLinesBelow = false;
            scrolledDown = false;
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    /* High scores, game save and resume */
    public boolean drawNoGame(Graphics graphics) {
        // Draws the message for a Load with nothing saved.
        boolean ok = false;
        try {
            drawWrappedText("No game to load", graphics, 1, (screenWidth / 2) - 30, (screenHeight / 2));
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    }

    // record related operations
    public boolean openRecordStore() {
        // Opens the store named hh, creating it if needed. A new store gets three default score
        // records and the save slot "10", which loadProgress reads as nothing saved, so record ids
        // 1 to 4 exist from then on. Returns false if opening or writing throws.
        String dummy = "Player*0:00";

        boolean ok;
        try {
            recordStore = RecordStore.openRecordStore("hh", true);
            if (recordStore.getNumRecords() == 0) {
                for (int i = 1; i <= 3; i++) {
                    recordStore.addRecord(dummy.getBytes(), 0, dummy.length());
                }

                String saveRecord = "10";
                recordStore.addRecord(saveRecord.getBytes(), 0, saveRecord.length());
            } // close check if there's no record
            ok = true;
        } // close try

        catch (Exception e) {
            ok = false;
        }
        return (ok);
    }

    // Saving new scores in recordset.
    // Saving name, level and time.

    public boolean saveScore(String name) {
        // Merges the finished game into the top three: the stored records are parsed into level
        // and seconds, the new record name*levelNumber:elapsedTime is added as a fourth, the four
        // are sorted by level descending and then by time ascending within a level, and the first
        // three are written back to records 1 to 3. The store is closed afterwards. A blank name
        // is saved as Player.
        boolean ok = false;
        int[] levels = new int[10];
        long[] times = new long[10];
        String[] records = new String[10];
        String recordSerial;

        if (name.trim().length() == 0) {
            name = "Player";
        }

        levelTime = elapsedTime;
        recordSerial = name + "*" + levelNumber + ":" + levelTime;

        try {
            int i = 0;
            for (i = 0; i < 3; i++) {
                String temp = readRecord(i + 1);

                int sr0 = temp.indexOf('*');
                int sr1 = temp.indexOf(':');

                String timeText = temp.substring(sr1 + 1);
                String levelText = temp.substring(sr0 + 1, sr1);

                times[i] = Integer.parseInt(timeText);
                levels[i] = (Integer.parseInt(levelText));
                records[i] = temp;
            }

            // i is 3 after the loop, so the new record takes the fourth slot.
            times[i] = levelTime;
            levels[i] = levelNumber;
            records[i] = recordSerial;

            for (i = 0; i < 4; i++) {
                for (int j = i + 1; j < 4; j++) {
                    // Swapping on <= also moves records of equal level; the next pass fixes their
                    // order by time.
                    if (levels[i] <= levels[j]) {
                        int temp = levels[i];
                        levels[i] = levels[j];
                        levels[j] = temp;
                        long tempTimes = times[i];
                        times[i] = times[j];
                        times[j] = tempTimes;
                        String tempString = records[i];
                        records[i] = records[j];
                        records[j] = tempString;
                    }
                }
            }

            // Example: stored (3, 100 s), (2, 55 s), (0, 0 s) and new (2, 40 s) sort to (3, 100),
            // (2, 40), (2, 55), (0, 0), and the level 0 record drops out.
            for (i = 0; i < 4; i++) {
                for (int j = i + 1; j < 4; j++) {
                    if (times[i] >= times[j]) {
                        if (levels[i] == levels[j]) {
                            int temp = levels[i];
                            levels[i] = levels[j];
                            levels[j] = temp;
                            long tempTimes = times[i];
                            times[i] = times[j];
                            times[j] = tempTimes;
                            String tempString = records[i];
                            records[i] = records[j];
                            records[j] = tempString;
                        }
                    }
                }
            }
            for (i = 0; i < 3; i++) {
                byte[] dummy = records[i].getBytes();
                recordStore.setRecord(i + 1, dummy, 0, dummy.length);
            }

            // The store is closed here, so callers reopen it before reading the scores.
            recordStore.closeRecordStore();
            ok = true;
        } catch (Exception e) {
        }
        return (ok);
    }

    /**
     * Returns record num as a string; if it can't be read, the 20-byte initial buffer is converted
     * instead.
     */
    public static String readRecord(int num) {
        byte[] recordString = new byte[20];
        try {
            recordString = recordStore.getRecord(num);
        } catch (Exception e) {
        }
        return new String(recordString);
    }

    /**
     * Overwrites the three score records with a level 0, time 0 record; the four zero digits parse
     * to 0, so drawHighScores then sets bestTimeSeconds to 0 and the reset label disappears.
     * Errors are reported through the owner's showError.
     */
    public boolean resetRecords() {
        String dummy = "Player*0:0000";
        boolean ok;
        try {
            recordStore = RecordStore.openRecordStore("hh", true);

            for (int i = 1; i <= 3; i++) {
                recordStore.setRecord(i, dummy.getBytes(), 0, dummy.length());
            }
            ok = true;
        } catch (Exception e) {
            ok = false;
            game.showError("II " + e.toString());
        }
        return (ok);
    }

    /**
     * Returns true as soon as the finished game beats one of the three stored records: the same
     * level in no more time, or a higher level. Example: finishing level 4 in 90 s against stored
     * levels 5, 4 (120 s) and 0: the first record is not beaten, the second is.
     */
    public boolean isNewHighScore() {
        boolean ok = false;
        try {
            for (int i = 1; i <= 3; i++) {
                String tempStore = readRecord(i);
                int count1 = tempStore.indexOf('*');
                int count2 = tempStore.indexOf(':');
                String levelText = tempStore.substring(count1 + 1, count2);
                String score = tempStore.substring(count2 + 1);
                int storedLevel = Integer.parseInt(levelText);
                long storedTime = Integer.parseInt(score);

                levelTime = elapsedTime;

                if (levelNumber == storedLevel) {
                    if (levelTime <= storedTime) {
                        return true;
                    } // end if
                } // end if
                else if (levelNumber >= storedLevel) {
                    return true;
                } // end else if
            }
        } catch (Exception e) {
            ok = false;
        }
        return (ok);
    }

    /**
     * Draws the three score rows under headings: each record is split at '*' and ':' into name,
     * level and seconds, and the seconds shown as mm:ss. Record 1 also sets recordLevel and
     * bestTimeSeconds for the softkey label. Each row is screenHeight / 8 - 10 pixels below the
     * previous one, and a parse failure stops the rows at that record.
     */
    public boolean drawHighScores(Graphics graphics) {
        int y = screenHeight / 6 + 10;

        /* ------- Heading Text -------- */
        drawClippedImage(graphics, 83, 90, selectedButtonImage, 0, 44, 80, 16);

        drawWrappedText("Name", graphics, 1, 62, (y + (screenHeight / 8) + 10));
        drawWrappedText("Level", graphics, 1, 116, (y + (screenHeight / 8) + 10));
        drawWrappedText("Time", graphics, 1, 158, (y + (screenHeight / 8) + 10));

        int recordIndex = 1;
        int secondsDifference = 0;
        int minute = 0;
        byte[] record = new byte[20];

        boolean ok;
        try {
            while (recordIndex <= 3) {
                record = recordStore.getRecord(recordIndex);
                String temp = new String(record);

                int c0 = temp.indexOf('*');
                int c1 = temp.indexOf(':');

                String playername = temp.substring(0, c0);
                recordLevelText = temp.substring(c0 + 1, c1);
                recordTime = temp.substring(c1 + 1);

                int secondsLeft = Integer.parseInt(recordTime);

                // Example: 135 seconds leaves 15 after two subtractions, shown as "02:15".
                while (secondsLeft >= 60) {
                    secondsLeft -= 60;
                    minute++;
                }

                secondsDifference = secondsLeft;

                if (recordIndex == 1) {
                    recordLevel = Integer.parseInt(recordLevelText);
                    bestTimeSeconds = Integer.parseInt(recordTime);
                }

                String seconds = "";

                String minutes;

                if (minute < 10) {
                    minutes = "0";
                    minutes = minutes + minute;
                } else {
                    minutes = Integer.toString(minute);
                }
                if (secondsDifference < 10) {
                    seconds = "0";
                    seconds = seconds + secondsDifference;
                } else {
                    seconds = Integer.toString(secondsDifference);
                }

                drawWrappedText(playername, graphics, 1, 62, y + (screenHeight / 4) - 18 + 5);
                drawWrappedText(recordLevelText, graphics, 1, 121, y + (screenHeight / 4) - 18 + 5);
                drawWrappedText("" + minutes + ":" + seconds, graphics, 1, 158, (y + (screenHeight / 4) - 18) + 5);

                y += ((screenHeight / 8) - 10);

                minute = 0;

                recordIndex++;
            }

            ok = true;

        } catch (Exception e) {
            ok = true;
        }
        return (ok);
    }

    /**
     * Stores levelComplete + 1 as text in record 4 and closes the store. Example: saving after
     * level 3 writes "4", so Load starts at level 4. Returns true only when the write and the
     * close succeed.
     */
    public boolean saveProgress(int levelComplete) {
        boolean ok = false;
        String levelValue;
        try {
            openRecordStore();
            levelValue = levelComplete + 1 + "";
            byte[] bytes = levelValue.getBytes();
            try {
                recordStore.setRecord(4, bytes, 0, bytes.length);
                recordStore.closeRecordStore();
                ok = true;
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        return (ok);
    }

    /**
     * Reads record 4: the value 10 means nothing saved and shows the no-game screen; any other
     * value becomes the level, the play assets and panel images are loaded, the level flags reset,
     * startLevel run and the level start screen shown. Returns true only in the no-game case.
     */
    public boolean loadProgress() {
        boolean ok = false;
        int levelTag = 0;
        String dataValue = null;
        loadFlag = false;
        int NO_SAVED_GAME = 10; // stored value meaning no saved game
        try {
            openRecordStore();

            dataValue = readRecord(4);

            try {
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }

            levelTag = Integer.parseInt(dataValue);

            if (levelTag == NO_SAVED_GAME) {
                state = 15;
                ok = true;
            } else {
                level = levelTag;

                releaseMenuImages();

                assetIndex = 0;
                do {
                    loadNextAsset();
                } while (assetIndex <= lastAssetIndex);

                loadSolvedLayout();
                loadGameImages();
                resetLevelFlags();
                startLevel();
                state = 16;
            } // else ends
        } catch (Exception e) {
        }
        return (ok);
    }

    /**
     * Draws digits and ':' from the number image
     *
     * @param g Graphics
     * @param num char[]
     * @param x int
     * @param y int
     * @return boolean
     */
    public static boolean drawNumber(Graphics g, char[] num, int x, int y) {
        // Draws each character as a 7 by 9 glyph from digitsImage, indexed by its distance from
        // '0'; glyph columns wrap every 11, so '0' to '9' are 0 to 9 and ':' (the character after
        // '9') is 10 at x 70. Example: "03:07" draws glyphs 0, 3, 10, 0 and 7 at x, x + 7 and on
        // to x + 28.
        int NUM_WIDTH = 7;
        int NUM_XNUM = 11;
        int NUM_HEIGHT = 9;
        boolean ok = false;

        try {
            int z = 0;
            int offsetx, offsety;
            while (z++ < num.length) {
                int digit = num[z - 1] - '0';
                offsetx = (digit % NUM_XNUM) * NUM_WIDTH;
                offsety = (digit / NUM_XNUM) * NUM_HEIGHT;
                try {
                    g.setClip(x, y, NUM_WIDTH, NUM_HEIGHT);
                    g.drawImage(digitsImage, x - offsetx, y - offsety, (Graphics.TOP | Graphics.LEFT));
                    g.setClip(0, 0, screenWidth, screenHeight);
                    ok = true;
                } catch (Exception e) {
                };
                x += NUM_WIDTH;
            }
            ok = true;
        } catch (Exception e) {
        };
        return (ok);
    } // drawNumber
}

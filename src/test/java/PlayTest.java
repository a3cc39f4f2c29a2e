/*
 * Plays one game from the main menu through level 1, with sound off, to the start screen of level
 * 2. The methods share one emulator run and run in name order, and each starts from the screen the
 * one before left. Test a switches sound off, which f relies on, b reaches play, c to e act on the
 * untouched first board, f solves it, and g leaves the level-up screen.
 */
import java.util.concurrent.Callable;

import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/** One game from New game through level 1 to the start of level 2, in order */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * Level 1's starting board as the canvas holds it, five rows of four piece codes; CurseTest
     * also compares against it after a restart.
     */
    static final byte[][] LEVEL1 = {{4, 1, 71, 4}, {86, 66, 73, 86}, {2, 2, 2, 2}, {2, 2, 2, 2}, {2, 88, 88, 2}};

    @BeforeClass
    public static void start() throws Exception {
        Phone.startToMenu();
    }

    @Test
    public void a_soundMenuSwitchesSoundOff() throws Exception {
        Phone.choose(3);
        assertEquals(3, Phone.state());
        Phone.press(Phone.UP);
        assertEquals(false, Phone.get("soundOn"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }

    @Test
    public void b_newGameShowsTheStoryThenLevelOne() throws Exception {
        Phone.choose(1);
        assertEquals(13, Phone.state());
        // the story is wrapped into lines when it is first drawn
        Phone.until("the story is drawn", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return (Integer) Phone.get("maxLineCount") > 0;
            }
        }, 5000);
        Phone.press(Phone.UP);
        assertEquals(0, Phone.get("windowTop"));
        int last = -1;
        // Presses down until windowTop stops changing, which leaves the window scrolled to the end
        // of the story.
        while (last != (Integer) Phone.get("windowTop")) {
            last = (Integer) Phone.get("windowTop");
            Phone.press(Phone.DOWN);
        }
        // the last line of the story is the last one shown
        assertEquals((Integer) Phone.get("maxLineCount") + 1, Phone.get("windowBottom"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", 16, 5000);
        assertEquals(1, Phone.get("level"));
        Phone.startPlay();
        assertEquals(9, Phone.state());
        assertArrayEquals(LEVEL1, Phone.board());
    }

    @Test
    public void c_pauseMenuResumesTheSameBoard() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(6, Phone.state());
        assertEquals(0, Phone.get("menuIndex"));
        // The pause menu wraps too, from item 0 up to 7 and back again.
        Phone.press(Phone.UP);
        assertEquals(7, Phone.get("menuIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(0, Phone.get("menuIndex"));
        Phone.press(Phone.FIRE);
        assertEquals(9, Phone.state());

        // losing the screen pauses too
        Phone.display().setCurrent(new TextBox("", "", 1, 0));
        Phone.waitFor("state", 6, 5000);
        Phone.display().setCurrent((javax.microedition.lcdui.Displayable) Phone.canvas);
        // Fire on the pause menu, still at item 0, resumes play on the same board.
        Phone.press(Phone.FIRE);
        assertEquals(9, Phone.state());
        assertArrayEquals(LEVEL1, Phone.board());
    }

    @Test
    public void d_zeroShowsTheSolvedLayoutAndZeroAgainPutsTheBoardBack() throws Exception {
        // The 0 key gives state 16 with the solved layout. The layout loads after the key has been
        // handled, so the test first waits for reloadLayout to clear.
        Phone.press('0');
        Phone.waitFor("reloadLayout", false, 5000);
        assertEquals(16, Phone.state());
        byte[][] solved = Phone.board();
        assertEquals(1, solved[3][1]);
        assertEquals(73, solved[4][2]);
        // A second 0 returns to play with the board as it was before.
        Phone.press('0');
        assertEquals(9, Phone.state());
        assertArrayEquals(LEVEL1, Phone.board());
    }

    @Test
    public void e_idleKeysDriftAfterFifteenSeconds() throws Exception {
        Phone.waitFor("timeUp", true, 25000);
        // The targets are copied first, so the later read is compared against a snapshot taken
        // once timeUp is set.
        int[] before = ((int[]) Phone.get("pieceTargetY")).clone();
        Thread.sleep(500);
        assertFalse(java.util.Arrays.equals(before, (int[]) Phone.get("pieceTargetY")));
    }

    @Test
    public void f_solvingLevelOneAtTheMoveLimitLevelsUp() throws Exception {
        // sixteen moves of the corner block, right and back, leave the board as it was
        Phone.play(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.LEFT);
        for (int i = 0; i < 8; i++) {
            Phone.play(Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.LEFT);
        }
        assertEquals(16, Phone.get("moveTotal"));
        assertArrayEquals(LEVEL1, Phone.board());
        // These moves undo the cursor moves made before the loop, so Keys.LEVEL1 starts from the
        // cell where play began.
        Phone.play(Phone.UP, Phone.UP, Phone.UP, Phone.RIGHT);
        Phone.play(Keys.LEVEL1);
        // The sequence brings the total to exactly 50 moves and solves the level, which gives the
        // level-up screen, state 14.
        assertEquals(14, Phone.state());
        assertEquals(50, Phone.get("moveTotal"));
        assertEquals(1, Phone.board()[3][1]);
        // sound is off: the level-up tune is not started
        assertNotEquals(Player.STARTED, ((Player) Phone.get("levelUpPlayer")).getState());
    }

    @Test
    public void g_leftSoftSavesTheNextLevelOnceAndRightSoftGoesOn() throws Exception {
        // The first left soft press writes the next level, 2, to record 4. After the test
        // overwrites it with 10, a second press leaves it alone, so the save happens once per
        // screen.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("2", Phone.record(4));
        Phone.setRecord(4, "10");
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("10", Phone.record(4));
        // fire and an arrow on the level-up screen neither lock the cursor nor start a slide
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        assertEquals(false, Phone.get("cursorLocked"));
        assertEquals(false, Phone.get("boxCarried"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(16, Phone.state());
        assertEquals(2, Phone.get("level"));
    }
}

/*
 * Plays one new game on level 1 until three curses end it, then follows the game-over screen back
 * to the main menu. Each curse comes from useAllMoves, whose fifty slides use up the level's
 * moves. Between curses the left soft key restarts the level; the third curse gives state 7 with
 * the game-over tune playing.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class CurseTest {

    @Test
    public void theMoveLimitCursesAndTheThirdCurseEndsTheGame() throws Exception {
        Phone.startToMenu();
        Phone.choose(1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", 16, 5000);
        Phone.startPlay();
        Phone.useAllMoves();
        assertEquals(9, Phone.state());
        assertEquals(true, Phone.get("cursedFlag"));
        assertEquals(1, Phone.get("curseCount"));

        // the left soft key restarts the level at 0 moves
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(false, Phone.get("cursedFlag"));
        assertEquals(0, Phone.get("moveTotal"));
        assertArrayEquals(PlayTest.LEVEL1, Phone.board());

        Phone.useAllMoves();
        // Two restarts between the three uses of all moves make three curses in total.
        Phone.press(Phone.LEFT_SOFT);
        Phone.useAllMoves();
        assertEquals(7, Phone.state());
        assertEquals(Player.STARTED, ((Player) Phone.get("gameOverPlayer")).getState());

        // no level completed, so no time: back to the main menu without Resume
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
        assertEquals(false, Phone.get("showSelector"));
        assertEquals(1, Phone.get("menuIndex"));
    }
}

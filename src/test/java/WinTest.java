/*
 * Plays saved level 7 to the win and enters a blank name, with a faster level-7 record planted
 * first. The three tests share one run in name order: a loads the save slot, b solves the level,
 * and c files the score.
 */
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;

/** Level 7 from the save slot, solved, and the score entered with a blank name */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WinTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startToMenu();
        Phone.setRecord(1, "Amy*7:3");
        Phone.setRecord(4, "7");
    }

    @Test
    public void a_loadGameStartsTheSavedLevel() throws Exception {
        Phone.choose(2);
        assertEquals(16, Phone.state());
        assertEquals(7, Phone.get("level"));
    }

    @Test
    public void b_solvingLevelSevenWins() throws Exception {
        Phone.startPlay();
        Phone.play(Keys.LEVEL7);
        // Keys.LEVEL7 solves the level in 92 moves; state 11 is the win screen, and its tune
        // plays.
        assertEquals(11, Phone.state());
        assertEquals(92, Phone.get("moveTotal"));
        assertEquals(Player.STARTED, ((Player) Phone.get("gameWinPlayer")).getState());
    }

    @Test
    public void c_blankNameIsStoredAsPlayerBelowAFasterEntryAndTheScoresShow() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        // A single space as the name is stored as Player.
        Phone.enterName(" ");
        int time = (Integer) Phone.get("elapsedTime");
        // Amy's time of 3 keeps first place, so the new entry goes second and the third slot still
        // holds a fresh entry.
        assertEquals("Amy*7:3", Phone.record(1));
        assertEquals("Player*7:" + time, Phone.record(2));
        assertEquals("Player*0:00", Phone.record(3));
        // the table is read from the store, and the right soft key leaves it
        Phone.waitFor("bestTimeSeconds", 3L, 5000);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }
}

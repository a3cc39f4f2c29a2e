/*
 * Checks that a game-over score is filed under the level it completed and sorted into the table.
 * Two level-1 records are planted and level 1 is solved. Then three curses on level 2 end the
 * game, and the name entry inserts the new entry by level and time.
 */
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScoreTest {

    @Test
    public void gameOverScoreIsSortedByTheLevelItRecords() throws Exception {
        Phone.startToMenu();
        Phone.setRecord(1, "Cat*1:1");
        Phone.setRecord(2, "Dan*1:9999");
        Phone.choose(1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("state", 16, 5000);
        Phone.startPlay();
        Phone.play(Keys.LEVEL1);
        assertEquals(14, Phone.state());
        // The level 1 time is read on the level-up screen; a value above 1 places it after Cat's
        // entry.
        int time = (Integer) Phone.get("elapsedTime");
        assertTrue(time > 1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.startPlay();
        for (int curse = 1; curse <= 3; curse++) {
            Phone.press(Phone.LEFT_SOFT);
            Phone.useAllMoves();
        }
        assertEquals(7, Phone.state());

        // level 1 in more than Cat's time but no more than Dan's qualifies, below Cat
        Phone.press(Phone.RIGHT_SOFT);
        TextBox box = Phone.nameBox();
        assertEquals("ENTER NAME", box.getTitle());
        assertEquals(6, box.getMaxSize());
        assertEquals("Player", box.getString());
        Phone.enterName("Bob");
        assertEquals("Cat*1:1", Phone.record(1));
        assertEquals("Bob*1:" + time, Phone.record(2));
        assertEquals("Dan*1:9999", Phone.record(3));
    }
}

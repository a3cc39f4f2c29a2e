/*
 * Times start-up from the first screen, state 0, through the intro, state 1, to the menu, then
 * checks the records the game creates.
 */
import javax.microedition.media.Player;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest {

    @Test
    public void logoThenIntroThenMenuWithFreshRecords() throws Exception {
        Phone.start();
        assertEquals(0, Phone.state());
        // This is taken after the canvas is already shown, so the 1500 ms check is a lower bound.
        long logo = System.currentTimeMillis();
        Phone.waitFor("state", 1, 10000);
        long intro = System.currentTimeMillis();
        Thread.sleep(500);
        assertEquals(Player.STARTED, ((Player) Phone.get("introPlayer")).getState());
        assertTrue(intro - logo >= 1500);
        Phone.waitFor("state", 2, 15000);
        assertTrue(System.currentTimeMillis() - intro >= 6900);
        for (int i = 1; i <= 3; i++) {
            assertEquals("Player*0:00", Phone.record(i));
        }
        assertEquals("10", Phone.record(4));
    }
}

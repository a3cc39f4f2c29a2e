/*
 * Checks the main menu and each screen it opens, in one emulator run started once for the class.
 * The methods run in name order, so their letter prefixes set the sequence. Each test leaves the
 * menu in state 2 for the next one, and the exit test comes last because it ends the MIDlet.
 */
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main menu and the screens it opens, ending with Exit */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.startToMenu();
    }

    @Test
    public void a_upAndDownMoveOverTheItemsAndWrap() throws Exception {
        assertEquals(1, Phone.get("menuIndex"));
        Phone.press(Phone.UP);
        // Up from item 1 wraps to the last item, 7, and skips item 0 on this menu.
        assertEquals(7, Phone.get("menuIndex"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.get("menuIndex"));
        // Digit keys arrive as their character codes: 8 moves down like DOWN, and 2 moves up like
        // UP.
        Phone.press('8');
        assertEquals(2, Phone.get("menuIndex"));
        Phone.press('2');
        assertEquals(1, Phone.get("menuIndex"));
        assertEquals(2, Phone.state());
    }

    @Test
    public void b_helpAndAboutCloseWithTheRightSoftKey() throws Exception {
        Phone.choose(5);
        assertEquals(4, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
        Phone.choose(6);
        assertEquals(5, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }

    @Test
    public void c_highScoresShowTheEntriesAndResetThem() throws Exception {
        // Record 1 is planted as name*level:time before the table opens, so the screen must read
        // back 125 seconds and level 3.
        Phone.setRecord(1, "Ann*3:125");
        Phone.choose(4);
        assertEquals(17, Phone.state());
        Phone.waitFor("bestTimeSeconds", 125L, 5000);
        assertEquals(3, Phone.get("recordLevel"));
        // The left soft key resets all three score records to the default entry.
        Phone.press(Phone.LEFT_SOFT);
        for (int i = 1; i <= 3; i++) {
            assertEquals("Player*0:0000", Phone.record(i));
        }
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }

    @Test
    public void d_loadGameWithNoSaveShowsNoGame() throws Exception {
        Phone.choose(2);
        // The save slot still holds the value it had at start-up, so Load game gives state 15
        // instead of a level.
        assertEquals(15, Phone.state());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, Phone.state());
    }

    @Test
    public void e_everyTextCharacterHasAGlyphInTheStrip() throws Exception {
        char[] chars = (char[]) Phone.get("fontChars");
        byte[] widths = (byte[]) Phone.get("fontWidths");
        int[] offsets = (int[]) Phone.get("fontOffsets");
        Image strip = (Image) Phone.get("fontImage");
        assertEquals(strip.getHeight(), Phone.get("fontHeight"));
        String text = Phone.get("storyText") + "" + Phone.get("controlsText") + "Brightsand  Studio,.!'0123456789:";
        for (char c : text.toCharArray()) {
            int i = new String(chars).indexOf(c);
            assertTrue("no glyph for " + c, i >= 0);
            // Each glyph needs a positive width and must end inside the strip: its offset plus its
            // width is at most the strip's width.
            assertTrue(widths[i] > 0 && offsets[i] + widths[i] <= strip.getWidth());
        }
    }

    @Test
    public void z_exitEndsTheMidlet() throws Exception {
        final Object game = MIDletBridge.getCurrentMIDlet();
        Phone.select(7);
        // the display ends with the MIDlet, so the key is not waited on
        Phone.display().keyPressed(Phone.FIRE);
        // A different current MIDlet shows that Exit has destroyed the game.
        Phone.until("the game MIDlet has ended", new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        }, 10000);
    }
}

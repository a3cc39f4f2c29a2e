import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Main;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the game in MicroEmulator without a window and acts as the phone's keypad. The canvas's
 * class comes from MicroEmulator's own loader, so its fields are read by name.
 */
class Phone {
    /**
     * Negative key codes for the arrows, fire and soft keys; digit keys are passed as their
     * characters.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Set by start to the shown displayable, and all field reads go through it.
     */
    static Object canvas;

    /** Starts the game in its host as the README's command does, without a window, and waits for the menu */
    static void startToMenu() throws Exception {
        start();
        waitFor("state", 2, 30000);
    }

    static void start() throws Exception {
        // The game is loaded from the compiled classes, so the build must run first.
        Main.main(new String[] {"--headless", "--device", "org/microemu/device/large/device.xml",
            "--appclasspath", "target/classes", "Game"});
        until("the game is shown", new Callable<Boolean>() {
            public Boolean call() {
                return (canvas = display().getCurrent()) != null;
            }
        }, 10000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Object get(String name) throws Exception {
        // getDeclaredField sees only the canvas class's own fields, not inherited ones. Values
        // come back boxed.
        Field field = canvas.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(canvas);
    }

    static int state() throws Exception {
        return (Integer) get("state");
    }

    /** Polls the condition until it holds; fails after ms milliseconds */
    static void until(String what, Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("not so after " + ms + " ms: " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Polls a field until it holds the value */
    static void waitFor(final String name, final Object value, long ms) throws Exception {
        until(name + " is " + value, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // equals needs the boxed type to match the field, so a long field needs a long
                // value such as 125L.
                return value.equals(get(name));
            }
        }, ms);
    }

    /** Presses a key and returns once the phone has handled it */
    static void press(int key) throws Exception {
        display().keyPressed(key);
        // The runnable is queued behind the key event on the event thread, so once it runs the key
        // has been handled.
        final CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        // Fails instead of hanging if the event thread is stuck.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Presses each key in turn; after each, waits until a slide has landed and been checked */
    static void play(int... keys) throws Exception {
        for (int key : keys) {
            press(key);
            // A slide is animated after the key; the next key is sent only once it has landed and
            // the board has been checked.
            waitFor("boxCarried", false, 10000);
            waitFor("positionDirty", false, 10000);
        }
    }

    /** Moves down the menu to the item (0 Resume .. 7 Exit) and runs it */
    static void choose(int item) throws Exception {
        select(item);
        press(FIRE);
    }

    static void select(int item) throws Exception {
        // Fails after eight presses, so an item the menu never reaches does not loop forever.
        for (int i = 0; !get("menuIndex").equals(item); i++) {
            assertTrue(i < 8);
            press(DOWN);
        }
    }

    /** On a level's start screen: opens the level panel, then starts play */
    static void startPlay() throws Exception {
        press(LEFT_SOFT);
        // The panel opens over time, so the second key waits for it.
        waitFor("panelOpen", true, 20000);
        press(LEFT_SOFT);
    }

    /** From the first frame of play on level 1 or 2: fifty moves of the block at row 4, column 0 */
    static void useAllMoves() throws Exception {
        // Three Down and one Left reach row 4, column 0. Each round of Fire, Right, Fire, Left
        // makes two slides, and 25 rounds make 50 moves.
        play(DOWN, DOWN, DOWN, LEFT);
        for (int i = 0; i < 25; i++) {
            play(FIRE, RIGHT, FIRE, LEFT);
        }
    }

    /** Waits for the name entry to be shown */
    static TextBox nameBox() throws Exception {
        until("the name entry is shown", new Callable<Boolean>() {
            public Boolean call() {
                return display().getCurrent() instanceof TextBox;
            }
        }, 5000);
        return (TextBox) display().getCurrent();
    }

    /** Types the name into the name entry and sends OK */
    static void enterName(String name) throws Exception {
        TextBox box = nameBox();
        box.setString(name);
        // The command is delivered as if the player chose OK; state 17 is the score table.
        display().commandAction((Command) get("okCommand"), box);
        waitFor("state", 17, 5000);
    }

    static byte[][] board() throws Exception {
        byte[][] board = (byte[][]) get("board");
        // The board is five rows of four. The rows are copied so that later moves do not change
        // what the test holds.
        byte[][] copy = new byte[5][];
        for (int i = 0; i < 5; i++) {
            copy[i] = board[i].clone();
        }
        return copy;
    }

    // The store is the game's own and is left open: MicroEmulator closes it for all on one close.
    static String record(int id) throws Exception {
        return new String(store().getRecord(id));
    }

    static void setRecord(int id, String value) throws Exception {
        store().setRecord(id, value.getBytes(), 0, value.length());
    }

    /** Opens the store once the game has made it with its four records (it does so just after the menu shows) */
    static RecordStore store() throws Exception {
        until("the game has made its store", new Callable<Boolean>() {
            public Boolean call() {
                try {
                    // Four records: three scores and the save slot, record 4.
                    return RecordStore.openRecordStore("hh", false).getNumRecords() == 4;
                } catch (RecordStoreException e) {
                    return false;
                }
            }
        }, 5000);
        return RecordStore.openRecordStore("hh", false);
    }
}

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Slides on level 4, which has every piece shape, started from the save slot */
public class SlideTest {

    @Test
    public void piecesSlideToTheFirstOccupiedCellOrTheEdgeOneMoveASlide() throws Exception {
        Phone.startToMenu();
        // The save slot holds "4", so Load game starts level 4.
        Phone.setRecord(4, "4");
        Phone.choose(2);
        Phone.startPlay();

        // a single block two cells to the edge
        Phone.play(Phone.DOWN, Phone.RIGHT, Phone.FIRE, Phone.RIGHT);
        assertArrayEquals(new byte[] {2, 88, 88, 2}, Phone.board()[2]);
        // A slide is one move whatever its distance.
        assertEquals(1, Phone.get("moveTotal"));

        // fire does not lock on an empty cell
        Phone.play(Phone.LEFT, Phone.FIRE);
        assertEquals(false, Phone.get("cursorLocked"));

        // a single block two cells up to the next piece
        Phone.play(Phone.LEFT, Phone.LEFT, Phone.FIRE, Phone.RIGHT);
        assertArrayEquals(new byte[] {88, 88, 2, 2}, Phone.board()[2]);

        // tall blocks up to the 2x2 block
        Phone.play(Phone.LEFT, Phone.DOWN, Phone.FIRE, Phone.UP, Phone.LEFT, Phone.DOWN, Phone.FIRE, Phone.UP);
        // a wide block two cells to the edge
        Phone.play(Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.FIRE, Phone.LEFT);
        assertArrayEquals(new byte[][] {{1, 71, 3, 72}, {66, 73, 3, 72}, {4, 4, 2, 2}, {86, 86, 3, 72}, {3, 72, 88, 88}},
            Phone.board());
        // Five moves: one single-block slide right, one up, two tall blocks and the wide block.
        // The fire on an empty cell adds none.
        assertEquals(5, Phone.get("moveTotal"));
    }
}

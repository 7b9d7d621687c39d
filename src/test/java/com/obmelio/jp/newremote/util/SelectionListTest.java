package com.obmelio.jp.newremote.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The order and visibility of a zone's inputs, as the reorder screen changes them and the remote screen lists them. */
public class SelectionListTest {

    @Test
    public void shownInputsFollowTheOrderThroughMovesHidesAndShowsAndResetRestoresTheReceivers() {
        SelectionList<String> inputs = new SelectionList<>(new ArrayList<>(Arrays.asList("BD", "GAME", "TV", "NET")));
        inputs.setSelected("GAME", false);
        // move takes positions in the full order, hidden inputs included: GAME at 1 goes to 3.
        inputs.move(1, 3);
        assertEquals(List.of("BD", "TV", "NET", "GAME"), inputs.getOrder());
        assertEquals(List.of("BD", "TV", "NET"), inputs.getSelected());

        // Position 2 of the order BD, TV, NET, GAME is NET; moving it to 0 shifts the others down
        // one.
        inputs.move(2, 0);
        assertEquals(List.of("NET", "BD", "TV"), inputs.getSelected());
        inputs.setSelected("GAME", true);
        inputs.setSelected("BD", false);
        inputs.setSelected("BD", true);
        inputs.setSelected("TV", true);
        // Shown inputs follow the order, not the order they were shown again in: GAME comes last,
        // BD keeps its place, and showing the already shown TV adds no duplicate.
        assertEquals(List.of("NET", "BD", "TV", "GAME"), inputs.getSelected());

        // a drag outside the list or onto itself changes nothing
        inputs.move(0, 4);
        inputs.move(-1, 0);
        inputs.move(2, 2);
        assertEquals(List.of("NET", "BD", "TV", "GAME"), inputs.getOrder());

        inputs.setSelected("TV", false);
        // Reset brings back the first order and shows every input, the hidden TV included.
        inputs.reset();
        assertEquals(List.of("BD", "GAME", "TV", "NET"), inputs.getOrder());
        assertEquals(List.of("BD", "GAME", "TV", "NET"), inputs.getSelected());
    }
}

package com.obmelio.jp.newremote.mcacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obmelio.jp.newremote.mcacc.CalibrationData.SpeakerChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The MCACC file parser on the demo unit's file (the receiver's form) and on broken files. */
@RunWith(RobolectricTestRunner.class)
public class McaccParserTest {

    /**
     * The path is relative to the working directory the tests run in.
     */
    private static byte[] demoFile() throws Exception {
        return Files.readAllBytes(Paths.get("src/main/assets/demo/latest.mcacc"));
    }

    @Test
    public void readsLevelsAndDistancesOfEachMemoryForTheSetUpSpeakers() throws Exception {
        CalibrationData data = new McaccParser().parse(demoFile());

        // Two memories in the demo file; getLevels and getDistances take the memory index, 0 or 1.
        assertEquals(2, data.getCount());
        assertEquals("+1.0dB", data.getLevels(0).getLevelText(SpeakerChannel.FRONT_LEFT, true));
        assertEquals("-1.5dB", data.getLevels(0).getLevelText(SpeakerChannel.SURR_LEFT, true));
        assertEquals("-3.0dB", data.getLevels(1).getLevelText(SpeakerChannel.SUBWOOFER1, true));
        assertEquals("3.00m", data.getDistances(0).getDistanceText(SpeakerChannel.FRONT_LEFT));
        assertEquals("2.80m", data.getDistances(1).getDistanceText(SpeakerChannel.FRONT_LEFT));
        // the layout has no surround back speakers: their values are dropped from every memory
        assertFalse(data.getSpeakerSettings().getChannels().contains(SpeakerChannel.SURR_BACK_LEFT));
        assertFalse(data.getLevels(0).containsKey(SpeakerChannel.SURR_BACK_LEFT));
        assertFalse(data.getDistances(1).containsKey(SpeakerChannel.SURR_BACK_RIGHT));
        assertTrue(data.getSpeakerSettings().getChannels().contains(SpeakerChannel.SUBWOOFER1));
    }

    @Test
    public void brokenFilesGiveNoData() throws Exception {
        byte[] file = demoFile();

        // cut inside a block: the rest cannot be read and there is no end marker
        assertNull(new McaccParser().parse(Arrays.copyOf(file, file.length - 40)));

        // a command text longer than its block
        byte[] badSize = file.clone();
        // A single changed byte at offset 15 of a copy is enough for null; the rest of the file is
        // as in the valid case.
        badSize[15] = 0x20;
        assertNull(new McaccParser().parse(badSize));
    }
}

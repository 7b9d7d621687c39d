/*
 * Formatting helpers for the Dirac screens: per-slot colours resolved once from resources and
 * cached, a localized current timestamp, a 1-based slot label, and a compact text signature of a
 * speaker layout. DiracMetadata stores that signature and later compares it with a fresh one to
 * tell whether saved data still fits the current speakers.
 */
package com.obmelio.jp.newremote.view.Dirac;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.pioneer.pioneerremote.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DiracFormat {
    /**
     * Both lists are filled together on the first getSlotColor call, with 13 resolved colour
     * values each, and are indexed by the same slot.
     */
    private static ArrayList<Integer> colorsPrimary;
    private static ArrayList<Integer> colorsSecondary;

    /**
     * Slot must be 0..12, or ArrayList.get throws. Each slot's primary and secondary colours come
     * from neighbouring resource ids, e.g. slot 0 gives C089 or C090.
     */
    public static int getSlotColor(int slot, boolean primary) {
        if (colorsPrimary == null) {
            final int colIdsPrimary[] = {
                R.color.C089, R.color.C091, R.color.C093,
                R.color.C095, R.color.C097, R.color.C099,
                R.color.C101, R.color.C103, R.color.C105,
                R.color.C107, R.color.C109, R.color.C111,
                R.color.C113
            };
            final int colIdsSecondary[] = {
                R.color.C090, R.color.C092, R.color.C094,
                R.color.C096, R.color.C098, R.color.C100,
                R.color.C102, R.color.C104, R.color.C106,
                R.color.C108, R.color.C110, R.color.C112,
                R.color.C114
            };
            colorsPrimary = new ArrayList<>();
            colorsSecondary = new ArrayList<>();
            for (int i = 0; i < colIdsPrimary.length; ++i) {
                colorsPrimary.add(Integer.valueOf(ResourceUtils.getColor2(colIdsPrimary[i])));
                colorsSecondary.add(Integer.valueOf(ResourceUtils.getColor2(colIdsSecondary[i])));
            }
        }
        final ArrayList<Integer> colors = primary ? colorsPrimary : colorsSecondary;
        return colors.get(slot).intValue();
    }

    public static String getCurrentTimestamp() {
        // getInstance uses the default locale's short date and time style.
        final DateFormat dateFormat = SimpleDateFormat.getInstance();
        final Date currentTime = new Date();
        return dateFormat.format(currentTime);
    }

    public static String getSlotName(int slot) {
        // Slots are 0-based here but shown 1-based, so slot 0 is labelled with "1".
        return ResourceUtils.getFormattedString(R.string.dirac_slot, "" + (slot + 1));
    }

    public static String describeSettings(SpeakerLayout ss) {
        if (ss == null) {
            return "";
        }
        // Nine colon-separated fields: subwoofer count, a 1/0 presence flag for front, center,
        // surround, surround back, height 1 and height 2, then the two height kind codes.
        return String.format("%d:%d:%d:%d:%d:%d:%d:%d:%d",
            ss.getSubwooferCount(),
            ss.getFrontType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
            ss.getCenterType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
            ss.getSurroundType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
            ss.getSurroundBackType() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
            ss.getHeight1Type() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
            ss.getHeight2Type() != SpeakerLayout.SpeakerSize.NONE ? 1 : 0,
            ss.getHeight1Kind().getCode(),
            ss.getHeight2Kind().getCode());
    }
}

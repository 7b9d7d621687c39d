/*
 * Supplies a four-entry key order per region, returned through getOrder in TvCommands and
 * MainKeyCommands.
 */
package com.obmelio.jp.newremote.audio.commands;

import com.obmelio.jp.newremote.discovery.Device.Region2;

/**
 * Key order used by the remote for each region.
 */
public class RegionOrder {
    private static final int[] identityOrder = new int[]{
            0, 1, 2, 3,
    };

    private static final int[] northAmericaOrder = new int[]{
            1, 2, 0, 3,
    };

    private static final int[] euAsiaOrder = new int[]{
            1, 2, 3, 0,
    };

    /**
     * JAPAN keeps positions unchanged, while EU_or_ASIA and TAWAN give {1, 2, 3, 0}. Callers
     * receive the shared static arrays themselves.
     */
    public static int[] channelOrder(Region2 region) {
        switch (region) {
            case JAPAN:
                return identityOrder;
            default: // fall-through intentional
            case NORTH_AMERICA:
                return northAmericaOrder;
            case EU_or_ASIA: // fall-through intentional
            case TAWAN:
                return euAsiaOrder;
        }
    }
}

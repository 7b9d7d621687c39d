package com.obmelio.jp.newremote.app.deviceinfo;

/**
 * ゾーンの識別子。index は 0 始まり (通信上のゾーン番号は index+1)、mask は機器情報 (NRI) の zone 属性のビット。
 */
public enum Zone {
    MAIN(0),
    ZONE2(1),
    ZONE3(2),
    ZONE4(3),
    ALL(-1);

    private final int index;

    Zone(int index) {
        this.index = index;
    }

    public static Zone fromIndex(int index) {
        for (Zone z : values()) {
            // ALL is excluded, so fromIndex(-1) returns null. fromId(0) therefore returns null
            // too, while fromId(3) gives ZONE3.
            if (z.index == index && z != ALL) {
                return z;
            }
        }
        return null;
    }

    /**
     * 保存用の番号 (getId()) からゾーンを返す。該当が無い場合は null。
     */
    public static Zone fromId(int id) {
        return fromIndex(id - 1);
    }

    public int getIndex() {
        return index;
    }

    public int getId() {
        return index + 1;
    }

    public int getMask() {
        // ALL has getId 0 and mask 0xFF, which covers every zone bit; ZONE2 gives 1 << 1 = 2.
        return this == ALL ? 0xFF : (1 << index);
    }
}

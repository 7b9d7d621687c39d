package com.obmelio.jp.newremote.control;

import android.graphics.drawable.Drawable;

import com.obmelio.jp.newremote.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One entry of a NET/USB list: its title, its kind (the icon id of the
 * receiver's list: NLA "iconid", or the NLS property mapped to it) and
 * the information shown when the entry is held.
 */
public class NetUsbItem {

    /**
     * Kinds of list entries. The code is the receiver's list icon id,
     * the mark is the property character of a NLS line.
     */
    public enum ItemType {
        NONE('-', 0x00),
        FOLDER('F', 0x29),
        FOLDER_X('*', 0x2A),
        SERVER('*', 0x2B),
        SERVER_X('*', 0x2C),
        TITLE('M', 0x2D),
        TITLE_X('*', 0x2E),
        PROGRAM('*', 0x2F),
        USB('*', 0x31),
        PLAYING('0', 0x36),
        MULTI_ACCOUNT('*', 0x37),
        ACCOUNT('a', 0x38),
        ALBUM('B', 0x39),
        PLAYLIST('P', 0x3A),
        PLAYLIST_C('b', 0x3B),
        STARRED('c', 0x3C),
        WHATS_NEW('e', 0x3D),
        ARTIST('A', 0x3E),
        TRACK('*', 0x3F),
        UNSTARRED('d', 0x40),
        PLAY('*', 0x41),
        SEARCH('S', 0x43),
        FOLDER2('*', 0x44),
        NET_SERVICE('*', 0xFF);

        private final char mark;
        private final int code;
        private static final Map<Character, ItemType> MARKS = new HashMap<Character, ItemType>();

        static {
            for (ItemType type : values()) {
                if (type.mark != '*') {
                    MARKS.put(type.mark, type);
                }
            }
        }

        ItemType(char mark, int code) {
            this.mark = mark;
            this.code = code;
        }

        public static ItemType fromCode(char mark) {
            ItemType type = MARKS.get(mark);
            return type == null ? NONE : type;
        }

        public int code() {
            return code;
        }
    }

    private final String title;
    private final int code;
    private final String info;
    private final boolean enabled;

    protected NetUsbItem(String title, int code, String info, boolean enabled) {
        this.title = title != null ? title : "";
        this.code = code;
        this.info = info;
        this.enabled = enabled;
    }

    public static NetUsbItem of(String title, int code) {
        return new NetUsbItem(title, code, null, true);
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the text shown when the entry is held: the title unless the receiver gave more
     */
    public String getInfo() {
        return info != null ? info : title;
    }

    public Drawable getIcon() {
        return ResourceUtils.getListIcon(code);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return true for an entry that can be opened or played (also one without an icon: most NLS lines are '-')
     */
    public boolean isSelectable() {
        return enabled;
    }

    /**
     * @return true for a track, which can be played and put in the play queue
     */
    public boolean isPlayable() {
        return code == ItemType.TITLE.code() || code == ItemType.TRACK.code()
                || code == ItemType.PLAYING.code() || code == ItemType.PLAY.code();
    }

    public boolean isSameAs(NetUsbItem other) {
        return other != null && code == other.code && title.equals(other.getTitle())
                && enabled == other.enabled;
    }
}

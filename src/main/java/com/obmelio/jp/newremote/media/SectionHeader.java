/*
 * Pairs a first letter with the position of the first item it heads; toString returns only the
 * letter.
 */
package com.obmelio.jp.newremote.media;

/**
 * 早送りスクロールの見出し: 頭文字と、その最初の項目の位置
 */
public final class SectionHeader {
    final String title;
    final int position;

    SectionHeader(String title, int position) {
        this.title = title;
        this.position = position;
    }

    @Override
    public String toString() {
        return title;
    }
}

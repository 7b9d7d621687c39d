/*
 * Receives an AlbumTracks list once its tracks are loaded or have changed.
 */
package com.obmelio.jp.newremote.media;

/**
 * 一覧 (MenuTree.AlbumTracks) の内容が読み込まれた・変わったことを受け取る
 */
public interface ContainerListener {
    void onTracksChanged(MenuTree.AlbumTracks list);
}

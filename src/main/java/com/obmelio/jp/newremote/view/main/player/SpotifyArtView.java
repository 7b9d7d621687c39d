/*
 * Now-playing panel variant whose icon button always shows one fixed album-art drawable, loaded
 * once in the constructor. Whatever icon the base panel passes to setIconDrawable is ignored.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.pioneer.pioneerremote.R;

public class SpotifyArtView extends NowPlayingPanel {

    private Drawable spotifyArt;

    public SpotifyArtView(Context context, int tagId, Zone device) {
        super(context, tagId, device);
        this.spotifyArt = ResourceUtils.getDrawableCompat(R.drawable.minipb_albumart_spotify);
    }

    @Override
    protected void setIconDrawable(Drawable icon) {
        // The button may still be null; the update is then skipped and not retried here.
        if (this.iconButton != null) {
            this.iconButton.setImageDrawable(this.spotifyArt);
        }
    }
}

/*
 * Receives audio focus changes for AuxController's focus request and only logs the new value;
 * playback does not react to a loss of focus.
 */
package remote.aux;

import android.media.AudioManager;

import com.obmelio.jp.newremote.util.LogUtil;

class FocusListener implements AudioManager.OnAudioFocusChangeListener {
    final AuxController owner;

    FocusListener(AuxController owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioFocusChange(int focus) {
        LogUtil.LogTags.auxLogger.info(AuxController.logPrefix + "onAudioFocusChange : " + focus);
    }
}

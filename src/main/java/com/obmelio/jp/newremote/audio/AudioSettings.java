/*
 * Mirrors one receiver zone's audio and video state and sends that zone's audio commands. Incoming
 * replies reach handleMessage, which routes each MessageType to a private update method. That
 * method parses the ResponseValue, stores the result in a field and calls notifyChange. The public
 * setters only send commands through host, so the fields change when the device's reply comes back
 * through handleMessage. refreshAll queries every command the feature set allows, and resetPending
 * calls it after recovery; the nested PresetMemory tracks stored presets from PPT replies.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.app.deviceinfo.AudioInformation;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.SoundModeSetting;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceGroupInfo;
import com.obmelio.jp.newremote.app.deviceinfo.InputPresetSetting;
import com.obmelio.jp.newremote.app.deviceinfo.RangeSetting;
import com.obmelio.jp.newremote.app.deviceinfo.ToneSetting;
import com.obmelio.jp.newremote.app.deviceinfo.VideoInformation;
import com.obmelio.jp.newremote.channellevel.ChannelLevel;
import com.obmelio.jp.newremote.channellevel.ChannelLevelController;
import com.obmelio.jp.newremote.channellevel.SpeakerLayout;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.audio.discovery.message.ResponseValue;
import com.obmelio.jp.newremote.mcacc.CalibrationData;
import com.obmelio.jp.newremote.mcacc.CalibrationLoader;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.LogUtil;

import java.io.CharConversionException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Most update and refresh paths are gated by a features flag, so a command is neither queried,
 * sent nor stored unless the device reports support for it.
 */
public class AudioSettings extends Zone {
  private VideoInformation videoInfo;
  private AudioInformation audioInfo;
  private SpeakerLayout speakerInfo;
  /**
   * Created lazily by the first TCL or CMT reply that is not "N/A"; null until then.
   */
  private ChannelLevel tclSettings;
  /**
   * Created lazily by the first ACE reply that is not "N/A"; getAceSettings returns null before
   * that.
   */
  private ChannelLevelController aceSettings;
  /**
   * Null until loadCalibration first runs; getSpeakerCorrection returns null while it is null.
   */
  private CalibrationLoader speakerSettings = null;
  private ToggleMode phaseControlMode = ToggleMode.OFF;
  private UpsamplingMode upsamplingMode = UpsamplingMode.UP1X;
  /**
   * Null until a SAM reply is handled, and set back to null when a reply carries a code
   * SpeakerChannel does not know.
   */
  private SpeakerChannel stereoAssignMode;
  private boolean pmbEnabled;
  private boolean musicOptimizer;
  private boolean hibitConvert;
  private boolean pBass;
  private boolean sBass;
  /**
   * Set only from MFB replies; isOptionE reads it.
   */
  private boolean phaseControl;
  /**
   * Set to true the first time an MFB reply turns phaseControl on; nothing in this class sets it
   * back to false.
   */
  private boolean phaseInverted;
  /**
   * False means the device reported "AT" (automatic); pcpLevel keeps its last value meanwhile.
   */
  private boolean pcpOn;
  private int pcpLevel;
  /**
   * Null when the features carry no preset info; handleMessage and resetPending skip preset work
   * then.
   */
  private PresetMemory presetMemory;
  private boolean directMode;
  /**
   * Auto Sound Retriever
   */
  private boolean autoSoundRetriever;

  /**
   * AV Direct mode.
   */
  private boolean avDirectMode;

  /**
   * Listening mode
   */
  private int listeningMode = DeviceBrands.DeviceKind.UNKNOWN.getCode();
  private String listeningModeName = DeviceBrands.DeviceKind.UNKNOWN.toString();
  /**
   * True until the first DIR reply, so that first reply only records the mode and does not trigger
   * a refresh.
   */
  private boolean directInitialized = true;
  /**
   * Lock range adjust value (0 to 6).
   */
  private int lockRange;

  /**
   * Current Vocal/Dialog level.
   */
  private int toneLevel;

  protected AudioSettings(DeviceBrands features, DeviceGroupInfo groupInfo, RemoteController controller) {
    super(features, groupInfo, controller);
    if (features.getVocalRange() != null) {
      toneLevel = features.getVocalRange().getMin();
    }
    stereoAssignMode = null;
    if (features.getPresetInfo() != null) {
      presetMemory = new PresetMemory(this, features.getPresetInfo().getMode(), features.getPresetInfo().getCount());
    }
  }

  /**
   * Returns a list the same size as source, with each element passed through trimWhitespace.
   */
  private ArrayList<String> trimAll(String[] source) {
    ArrayList<String> result = new ArrayList<String>();
    for (String item : source) {
      result.add(trimWhitespace(item));
    }
    return result;
  }

  // Collapses each run of spaces/tabs to its first character.
  private String trimWhitespace(String input) {
    // A leading run is dropped entirely because pos_s is not yet behind pos_d, while later runs
    // keep their first character: " a  b\t" becomes "a b\t".
    StringBuilder sb = new StringBuilder(input.length());
    int pos_s = 0, pos_d = 0;
    while (pos_d < input.length()) {
      char c = input.charAt(pos_d);
      if (c == ' ' || c == '\t') {
        if (pos_s < pos_d) {
          // Copies the pending text together with the first blank of the run, since substring ends
          // at pos_d + 1.
          sb.append(input.substring(pos_s, pos_d + 1));
        }
        pos_d++;
        while (pos_d < input.length()) {
          c = input.charAt(pos_d);
          if (c != ' ' && c != '\t') {
            break;
          }
          pos_d++;
        }
        // The next copy starts at the first non-blank character after the run.
        pos_s = pos_d;
      } else {
        pos_d++;
      }
    }
    if (pos_s < pos_d) {
      sb.append(input.substring(pos_s, pos_d));
    }
    return sb.toString();
  }

  /**
   * An "N/A" reply keeps any existing ChannelLevelController and its levels unchanged.
   */
  private void updateAce(ResponseValue value) {
    if (!value.toString().equals("N/A")) {
      if (aceSettings == null) {
        aceSettings = new ChannelLevelController(this);
      }
      aceSettings.parseLevels(value);
    }
  }

  /**
   * An "N/A" reply clears the display name and discards audioInfo. Otherwise the reply is split on
   * commas and the fifth field becomes the name, so "PCM,48kHz,2.0,x,Stereo" gives "Stereo". Fewer
   * than five fields leave the name as it was, but they are still passed to audioInfo.update.
   */
  private void updateAudioInfo(ResponseValue value) {
    ArrayList<String> info = null;
    if (value.toString().equals("N/A")) {
      listeningModeName = null;
      notifyChange(RemoteController.Change.LISTENING_MODE_DISPLAY_NAME);
    } else {
      info = trimAll(value.toString().split(","));
      if (info != null && info.size() >= 5) {
        listeningModeName = info.get(4);
        notifyChange(RemoteController.Change.LISTENING_MODE_DISPLAY_NAME);
      }
    }
    if (info != null) {
      if (audioInfo == null) {
        audioInfo = AudioInformation.create();
      }
      // A false result from update suppresses AUDIO_INFO_UPDATED.
      if (!audioInfo.update(info,getHost().getDeviceInfo())) {
        return;
      }
    } else if (audioInfo == null) {
      // Nothing was cached and the reply was "N/A", so there is nothing to clear or announce.
      return;
    } else {
      audioInfo = null;
    }
    notifyChange(RemoteController.Change.AUDIO_INFO_UPDATED);
  }

  /**
   * Notifies on every parsable reply, even when the value did not change; a non-boolean reply is
   * ignored.
   */
  private void updateAvDirectMode(ResponseValue value) {
    if (features.getAvDirectMode() != DeviceBrands.AvDirectMode.NONE) {
      try {
        avDirectMode = value.asBoolean();
        notifyChange(RemoteController.Change.AV_DIRECT_MODE);
      } catch (CharConversionException ex) {
      }
    }
  }

  /**
   * CMT replies carry mute states, which share the ChannelLevel object with the TCL levels.
   */
  private void updateTcl(ResponseValue value) {
    if (!value.toString().equals("N/A")) {
      if (tclSettings == null) {
        tclSettings = new ChannelLevel(this);
      }
      tclSettings.parseMutes(value);
    }
  }

  /**
   * Reads MFB replies and notifies only when the flag actually changes.
   */
  private void updateMidFreqBoost(ResponseValue value) {
    if (this.getFeatures().isPro()) {
      try {
        boolean flag = value.asBoolean();
        if (flag != this.phaseControl) {
          this.phaseControl = flag;
          if (flag) {
            this.phaseInverted = true;
          }
          this.notifyChange(RemoteController.Change.PHASE_CONTROL);
        }
      } catch (CharConversionException ignore) {
      }
    }
  }

  private void updateHibitConvert(ResponseValue value) {
    if (getFeatures().getHiBitSupport() != DeviceBrands.HiBitSupport.NONE) {
      try {
        hibitConvert = value.asBoolean();
        notifyChange(RemoteController.Change.HIBIT_CONVERT);
      } catch (CharConversionException ex) {
      }
    }
  }

  /**
   * The change is announced for every parsable reply. A real change while powered on re-queries
   * audio info. When the previous mode was not the UNKNOWN start value, it also calls refreshAll
   * with extra set to true, which skips the LMD query, so the refresh does not request the mode
   * again and loop.
   */
  private void updateListeningMode(ResponseValue value) {
    try {
      int oldValue = listeningMode;
      listeningMode = value.asInt();
      notifyChange(RemoteController.Change.LISTENING_MODE);
      if (value.toString().equals("N/A")) {
        return;
      }
      if (oldValue != listeningMode) {
        if (isPowerOn()) {
          refreshAudioInfo(false);
          if (oldValue != DeviceBrands.DeviceKind.UNKNOWN.getCode()) {
            refreshAll(true, false);
          }
        }
      }
    } catch (CharConversionException ignore) {
    }
  }

  /**
   * The wire value is one-based, so a reply of 3 stores 2; results outside 0 to 6 are ignored.
   */
  private void updateLockRange(ResponseValue value) {
    if (features.isLockRange()) {
      try {
        int range = value.asInt() - 1;
        if (isValidLockRange(range)) {
          this.lockRange = range;
          notifyChange(RemoteController.Change.LOCK_RANGE_ADJUST);
        }
      } catch (CharConversionException ex) {
      }
    }
  }

  /**
   * Accepts 0 to 16 inclusive, for both received and outgoing levels.
   */
  private boolean isValidPcpLevel(int pcpLevel) {
    return pcpLevel >= 0 && pcpLevel <= 16;
  }

  private void updatePBass(ResponseValue responseValue) {
    if (features.isPBass()) {
      try {
        boolean value = responseValue.asBoolean();
        this.pBass = value;
        notifyChange(RemoteController.Change.P_BASS);
      } catch (CharConversionException ex) {
      }
    }
  }

  /**
   * Reads PCT replies into phaseControlMode; codes ToggleMode does not recognise leave the mode
   * unchanged.
   */
  private void updateToneControl(ResponseValue value) {
    if (this.getFeatures().isPro()) {
      ToggleMode mode = ToggleMode.fromCode(value.toString());
      if (mode != null) {
        phaseControlMode = mode;
        notifyChange(RemoteController.Change.PHASE_CONTROL);
      }
    }
  }

  /**
   * "AT" switches to automatic and keeps the old level. A numeric reply in 0 to 16 turns the fixed
   * level on and stores it, while other values are ignored. All three outcomes use the
   * PHASE_CONTROL change.
   */
  private void updatePcpSetting(ResponseValue value) {
    if (getFeatures().isProFlag()) {
      if (value.toString().equals("AT")) {
        this.pcpOn = false;
        this.notifyChange(RemoteController.Change.PHASE_CONTROL);
      } else {
        try {
          int pcpLevel = value.asInt();
          if (isValidPcpLevel(pcpLevel)) {
            this.pcpOn = true;
            this.pcpLevel = pcpLevel;
            this.notifyChange(RemoteController.Change.PHASE_CONTROL);
          }
        } catch (CharConversionException ignore) {
        }
      }
    }
  }

  private void updateSBass(ResponseValue responseValue) {
    if (features.isSBass()) {
      try {
        boolean value = responseValue.asBoolean();
        this.sBass = value;
        notifyChange(RemoteController.Change.S_BASS);
      } catch (CharConversionException ex) {
      }
    }
  }

  /**
   * The true or false result tells whether a new layout was stored; handleMessage does not use it.
   */
  private boolean updateSpeakerInfo(ResponseValue value) {
    if (!value.toString().equals("N/A")) {
      SpeakerLayout info = SpeakerLayout.parse(value);
      if (info != null) {
        speakerInfo = info;
        notifyChange(RemoteController.Change.SPEAKER_INFO);
        return true;
      }
    }
    return false;
  }

  /**
   * Notifies only when the mapped channel differs from the current one, including a change to or
   * from null.
   */
  private void updateStereoAssign(ResponseValue value) {
    SpeakerChannel mode = SpeakerChannel.fromCode(value.toString());
    if (stereoAssignMode != mode) {
      stereoAssignMode = mode;
      notifyChange(RemoteController.Change.STEREO_ASSIGN_MODE);
    }
  }

  /**
   * TCL replies carry channel levels; CMT replies go to updateTcl instead.
   */
  private void updateTclState(ResponseValue value) {
    if (!value.toString().equals("N/A")) {
      if (tclSettings == null) {
        tclSettings = new ChannelLevel(this);
      }
      tclSettings.parseLevels(value);
    }
  }

  /**
   * Reply codes UpsamplingMode cannot map are ignored.
   */
  private void updateUpsampling(ResponseValue value) {
    if (getFeatures().getUpsamplingCaps() != DeviceBrands.UpsamplingCaps.NONE) {
      UpsamplingMode mode = UpsamplingMode.fromCode(value.toString());
      if (mode != null) {
        upsamplingMode = mode;
        notifyChange(RemoteController.Change.UPSAMPLING_MODE);
      }
    }
  }

  /**
   * Follows the same clear, create and notify rules as updateAudioInfo, but there is no display
   * name and no minimum field count.
   */
  private void updateVideoInfo(ResponseValue value) {
    ArrayList<String> info = null;
    if (!value.toString().equals("N/A")) {
      info = trimAll(value.toString().split(","));
    }
    if (info != null) {
      if (videoInfo == null) {
        videoInfo = VideoInformation.create();
      }
      if (!videoInfo.update(info)) {
        return;
      }
    } else if (videoInfo == null) {
      return;
    } else {
      videoInfo = null;
    }
    notifyChange(RemoteController.Change.VIDEO_INFO_UPDATED);
  }

  /**
   * Uses the vocal range from the host's device info. It notifies only when an in-range value
   * differs from toneLevel; out-of-range or non-numeric replies are dropped.
   */
  private void updateVocal(ResponseValue responseValue) {
    if (getFeatures().isSource()) {
      RangeSetting range = getHost().getDeviceInfo().getVocalRange();
      if (range != null) {
        try {
          int value = responseValue.asInt();
          if (range.getMin() <= value && value <= range.getMax()) {
            if (value != toneLevel) {
              toneLevel = value;
              notifyChange(RemoteController.Change.TONE);
            }
          }
        } catch (CharConversionException ex) {
        }
      }
    }
  }

  @Override
  public int getLockRange() {
    return lockRange;
  }

  @Override
  public boolean hasExtraFeature() {
    // Whether a fixed PCP level is set (false when automatic).
    return pcpOn;
  }

  @Override
  public int getPcpLevel() {
    // PCP level.
    return pcpLevel;
  }

  @Override
  public boolean isMusicOptimizer() {
    return musicOptimizer;
  }

  @Override
  public boolean isPBass() {
    return pBass;
  }

  @Override
  public ToggleMode getPhaseControlMode() {
    return phaseControlMode;
  }

  @Override
  public boolean isPhaseMatchingBass() {
    return pmbEnabled;
  }

  @Override
  public boolean isSBass() {
    return sBass;
  }

  /**
   * Only the FRONT vocal/dialog level on a source-capable device is served from toneLevel; any
   * other vocal/dialog request logs a warning and returns 0. Every other tone type is delegated to
   * Zone.
   */
  @Override
  public int getToneValue(ToneSetting.ToneChannel position, ToneType type) {
    if (type == ToneType.VOCAL_DIALOG) {
      if (position == ToneSetting.ToneChannel.FRONT) {
        if (features.isSource()) {
          if (getFeatures().isSource()) {
            return toneLevel;
          }
        }
      }
      LogUtil.LogTags.dbgLogger.warn("Vocal/Dialog not supported");
      return 0;
    } else {
      return super.getToneValue(position, type);
    }
  }

  /**
   * Sends nothing when the device info has no entry for the requested sound mode.
   */
  public void sendLmd(SoundModeSetting.SoundMode type) {
    SoundModeSetting cmd = getHost().getDeviceInfo().getEntry(type);
    if (cmd != null) {
      host.sendCommandWithValue(MessageType.LMD, cmd.getCode());
    }
  }

  /**
   * The level is sent as two uppercase hex digits, so 10 becomes "0A". Values outside the vocal
   * range are dropped silently. The local toneLevel waits for the VOC reply.
   */
  @Override
  public void setToneLevel(ToneSetting.ToneChannel position, ToneType type, int value) {
    if (type == ToneType.VOCAL_DIALOG) {
      if (position == ToneSetting.ToneChannel.FRONT) {
        if (features.isSource()) {
          if (getFeatures().isSource()) {
            RangeSetting range = getHost().getDeviceInfo().getVocalRange();
            if (range.getMin() <= value && value <= range.getMax()) {
              host.sendCommandPair(MessageType.VOC, MessageType.VOC, String.format("%02X", value));
            }
            return;
          }
        }
      }
      LogUtil.LogTags.dbgLogger.warn("Vocal/Dialog not supported");
    } else {
      super.setToneLevel(position, type, value);
    }
  }

  /**
   * Sends the channel's two-letter code, so SURROUND sends "SR".
   */
  public void sendStereoAssignMode(SpeakerChannel speakerChannel) {
    host.sendCommandWithValue(MessageType.SAM, speakerChannel.getCode());
  }

  /**
   * OFF and ON are always sent, FULLBAND only when isProFlagOnly holds, and any other mode is
   * dropped.
   */
  @Override
  public void setPhaseControlMode(ToggleMode mode) {
    if (features.isPro()) {
      switch (mode) {
        case OFF:
          break;
        case ON:
          break;
        case FULLBAND:
          if (!features.isProFlagOnly()) {
            return;
          }
          break;
        default:
          return;
      }
      host.sendCommandWithValue(MessageType.PCT, mode.getCode());
    }
  }

  /**
   * Only the four listed multipliers are sent; other modes are ignored.
   */
  @Override
  public void setUpsampling(UpsamplingMode upsamplingMode) {
    if (features.getUpsamplingCaps() != DeviceBrands.UpsamplingCaps.NONE) {
      switch (upsamplingMode) {
        case UP1X:
        case UP2X:
        case UP4X:
        case UP8X:
          host.sendCommandWithValue(MessageType.UPS, upsamplingMode.getCode());
          break;
      }
    }
  }

  /**
   * The loader is created once and then reused by each later call.
   */
  public void loadCalibration(CalibrationLoader.LoadCallback callback) {
    if (speakerSettings == null) {
      speakerSettings = new CalibrationLoader(this);
    }
    speakerSettings.load(callback);
  }

  /**
   * Calls the Zone refresh first, then queries each supported setting. fromToneDirect skips the
   * DIR query when the refresh was started by a DIR change, and extra skips LMD when it was
   * started by a listening-mode change. Both cases keep the reply handlers from triggering
   * themselves. MOT is queried twice when a device is both display- and retriever-capable.
   */
  @Override
  public void refreshAll(boolean extra, boolean fromToneDirect) {
    super.refreshAll(extra, fromToneDirect);

    if (features.isSource()) {
      host.sendImmediateCommand(MessageType.VOC);
    }
    if (features.isProOnly()) {
      host.sendImmediateCommand(MessageType.PMB);
    }
    if (features.isToneDirect() && !fromToneDirect) {
      host.sendImmediateCommand(MessageType.DIR);
    }
    if (features.isDisplay()) {
      host.sendImmediateCommand(MessageType.MOT);
    }
    if (!extra) {
      host.sendImmediateCommand(MessageType.LMD);
    }
    if (features.isPro()) {
      host.sendImmediateCommand(MessageType.PCT);
    }
    if (features.isProFlag()) {
      host.sendImmediateCommand(MessageType.PCP);
    }
    if (features.getHiBitSupport() != DeviceBrands.HiBitSupport.NONE) {
      host.sendImmediateCommand(MessageType.HBT);
    }
    if (features.getUpsamplingCaps() != DeviceBrands.UpsamplingCaps.NONE) {
      host.sendImmediateCommand(MessageType.UPS);
    }
    if (features.isAutoSoundRetriever()) {
      host.sendImmediateCommand(MessageType.MOT);
    }
    if (features.isLockRange()) {
      host.sendImmediateCommand(MessageType.LRA);
    }
    if (features.isPBass()) {
      host.sendImmediateCommand(MessageType.PBS);
    }
    if (features.isSBass()) {
      host.sendImmediateCommand(MessageType.SBS);
    }
    if (features.isProFlagOnly()) {
      host.sendImmediateCommand(MessageType.MFB);
    }
    if (features.getAvDirectMode() != DeviceBrands.AvDirectMode.NONE) {
      host.sendImmediateCommand(MessageType.ADM);
    }
    host.sendImmediateCommand(MessageType.SPI);
    host.sendImmediateCommand(MessageType.ACE);
    host.sendImmediateCommand(MessageType.TCL);
    host.sendImmediateCommand(MessageType.CMT);
    if (features.isQuality()) {
      host.sendImmediateCommand(MessageType.SAM);
    }
  }

  @Override
  public boolean isAutoSoundRetriever() {
    return autoSoundRetriever;
  }

  /**
   * MOT is shared with the music optimizer; this sends only when the device supports the auto
   * sound retriever.
   */
  @Override
  public void setSoundRetriever(boolean on) {
    if (features.isAutoSoundRetriever()) {
      host.sendCommandWithValue(MessageType.MOT, ResponseValue.fromBoolean(on));
    }
  }

  @Override
  public boolean isAvDirect() {
    return avDirectMode;
  }

  /**
   * Sends the ADM command with no feature check; the stored flag changes when the reply arrives.
   */
  @Override
  public void setAvDirect(boolean directMode) {
    host.sendCommandWithValue(MessageType.ADM, ResponseValue.fromBoolean(directMode));
  }

  /**
   * Converts the zero-based range to the one-based wire value, so 6 is sent as "07".
   */
  @Override
  public void setLockRange(int range) {
    if (features.isLockRange()) {
      if (isValidLockRange(range)) {
        host.sendCommandWithValue(MessageType.LRA, String.format("%02X", range + 1));
      }
    }
  }

  /**
   * Levels are sent as two hex digits, so 16 becomes "10".
   */
  @Override
  public void setPcpLevel(int level) {
    if (features.isProFlag() && isValidPcpLevel(level)) {
      host.sendCommandWithValue(MessageType.PCP, String.format("%02X", level));
    }
  }

  /**
   * True only when the device is ProFlagOnly and the last MFB reply reported on.
   */
  @Override
  public boolean isOptionE() {
    return this.features.isProFlagOnly() && this.phaseControl;
  }

  /**
   * Each type listed here returns true even when the feature is unsupported and the value was
   * ignored. Types not listed fall through to Zone.
   */
  @Override
  public boolean handleMessage(Message message) {
    switch (message.getMessageType()) {

      case VOC: // Vocal/Dialog
        updateVocal(message.getValue());
        return true;

      case PMB:
        try {
          // Parsed before the feature check, so an unparsable reply is dropped whatever the
          // features are.
          boolean pmbEnabled = message.getValue().asBoolean();
          if (features.isProOnly()) {
            this.pmbEnabled = pmbEnabled;
            notifyChange(RemoteController.Change.PMB);
          }
        } catch (CharConversionException e) {
        }
        return true;

      case DIR:
        try {
          boolean direct = message.getValue().asBoolean();
          if (features.isToneDirect()) {
            // A refresh runs only on a real change after the first reply; it passes fromToneDirect
            // so the refresh does not query DIR again.
            if (directMode != direct && !directInitialized) {
              refreshAll(false, true);
            }
            directInitialized = false;
            directMode = direct;
            notifyChange(RemoteController.Change.TONE_DIRECT);
          }
        } catch (CharConversionException e) {
        }
        return true;

      case MOT: // Music Optimizer
        try {
          boolean special = message.getValue().asBoolean();
          // The same MOT command means the music optimizer on display devices and the auto sound
          // retriever otherwise; isDisplay wins when both hold.
          if (features.isDisplay()) {
            musicOptimizer = special;
            notifyChange(RemoteController.Change.MUSIC_OPTIMIZER);
          } else if (features.isAutoSoundRetriever()) {
            autoSoundRetriever = special;
            notifyChange(RemoteController.Change.AUTO_SOUND_RETRIEVER);
          }
        } catch (CharConversionException e) {
        }
        return true;

      case LMD:
        updateListeningMode(message.getValue());
        return true;

      case IFA:
        updateAudioInfo(message.getValue());
        return true;

      case IFV: {
        updateVideoInfo(message.getValue());
      }
      return true;

      case PCT:
        updateToneControl(message.getValue());
        return true;

      case PCP: {
        updatePcpSetting(message.getValue());
      }
      return true;

      case MFB:
        updateMidFreqBoost(message.getValue());
        return true;

      case HBT:
        updateHibitConvert(message.getValue());
        return true;

      case UPS:
        updateUpsampling(message.getValue());
        return true;

      case LRA:
        updateLockRange(message.getValue());
        return true;

      case PBS:
        updatePBass(message.getValue());
        return true;

      case SBS:
        updateSBass(message.getValue());
        return true;

      case SPI:
        updateSpeakerInfo(message.getValue());
        return true;

      case TCL:
        updateTclState(message.getValue());
        return true;

      case CMT:
        updateTcl(message.getValue());
        return true;

      case SPL:
        // A speaker-level change re-queries the layout only after one has already been received.
        if (!message.getValue().toString().equals("N/A")) {
          if (speakerInfo != null) {
            getHost().queryCommand(MessageType.SPI);
          }
        }
        return true;

      case ACE:
        updateAce(message.getValue());
        return true;

      case SAM:
        // SAM replies are ignored unless the device is quality-capable, matching the refreshAll
        // gate.
        if (getFeatures().isQuality()) {
          updateStereoAssign(message.getValue());
        }
        return true;

      case ADM:
        updateAvDirectMode(message.getValue());
        return true;

      case PPT:
        if (presetMemory != null) {
          presetMemory.updatePresets(message.getValue());
        }
        return true;

    }
    return super.handleMessage(message);
  }

  @Override
  public void resetPending() {
    // Order matters: the base reset runs first, then presets are queried, network standby is
    // checked, and finally a full refresh runs with LMD included.
    super.resetPending();

    if (presetMemory != null) {
      getHost().queryCommand(MessageType.PPT);
    }

    if (getHost().isNetStandbyUnknown()) {
      getHost().sendNsbIfEnabled();
    }

    refreshAll(false, false);
  }

  @Override
  public void setHibitConvert(boolean updated) {
    if (features.getHiBitSupport() != DeviceBrands.HiBitSupport.NONE) {
      host.sendCommandWithValue(MessageType.HBT, ResponseValue.fromBoolean(updated));
    }
  }

  /**
   * Checks the zero-based range 0 to 6, before conversion to the wire value.
   */
  boolean isValidLockRange(int range) {
    return range >= 0 && range <= 6;
  }

  public SoundModeSetting getChannelInfo(int index) {
    return getHost().getDeviceInfo().getEntry(index);
  }

  /**
   * Turning the fixed level on resends the stored pcpLevel (5 becomes "05"); turning it off sends
   * "AT" for automatic.
   */
  @Override
  public void setPcpFixed(boolean pcpEnabled) {
    if (features.isProFlag()) {
      String value;
      if (pcpEnabled) {
        value = String.format("%02X", this.pcpLevel);
      } else {
        value = "AT";
      }
      host.sendCommandWithValue(MessageType.PCP, value);
    }
  }

  @Override
  public void setMusicOptimizer(boolean musicOptimizerOnOff) {
    if (features.isDisplay()) {
      host.sendCommandWithValue(MessageType.MOT, ResponseValue.fromBoolean(musicOptimizerOnOff));
    }
  }

  @Override
  public boolean isToneDirect() {
    return directMode;
  }

  @Override
  public void setPBass(boolean enabled) {
    if (features.isPBass()) {
      host.sendCommandWithValue(MessageType.PBS, ResponseValue.fromBoolean(enabled));
    }
  }

  @Override
  public UpsamplingMode getUpsampling() {
    return upsamplingMode;
  }

  @Override
  public void setPhaseMatchingBass(boolean pmbEnabled) {
    if (features.isProOnly()) {
      host.sendCommandWithValue(MessageType.PMB, ResponseValue.fromBoolean(pmbEnabled));
    }
  }

  /**
   * Only re-queries the option settings; the fields are updated when the replies arrive.
   */
  @Override
  public void clearOptions() {
    if (features.isProOnly()) {
      host.queryCommand(MessageType.PMB);
    }
    if (features.isToneDirect()) {
      host.queryCommand(MessageType.DIR);
    }
    if (features.isDisplay()) {
      host.queryCommand(MessageType.MOT);
    }
  }

  @Override
  public void setSBass(boolean enabled) {
    if (features.isSBass()) {
      host.sendCommandWithValue(MessageType.SBS, ResponseValue.fromBoolean(enabled));
    }
  }

  public ChannelLevelController getAceSettings() {
    return aceSettings;
  }

  @Override
  public void setToneDirect(boolean directMode) {
    if (features.isToneDirect()) {
      host.sendCommandWithValue(MessageType.DIR, ResponseValue.fromBoolean(directMode));
    }
  }

  public AudioInformation getAudioInfo() {
    return audioInfo;
  }

  /**
   * Passing true discards the cached info first, so the reply builds a fresh AudioInformation. The
   * query is sent only for channel-capable devices, and no change is announced here.
   */
  public void refreshAudioInfo(boolean on) {
    if (on) {
      audioInfo = null;
    }
    if (features.isChannels()) {
      host.queryCommand(MessageType.IFA);
    }
  }

  public String getListeningModeName() {
    return listeningModeName;
  }

  /**
   * Same rules as refreshAudioInfo, applied to video info and the IFV query.
   */
  public void refreshVideoInfo(boolean powerOn) {
    if (powerOn) {
      videoInfo = null;
    }
    if (features.isChannels()) {
      host.queryCommand(MessageType.IFV);
    }
  }

  public CalibrationData getSpeakerCorrection() {
    return speakerSettings != null ? speakerSettings.getData() : null;
  }

  public boolean isPhaseInverted() {
    return phaseInverted;
  }

  @Override
  public boolean isHibitConvert() {
    return hibitConvert;
  }

  public PresetMemory getPresetMemory() {
    return presetMemory;
  }

  public SpeakerLayout getSpeakerInfo() {
    return speakerInfo;
  }

  public SpeakerChannel getStereoAssignMode() {
    return stereoAssignMode;
  }

  public ChannelLevel getTclSettings() {
    return tclSettings;
  }

  public void requestSpeakerInfo() {
    getHost().queryCommand(MessageType.SPI);
  }

  public VideoInformation getVideoInfo() {
    return videoInfo;
  }

  /**
   * Tracks which presets are stored as a bitmask in which bit i means preset i is set, plus a
   * display name for each index.
   */
  public static class PresetMemory {
    private Zone owner;
    private InputPresetSetting.InputMode presetList;
    private Map<Integer, String> presetNames = new HashMap<Integer, String>();
    private final int presetCount;
    private int presetFlags;
    /**
     * Index of a store request waiting for confirmation, or -1 when none is pending.
     */
    private int pendingIndex;

    /**
     * Names are loaded from SettingsStore for each index unless the device disables presets, in
     * which case the map stays empty but the count is still kept.
     */
    PresetMemory(Zone owner, InputPresetSetting.InputMode inputMode, int presetCount) {
      this.owner = owner;
      this.presetList = inputMode;
      this.presetCount = presetCount;
      presetFlags = 0;
      pendingIndex = -1;
      if (owner.getHost().getDeviceInfo().isPresetDisabled()) {
        return;
      }
      for (int i = 0; i < presetCount; i++) {
        presetNames.put(i, SettingsStore.getInstance().getDeviceString(owner.getHost().getDeviceInfo().getDeviceId(), i));
      }
    }

    /**
     * Replies shorter than presetCount are ignored. Bit i of the reply sets bit i of flags: with
     * three presets and bits 1, 0, 1, flags becomes 5. A parse failure stops the loop, which keeps
     * the bits read so far.
     */
    void updatePresets(ResponseValue response) {
      if (response.toString().length() < presetCount) {
        return;
      }
      int flags = 0;
      for (int i = 0; i < presetCount; i++) {
        try {
          if (response.getBit(i, 1) == 1) {
            flags |= (1 << i);
          }
        } catch (CharConversionException ex) {
          break;
        }
      }
      // Notify when the flags changed or the preset just stored is now set.
      if (flags == presetFlags && (pendingIndex < 0 || (flags & (1 << pendingIndex)) == 0)) {
        return;
      }
      presetFlags = flags;
      pendingIndex = -1;
      owner.notifyChange(RemoteController.Change.PERSONAL_PRESET);
    }

    /**
     * No range check; an index past the stored bits reads as not set.
     */
    public boolean isPresetSet(int i) {
      return (presetFlags & (1 << i)) != 0;
    }

    /**
     * Indexes are zero-based here and one-based on the wire, so 0 sends "RCL1"; Locale.US keeps
     * the digits ASCII.
     */
    public void recallPreset(int i) {
      if (0 <= i && i < presetCount) {
        owner.getHost().sendCommandWithValue(MessageType.PPT, String.format(Locale.US, "RCL%d", i + 1));
      }
    }

    public void storePreset(int i) {
      if (0 <= i && i < presetCount) {
        // Recorded so the next PPT reply that shows this bit notifies even when the flags are
        // unchanged, as when an already stored preset is overwritten.
        pendingIndex = i;
        owner.getHost().sendCommandWithValue(MessageType.PPT, String.format(Locale.US, "STR%d", i + 1));
      }
    }
  }

  /**
   * Stereo-assign targets, each with the two-letter code used by SAM commands and replies.
   */
  public enum SpeakerChannel {
    FRONT("FR"),
    SURROUND("SR"),
    SURROUND_BACK("SB"),
    HEIGHT1("H1"),
    HEIGHT2("H2");

    /**
     * Filled once by the static block below; fromCode returns null for any code not listed.
     */
    private static final Map<String, SpeakerChannel> codeMap = new HashMap<String, SpeakerChannel>();
    private final String code;

    static {
      for (SpeakerChannel ch : values()) {
        codeMap.put(ch.getCode(), ch);
      }
    }

    SpeakerChannel(String code) {
      this.code = code;
    }

    public String getCode() {
      return code;
    }

    public static SpeakerChannel fromCode(String code) {
      return codeMap.get(code);
    }

  }

  /**
   * Factory that delegates straight to the protected constructor.
   */
  public static AudioSettings create(DeviceBrands features, DeviceGroupInfo groupInfo, RemoteController controller) {
    return new AudioSettings(features, groupInfo, controller);
  }
}

package receiver;

import java.util.Arrays;
import java.util.List;

/**
 * The command areas of the receiver stand-in, asked in this order. Add one line per area.
 */
final class Areas {
    static final List<Area> ALL = Arrays.asList(
            new WebPageArea(),
            new DeviceInfoArea(),
            new ZoneArea(),
            new TunerArea(),
            new DeviceRemoteArea(),
            new CdArea(),
            new NetUsbArea(),
            new NetPlaybackArea(),
            new McaccArea(),
            new DownloadArea(),
            new ListeningModeArea(),
            new AudioArea(),
            new DiracArea(),
            new SettingsArea(),
            new FirmwareArea(),
            new PrivacyArea(),
            new PresetArea(),
            new UpdateInfoArea()
    );

    private Areas() {
    }
}

package receiver;

import java.util.Collections;
import java.util.List;

/**
 * Device information: NRI answers the NRI document of the receiver's model.
 */
class DeviceInfoArea implements Area {
    @Override
    public List<String> answer(Receiver receiver, String command, String parameter) {
        if (command.equals("NRI") && parameter.equals(Receiver.QUERY)) {
            return Collections.singletonList("NRI" + receiver.getNri());
        }
        return null;
    }
}

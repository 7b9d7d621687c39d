package receiver;

import java.util.List;

/**
 * One area of the receiver stand-in's commands (power and volume, device info, tuner, ...).
 * Register an implementation in {@link Areas#ALL}; commands no area takes are stored and answered by
 * {@link Receiver} itself (store the parameter, answer it; answer a "QSTN" query with the stored value or "N/A").
 */
public interface Area {
    /**
     * Handle a command sent to the receiver.
     *
     * @param receiver  the stand-in (state: {@link Receiver#get}, {@link Receiver#set})
     * @param command   three-letter command, e.g. "MVL"
     * @param parameter parameter text, e.g. "UP", "2A" or "QSTN"
     * @return the messages to send to every connected client (command + parameter, e.g. "MVL2B"),
     *         or {@code null} when the command is not this area's
     */
    List<String> answer(Receiver receiver, String command, String parameter);
}

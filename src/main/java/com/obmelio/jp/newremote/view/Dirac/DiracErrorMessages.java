/*
 * Builds the user-facing error text for Dirac operations. createErrorDialog combines a title from
 * errorTitle and a message from errorMessage into a prepared AlertDialogBuilder that cannot be
 * cancelled. Network codes choose the title before the stage does. The message is chosen by result
 * code, with the stage changing the text for three measurement codes. Every message ends with a
 * prefixed error code label.
 */
package com.obmelio.jp.newremote.view.Dirac;

import android.content.Context;

import com.obmelio.jp.dirac.DiracResult;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

public final class DiracErrorMessages {

    /**
     * Stage in which the error happened. LOGIN, MEASUREMENT and EXPORT each get their own title.
     * LVCAL only shortens the messages for clipping, low-SNR and low-volume codes. GENERAL and
     * LVCAL fall back to the generic title.
     */
    public enum ProcessStage {
        GENERAL,
        LOGIN,
        LVCAL,
        MEASUREMENT,
        EXPORT
    }

    public static AlertDialogBuilder createErrorDialog(Context context, ProcessStage stage, DiracResult result) {
        return createErrorDialog(context, stage, result.resultCode());
    }

    public static AlertDialogBuilder createErrorDialog(Context context, ProcessStage stage, int code) {

        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(errorTitle(stage, code));
        dialog.setMessage(errorMessage(stage, code)).setCancelable(false);
        dialog.prepare();
        return dialog;
    }

    public static String errorTitle(ProcessStage stage, int code) {
        int resId;

        // Both network codes override the stage, so a network failure during LOGIN is still titled
        // as a network error.
        switch (code) {
            // network errors
            case DiracResult.DC_NETWORK_ERROR:
            case DiracResult.DUFF_NETWORK_ERROR:
                resId = R.string.dirac_error_network;
                break;
            default:
                switch (stage) {
                    case LOGIN:
                        resId = R.string.dirac_error_login;
                        break;
                    case MEASUREMENT:
                        resId = R.string.dirac_error_measuring;
                        break;
                    case EXPORT:
                        resId = R.string.dirac_error_transfer;
                        break;
                    default:
                        resId = R.string.dirac_error;
                        break;
                }
                break;
        }
        return ResourceUtils.getStringById(resId);
    }

    public static String errorMessage(ProcessStage stage, int code) {
        String msgBody;
        switch (code) {
            case DiracResult.DUFF_CLIPPING_ERROR:
                // During LVCAL only the first line is shown; every other stage appends a second
                // line after a newline.
                if (stage == ProcessStage.LVCAL) {
                    msgBody = ResourceUtils.getStringById(R.string.dirac_error_measuringMessage3);
                } else {
                    msgBody = ResourceUtils.getStringById(R.string.dirac_error_measuringMessage3)
                            + "\n" + ResourceUtils.getStringById(R.string.dirac_error_measuringMessage6);
                }
                break;
            case DiracResult.DUFF_LOW_SNR_ERROR:
                if (stage == ProcessStage.LVCAL) {
                    msgBody = ResourceUtils.getStringById(R.string.dirac_error_measuringMessage1);
                } else {
                    msgBody = ResourceUtils.getStringById(R.string.dirac_error_measuringMessage1)
                            + "\n" + ResourceUtils.getStringById(R.string.dirac_error_measuringMessage7);
                }
                break;
            case DiracResult.DUFF_LOW_VOLUME_ERROR:
                if (stage == ProcessStage.LVCAL) {
                    msgBody = ResourceUtils.getStringById(R.string.dirac_error_measuringMessage2);
                } else {
                    msgBody = ResourceUtils.getStringById(R.string.dirac_error_measuringMessage2)
                            + "\n" + ResourceUtils.getStringById(R.string.dirac_error_measuringMessage7);
                }
                break;
            // Missing samples always gives two lines, whatever the stage.
            case DiracResult.DUFF_MISSING_SAMPLES_ERROR:
                msgBody = ResourceUtils.getStringById(R.string.dirac_error_measuringMessage4)
                        + "\n" + ResourceUtils.getStringById(R.string.dirac_error_measuringMessage5);
                break;
            // network errors
            case DiracResult.DC_NETWORK_ERROR:
            case DiracResult.DUFF_NETWORK_ERROR:
                msgBody = ResourceUtils.getStringById(R.string.dirac_error_networkMessage);
                break;
            // Unknown codes join the two generic strings directly, with no separator between them.
            default:
                msgBody = ResourceUtils.getStringById(R.string.dirac_error_message1)
                        + ResourceUtils.getStringById(R.string.dirac_error_message2);
                break;
        }

        // For example, the network message with a code of DC_ERROR_GROUP + 5 gives "<network
        // text>\n(Error code: DC5)".
        return String.format("%s\n(Error code: %s)", msgBody, errorCodeLabel(code));
    }

    // Prefix and offset depend on the range the code falls in
    public static String errorCodeLabel(int code) {

        // For example, a code below DC_ERROR_GROUP keeps its value, as in "AP3". DC_ERROR_GROUP +
        // 3 (when below DUFF_ERROR_GROUP) gives "DC3". DUFF_ERROR_GROUP itself gives "DU0".
        if (code < DiracResult.DC_ERROR_GROUP) {
            return "AP" + code;
        }
        if (code < DiracResult.DUFF_ERROR_GROUP) {
            return "DC" + (code - DiracResult.DC_ERROR_GROUP);
        }
        return "DU" + (code - DiracResult.DUFF_ERROR_GROUP);
    }
}

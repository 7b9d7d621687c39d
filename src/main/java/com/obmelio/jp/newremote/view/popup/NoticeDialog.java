/*
 * Dialog fragments for notices and app update prompts, sharing a no-title style, a dp-to-pixel
 * helper and a dialog that ignores outside touches. MessageDialog shows one message string.
 * NoticeInfoDialog shows a dated notice with an optional detail link and a show-once check, or a
 * no-information layout when it has no notice data. UpdateDialog is a plain AlertDialog offering
 * to update now or later. Each newInstance stores the caller's ResultListener in the shared field
 * and packs the display data into the fragment arguments, which onCreateView reads back.
 */
package com.obmelio.jp.newremote.view.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obmelio.jp.newremote.update.NoticeList;
import com.obmelio.pioneer.pioneerremote.R;

public abstract class NoticeDialog extends DialogFragment {

    /**
     * The listeners in this package pass true for notice OK and for update later, and false after
     * opening the store.
     */
    public interface ResultListener {
        void onResult(NoticeDialog dialog, boolean ok);
    }

    /**
     * Set by each newInstance; it may be null, and every click listener checks for that before
     * calling it.
     */
    protected ResultListener resultListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.NoticeDialog);
    }

    /**
     * Multiplies by the display density and truncates toward zero; for example, 350 dp at density
     * 3.0 gives 1050 px.
     */
    protected int dpToPx(float dp){
        return (int)(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applies to the message and notice dialogs; UpdateDialog overrides this method and builds
        // its own dialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static class MessageDialog extends NoticeDialog {
        /**
         * Argument key "message", under which newInstance stores the message text.
         */
        private static String controlPageShown = "message";

        /**
         * Inflates the update-info layout, fills in the message and sends the close button to
         * PopupConfirmListener.
         */
        private View buildView(LayoutInflater inflater, String message) {
            View dialog = inflater.inflate(R.layout.layout_popup_updateinfo, null);
            TextView message_label = (TextView) dialog.findViewById(R.id.message_label);
            View close_button = dialog.findViewById(R.id.close_button);

            message_label.setText(message);

            close_button.setOnClickListener(new PopupConfirmListener(this));

            return dialog;
        }

        public static NoticeDialog newInstance(String message, ResultListener resultListener) {
            final NoticeDialog dialog = new MessageDialog();
            dialog.resultListener = resultListener;
            Bundle args = new Bundle();
            // A null message is stored as an empty string.
            args.putString(controlPageShown, null == message ? "" : message);
            dialog.setArguments(args);
            // Turns off back-key cancelling for the fragment's dialog.
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final String message;

            // Arguments are absent when the fragment was not created through newInstance; the
            // message then falls back to null.
            if (null != getArguments()) {
                message   = getArguments().getString(controlPageShown);
            } else {
                message   = null;
            }
            final View dialog = buildView(inflater, message);
            return dialog;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final Dialog dialog = getDialog();
            // Sizing is skipped when there is no dialog or window to adjust.
            if (null != dialog && null != dialog.getWindow()) {
                final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                final DisplayMetrics dm = getResources().getDisplayMetrics();
                // Window takes 80% of the screen in each direction, capped at 350 by 415 dp.
                // Example: a 1080 px wide screen at density 3.0 gives 864 px, which is under the
                // 1050 px cap, so 864 stays.
                lp.width = (int) (dm.widthPixels * 0.8);
                lp.height = (int) (dm.heightPixels * 0.8);
                int maxWidth  = dpToPx(350);
                int maxHeight = dpToPx(415);
                if (lp.width >= maxWidth) {
                    lp.width = maxWidth;
                }
                if (lp.height >= maxHeight) {
                    lp.height = maxHeight;
                }
                dialog.getWindow().setAttributes(lp);
            }
        }
    }


    public static class UpdateDialog extends NoticeDialog {
        /**
         * No arguments are stored, because all of the dialog's text comes from string resources.
         */
        public static UpdateDialog newInstance(ResultListener resultListener) {
            final UpdateDialog dialog = new UpdateDialog();
            dialog.resultListener = resultListener;
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Standard AlertDialog: Update goes to UpdateOkListener, Later goes to
            // UpdateLaterListener, and a cancel goes to UpdateCancelListener.
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.appUpdate_title))
                    .setMessage(getString(R.string.appUpdate_message))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.update), new UpdateOkListener(this))
                    .setNegativeButton(getString(R.string.later), new UpdateLaterListener(this))
                    .setOnCancelListener(new UpdateCancelListener(this))
                    .create();
            return dialog;
        }
    }

    public static class NoticeInfoDialog extends NoticeDialog {
        /**
         * Argument key "date", holding the notice's start date.
         */
        private static String controlPageShown = "date";
        /**
         * Argument key "message", holding the notice text.
         */
        private static String lowBatteryDialog = "message";
        /**
         * Argument key "url", holding the detail link.
         */
        private static String lastBatteryState = "url";
        /**
         * Argument key "checkbox", holding whether the show-once check is offered.
         */
        private static String spotifyPending = "checkbox";
        /**
         * Toggled by CheckToggleListener and read by NoticeOkListener; it is assigned only in
         * buildView, so it stays null when the no-info layout is used.
         */
        View checkBox;

        /**
         * Layout for when no notice data exists; its close button is handled by
         * DismissClickListener.
         */
        private View buildNoInfoView(LayoutInflater inflater) {
            View root = inflater.inflate(R.layout.layout_popup_notice_noinfo, null);
            View ok_button = root.findViewById(R.id.close_button);

            ok_button.setOnClickListener(new DismissClickListener(this));

            return root;
        }

        /**
         * The check view always starts unselected, whichever branch runs below.
         */
        private View buildView(LayoutInflater inflater, String date, String message, String url, boolean checked) {
            View root = inflater.inflate(R.layout.layout_popup_notice, null);
            TextView date_label = (TextView) root.findViewById(R.id.date_label);
            TextView message_label = (TextView) root.findViewById(R.id.message_label);
            View close_button = root.findViewById(R.id.close_button);
            View detail_button = root.findViewById(R.id.detail_button);
            View disp_once_frame = root.findViewById(R.id.disp_once_frame);

            checkBox = root.findViewById(R.id.check_button);

            date_label.setText(date);
            message_label.setText(message);
            // Only a true flag shows the show-once frame and makes the check clickable; otherwise
            // the frame is INVISIBLE and still takes up its space.
            if (checked) {
                disp_once_frame.setVisibility(View.VISIBLE);
                checkBox.setSelected(false);
                checkBox.setOnClickListener(new CheckToggleListener(this));
            } else {
                disp_once_frame.setVisibility(View.INVISIBLE);
                checkBox.setSelected(false);
            }

            close_button.setOnClickListener(new NoticeOkListener(this));

            // A null or empty URL removes the detail button entirely (GONE), so it takes no space.
            if ((null == url) || (url.length() == 0)) {
                detail_button.setVisibility(View.GONE);
            } else {
                detail_button.setVisibility(View.VISIBLE);
                detail_button.setOnClickListener(new NoticeDetailListener(this, url));
            }

            return root;
        }

        /**
         * A null notice stores null for the date, message and URL, which onCreateView treats as
         * the no-information case; the checked flag is kept either way.
         */
        public static NoticeDialog newInstance(NoticeList.NoticeResult notice, boolean checked, ResultListener resultListener) {
            final NoticeDialog dialog = new NoticeInfoDialog();
            dialog.resultListener = resultListener;
            Bundle args = new Bundle();
            args.putString(controlPageShown, (null == notice) ? null : notice.getStartDate());
            args.putString(lowBatteryDialog, (null == notice) ? null : notice.getMessage());
            args.putString(lastBatteryState, (null == notice) ? null : notice.getUrl());
            args.putBoolean(spotifyPending, checked);
            dialog.setArguments(args);
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final String date;
            final String message;
            final String url;
            final boolean checked;

            if (null != getArguments()) {
                date      = getArguments().getString(controlPageShown);
                message   = getArguments().getString(lowBatteryDialog);
                url       = getArguments().getString(lastBatteryState);
                checked   = getArguments().getBoolean(spotifyPending);
            } else {
                date      = null;
                message   = null;
                url       = null;
                checked   = false;
            }
            // All three strings must be null to get the no-info layout; any single non-null value,
            // even an empty one, selects the full notice layout.
            final View dialog = (null==date && null==message && null==url) ?
                    buildNoInfoView(inflater) : buildView(inflater, date, message, url, checked);
            return dialog;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            final Dialog dialog = getDialog();
            if (null != dialog && null != dialog.getWindow()) {
                final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                final DisplayMetrics dm = getResources().getDisplayMetrics();
                // Same 80%-of-screen sizing with 350 by 415 dp caps as MessageDialog.
                lp.width = (int) (dm.widthPixels * 0.8);
                lp.height = (int) (dm.heightPixels * 0.8);
                int maxWidth  = dpToPx(350);
                int maxHeight = dpToPx(415);
                if (lp.width >= maxWidth) {
                    lp.width = maxWidth;
                }
                if (lp.height >= maxHeight) {
                    lp.height = maxHeight;
                }
                dialog.getWindow().setAttributes(lp);
            }
        }
    }



}

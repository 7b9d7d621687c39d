/*
 * Builds the Alexa page where the user picks a locale and a device name. createView inflates the
 * layout and fills the locale and name fields from the receiver control's Preferences. It then
 * builds one LocaleCell for each key in localeNames and puts them in a dropdown ListView. Listener
 * classes in this package hold the page and act on its package-visible fields. showDropdown and
 * hideDropdown slide the list in above the content frame and back out. onReady recomputes whether
 * the next button is enabled and redraws localeText from the locale field.
 */
package com.obmelio.jp.newremote.view.main.netusb.alexa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.alexa.Preferences;
import com.obmelio.jp.newremote.view.ViewAnimator;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NameSelectPage extends InflatedPanel {

    /**
     * Keys are locale codes and values are the names shown to the user. The dropdown lists its
     * cells in this map's key iteration order.
     */
    final static private Map<String, String> localeNames = new LanguageNameMap();

    private TextView nextButtonText;
    private View	nextButton;

    TextView	localeGuide;
    private TextView	friendlyNameGuide;
    TextView	localeText;
    TextView	friendlyNameEdit;

    private FrameLayout contentFrame;
    ListView dropdownList;

    /**
     * The chosen locale code. It stays null when Preferences holds no locale, and onReady renders
     * it into localeText.
     */
    String locale;

    private LocaleAdapter	adapter;

    private LocaleCell.LocaleCallback	cellCallback = new NameSelectedCallback(this);

    Zone appState;
    /**
     * Held weakly, so get() returns null once the activity has been collected. The superclass
     * receives only the application context.
     */
    WeakReference<Activity>	activityRef;

    NameSelectPage(Activity activity, Zone appState) {
        super(activity.getApplicationContext());

        this.activityRef = new WeakReference<>(activity);
        this.appState = appState;
    }

    static interface ListCell {
        int	getLayoutId();
        boolean	isEnabled2();
        View	inflate(LayoutInflater inflater, View convertView);
    }

    /**
     * A dropdown row for one locale code. It reports itself as disabled, so the ListView fires no
     * item clicks for it and touches reach the LocaleCellTouchListener set in inflate instead.
     */
    static class LocaleCell implements ListCell {
        static interface LocaleCallback {
            void onLocaleSelected(String localeCode);
        }

        final LocaleCallback	callback;
        final String localeCode;
        private LocaleCellHolder holder;
        boolean pressed;

        LocaleCell(String localeCode, LocaleCallback callback) {
            this.callback = callback;
            this.localeCode = localeCode;
        }

        @Override
        public boolean isEnabled2() {
            return false;
        }

        @Override
        public int	getLayoutId() {
            return R.layout.layout_alexa_locale_cell;
        }

        @Override
        public View inflate(LayoutInflater inflater, View convertView) {
            // A rebound cell always starts unpressed, so press state from an earlier bind does not
            // carry over.
            pressed = false;
            // A new view gets a fresh holder, while a reused view takes its holder from the view's
            // tag.
            if (convertView == null) {
                convertView = inflater.inflate(getLayoutId(), null);
                holder = new LocaleCellHolder();
                holder.nameLabel =	(TextView) convertView.findViewById(R.id.name_label);
            } else {
                holder =	(LocaleCellHolder) convertView.getTag();
            }
            // A null code leaves whatever label text the view already showed.
            if (localeCode != null) {
                holder.nameLabel.setText(localeNames.get(localeCode));
            }
            // A new listener is attached on each bind and replaces the listener from the view's
            // previous cell.
            convertView.setOnTouchListener(new LocaleCellTouchListener(this));
            return convertView;
        }

        static class	LocaleCellHolder {
            TextView	nameLabel;
        }

    }

    @Override
    protected	void	onAttached(View rootView) {

    }

    @Override
    protected void onDetached(View rootView) {

    }

    @Override
    public View createView() {
        View rootView = inflateLayout(R.layout.layout_alexa_nameselect);
        nextButton = rootView.findViewById(R.id.next_button);
        nextButtonText = (TextView) rootView.findViewById(R.id.next_button_text);
        localeGuide = (TextView) rootView.findViewById(R.id.locale_guide);

        friendlyNameGuide = (TextView) rootView.findViewById(R.id.friendly_name_guide);
        localeText = (TextView) rootView.findViewById(R.id.locale_text);
        friendlyNameEdit = (TextView) rootView.findViewById(R.id.friendly_name_edit);

        // A null locale or name in Preferences leaves the matching field as the layout set it.
        Preferences prefs = appState.getHost().getReceiverControl();

        if (prefs.getLocale() != null) {
            locale = prefs.getLocale();
            // An empty stored locale is replaced by a default taken from the app language, and
            // that default is saved. For example, noticeLang "fr" stores "fr-FR".
            if(locale.isEmpty())
            {
                locale = getDefaultLocale();
                prefs.setLocale(locale);
                localeText.setText(localeNames.get(locale));
            }
            else
            {
                localeText.setText(localeNames.get(locale));
            }
        }

        if (prefs.getDeviceName() != null) {
            // An empty device name shows the speaker text from getTutorialMessage instead. That
            // text is not saved to Preferences.
            if (prefs.getDeviceName().isEmpty()) {
                friendlyNameEdit.setText(prefs.getTutorialMessage(R.string.speaker));
            } else
                friendlyNameEdit.setText(prefs.getDeviceName());
        }



        nextButton.setOnClickListener(new SaveNameListener(this));
        dropdownList = (ListView) rootView.findViewById(R.id.dropdown_list);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.content_frame);
        // Cells are rebuilt on each createView, one per localeNames key, and every cell shares
        // cellCallback.
        List<ListCell>	cells = new ArrayList<ListCell>();
        for (String localeCode : localeNames.keySet()) {
            cells.add(new LocaleCell(localeCode, cellCallback));
        }

        localeText.setOnClickListener(new ResetFieldsListener(this));
        localeText.setOnFocusChangeListener(new NameFocusListener(this));
        friendlyNameEdit.setOnClickListener(new NameEditClickListener(this));
        rootView.setOnClickListener(new RefreshListener(this));
        adapter = new LocaleAdapter(getContext(), cells);
        dropdownList.setAdapter(adapter);
        dropdownList.setOnScrollListener(new ScrollListener(this));
        // onReady runs last, after the fields are filled, so the next button's enabled state
        // reflects their contents.
        onReady();
        return rootView;
    }

    /**
     * Backs the dropdown with a fixed list of ListCell rows. Each row's position is its id, and
     * each cell supplies its own view and enabled state.
     */
    class LocaleAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<ListCell> cells;

        public LocaleAdapter(Context context, List<ListCell> cells) {
            super();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.cells = cells;

        }

        @Override
        public boolean	areAllItemsEnabled() {
            return false;
        }
        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            return cells.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListCell cell = cells.get(position);
            View cachedView = null;
            // A recycled view is passed on only when its id equals the cell's layout id. Otherwise
            // null is passed and the cell inflates a new view.
            if (convertView != null && convertView.getId() == cell.getLayoutId()) {
                cachedView = convertView;
            }
            return cell.inflate(inflater, cachedView);
        }

        @Override
        public boolean	isEnabled(int position) {
            return cells.get(position).isEnabled2();
        }
    }

    @Override
    public void	onReady() {
        // The next button and its label are enabled only when both the name text and the locale
        // text are non-empty. This check reads localeText before the line below redraws it from
        // locale.
        boolean enabled = friendlyNameEdit.getText().length() > 0 && localeText.getText().length() > 0;

        nextButton.setEnabled(enabled);
        nextButtonText.setEnabled(enabled);
        localeText.setText(localeNames.get(locale));
    }

    // Maps the app's notice language to an Alexa locale code, falling back to en-US.
    private String getDefaultLocale() {
        // Only exact matches count: "ja", "de", "fr" and "es" get their country codes. Any other
        // value, such as "it", yields "en-US".
        String lang = new String(activityRef.get().getString(R.string.noticeLang));
        if (lang.equals("ja")) {
            return "ja-JP";
        }
        else if (lang.equals("de")) {
            return "de-DE";
        }
        else if (lang.equals("fr")) {
            return "fr-FR";
        }
        else if (lang.equals("es")) {
            return "es-ES";
        }
        else {
            return "en-US";
        }
    }

    final void showDropdown() {
        if (!dropdownList.isShown()) {
            dropdownList.setVisibility(View.VISIBLE);
            // The list starts one content-frame height above its place and then animates down to y
            // 0. For example, a frame height of 480 puts it at y -480 first.
            int		top = -contentFrame.getHeight();
            dropdownList.setY(top);
            ViewAnimator.translateYTo(dropdownList, 0);
        }
    }

    final void hideDropdown() {
        // isShown is false when this view or an ancestor is hidden, so a list that is already
        // hidden is not animated again.
        if (dropdownList.isShown()) {
            // Slides the list back up by the frame height and hands SpeakerCallback to the
            // animator.
            ViewAnimator.translateYToWithCallback(dropdownList, -contentFrame.getHeight(), new SpeakerCallback(this));
        }
    }

    final void hideKeyboard() {
        if (friendlyNameEdit != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly. The
                // window token comes from the name field.
                imm.hideSoftInputFromWindow(friendlyNameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


}

package jp.selvedex.avsoft.android.initialsetup;

/**
 * The activity hosting the wizard's web page and its navigation buttons.
 */
interface WebViewHost {
    // a navigation button ("app", "back", "forward", "reload") was pressed
    void onNavigationAction(String action);

    // the page can (or can't) go "back" / "forward"
    void setNavigationEnabled(String action, boolean enabled);
}

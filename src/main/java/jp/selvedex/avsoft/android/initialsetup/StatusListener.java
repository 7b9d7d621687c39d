/*
 * Receives status text, alone or with an online flag.
 */
package jp.selvedex.avsoft.android.initialsetup;

public interface StatusListener {
    public void onStatus(String text);
    public void onStatusChanged(String text, boolean isOnline);
}

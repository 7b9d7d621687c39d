/*
 * Tracks an Amazon sign-in and the NAC send that follows as a sequence of immutable AuthResult
 * states, pushing each new state to registered listeners. Every transition cancels any running
 * timer, replaces the state field and then notifies, so listeners see the value just stored. Only
 * onSendNacExec starts a timer; its NacTimeoutHandler moves the state to SEND_NAC_TIMEOUT if
 * nothing replaced SEND_NAC_EXEC first. Subclasses send only from an AUTHORIZE_SUCCESS state on a
 * connected device with the matching feature, carrying that state's code, client id and redirect
 * URI into the command.
 */
package com.obmelio.jp.newremote.alexa;

import static com.obmelio.jp.newremote.alexa.AuthResult.AuthResultCode.*;

import android.app.Activity;
import android.content.Intent;

import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.alexa.AuthResult.AuthResultCode;
import com.obmelio.jp.newremote.control.MediaQueue;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;
import com.obmelio.jp.newremote.b.layout.FormItem;
import com.obmelio.jp.newremote.util.ListenerSet;
import com.obmelio.jp.newremote.util.RepeatingTimer;
import com.obmelio.jp.newremote.view.ExternalAppUtils;

import java.lang.ref.WeakReference;

/**
 * Amazon user authorization and NAC sending state, published to listeners.
 */
public abstract class AmazonAuthorizer
{
    /**
     * Each state change is delivered synchronously, on the thread that performed the transition.
     */
    public interface AuthorizationListener
    {
        void onStateChanged(AuthResult state);
    }

    private class ListenerList extends ListenerSet<AuthorizationListener>
    {
        public void notifyListeners(AuthResult state)
        {
            // Iterates snapshot() rather than the set itself, and passes the same AuthResult
            // instance to every listener.
            for (AuthorizationListener listener : snapshot()) {
                listener.onStateChanged(state);
            }
        }
    }

    protected final RemoteController controller;
    protected final ListenerList listeners = new ListenerList();
    /**
     * Non-null only between startTimer and the next cancelTimer call.
     */
    private RepeatingTimer timer;
    /**
     * Stays null until the first transition; getState reports NOP in that case.
     */
    protected AuthResult state = null;


    public AmazonAuthorizer(RemoteController controller)
    {
        this.controller = controller;
    }

    /**
     * Resets the state of this class
     */
    public void reset()
    {
        cancelTimer();
        // Stores a fresh NOP result rather than null, so subclass null checks pass but canSendNac
        // still fails.
        state = new AuthResult(NOP, null, null, null, null);
        listeners.notifyListeners(state);
    }

    /**
     * Cancels the NAC timeout timer, if one is running.
     */
    protected void cancelTimer()
    {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void addListener(AuthorizationListener listener)
    {
        listeners.add(listener);
    }

    protected void startTimer(RepeatingTimer.TimerAction action)
    {
        // Overwrites the field without cancelling the old timer, so callers cancel first, as
        // onSendNacExec does.
        timer = RepeatingTimer.create(action, true);
        timer.start(false, 30000);
    }

    public void removeListener(AuthorizationListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Marks the authorization activity as started.
     */
    public void onAuthorizeExec()
    {
        cancelTimer();
        state = new AuthResult(AUTHORIZE_EXEC, null, null, null, null);
        listeners.notifyListeners(state);
    }

    /**
     * Stores the authorization result data after a successful login.
     */
    public void onAuthorizeSuccess(AuthResult authResult)
    {
        cancelTimer();
        // Keeps only the code, redirect URI and client id, and drops any error code in the
        // incoming result. These three values are what sendNac later writes into the NAC command.
        state = new AuthResult(
                AUTHORIZE_SUCCESS,
                authResult.getAuthorizationCode(),
                authResult.getRedirectUri(),
                authResult.getClientId(),
                null);
        listeners.notifyListeners(state);
    }

    /**
     * Callback to indicate that the authorization flow was canceled by the user.
     */
    public void onAuthorizeCanceled()
    {
        cancelTimer();
        state = new AuthResult(AUTHORIZE_CANCELED, null, null, null, null);
        listeners.notifyListeners(state);
    }

    /**
     * Callback to indicate that the amazon authorization call failed.
     */
    public void onAuthorizeError(AuthResult authResult)
    {
        cancelTimer();
        // Keeps only the error code, so the earlier authorization code is discarded and canSendNac
        // returns false until a new success.
        state = new AuthResult(
                AUTHORIZE_ERROR,
                null,
                null,
                null,
                authResult.getErrorCode());
        listeners.notifyListeners(state);
    }

    /**
     * Marks the NAC sending as started and starts its timeout timer.
     */
    public void onSendNacExec(AuthResult initialAuthResult)
    {
        cancelTimer();
        // The timer starts before the state is set; its action does nothing unless the state is
        // still SEND_NAC_EXEC when it fires.
        startTimer(new NacTimeoutHandler(this));
        // Copies the authorization data forward so sendNac can still read it from the new state,
        // while canSendNac returns false during the send.
        state = new AuthResult(
                SEND_NAC_EXEC,
                initialAuthResult.getAuthorizationCode(),
                initialAuthResult.getRedirectUri(),
                initialAuthResult.getClientId(),
                null);
        listeners.notifyListeners(state);
    }

    /**
     * @return true if a NAC command can be sent now.
     */
    public abstract boolean canSendNac();

    /**
     * Sends the NAC command with the stored authorization data to the device.
     */
    public abstract void sendNac();

    /**
     * The int is boxed into the result's Integer field; as in onAuthorizeError, the authorization
     * data is dropped.
     */
    public void onSendNacError(int errorCode)
    {
        cancelTimer();
        state = new AuthResult(
                SEND_NAC_ERROR,
                null,
                null,
                null,
                errorCode);
        listeners.notifyListeners(state);
    }

    /**
     * Marks the NAC sending as timed out.
     */
    public void onSendNacTimeout()
    {
        cancelTimer();
        state = new AuthResult(SEND_NAC_TIMEOUT, null, null, null, null);
        listeners.notifyListeners(state);
    }

    public AuthResultCode getState()
    {
        return state == null? NOP: state.getType();
    }

    /**
     * Implementation for Alexa.
     */
    public static class AlexaCallback extends AmazonAuthorizer
    {
        public AlexaCallback(RemoteController controller)
        {
            super(controller);
        }

        public void launchAuthActivity(WeakReference<Activity> weakActivity,
                                       String authUrl,
                                       String packageName,
                                       String challengeHash,
                                       String productId,
                                       String productDsn)
        {
            // The device name is read before any state change and passed to the login app as its
            // friendly name.
            String friendlyName = controller.getReceiverControl().getDeviceName();
            // Publishes DEVICE_NAME_SELECT first; if no launch intent is found, the state stays
            // there and onAuthorizeExec is never called.
            startDeviceNameSelect();
            // Puts the auth URL in the shared AuthorizationStore, so it outlives this call and
            // other code can read it through the singleton.
            AuthorizationStore.getInstance().setPendingData(authUrl);
            Intent intent = ExternalAppUtils.getLwaLaunchIntent(weakActivity.get());
            if (intent != null) {
                intent.putExtra("Key.ScopeTypeAlexa", true);
                intent.putExtra("Key.PackageName", packageName);
                intent.putExtra("Key.Challenge", challengeHash);
                intent.putExtra("Key.ProductId", productId);
                intent.putExtra("Key.ProductDsn", productDsn);
                intent.putExtra("Key.FriendlyName", friendlyName);
                ExternalAppUtils.startActivityNewTask(weakActivity.get(), intent);
                onAuthorizeExec();
            }
        }

        /**
         *
         * @return true if a NAC signal can be sent now.
         */
        @Override
        public boolean canSendNac()
        {
            // The connection is checked before device info is queried. Only AUTHORIZE_SUCCESS
            // allows a send, so any later transition, including the SEND_NAC_EXEC set by sendNac,
            // blocks another send until a new success.
            return controller.isConnected() &&
                    controller.getDeviceInfo().supportsAlexa() &&
                    state != null &&
                    state.getType() == AUTHORIZE_SUCCESS;
        }

        /**
         * Sends the NAC command with the Alexa scope.
         */
        @Override
        public void sendNac()
        {
            // Must run first: it replaces state with a SEND_NAC_EXEC copy holding the same three
            // values, which the following lines read, and it starts the timeout timer.
            onSendNacExec(state);
            String authcode = String.format("<authorizationcode>%s</authorizationcode>", state.getAuthorizationCode());
            String clientid = String.format("<clientid>%s</clientid>", state.getClientId());
            String redirecturi = String.format("<redirecturi>%s</redirecturi>", state.getRedirectUri());
            // For example, code abc becomes <authorizationcode>abc</authorizationcode>. Only the
            // scope element differs from the Amazon Music payload.
            controller.sendCommandWithValue(MessageType.NAC, "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<nac>" + authcode + clientid + redirecturi + "<scope>alexa:all</scope></nac>");
        }

        /**
         * Called before the login launch and usable on its own; like the tutorial steps below, it
         * cancels the timer, replaces state with an empty result and notifies.
         */
        public void startDeviceNameSelect()
        {
            cancelTimer();
            state = new AuthResult(DEVICE_NAME_SELECT, null, null, null, null);
            listeners.notifyListeners(state);
        }

        /**
         * Tutorial steps carry no authorization data, so moving to any of them also makes
         * canSendNac return false.
         */
        public void startTutorial1()
        {
            cancelTimer();
            state = new AuthResult(TUTORIAL1, null, null, null, null);
            listeners.notifyListeners(state);
        }

        public void startTutorial2()
        {
            cancelTimer();
            state = new AuthResult(TUTORIAL2, null, null, null, null);
            listeners.notifyListeners(state);
        }

        public void startTutorial3()
        {
            cancelTimer();
            state = new AuthResult(TUTORIAL3, null, null, null, null);
            listeners.notifyListeners(state);
        }
    }

    /**
     * Implementation for Amazon Music.
     */
    public static class AmazonMusicAuthFlow extends AmazonAuthorizer
    {
        public AmazonMusicAuthFlow(RemoteController controller)
        {
            super(controller);
        }

        /**
         * Returns true if a NAC signal can be sent now.
         */
        @Override
        public boolean canSendNac()
        {
            return controller.isConnected() &&
                    controller.getDeviceInfo().supportsAmazonMusic() &&
                    state != null &&
                    state.getType() == AUTHORIZE_SUCCESS;
        }

        /**
         * Sends the NAC command with the Amazon Music scope.
         */
        @Override
        public void sendNac()
        {
            onSendNacExec(state);
            String authcode = String.format("<authorizationcode>%s</authorizationcode>", state.getAuthorizationCode());
            String clientid = String.format("<clientid>%s</clientid>", state.getClientId());
            String redirecturi = String.format("<redirecturi>%s</redirecturi>", state.getRedirectUri());
            // The payload matches the Alexa one except for the scope element, amazon_music:access.
            controller.sendCommandWithValue(MessageType.NAC, "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<nac>" + authcode + clientid + redirecturi + "<scope>amazon_music:access</scope></nac>");
        }

        /**
         *
         * @return true if Amazon Music is the current service and shows a dialog item that is ready
         */
        public boolean isAmazonMusicReady()
        {
            MediaQueue serviceCtrl = controller.getPlaybackControl();
            // The && chain is ordered so getCustomPopup() is known to be non-null before
            // getPopup() and hasOauthLogin() are called on it; the popup must be a dialog that
            // offers an OAuth login.
            return controller.getDeviceInfo().supportsAmazonMusic() &&
                    serviceCtrl.getServiceType() == ServiceType.AMAZON_MUSIC &&
                    serviceCtrl.getCustomPopup() != null &&
                    serviceCtrl.getCustomPopup().getPopup().getType() == FormItem.InteractionType.DIALOG &&
                    serviceCtrl.getCustomPopup().hasOauthLogin();
        }

        public boolean canPlayAmazonMusic()
        {
            MediaQueue serviceCtrl = controller.getPlaybackControl();
            // Relies on isAmazonMusicReady having checked that the popup is non-null before
            // hasOauthError is called on it.
            return isAmazonMusicReady() &&
                    !serviceCtrl.getCustomPopup().hasOauthError();
        }
    }
}

/*
 * Timer action for the NAC send: when it fires, it reports a timeout to its authorizer.
 */
package com.obmelio.jp.newremote.alexa;

import com.obmelio.jp.newremote.alexa.AuthResult.AuthResultCode;
import com.obmelio.jp.newremote.util.RepeatingTimer;

/**
 * Handles a timeout of the NAC send operation
 */
class NacTimeoutHandler implements RepeatingTimer.TimerAction
{
    final AmazonAuthorizer owner;

    NacTimeoutHandler(AmazonAuthorizer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        // Acts only while the send is still pending; any other state means a later transition has
        // already replaced it.
        if (owner.state.getType() == AuthResultCode.SEND_NAC_EXEC) {
          owner.onSendNacTimeout();
        }
    }
}

/*
 * Builds an XML authorization request from a code, a client id and a redirect URI, and sends it to
 * the remote controller as a NAC command. The state field starts at NOP and records that the
 * request went out. Callers can read that state or overwrite it directly.
 */
package com.obmelio.jp.newremote.auth;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

public class AuthController {

    public enum AuthState {
        NOP,
        AUTHORIZE_EXEC,
        SEND_NAC_EXEC
    }

    protected final RemoteController remote;

    private AuthState state;

    public AuthController(RemoteController remote) {
        this.remote = remote;
        this.state = AuthState.NOP;
    }

    public AuthState getState() {
        return state;
    }

    public void setState(AuthState state) {
        this.state = state;
    }

    public void sendAuthorizationRequest(String authenticationCode, String clientId, String redirectURI) {
        String params = String.format("<authorizationcode>%s</authorizationcode>", authenticationCode) +
                String.format("<clientid>%s</clientid>", clientId) +
                String.format("<redirecturi>%s</redirecturi>", redirectURI);
        // The three elements are followed by a fixed tidal:access scope inside a single nac root
        // element.
        remote.sendCommandWithValue(MessageType.NAC, "<?xml version=\"1.0\" encoding=\"utf-8\"?><nac>" + params + "<scope>tidal:access</scope></nac>");
        // The state moves to SEND_NAC_EXEC once the command is handed to the remote; nothing here
        // resets it.
        state = AuthState.SEND_NAC_EXEC;
    }

}

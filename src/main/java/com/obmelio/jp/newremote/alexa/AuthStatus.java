/*
 * Pairs a success flag with an AuthResult, and keeps one process-wide current instance in a static
 * field that any code can read or replace.
 */
package com.obmelio.jp.newremote.alexa;

/**
 * Holds an authorization outcome.
 */
public class AuthStatus
{

    /**
     * Null until setCurrent is first called; passing null to setCurrent clears it.
     */
    private static AuthStatus current = null;
    private final boolean success;
    private final AuthResult state;


    public AuthStatus(boolean success, AuthResult state)
    {
        this.success = success;
        this.state = state;
    }

    public static AuthStatus getCurrent()
    {
        return current;
    }

    public static void setCurrent(AuthStatus current)
    {
        AuthStatus.current = current;
    }

    public boolean isSuccess()
    {
        return success;
    }

    public AuthResult getState()
    {
        return state;
    }
}

/*
 * Immutable value for one step of the Amazon sign-in and NAC flow: a step code plus optional
 * authorization data or an error code, with unused fields left null.
 */
package com.obmelio.jp.newremote.alexa;

/**
 * Data from the outcome of a login USER interaction with Amazon.
 */
public class AuthResult
{
    /**
     * NOP is the idle value; the SEND_NAC_* codes follow a successful authorization.
     */
    public enum AuthResultCode
    {
        NOP,
        DEVICE_NAME_SELECT,
        TUTORIAL1,
        TUTORIAL2,
        TUTORIAL3,
        AUTHORIZE_EXEC,
        AUTHORIZE_SUCCESS,
        AUTHORIZE_CANCELED,
        AUTHORIZE_ERROR,
        SEND_NAC_EXEC,
        SEND_NAC_ERROR,
        SEND_NAC_TIMEOUT,
    }

    private final AuthResultCode type;
    private final String authorizationCode;
    private final String redirectUri;
    private final String clientId;
    /**
     * Boxed so it can be null; AmazonAuthorizer sets it only for AUTHORIZE_ERROR and
     * SEND_NAC_ERROR.
     */
    private final Integer errorCode;


    public AuthResult(
            AuthResultCode type, String authorizationCode, String redirectUri, String clientId, Integer errorCode)
    {
        this.type = type;
        this.authorizationCode = authorizationCode;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.errorCode = errorCode;
    }


    public String getAuthorizationCode()
    {
        return authorizationCode;
    }

    public String getClientId()
    {
        return clientId;
    }

    public Integer getErrorCode()
    {
        return errorCode;
    }

    public String getRedirectUri()
    {
        return redirectUri;
    }

    public AuthResultCode getType()
    {
        return type;
    }
}

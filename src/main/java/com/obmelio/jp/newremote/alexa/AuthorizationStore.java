/*
 * Lazily created single instance holding a pending string and a device id. AmazonAuthorizer stores
 * the auth URL here when it launches the login activity.
 */
package com.obmelio.jp.newremote.alexa;

/**
 * Singleton holding pending authorization data.
 */
public class AuthorizationStore
{
    private static AuthorizationStore instance = null;

    private String pendingData;
    private String currentDevice;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the values
     * persist for the life of the process.
     */
    public static AuthorizationStore getInstance()
    {
        if (instance == null) {
            instance = new AuthorizationStore();
        }
        return instance;
    }


    public String getPendingData()
    {
        return pendingData;
    }

    public void setPendingData(String pendingData)
    {
        this.pendingData = pendingData;
    }

    /**
     * @return the id of the receiver whose sign-in is pending
     */
    public String getCurrentDevice()
    {
        return currentDevice;
    }

    public void setCurrentDevice(String currentDevice)
    {
        this.currentDevice = currentDevice;
    }
}

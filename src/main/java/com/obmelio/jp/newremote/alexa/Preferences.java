/*
 * Holds the Alexa locale and device name for one receiver and exchanges them through NAD commands.
 * requestSettings queries them, handleMessage parses the reply, and sendSettings writes new
 * values. The stored locale and name then select and fill a localized tutorial phrase.
 */
package com.obmelio.jp.newremote.alexa;

import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.audio.discovery.message.Message;
import com.obmelio.jp.newremote.audio.discovery.message.MessageType;

import java.util.HashMap;

/**
 * The Amazon Alexa integration preferences
 */
public final class Preferences
{
    /**
     * Shared by all instances and keyed by two-letter language code.
     */
    private static final HashMap<String, HashMap<Integer, String>> messages = new AlexaTutorialStrings();
    private RemoteController controller;
    private String locale;
    private String deviceName;


    public Preferences(RemoteController controller)
    {
        this.controller = controller;
        this.locale = "";
        this.deviceName = "";
    }

    private boolean parseLocaleAndName(Message newMessage)
    {
        String messageContent = newMessage.getData().toString();
        // Requires more than three characters and a slash. For example, "en-US/Living" gives
        // locale "en-US" and name "Living", while "ab/" is rejected. Any text after a second slash
        // is ignored.
        if (messageContent.length() > 3 && messageContent.contains("/")) {
            String[] parts = messageContent.split("/", -1);
            locale = parts[0];
            deviceName = parts[1];
            return true;
        }
        return false;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public String getTutorialMessage(int rawStringId)
    {
        // Precondition: the locale has at least two characters, and its first two match a table
        // key, such as "fr" from "fr-FR"; otherwise an exception is thrown.
        String locale2 = locale.substring(0, 2);
        return String.format(messages.get(locale2).get(rawStringId), deviceName);
    }

    public void setDeviceName(String deviceName)
    {
        this.deviceName = deviceName;
    }

    /**
     * Sends the locale and device name to the device.
     */
    public boolean sendSettings(String locales, String name)
    {
        if (name != null && locales != null) {
            // Joins the two values with a slash, the same layout that parseLocaleAndName reads
            // back.
            String value = locales + "/" + name;
            controller.sendCommandWithValue(MessageType.NAD, value);
            return true;
        }
        return false;
    }

    /**
     * Handle the incoming message types.
     *
     * @return true if the message was handled, false otherwise.
     */
    public boolean handleMessage(Message newMessage)
    {
        switch (newMessage.getType()) {
            case NAD:
                return parseLocaleAndName(newMessage);

            default:
                return false;
        }
    }

    public String getLocale()
    {
        return locale;
    }

    public void setLocale(String locale)
    {
        this.locale = locale;
    }

    public void requestSettings()
    {
        controller.queryCommand(MessageType.NAD);
    }
}

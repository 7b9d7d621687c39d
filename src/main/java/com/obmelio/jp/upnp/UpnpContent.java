package com.obmelio.jp.upnp;

/**
 * An item of the phone's music that a UPnP renderer is asked to play (UpnpControl.play).
 */
public class UpnpContent {
}

/*
 * Plain holder filled by nativeGetDeviceInfo; numSpeakers and numFilterSlots bound the speaker and
 * slot loops in DiracDevice.
 */
package com.obmelio.jp.dirac;

public class DeviceInfo {
    public String manufacturer;
    public String modelName;
    public String systemName;
    public String deviceId;
    public String friendlyName;
    public int numSpeakers;
    public int numMics;
    public int numFilterSlots;
    public int samplerate;
}

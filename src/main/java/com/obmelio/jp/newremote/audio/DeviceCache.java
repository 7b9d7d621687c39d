/*
 * Keeps the registered devices and the last selected device in memory and saves each list to its
 * own file through SettingsStore. The two Storable objects are built with this cache and supply
 * the file names. readStore loads one of them under the shared lock, and save hands one to a
 * SaveTask on a new thread, which takes the same lock. initialize or reset must run before the
 * other methods, which use the lists without null checks.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.browse.DefaultDevice;
import com.obmelio.jp.newremote.discovery.Device;
import com.obmelio.jp.newremote.discovery.RegisteredDevice;
import com.obmelio.jp.newremote.settings.SettingsStore;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceCache {
   /**
    * Returned by getLock to SaveTask, so file reads, file writes and the list edits in addDevice
    * and removeDevice never run at the same time.
    */
   private static final Object lock = new Object();
   private final DeviceCache.Storable devicesStore = new LastConnectedDeviceStore(this);
   private final DeviceCache.Storable recentStore = new LastSelectedDeviceStore(this);
   private static DeviceCache instance = null;
   List<RegisteredDevice> devices;
   List<RegisteredDevice> recentDevices;

   static Object getLock() {
      return lock;
   }

   /**
    * If opening the file or reading the stream header fails, readFrom is never called and any
    * opened stream is closed quietly; an exception inside readFrom is only printed.
    */
   private void readStore(DeviceCache.Storable store) {
      synchronized(lock) {
         SettingsStore settingsStore = SettingsStore.getInstance();
         FileInputStream stream = null;

         try {
            stream = settingsStore.openInputFile(store.getFileName());
            ObjectInputStream inStream = new ObjectInputStream(stream);

            try {
               store.readFrom(inStream);
            } catch (Exception ex) {
               ex.printStackTrace();
            }

            stream.close();
         } catch (Exception ex) {
            if(stream != null) {
               try {
                  stream.close();
               } catch (Exception e2) {
                  // ignored
               }
            }
         }

      }
   }

   public static DeviceCache getInstance() {
      if(instance == null) {
         instance = new DeviceCache();
      }

      return instance;
   }

   /**
    * Each call starts a new thread, so the write completes after this returns; a caller holding
    * the lock only delays the write until it releases the lock.
    */
   public void save(DeviceCache.Storable store) {
      (new Thread(new SaveTask(this, store))).start();
   }

   public void addDevice(RemoteController remoteController) {
      if(!DefaultDevice.isDefaultDevice(remoteController.getGroup())) {
         RegisteredDevice device = new RegisteredDevice(remoteController);
         synchronized(lock) {
            // Matching uses compareTo, so a device equal to an existing entry replaces it at the
            // same index instead of being appended; with [A, B] and a new B', the list becomes [A,
            // B'].
            int found = 0;

            for(int i=0; i < this.devices.size(); ++i) {
               if(this.devices.get(i).compareTo(device) == 0) {
                  this.devices.set(i, device);
                  found = 1;
                  break;
               }
            }

            if(found == 0) {
               this.devices.add(device);
            }
         }
         this.save(this.devicesStore);
      }
   }

   public void reset() {
      this.devices = new ArrayList();
      this.recentDevices = new ArrayList();
   }

   public void removeDevice(RemoteController remoteController) {
      int removed;
      synchronized(lock) {
         removed = 0;

         // Only the first entry whose id matches the controller's group is removed, and the file
         // is rewritten only when an entry was removed.
         for(int i=0; i < this.devices.size(); ++i) {
            if(((RegisteredDevice)this.devices.get(i)).compareId(remoteController.getGroup()) == 0) {
               this.devices.remove(i);
               removed = 1;
               break;
            }
         }
      }
      if(removed != 0) {
         this.save(this.devicesStore);
      }
   }

   public final void clearRecent() {
      this.recentDevices.clear();
      this.save(this.recentStore);
   }

   public final void setRecent(RemoteController remoteController) {
      if(!DefaultDevice.isDefaultDevice(remoteController.getGroup())) {
         // Clearing first leaves exactly one entry, the only size for which getRecent returns a
         // device.
         this.recentDevices.clear();
         this.recentDevices.add(0, new RegisteredDevice(remoteController));
         this.save(this.recentStore);
      }
   }

   /**
    * Puts the recent device first, then the registered devices in stored order, skipping any that
    * compareTo reports equal to it; recent B with devices [A, B, C] gives [B, A, C].
    */
   public final List<RegisteredDevice> getAllDevices() {
      ArrayList deviceList = new ArrayList();
      Device device = this.getRecent();
      if(device != null) {
         deviceList.add(device);
      }

      Iterator dit = this.devices.iterator();

      while(true) {
         Device d;
         RegisteredDevice next;
         do {
            if(!dit.hasNext()) {
               return deviceList;
            }

            next = (RegisteredDevice)dit.next();
            d = next;
         } while(device != null && device.compareTo(next) == 0);

         deviceList.add(d);
      }
   }

   public void refreshRecent(RemoteController remoteController) {
      if(!DefaultDevice.isDefaultDevice(remoteController.getGroup())) {
         synchronized(lock) {
            if(this.recentDevices.size() == 1) {
               this.save(this.devicesStore);
            }
            this.save(this.devicesStore);
         }
      }
   }

   /**
    * A list still null after its file is read, because the file was missing or unreadable, becomes
    * an empty list.
    */
   public void initialize() {
      this.readStore(this.devicesStore);
      if(this.devices == null) {
         this.devices = new ArrayList();
      }

      this.readStore(this.recentStore);
      if(this.recentDevices == null) {
         this.recentDevices = new ArrayList();
      }

   }

   /**
    * Rereads the recent-device file on every call; a list of zero or several entries gives null.
    */
   public final RegisteredDevice getRecent() {
      this.readStore(this.recentStore);
      return this.recentDevices.size() == 1?(RegisteredDevice)this.recentDevices.get(0):null;
   }

   /**
    * Names a file and reads or writes its contents over object streams; readStore calls readFrom
    * and SaveTask calls writeTo.
    */
   interface Storable {
      void readFrom(ObjectInputStream in);

      void writeTo(ObjectOutputStream out);

      String getFileName();
   }
}

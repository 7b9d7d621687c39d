/*
 * Writes one Storable to its named file through SettingsStore on the thread that runs it. It holds
 * DeviceCache's lock, so it never overlaps a read or another save. Any failure is dropped after
 * the stream, if it was opened, is closed.
 */
package com.obmelio.jp.newremote.audio;

import com.obmelio.jp.newremote.settings.SettingsStore;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

class SaveTask implements Runnable {
   final DeviceCache cache;
   final DeviceCache.Storable storable;

   SaveTask(DeviceCache cache, DeviceCache.Storable storable) {
      this.cache = cache;
      this.storable = storable;
   }

   @Override
   public void run() {
      synchronized(DeviceCache.getLock()) {
         SettingsStore store = SettingsStore.getInstance();
         FileOutputStream stream = null;

         try {
            stream = store.openOutputFile(this.storable.getFileName());
            ObjectOutputStream objectStream = new ObjectOutputStream(stream);
            this.storable.writeTo(objectStream);
            stream.close();
         } catch (Exception e) {
            if(stream != null) {
               try {
                  stream.close();
               } catch (Exception ign) {}
            }
         }

      }
   }
}

/*
 * Installed as the default uncaught-exception handler. It records whatever default handler existed
 * when it was built. On a crash it appends the app version, a timestamp and the stack trace to
 * "<app label>-crash.log" in the app's external files directory. It then passes the exception on
 * to that earlier handler.
 */
package com.obmelio.jp.newremote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

class CrashReporter
    implements Thread.UncaughtExceptionHandler
{
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    CrashReporter(Context context){
        this.context = context;
        // Read at construction, so the reporter must be created before it is installed in order to
        // capture the earlier handler rather than itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /* (non-Javadoc)
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            CharSequence appName = pm.getApplicationLabel(pi.applicationInfo);
            Calendar now = new GregorianCalendar();
            File dir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable; nothing is
            // written then, but the earlier handler is still called.
            if(dir != null){
                dir.mkdirs();
                File logFile = new File(dir, appName + "-crash.log");
				// Opened in append mode, so entries from successive crashes pile up in one file.
				FileOutputStream fos = new FileOutputStream(logFile, true);
				PrintWriter writer = new PrintWriter(fos);
                // Calendar.MONTH is zero-based, hence the +1; the entry line ends with a bare
                // carriage return.
                writer.append(String.format(Locale.US, "%s  %d/%d %2d:%02d:%02d\r", pi.versionName, (now.get(Calendar.MONTH) + 1), now.get(Calendar.DATE),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) , now.get(Calendar.SECOND)));
                ex.printStackTrace(writer);
                writer.append("\r");
                writer.flush();
                writer.close();
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
		}
		// Runs after a write, after a missing external directory, and after either caught
		// exception, so the normal crash handling still follows the log entry.
		defaultHandler.uncaughtException(thread, ex);
    }
}

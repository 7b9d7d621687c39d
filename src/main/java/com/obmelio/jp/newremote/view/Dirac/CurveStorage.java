/*
 * Manages one named subdirectory under the app-private "dirac" directory that holds session bytes
 * and JSON curve files. The constructor builds and creates the subdirectory from pathName. The
 * accessors return File paths for fixed file names and for per-index exported and editing curves.
 * readSession and writeSession move raw bytes for session.dat, deleteCurves removes indexed curve
 * files, and clearAll wipes the whole dirac tree. Subclasses supply the subdirectory name, label
 * and curve count.
 */
package com.obmelio.jp.newremote.view.Dirac;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public abstract class CurveStorage extends app.disposable.Disposable {

    private final String fileName;
    final protected Context context;
    final protected int curveCount;
    final protected String label;
    final protected File directory;

    protected CurveStorage(Context context, String pathName, String label, int count) {
        this.context = context;
        this.fileName = pathName;
        this.label = label;
        this.curveCount = count;
        // Context.getDir creates the "dirac" root if needed, so the single-level mkdir below only
        // has to create the pathName subdirectory.
        this.directory = new File(getStorageDir(context), fileName);

        if (!directory.exists()) {
            directory.mkdir();
        }
    }

    /**
     * Removes the "dirac" root itself, which takes every instance's subdirectory and files with
     * it; a later getDir call creates the root again.
     */
    public static void clearAll(Context context) {
        deleteRecursively(getStorageDir(context));
    }

    private static File getStorageDir(Context context) {
        return context.getDir("dirac", Context.MODE_PRIVATE);
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete does not
     * remove a directory that still has entries.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursively(child);
            }
            fileOrDirectory.delete();
        }
    }

    protected File sessionFile() {
        return new File(directory, "session.dat");
    }

    /**
     * The buffer is sized from the file length. Returns null when session.dat does not exist or
     * when any exception is thrown while reading.
     */
    protected byte[] readSession() {
        byte[] data = null;
        try {
            File file = sessionFile();
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                data = new byte[(int) file.length()];
                in.read(data);
                in.close();
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces any existing session.dat. Exceptions are printed and not rethrown, so the caller
     * gets no sign that the write did not happen.
     */
    protected void writeSession(byte[] data) {
        try {
            FileOutputStream out = new FileOutputStream(sessionFile());
            out.write(data);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected File measurementInfoFile() {
        return new File(directory, "measurement_info.json");
    }

    protected File defaultCurveFile() {
        return new File(directory, "default_curve.json");
    }

    protected File measurementFilterFile() {
        return new File(directory, "measurement_filter.dat");
    }

    /**
     * For example, index 2 gives "curve_exported_2.json"; editingCurveFileName(2) gives
     * "curve_editing_2.json".
     */
    protected static String exportedCurveFileName(int index) {
        return "curve_exported_" + index + ".json";
    }

    protected File exportedCurveFile(int index) {
        return new File(directory, exportedCurveFileName(index));
    }

    protected static String editingCurveFileName(int index) {
        return "curve_editing_" + index + ".json";
    }

    protected File editingCurveFile(int index) {
        return new File(directory, editingCurveFileName(index));
    }

    /**
     * Covers indices 0 to count-1 and, for each one, both the exported and the editing file;
     * missing files are skipped. For example, count 3 checks six paths.
     */
    protected void deleteCurves(int count) {
        for (int i = 0; i < count; i++) {
            File curveFile = exportedCurveFile(i);
            if (curveFile.exists()) {
                curveFile.delete();
            }
            curveFile = editingCurveFile(i);
            if (curveFile.exists()) {
                curveFile.delete();
            }
        }
    }
}

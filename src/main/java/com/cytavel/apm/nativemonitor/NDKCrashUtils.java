/*
 * Collects diagnostic text for crash reports: it finds a live thread by name, renders that
 * thread's stack as text, captures recent logcat output, reads a file as UTF-8 text and deletes
 * files. Both getThreadStackTrace overloads hand the thread's frames to readableStackTrace under a
 * fixed "Java Stack Trace:" header. Each method is static and independent, and no state is shared
 * between them.
 */
package com.cytavel.apm.nativemonitor;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Set;

public class NDKCrashUtils {
    /**
     * An exact name match wins over a partial one, because the first loop checks equality across
     * every thread before the second loop tries contains. With threads "main-worker" and "main", a
     * query of "main" returns "main" whichever comes first in the array. A null or empty name
     * returns null.
     */
    public static Thread getThreadByName(String threadName) {
        if (TextUtils.isEmpty(threadName)) {
            return null;
        }
        // getAllStackTraces takes a snapshot of live threads, so a thread that ends afterwards can
        // still be returned.
        Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
        Thread[] threadArr = threadSet.toArray(new Thread[threadSet.size()]);
        for (Thread thread : threadArr) {
            if (thread.getName().equals(threadName)) {
                return thread;
            }
        }
        for (Thread thread : threadArr) {
            if (thread.getName().contains(threadName)) {
                return thread;
            }
        }

        return null;
    }

    /**
     * Uses a default cap of 50 frames; a null thread gives null rather than an empty string.
     */
    public static String getThreadStackTrace(Thread thread) {
        if (thread == null) {
            return null;
        }
        return readableStackTrace(thread.getStackTrace(), "Java Stack Trace:", 50);
    }

    /**
     * A negative maxStackDepth removes the cap (see readableStackTrace).
     */
    public static String getThreadStackTrace(Thread thread, int maxStackDepth) {
        if (thread == null) {
            return null;
        }
        return readableStackTrace(thread.getStackTrace(), "Java Stack Trace:", maxStackDepth);
    }

    public static String getLogcatText(int limit, String level) {
        StringBuilder stringBuilder = new StringBuilder();
        Process process = null;
        try {
            // Runs logcat to dump its most recent limit lines for all tags at the given priority
            // and above. For example, limit 100 and level "E" build "logcat -t 100 *:E".
            process = Runtime.getRuntime().exec(String.format("logcat -t %d *:%s", limit, level));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            try {
                // The counter stops reading after limit lines even if the process prints more.
                while ((line = bufferedReader.readLine()) != null && limit > 0) {
                    stringBuilder.append(line).append("\n");
                    limit--;
                }
            } finally {
                bufferedReader.close();
            }
        } catch (IOException e) {
            // On failure, whatever was read so far is returned, possibly an empty string.
            e.printStackTrace();
        } finally {
            if (process != null) {
                // Ends the child process whether reading finished or failed.
                process.destroy();
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Returns "" for null or empty frames; otherwise the output starts with " \n", then the prefix
     * line when it is non-null, then one "at class:method(line)" line per frame. With maxDepth 2
     * on a 5-frame trace, two frame lines are written.
     */
    private static String readableStackTrace(StackTraceElement[] elements, String prefix, int maxDepth) {
        if (elements == null || elements.length == 0) return "";
        // A negative depth means unlimited; a depth of 0 yields only the header lines.
        if (maxDepth < 0) maxDepth = Integer.MAX_VALUE;
        StringBuilder stackTrace = new StringBuilder(" \n");
        if (prefix != null && elements.length - 0 > 0)
            stackTrace.append(prefix).append("\n");
        int index = 0;
        while (index < elements.length - 0 && index < maxDepth) {
            stackTrace.append("at ");
            stackTrace.append(elements[index].getClassName()).append(":");
            stackTrace.append(elements[index].getMethodName());
            stackTrace.append("(" + elements[index].getLineNumber() + ")");
            stackTrace.append("\n");
            index++;
        }
        return stackTrace.toString();
    }

    public static String readFileContentToString(String filePath) {
        File file = new File(filePath);
        // The buffer is sized from the file length, and a missing file has length 0, so it decodes
        // to an empty string.
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String charset = "UTF-8";

        try {
            // Returns null only if the platform lacks UTF-8.
            return new String(buffer, charset);
        } catch (UnsupportedEncodingException e) {
            System.err.println("The OS does not support " + charset);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null path or a missing file is ignored, and whether the deletion succeeded is not
     * reported.
     */
    public static void deleteFile(String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
}

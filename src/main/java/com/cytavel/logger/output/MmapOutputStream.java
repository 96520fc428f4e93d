/*
 * Wraps a native memory-mapped log file whose mapped window starts at the unit-aligned position
 * below the existing content. initMmap must run first; a zero native pointer marks a failed or
 * closed stream, and appendLog then returns 1. appendLog checks a size estimate against a fixed
 * total limit and against the window end, remapping a two-unit window when needed. It returns the
 * status codes named in MmapStreamManager.
 */
package com.cytavel.logger.output;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;

public class MmapOutputStream {
    public static native int systemPageSize();

    public static native int getLogFileContentOffset(String path);

    private native long nativeAppendLog(long ptr, String log);

    private native long nativeCreate(String path, int base, int offset, int size);

    private native void nativeDestory(long ptr);

    private native boolean newMmap(long ptr, int base, int offset, int size);

    private native boolean unMmap(long ptr);

    static {
        System.loadLibrary("cytavel_log_extension");
    }

    /**
     * Native handle; zero means not created or already destroyed.
     */
    public long mNativePtr;
    private long mBase;
    private long mContentOffset;
    private long mTotalSize;
    private long unitSectionSize = 0;

    static void nativeCallback(long map, int callback) {
        Log.d("hellolog", "nativeCallback = " + map + ", type = " + callback);
    }

    public void initMmap(String path, int offset, int num) {
        // For offset 200000 and unit 98304, base is 3392 and the window starts at 196608, so
        // mTotalSize becomes 294912.
        int base = offset % num;
        int destOffset = offset - base;
        this.mNativePtr = nativeCreate(path, destOffset, base, num);
        if (this.mNativePtr > 0) {
            this.mBase = destOffset;
            this.mContentOffset = base;
            this.mTotalSize = num + destOffset;
            this.unitSectionSize = num;
        }
        Log.d("hellolog", "98304;UNIT_FILE_SIZE = " + num + ";native ptr = " + this.mNativePtr);
        Log.d("hellolog", "content base = " + destOffset + "; offset = " + offset);
    }

    public int appendLog(String log) {
        if (mNativePtr == 0) {
            return 1;
        }

        if (TextUtils.isEmpty(log)) {
            return 1;
        }
        // Estimates the end position as window start plus content offset plus twice the UTF-8 byte
        // length.
        long offset = mBase + mContentOffset + 2L * log.getBytes(StandardCharsets.UTF_8).length;
        if (offset >= 5242880) {
            return 3;
        } else if (offset >= mTotalSize) {
            boolean result = unMmap(mNativePtr);
            Log.d("hellolog", "mmap - reach max section, auto unmap, result = " + result);
            if (!result) {
                mmapClose();
                return 4;
            } else {
                // 映射窗口到达末尾，重新映射两个单元大小
                long offsetSection = mContentOffset;
                // Realigns the window to the unit holding the current content; for example,
                // content offset 100000 with unit 98304 moves mBase forward by 98304 and keeps
                // 1696.
                long offsetMod = offsetSection % unitSectionSize;
                long basePoint = mBase + (offsetSection - offsetMod);
                mBase = basePoint;
                mContentOffset = offsetMod;
                mTotalSize = basePoint + (unitSectionSize * 2);
                result = newMmap(mNativePtr, (int) basePoint, (int) offsetMod, (int) unitSectionSize * 2);
                Log.d("hellolog", "mmap - reach max section, auto expand, result = " + result);
                if (!result) {
                    mmapClose();
                    return 5;
                }
            }
        }
        // The native call returns the new content offset within the window, which the next size
        // check uses.
        mContentOffset = nativeAppendLog(mNativePtr, log);

        return 2;
    }


    public void mmapClose() {
        if (mNativePtr != 0) {
            nativeDestory(mNativePtr);
            mNativePtr = 0;
        }
    }


}

// Stand-in for com.alibaba.ariver.kernel.common.io.ProcessLock of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.io;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/** A lock across processes on a file (a sibling ".lock" file). */
public class ProcessLock {
    private final File mLockFile;
    private RandomAccessFile mFile;
    private FileLock mLock;

    public ProcessLock(File file) {
        mLockFile = new File(file.getAbsolutePath() + ".lock");
    }

    public synchronized void lock() {
        try {
            mFile = new RandomAccessFile(mLockFile, "rw");
            FileChannel channel = mFile.getChannel();
            mLock = channel.lock();
        } catch (Exception e) {
            unlock();
        }
    }

    public synchronized void unlock() {
        try {
            if (mLock != null) {
                mLock.release();
            }
            if (mFile != null) {
                mFile.close();
            }
        } catch (Exception ignore) {
        }
        mLock = null;
        mFile = null;
    }
}

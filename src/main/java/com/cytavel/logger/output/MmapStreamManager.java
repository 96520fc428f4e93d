/*
 * Keeps one MmapOutputStream per file path and routes appends to it by path; close destroys the
 * native mapping and forgets the path, so a later open starts fresh.
 */
package com.cytavel.logger.output;

import java.util.HashMap;

public class MmapStreamManager {


    /**
     * Status codes returned by MmapOutputStream.appendLog; IDLE also covers a missing stream or an
     * empty log.
     */
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_WRITTEN = 2;
    public static final int STATUS_FULL = 3;
    public static final int STATUS_UNMAP_FAILED = 4;
    public static final int STATUS_EXPAND_FAILED = 5;

    public static final MmapStreamManager INSTANCE = new MmapStreamManager();

    private int unitSize = 0;
    private HashMap<String, MmapOutputStream> streams;
    private int pageSize = 0;


    /**
     * Rounds 98304 down to a multiple of the page size: 4096-byte pages keep 98304, while
     * 65536-byte pages give 65536.
     */
    public MmapStreamManager() {
        streams = new HashMap<>();
        pageSize = MmapOutputStream.systemPageSize();
        // 单元大小按系统页大小对齐
        unitSize = 98304 - 98304 % pageSize;

    }

    /**
     * An existing stream is returned unchanged, ignoring the new offset; the offset is narrowed to
     * int.
     */
    public MmapOutputStream open(String path, long offset) {
        if (streams.containsKey(path)) {
            return streams.get(path);
        }
        MmapOutputStream mmap = new MmapOutputStream();
        mmap.initMmap(path, (int) offset, unitSize);
        streams.put(path, mmap);
        return mmap;

    }

    public boolean isOpen(String path) {
        return this.streams.containsKey(path);
    }

    public void close(String path) {
        MmapOutputStream mmap = streams.get(path);
        if (mmap != null) {
            mmap.mmapClose();
            streams.remove(path);
        }
    }

    public long getContentOffset(String path) {
        return MmapOutputStream.getLogFileContentOffset(path);
    }

    /**
     * Only judges paths that are not open, estimating size as two bytes per char against the same
     * limit appendLog uses.
     */
    public boolean wouldExceedLimit(String path, long currentOffset, String log) {
        if (streams.containsKey(path)) {
            return false;
        }
        long fullSize = currentOffset + (log.length() * 2L);
        return fullSize >= 5242880L;
    }


    public int append(String path, String log) {
        MmapOutputStream mmap = streams.get(path);
        if (mmap != null) {
            return mmap.appendLog(log);
        }
        return STATUS_IDLE;
    }


}

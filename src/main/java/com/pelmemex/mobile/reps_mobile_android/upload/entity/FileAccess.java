package com.pelmemex.mobile.reps_mobile_android.upload.entity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * Wraps a file opened read-only at a start offset and reads it in fixed parts.
 */
public class FileAccess implements Serializable {

    /**
     * 1024 * 100 = 102400 bytes per part.
     */
    private static final int PART_SIZE = 1024 * 100;
    RandomAccessFile randomAccessFile;
    long nPos;
    String filePath;

    public FileAccess() {
    }

    public FileAccess(String filePath, long nPos) throws IOException {
        super();
        this.filePath = filePath;
        this.nPos = nPos;
        // Mode "r" opens a read-only file too; a missing file throws instead of being created.
        this.randomAccessFile = new RandomAccessFile(filePath, "r");
        randomAccessFile.seek(nPos);
    }

    /**
     * Returns nLen on success and -1 if the write throws.
     */
    public synchronized int write(byte[] b, int nStart, int nLen) {
        int n = -1;
        try {

            randomAccessFile.write(b, nStart, nLen);
            n = nLen;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * Detail.length is the byte count read: -1 at end of file or if the read threw.
     */
    public synchronized Detail getContent(long nStart) {
        byte[] b = new byte[PART_SIZE];
        Detail detail = new Detail();
        int len = 0;
        try {
            randomAccessFile.seek(nStart);
            len = randomAccessFile.read(b, 0, PART_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
            len = -1;
        }
        detail.length = len;
        // Short reads are trimmed. For example, a 250000-byte file read at 204800 gives 45200
        // bytes.
        if (len < PART_SIZE) {
            // read() returns -1 at end of file
            int copyLen = Math.max(len, 0);
            byte[] data = new byte[copyLen];
            System.arraycopy(b, 0, data, 0, copyLen);
            detail.b = data;
        } else {
            detail.b = b;
        }
        return detail;
    }

    /**
     * Returns 0 when the length cannot be read.
     */
    public long getFileLength() {
        Long length = 0L;
        try {
            length = randomAccessFile.length();
        } catch (IOException e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        return length;
    }

    public String getFileName(){
        // Gives the last path segment only, with no directory.
        return new File(filePath).getName();
    }

    public RandomAccessFile getRandomAccessFile() {
        return randomAccessFile;
    }

    public class Detail {
        public int length;
        public byte[] b;
    }
}

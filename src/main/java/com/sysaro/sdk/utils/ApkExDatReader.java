/*
 * Finds an extra data record stored at the end of an APK's ZIP comment and parses it into an
 * ExDatInfo. ZipEocdLocator first reads the comment length from the End of Central Directory
 * record. readApkExDat then moves backwards from the file end across the comment, looking for the
 * marker. At each hit it reads the encode byte, the format byte, a 4-byte little-endian length and
 * the UTF-8 data that come before the marker. calcRecordLength gives the record size, which is
 * used to find where the record starts within the comment.
 */
package com.sysaro.sdk.utils;

import com.sysaro.sdk.SdkConfig;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * <h1>读取apk中的扩展信息</h1>
 */
public class ApkExDatReader
{
    /**
     * Holds the result of one parse. The defaults stay until a record is found, so a fresh
     * instance has data empty and offsetOfComment at -1.
     */
    public static class ExDatInfo {
        /**
         * 加密方式
         */
        public byte encodeType = 0;
        /**
         * 数据格式
         */
        public byte dataFormat = 0;

        /**
         * Length read from the record, capped at 1048576 bytes. After a successful parse it equals
         * the UTF-8 byte count of data.
         */
        public int dataLen = 0;

        public String data = "";

        public long offsetOfComment = -1;

        public String toString()
        {
            return "encodeType: " + encodeType +
                    "\ndataFormat: " + dataFormat +
                    "\ndataLen: " + dataLen +
                    "\ndata: " + data+
                    "\noffsetOfComment: " + offsetOfComment;
        }
    }

    /*
    * 格式：
    * '0x00' + DATA + 4_BYTE_LEN(DATA) + 1_BYTE_DATA_FORMAT + 1_BYTE_ENCODE + 1_BYTE + MARKER
    * */
    private static final String marker = SdkConfig.apkExDatMarker;

    /**
     * Combines four bytes, lowest first. Masking each byte with 0xff stops sign extension, so the
     * bytes 10 00 00 00 give 16, while a last byte of 0x80 or more gives a negative int.
     */
    private static int readLittleEndianInt(byte[] buf) {
        return (buf[0] & 0xff) | (buf[1] & 0xff) << 8 |
                (buf[2] & 0xff) << 16 | (buf[3] & 0xff) << 24;
    }

    public static ExDatInfo readApkExDat(File apk)
    {
        RandomAccessFile file = null;
        long commentLength = 0;
        long tail = 0;
        ExDatInfo info = null;

        try {
            file = new RandomAccessFile(apk, "r");
            // A comment length of zero leaves nothing to scan. A file with no EOCD throws, and
            // that lands in the catch.
            commentLength = ZipEocdLocator.findCommentLength(file.getChannel());
            LogUtils.logSdk("cl=" + commentLength);
            if (commentLength == 0) {
                return null;
            }

            byte[] buf = null;
            tail = file.length();
            // feedTail is a candidate end of the record, stepped back one byte at a time from the
            // file end. A rejected candidate resumes the scan one byte lower, so the record
            // nearest the end that passes every check wins.
            for (long feedTail = tail; feedTail > tail - commentLength; feedTail--) {
                byte[] markerBytes = marker.getBytes("UTF-8");
                readAt(file, feedTail - markerBytes.length, buf = new byte[markerBytes.length]);
                if (Arrays.equals(buf, markerBytes)) {
                    info = new ExDatInfo();

                    // ----------
                    readAt(file, feedTail - markerBytes.length - 1 - 1, buf = new byte[1]);
                    // The byte right before the marker is the separator and is skipped, so
                    // encodeType sits two bytes before the marker.
                    info.encodeType = buf[0];

                    // ----------
                    readAt(file, feedTail - markerBytes.length - 1 - 1 - 1, buf = new byte[1]);
                    info.dataFormat = buf[0];

                    // ----------
                    long lengthStart = feedTail - markerBytes.length - 1 - 1 - 1 - 4;
                    // Example with a 5-byte marker and feedTail 1000: the marker is at 995, the
                    // separator at 994, encode at 993, format at 992 and the length at 988 to 991.
                    readAt(file, lengthStart, buf = new byte[4]);
                    info.dataLen = readLittleEndianInt(buf);
                    if (info.dataLen > 1048576) {
                        LogUtils.logSdk("dataLen too big, cut " + info.dataLen + " -> 1048576");
                        info.dataLen = 1048576;
                    }


                    // ----------
                    long dataStart = feedTail - markerBytes.length - 1 - 1 - 1 - 4 - info.dataLen;
                    // The data ends where the length field starts; in the example above, a dataLen
                    // of 3 puts it at 985 to 987.
                    readAt(file, dataStart, buf = new byte[info.dataLen]);
                    info.data = new String(buf, "UTF-8");

                    // ----------
                    // Bytes that are not valid UTF-8 re-encode to another length.
                    if (info.data.getBytes("UTF-8").length != info.dataLen) {
                        info = null;
                        continue;
                    }

                    // ----------
                    readAt(file, dataStart - 1, buf = new byte[1]);
                    // The record must open with a 0x00 byte just before the data. Any other byte
                    // rejects this marker match, and the scan moves on.
                    if (buf[0] != 0) {
                        info = null;
                        continue;
                    }

                    // This distance covers the whole record plus anything after it. If it exceeds
                    // the comment, the record would start before the comment. info is cleared
                    // first so that the catch returns null.
                    if (tail - (dataStart - 1) > commentLength) {
                        info = null;
                        throw new IOException("Out size of range: " + (tail - (dataStart - 1)) + ", cl=" + commentLength);
                    }

                    // Example: file 1000 bytes, comment 100 (starts at 900), record "abc" (16
                    // bytes with a 5-byte marker) ending at 1000 gives 1000 - 16 - 900 = 84.
                    info.offsetOfComment = feedTail - calcRecordLength(info.data) - (tail - commentLength);
                    LogUtils.logSdk(info + "");
                    return info;
                }
            }
            LogUtils.logSdk("no ApkExDat");
            return null;
        } catch (Throwable e) {
            // Any exception or error is logged, and info is returned as it stands at that moment.
            LogUtils.logSdk("getFNApkExDat exception: " + e);
            e.printStackTrace();
            return info;
        } finally {
            // Closing the file also closes the channel that was passed to findCommentLength.
            closeQuietly(file);
        }
    }

    /**
     * A path that does not exist returns null without opening anything.
     */
    public static ExDatInfo readApkExDat(String path)
    {
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            LogUtils.logSdk("getFNApkExDat cancel: not found " + path);
            return null;
        } else {
            return readApkExDat(apkFile);
        }
    }

    /**
     * Errors from close are swallowed, so the finally block cannot replace readApkExDat's return
     * value.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Seeks before every read, so the position findCommentLength leaves on the shared channel
     * never matters. readFully throws EOFException when fewer bytes remain.
     */
    private static void readAt(RandomAccessFile fp, long pos, byte[] buffer) throws IOException {
        fp.seek(pos);
        fp.readFully(buffer);
    }

    static class ZipEocdLocator {
        public static long findCommentLength(FileChannel fc) throws IOException {
            long fileSize = fc.size();
            if (fileSize < 22) {
                throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
            }

            // 22 is the EOCD size without a comment, and 65535 is the most its 16-bit length field
            // can hold, so no comment can be longer than either bound allows.
            long maxCommentSize = Math.min(fileSize - 22, 65535);
            long bufferSize = maxCommentSize + 22;
            long bufferFileOffset = fileSize - bufferSize;

            // Tries comment lengths from 0 upward, so the EOCD nearest the file end whose length
            // field matches is returned.
            for (int commentLength = 0; commentLength <= maxCommentSize; commentLength++) {
                // This is fileSize - commentLength - 22. Example: a 1000-byte file with a 10-byte comment
                // puts the EOCD at 968 and its length field at 988.
                long index = bufferFileOffset + bufferSize - commentLength - 22;

                {
                    ByteBuffer buffer = ByteBuffer.allocate(4);
                    fc.position(index);
                    fc.read(buffer);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // 101010256 is the EOCD signature read as a little-endian int; any other value
                    // means this position is not the record.
                    if (buffer.getInt(0) != 101010256) {
                        continue;
                    }
                }

                {
                    ByteBuffer buffer = ByteBuffer.allocate(2);
                    fc.position(index + 22 - 2);
                    fc.read(buffer);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Masking with 0xffff reads the field as unsigned, so lengths above 32767
                    // still compare correctly.
                    long lengthField = buffer.getShort(0) & 0xffff;

                    // The field must equal the distance to the file end, which rejects signature
                    // bytes that happen to appear inside a comment.
                    if (lengthField != commentLength) {
                        continue;
                    }

                    return lengthField;
                }
            }

            throw new IOException("ZIP End of Central Directory (EOCD) record not found");
        }
    }

    /**
     * Total bytes of one record for the given data (its UTF-8 bytes) and the marker's bytes; null
     * gives 0. Example: "abc" with a 5-byte marker gives 1 + 3 + 4 + 1 + 1 + 1 + 5 = 16.
     */
    public static int calcRecordLength(final String data)
    {
        /*DATA不能为null，且长度>=0*/
        if (data == null || data.length() < 0 ) {
            return 0;
        }

        /*记录中各部分的长度*/
        int dataLen = 1;
        int lenLen = 4;
        int dataFormatLen = 1;
        int encodeLen = 1;
        int separatorLen = 1;
        // The marker is counted in UTF-8 bytes, the same way readApkExDat compares it.
        int markerLen = marker.getBytes(StandardCharsets.UTF_8).length;
        return dataLen + data.getBytes(StandardCharsets.UTF_8).length + lenLen + dataFormatLen + encodeLen + separatorLen + markerLen;
    }
}

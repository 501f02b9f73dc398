// Stand-in for Walle's WalleChannelReader, not the real library: reads the "channel" entry of the
// JSON that Walle stores under id 0x71777777 in the installed APK's signing block.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final byte[] SIG_BLOCK_MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    private WalleChannelReader() {
    }

    /** The channel written into the APK, or defaultChannel when there is none or it can't be read. */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            if (info == null || info.sourceDir == null) return defaultChannel;
            String json = readChannelBlock(new File(info.sourceDir));
            if (json == null) return defaultChannel;
            String channel = new JSONObject(json).optString("channel", null);
            return channel == null || channel.isEmpty() ? defaultChannel : channel;
        } catch (Exception e) {
            return defaultChannel;
        }
    }

    private static String readChannelBlock(File apk) throws Exception {
        if (!apk.isFile()) return null;
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            if (length < EOCD_SIZE) return null;
            // The end-of-central-directory record sits at the end, before a comment of up to 64 KiB.
            int tailSize = (int) Math.min(length, EOCD_SIZE + 0xffff);
            ByteBuffer tail = read(file, length - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_MAGIC && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_SIZE - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirOffset < 32) return null;
            // The signing block ends with its size (8 bytes) and its 16-byte magic.
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            for (int i = 0; i < 16; i++) {
                if (footer.get(8 + i) != SIG_BLOCK_MAGIC[i]) return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) return null;
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                if (pairLength < 4 || pairLength > pairs.remaining()) return null;
                int id = pairs.getInt();
                int valueLength = (int) pairLength - 4;
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}

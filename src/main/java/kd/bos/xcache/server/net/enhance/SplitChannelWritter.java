/*
 * Writes a ByteBuffer to a SocketChannel in slices of at most 8 MiB by narrowing the buffer's
 * limit before each write and restoring it afterwards. It returns the number of bytes written and
 * stops at the first short write.
 */
package kd.bos.xcache.server.net.enhance;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SplitChannelWritter {
    static final int splitSize = 8 * 1024 * 1024;

    public static long write(SocketChannel ch, ByteBuffer buffer) throws IOException {
        int remaining = buffer.remaining();
        if (remaining <= splitSize) {
            return ch.write(buffer);
        }

        int originPos = buffer.position();
        int originLimit = buffer.limit();

        //split to limit 8M each part
        for (; remaining > splitSize; remaining -= splitSize) {
            // For example, a 20 MiB buffer is written as 8 MiB, 8 MiB, then a final 4 MiB slice.
            buffer.limit(buffer.position() + splitSize);

            int count = ch.write(buffer);
            // A short write means the channel took less than the slice, so the bytes written so
            // far are returned and the original limit is restored, leaving position where the
            // caller can resume.
            if (count < splitSize) {
                long ret = buffer.position() - originPos;
                buffer.limit(originLimit);
                return ret;
            }
        }

        //write last part
        if (remaining > 0) {
            buffer.limit(buffer.position() + remaining);

            int count = ch.write(buffer);
            if (count < remaining) {
                long ret = buffer.position() - originPos;
                buffer.limit(originLimit);
                return ret;
            }
        }

        // Every slice was written in full, and the last slice already ended at originLimit.
        return originLimit - originPos;
    }
}

package kd.bos.xcache.server.net.enhance;

import io.netty.channel.Channel;
import io.netty.channel.ChannelOutboundBuffer;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Accepted channel whose large writes go buffer by buffer through SplitChannelWritter, so a reply
 * over 8 MiB is written in parts; smaller ones keep the gathering write.
 */
public class NioSocketChannelEnhance extends NioSocketChannel {

    public NioSocketChannelEnhance(Channel parent, SocketChannel socket) {
        super(parent, socket);
    }

    @Override
    protected void doWrite(ChannelOutboundBuffer in) throws Exception {
        SocketChannel ch = javaChannel();
        // Bounds the rounds of one flush so a single channel cannot hold its event loop.
        int writeSpinCount = config().getWriteSpinCount();
        do {
            if (in.isEmpty()) {
                clearOpWrite();
                return;
            }
            ByteBuffer[] nioBuffers = in.nioBuffers();
            int nioBufferCnt = in.nioBufferCount();
            if (nioBufferCnt == 0) {
                // Not a plain buffer, such as a file region.
                writeSpinCount -= doWrite0(in);
                continue;
            }
            // A single buffer, or a total over splitSize, is written in parts; e.g. 3 buffers of 1
            // KiB total still use one gathering write.
            long written = nioBufferCnt == 1 || in.nioBufferSize() > SplitChannelWritter.splitSize
                    ? writeInParts(ch, nioBuffers, nioBufferCnt) : ch.write(nioBuffers, 0, nioBufferCnt);
            if (written <= 0) {
                // The socket is full: wait until it is writable again.
                incompleteWrite(true);
                return;
            }
            // Drops the written bytes from the outbound buffer, whole and partly written buffers
            // alike.
            in.removeBytes(written);
            --writeSpinCount;
        } while (writeSpinCount > 0);
        // Negative means a non-buffer write hit a full socket, so wait for writability; zero means
        // the budget ran out and the flush is rescheduled.
        incompleteWrite(writeSpinCount < 0);
    }

    /**
     * Stops at the first buffer the socket does not take whole, and returns the bytes written.
     */
    private static long writeInParts(SocketChannel ch, ByteBuffer[] buffers, int count) throws IOException {
        long written = 0;
        for (int i = 0; i < count; i++) {
            int attempted = buffers[i].remaining();
            long part = SplitChannelWritter.write(ch, buffers[i]);
            written += part;
            // A short part means the socket is full; writing later buffers now would put their
            // bytes out of order.
            if (part < attempted) {
                break;
            }
        }
        return written;
    }
}

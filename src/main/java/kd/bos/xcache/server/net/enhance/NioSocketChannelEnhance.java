package kd.bos.xcache.server.net.enhance;

import io.netty.channel.Channel;
import io.netty.channel.ChannelOutboundBuffer;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Accepted channel whose single-buffer writes go through SplitChannelWritter, so a large reply is
 * written in parts.
 */
public class NioSocketChannelEnhance extends NioSocketChannel {

    public NioSocketChannelEnhance(Channel parent, SocketChannel socket) {
        super(parent, socket);
    }

    @Override
    protected void doWrite(ChannelOutboundBuffer in) throws Exception {
        SocketChannel ch = javaChannel();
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
            long written = nioBufferCnt == 1 ? SplitChannelWritter.write(ch, nioBuffers[0])
                    : ch.write(nioBuffers, 0, nioBufferCnt);
            if (written <= 0) {
                // The socket is full: wait until it is writable again.
                incompleteWrite(true);
                return;
            }
            in.removeBytes(written);
            --writeSpinCount;
        } while (writeSpinCount > 0);
        incompleteWrite(writeSpinCount < 0);
    }
}

/*
 * Helpers for Netty ByteBuf contents: releasing, decoding a UTF-8 prefix, and content-based
 * hashing and equality. Every read uses absolute getBytes calls starting at readerIndex, so no
 * buffer's reader index moves. hashCode and equals depend only on the readable bytes. Two buffers
 * with the same readable content therefore compare equal and get the same hash, whatever their
 * capacity or position.
 */
package kd.bos.xcache.server.util;

import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCountUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ByteBufUtil {

	/**
	 * Buffers with at least this many readable bytes are hashed from three sampled chunks of
	 * HASHCODE_TRUNK_SIZE bytes instead of every byte.
	 */
	static final int HASHCODE_BIG_SIZE_THRESHOLD = 1024;
	static final int HASHCODE_TRUNK_SIZE = 128;
	static final int EQUALS_TRUNK_SIZE = 1024;

	private ByteBufUtil() {

	}

	public static void release(ByteBuf byteBuf) {
		ReferenceCountUtil.release(byteBuf);
	}

	public static String subString(ByteBuf byteBuf, int count) {
		if (byteBuf == null) {
			return null;
		}
		// Clamped to the readable bytes, so a count larger than the content copies only what is
		// there.
		count = Math.min(count, byteBuf.readableBytes());
		byte[] data = new byte[count];
		byteBuf.getBytes(byteBuf.readerIndex(), data);
		return new String(data, StandardCharsets.UTF_8);
	}

	public static int hashCode(ByteBuf buffer) {
		int length = buffer.readableBytes();
		int index = buffer.readerIndex();
		if (length < HASHCODE_BIG_SIZE_THRESHOLD) {
			return hashCodeForSmallBuf(buffer, index, new byte[length]);
		}
		// 大数据只取头、中、尾三段计算
		byte[] bytes = new byte[HASHCODE_TRUNK_SIZE];
		// Chunks start at the beginning, the midpoint and 128 bytes before the end; for 1024
		// readable bytes at index 0 they start at 0, 512 and 896. The same array is reused because
		// each call overwrites it completely before hashing.
		int result = hashCodeForSmallBuf(buffer, index, bytes) ^ hashCodeForSmallBuf(buffer, index + length / 2, bytes)
				^ hashCodeForSmallBuf(buffer, index + length - HASHCODE_TRUNK_SIZE, bytes);
		// A zero result is mapped to 1, so the sampled path never returns 0.
		return result == 0 ? 1 : result;
	}

	private static int hashCodeForSmallBuf(ByteBuf byteBuf, int index, byte[] bytes) {
		byteBuf.getBytes(index, bytes);
		return Arrays.hashCode(bytes);
	}

	public static boolean equals(ByteBuf a, ByteBuf b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			// Two nulls were already caught by the identity check, so reaching here with one null
			// yields false.
			return b == null && a == null;
		}
		int length = a.readableBytes();
		if (length != b.readableBytes()) {
			return false;
		}
		int indexA = a.readerIndex();
		int indexB = b.readerIndex();
		if (length < EQUALS_TRUNK_SIZE) {
			return equalsForSmallBuf(a, b, indexA, new byte[length], indexB, new byte[length], length);
		}
		byte[] bytesA = new byte[EQUALS_TRUNK_SIZE];
		byte[] bytesB = new byte[EQUALS_TRUNK_SIZE];
		int left = length;
		// Compares whole 1024-byte chunks while at least one full chunk remains. For 2500 bytes,
		// two chunks leave 452 bytes for the tail compare below; for 2048 bytes nothing is left
		// and the result is true.
		do {
			a.getBytes(indexA, bytesA);
			indexA += EQUALS_TRUNK_SIZE;
			b.getBytes(indexB, bytesB);
			indexB += EQUALS_TRUNK_SIZE;
			left -= EQUALS_TRUNK_SIZE;
			if (!bytesEquals(bytesA, bytesB, EQUALS_TRUNK_SIZE)) {
				return false;
			}
		} while (left >= EQUALS_TRUNK_SIZE);
		if (left <= 0) {
			return true;
		}
		return equalsForSmallBuf(a, b, indexA, bytesA, indexB, bytesB, left);
	}

	private static boolean equalsForSmallBuf(ByteBuf a, ByteBuf b, int indexA, byte[] bytesA, int indexB, byte[] bytesB, int length) {
		a.getBytes(indexA, bytesA, 0, length);
		b.getBytes(indexB, bytesB, 0, length);
		return bytesEquals(bytesA, bytesB, length);
	}

	private static boolean bytesEquals(byte[] a, byte[] b, int length) {
		for (int i = 0; i < length; ++i) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}
}

package com.peldevo.tv.util;

/**
 * Base64 encoder for {@link Base64}. The flags are those of android.util.Base64: 1 no padding,
 * 2 no line breaks, 4 CRLF line ends, 8 URL-safe alphabet. Lines hold 76 characters (57 input
 * bytes), and every line, the last one included, ends with a line break.
 */
final class Base64Encoder extends Coder {

    private static final byte[] ENCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    private static final byte[] ENCODE_WEBSAFE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".getBytes();

    public final boolean doPadding;
    public final boolean breakLines;
    public final boolean useCrlf;
    private final byte[] alphabet;

    Base64Encoder(int flags) {
        doPadding = (flags & 1) == 0;
        breakLines = (flags & 2) == 0;
        useCrlf = (flags & 4) != 0;
        alphabet = (flags & 8) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    /**
     * Encodes the first len bytes of input into output, starting at position.
     */
    boolean process(byte[] input, int len) {
        for (int start = 0; start < len; start += 57) {
            int end = Math.min(start + 57, len);
            int i = start;
            for (; i + 3 <= end; i += 3) {
                int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8) | (input[i + 2] & 0xff);
                output[position++] = alphabet[(v >> 18) & 0x3f];
                output[position++] = alphabet[(v >> 12) & 0x3f];
                output[position++] = alphabet[(v >> 6) & 0x3f];
                output[position++] = alphabet[v & 0x3f];
            }
            if (end - i == 1) {
                int v = (input[i] & 0xff) << 16;
                output[position++] = alphabet[(v >> 18) & 0x3f];
                output[position++] = alphabet[(v >> 12) & 0x3f];
                if (doPadding) {
                    output[position++] = '=';
                    output[position++] = '=';
                }
            } else if (end - i == 2) {
                int v = ((input[i] & 0xff) << 16) | ((input[i + 1] & 0xff) << 8);
                output[position++] = alphabet[(v >> 18) & 0x3f];
                output[position++] = alphabet[(v >> 12) & 0x3f];
                output[position++] = alphabet[(v >> 6) & 0x3f];
                if (doPadding) {
                    output[position++] = '=';
                }
            }
            if (breakLines) {
                if (useCrlf) {
                    output[position++] = '\r';
                }
                output[position++] = '\n';
            }
        }
        return true;
    }
}

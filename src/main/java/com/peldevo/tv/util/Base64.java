package com.peldevo.tv.util;

/**
 * Class for performing Base64 encoding.
 */
public class Base64 {

    private Base64() {
        // utility class; does not need to be instantiated
    }

    /**
     * Return the Base64-encoded form of the input array.
     *
     * @param input  the array to be Base64-encoded
     * @param flags  bit flags for controlling the encoder; see {@link Base64}
     * @return the input array, encoded as Base64.
     */
    public static byte[] encode(byte[] input, int flags) {
        // A null input throws NullPointerException.
        final int len = input.length;
        final Base64Encoder encoder = new Base64Encoder(flags);

        // The output size is computed exactly up front. For example, 5 input bytes give 4 + 4 = 8
        // bytes with padding and 4 + 3 = 7 without.
        int estOutputLen = (len / 3) * 4;
        if (encoder.doPadding) {
            if (len % 3 > 0) {
                // includes padding
                estOutputLen += 4;
            }
        } else {
            switch (len % 3) {
                case 0:
                    estOutputLen += 0;
                    break;
                case 1:
                    estOutputLen += 2;
                    break;
                case 2:
                    estOutputLen += 3;
                    break;
            }
        }
        if (encoder.breakLines && len > 0) {
            // This looks scary but actually we are computing:
            // int numLines = len % 57 ? (len / 57) + 1 : len / 57;
            int numLines = ((len - 1) / 57) + 1;
            estOutputLen += numLines * (encoder.useCrlf ? 2 : 1);
        }

        encoder.output = new byte[estOutputLen];
        encoder.process(input, len);
        assert encoder.position == estOutputLen;
        return encoder.output;
    }

}

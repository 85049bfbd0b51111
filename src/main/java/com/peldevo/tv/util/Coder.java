package com.peldevo.tv.util;

/**
 * Base class for the Base64 coder classes.
 */
abstract class Coder {
    /**
     * The output buffer
     */
    public byte[] output;

    /**
     * The current position in the buffer.
     */
    public int position;

}

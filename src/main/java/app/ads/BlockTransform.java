/*
 * A single operation that reads the input bytes and writes the output bytes.
 */
package app.ads;

/**
 * One round of a block cipher, run in place on the CipherState that the round was built with.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}

/*
 * Plain holder, mutated in place by DecryptStream's static RC4 routines.
 */
package com.qo.android.am.pdflib.pdf;

/**
 * The state of an RC4 cipher: the 256-byte permutation and the two indexes.
 */
class DecryptStream$DecryptRC4State {

    byte[] state = new byte[256];
    int x;
    int y;
}

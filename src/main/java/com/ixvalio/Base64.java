package com.ixvalio;

/**
 * Decodes the Base64 of store keys and signatures, handing on to android.util.Base64.
 */
class Base64 {
    static byte[] decode(String s) throws Base64DecoderException {
        try {
            // Any failure of the platform decoder is rethrown as the checked exception below.
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 becomes a checked exception, so callers must handle it.
            throw new Base64DecoderException(e);
        }
    }
}

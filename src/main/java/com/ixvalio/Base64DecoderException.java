package com.ixvalio;

/**
 * Thrown when a string is not valid Base64.
 */
class Base64DecoderException extends Exception {
    /**
     * The cause is kept, and its toString becomes this exception's message.
     */
    Base64DecoderException(Throwable cause) {
        super(cause);
    }
}

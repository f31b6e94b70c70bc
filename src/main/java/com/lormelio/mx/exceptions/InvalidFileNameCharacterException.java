/*
 * Unchecked error holding the refused character as a string, which is also the exception message.
 */
package com.lormelio.mx.exceptions;

/**
 * A file name holds a character the file system refuses.
 */
public class InvalidFileNameCharacterException extends MxException {
    private final String invalidCharacter;

    public InvalidFileNameCharacterException(String invalidCharacter) {
        super(invalidCharacter);
        this.invalidCharacter = invalidCharacter;
    }

    public String getInvalidCharacter() {
        return invalidCharacter;
    }
}

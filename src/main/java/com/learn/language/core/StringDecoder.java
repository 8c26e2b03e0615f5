/*
 * Decoder that turns the trimmed bytes of a PackedString into a UTF-8 String.
 */
package com.learn.language.core;

class StringDecoder extends PackedString.Decoder<String> {

    StringDecoder(PackedString outer) {
        outer.super();
    }

    @Override
    String decode(byte[] inputBytes, int async) {
        return new String(inputBytes, 0, async, PackedString.utf8Charset);
    }

}

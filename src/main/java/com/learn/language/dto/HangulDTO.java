/*
 * Holds one alphabet letter. The constructor only copies its four arguments into public, mutable
 * fields.
 */
package com.learn.language.dto;

/**
 * One letter of the alphabet, as AlphabetProvider lists it.
 */
public class HangulDTO extends BaseData {
    public int id;
    public String letter, name, key;

    public HangulDTO(int id, String letter, String name, String key) {
        this.id = id;
        this.letter = letter;
        this.name = name;
        this.key = key;
    }
}

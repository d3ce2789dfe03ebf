/*
 * Read-only character-check answer with number, name and world id; character_no reads 0 when
 * omitted.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Server answer to a character check.
 */
public class ValidCharacterResult extends BaseResult {

    private long character_no;
    private String character_name;
    private String world_id;

    public long getCharacter_no() { return character_no; }

    public String getCharacter_name() { return character_name; }

    public String getWorld_id() { return world_id; }
}

/*
 * A setter-only holder of one character's fields that Gson turns into JSON under the snake_case
 * names of its SerializedName annotations. Nothing in it can be read back, because it has no
 * getters.
 */
package com.fenvozo.stovelog.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * The game character a log event belongs to. Level is held as text, like the other numbers
 * of the log.
 */
public class CharacterInfo {

    /**
     * This field is a primitive, so it is always written out, and it stays -1 when setCharacterNo
     * is never called.
     */
    @SerializedName("character_no")
    private long characterNo = -1;
    @SerializedName("character_id")
    private String characterId;
    /**
     * The caller formats the number itself, so level 12 is passed and sent as "12".
     */
    @SerializedName("level")
    private String level;
    @SerializedName("server_id")
    private String serverId;
    @SerializedName("character_name")
    private String characterName;
    @SerializedName("character_class")
    private String characterClass;
    @SerializedName("party_name")
    private String partyName;
    /**
     * It is written as world_id even though the field and its setter spell it worldID.
     */
    @SerializedName("world_id")
    private String worldID;

    public void setCharacterNo(long characterNo) {
        this.characterNo = characterNo;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public void setCharacterClass(String characterClass) {
        this.characterClass = characterClass;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setWorldID(String worldID) {
        this.worldID = worldID;
    }
}

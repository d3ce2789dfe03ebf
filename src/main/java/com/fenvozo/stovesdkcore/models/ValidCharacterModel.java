/*
 * Builds the api 7 set-character reply; the three-argument constructor leaves both character
 * fields null, the five-argument one fills them.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Set-character notification (api 7). character_no and character_name are left out on failures.
 */
public class ValidCharacterModel extends BaseResult {

    /**
     * Boxed Long so a failure reply holds null instead of 0.
     */
    private Long character_no;
    private String character_name;

    public ValidCharacterModel(String requestId, int return_code, String return_message) {
        super(7, requestId, return_code, return_message);
    }

    public ValidCharacterModel(String requestId, int return_code, String return_message, long characterNo, String characterName) {
        super(7, requestId, return_code, return_message);
        this.character_no = characterNo;
        this.character_name = characterName;
    }
}

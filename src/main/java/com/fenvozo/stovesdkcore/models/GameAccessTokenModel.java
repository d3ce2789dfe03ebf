/*
 * Carries the game-access-token outcome to the game under api id 10; one constructor builds
 * failures, the other also stores the token.
 */
package com.fenvozo.stovesdkcore.models;

/**
 * Game-access-token notification (api 10); failures carry no token.
 */
public class GameAccessTokenModel extends BaseResult {

    /**
     * Null unless the four-argument constructor ran.
     */
    private String game_access_token;

    public GameAccessTokenModel(String requestId, int return_code, String return_message) {
        super(10, requestId, return_code, return_message);
    }

    public GameAccessTokenModel(String requestId, int return_code, String return_message, String gameAccessToken) {
        super(10, requestId, return_code, return_message);
        this.game_access_token = gameAccessToken;
    }
}

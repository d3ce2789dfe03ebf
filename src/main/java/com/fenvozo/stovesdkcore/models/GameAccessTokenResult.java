package com.fenvozo.stovesdkcore.models;

/**
 * Server answer carrying a game access token.
 */
public class GameAccessTokenResult extends BaseResult {

    private String game_access_token;

    public String getGame_access_token() { return game_access_token; }
}

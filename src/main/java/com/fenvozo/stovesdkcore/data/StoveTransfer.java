/*
 * Keeps one process-wide holder for the logged-in account info, access token and character info
 * list, reached through a lazily created shared instance. Each value starts null and changes only
 * through its setter, so readers get null until something has stored a value.
 */
package com.fenvozo.stovesdkcore.data;

import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.CharacterInfoList;

import java.util.ArrayList;

public class StoveTransfer {

    private static StoveTransfer sTransfer;
    private AccountInfo mAccountInfo = null;
    private String      mAccessToken = null;
    private ArrayList<CharacterInfoList> mCharacterInfoList = null;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static StoveTransfer getInstance() {
        if( sTransfer == null) {
            sTransfer = new StoveTransfer();
        }
        return sTransfer;
    }

    /**
     * The constructor is public, so an instance built with new has its own fields and does not
     * share state with the one from getInstance().
     */
    public StoveTransfer() {
    }

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.mAccountInfo = accountInfo;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String acessToken) {
        this.mAccessToken = acessToken;
    }

    public ArrayList<CharacterInfoList> getCharacterInfoList() {
        return mCharacterInfoList;
    }

    public void setCharacterInfoList(ArrayList<CharacterInfoList> characterInfoList) {
        this.mCharacterInfoList = characterInfoList;
    }
}

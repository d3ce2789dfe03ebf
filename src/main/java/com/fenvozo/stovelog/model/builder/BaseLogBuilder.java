/*
 * Collects event, referrer, action and character values through chained setters that each return
 * the builder, then build() assembles them into a new Event. Action parameters accumulate in one
 * Gson JsonObject. The setActionParam overloads replace that object wholesale, while the
 * putActionParam overloads add single keys, so call a setActionParam before any puts you want to
 * keep. build() turns every unset string into "" and uses an ActionInfo or CharacterInfo given
 * through setAction or setCharacter in place of the one it would build from the separate fields.
 * Subclasses call build() first and then adjust the returned Event.
 */
package com.fenvozo.stovelog.model.builder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.fenvozo.stovelog.model.data.ActionInfo;
import com.fenvozo.stovelog.model.data.CharacterInfo;
import com.fenvozo.stovelog.model.data.Event;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLogBuilder {
    private String eventTag = null;
    private String referrer = null;
    private String actionType = null;
    private JsonObject param = null;
    /**
     * -1 is passed to CharacterInfo unchanged when setCharacterNo is never called; unlike the
     * string fields it gets no "" default.
     */
    private long characterNo = -1;
    private String characterId = null;
    /**
     * Sent as text by build(), so the default 0 becomes "0".
     */
    private int characterLevel = 0;
    private String serverId = null;
    private String partyName = null;
    private String characterName = null;
    private String characterClass = null;
    private String worldID = null;

    protected Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * When set, build() uses this object and ignores actionType and param.
     */
    private ActionInfo action;
    /**
     * When set, build() uses this object and ignores the separate character fields below.
     */
    private CharacterInfo character;


    public BaseLogBuilder setEventTag(String eventTag) {
        this.eventTag = eventTag;
        return this;
    }
    public BaseLogBuilder setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }
    public BaseLogBuilder setActionType(String actionType) {
        this.actionType = actionType;
        return this;
    }
    public BaseLogBuilder setAction(ActionInfo action) {
        this.action = action;
        return this;
    }
    public BaseLogBuilder setCharacter(CharacterInfo character) {
        this.character = character;
        return this;
    }


    /**
     * Stores nothing on this class itself; CustomLogBuilder overrides this and
     * setActionSimpleValue to keep the values.
     */
    public BaseLogBuilder setCustomActionType(String actionType) {
        return this;
    }
    public BaseLogBuilder setActionSimpleValue(float actionSimpleValue) {
        return this;
    }
    public BaseLogBuilder setActionParam(String actionParam) {
        // Creating the object first means even a blank or unparsable string leaves param non-null,
        // so build() then sends an empty object rather than null.
        if (param == null) {
            param = new JsonObject();
        }

        JSONObject json = null;
        // Parsing goes through org.json first and then into a Gson JsonObject; text that is not a
        // JSON object, such as "[1,2]" or "abc", throws JSONException, which is printed, and param
        // keeps whatever it held before.
        if(actionParam != null && actionParam.trim().length() > 0) {
            try {
                json = new JSONObject(actionParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(json != null) {
                // Replaces the whole object, dropping any keys added earlier with putActionParam.
                param = gson.fromJson(json.toString(), JsonObject.class);
            }
        }
        return this;
    }

    public BaseLogBuilder setActionParam(Map<String, Object> actionParam) {
        if (param == null) {
            param = new JsonObject();
        }

        if(actionParam != null) {
            // Map values are serialized by Gson and read back, so {"gold": 10} becomes a
            // JsonObject holding a number; entries already in param are discarded.
            String actionParamJSON = gson.toJson(actionParam);
            param = gson.fromJson(actionParamJSON, JsonObject.class);
        }
        return this;
    }

    public BaseLogBuilder setActionParam(JSONObject actionParam) {
        if (param == null) {
            param = new JsonObject();
        }

        if(actionParam != null) {
            // Copied through its JSON text into a Gson tree, so later edits to the JSONObject do
            // not reach param.
            param = gson.fromJson(actionParam.toString(), JsonObject.class);
        }

        return this;
    }

    public BaseLogBuilder putActionParam(String paramName, String paramValue) {
        if (param == null) {
            param = new JsonObject();
        }

        // A blank or null name gets a generated key, "action_param_" followed by the current time
        // in milliseconds; two such puts in the same millisecond share the key, so the later value
        // replaces the earlier.
        if(paramName == null || paramName.trim().length() == 0) {
            paramName = "action_param_" + System.currentTimeMillis();
        }
        // A null paramValue is stored as a JSON null rather than skipped; an existing key is
        // overwritten.
        param.addProperty(paramName, paramValue);
        return this;
    }

    public BaseLogBuilder putActionParam(String paramName, int paramValue) {
        if (param == null) {
            param = new JsonObject();
        }
        if(paramName == null || paramName.trim().length() == 0) {
            paramName = "action_param_" + System.currentTimeMillis();
        }
        param.addProperty(paramName, paramValue);
        return this;
    }

    public BaseLogBuilder putActionParam(String paramName, boolean paramValue) {
        if (param == null) {
            param = new JsonObject();
        }

        if(paramName == null || paramName.trim().length() == 0) {
            paramName = "action_param_" + System.currentTimeMillis();
        }
        param.addProperty(paramName, paramValue);
        return this;
    }

    public BaseLogBuilder putActionParam(String paramName, JsonObject paramValue) {
        if(param == null) {
            param = new JsonObject();
        }

        if(paramName == null || paramName.trim().length() == 0) {
            paramName = "action_param_" + System.currentTimeMillis();
        }
        // Unlike the other put overloads, a null JsonObject adds nothing, not even the key.
        if(paramValue != null) {
            param.add(paramName, paramValue);
        }
        return this;
    }
    public BaseLogBuilder putActionParam(String paramName, JSONArray paramValue) {
        if(param == null) {
            param = new JsonObject();
        }

        if(paramName == null || paramName.trim().length() == 0) {
            paramName = "action_param_" + System.currentTimeMillis();
        }
        if(paramValue == null) {
            // A null array is stored as a JSON null under the key; the (String) cast selects the
            // String overload of addProperty.
            param.addProperty(paramName, (String)null);
        } else {
            // The org.json array is converted to a Gson JsonArray through its text form.
            JsonArray json = gson.fromJson(paramValue.toString(), JsonArray.class);
            param.add(paramName, json);
        }
        return this;
    }

    public BaseLogBuilder setCharacterNo(long characterNo) {
        this.characterNo = characterNo;
        return this;
    }

    public BaseLogBuilder setCharacterID(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public BaseLogBuilder setCharacterLevel(int characterLevel) {
        this.characterLevel = characterLevel;
        return this;
    }

    public BaseLogBuilder setServerID(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public BaseLogBuilder setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public BaseLogBuilder setCharacterName(String characterName) {
        this.characterName = characterName;
        return this;
    }

    public BaseLogBuilder setCharacterClass(String characterClass) {
        this.characterClass = characterClass;
        return this;
    }

    public BaseLogBuilder setWorldID(String worldID) {
        this.worldID = worldID;
        return this;
    }

    /**
     * param stays null in the result when no action-param method was ever called.
     */
    public Event build() {
        Event collectedLog = new Event();

        // Event.setEventTag also copies the value into stoveEventTag.
        collectedLog.setEventTag(eventTag == null ? "" : eventTag);
        collectedLog.setInstallReferrer(referrer == null ? "" : referrer);

        ActionInfo actionInfo = new ActionInfo();
        actionInfo.setActionType(actionType == null ? "" : actionType);
        actionInfo.setActionParam(param);


        CharacterInfo characterInfo = new CharacterInfo();
        characterInfo.setCharacterNo(characterNo);
        characterInfo.setCharacterId(characterId == null ? "" : characterId);
        // Converted by string concatenation, e.g. level 12 becomes "12".
        characterInfo.setLevel(characterLevel+"");
        characterInfo.setServerId(serverId == null ? "" : serverId);
        characterInfo.setCharacterName(characterName == null ? "" : characterName);
        characterInfo.setCharacterClass(characterClass == null ? "" : characterClass);
        characterInfo.setPartyName(partyName == null ? "" : partyName);
        characterInfo.setWorldID(worldID == null ? "" : worldID);

        // The choice is all-or-nothing: a supplied ActionInfo is used as it is, and the actionType
        // and param gathered here are dropped.
        collectedLog.setActionInfo(action != null ? action : actionInfo);
        collectedLog.setCharacterInfo(character != null ? character : characterInfo);

        return collectedLog;
    }
}

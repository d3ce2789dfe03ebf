/*
 * Extends the action record with two category strings and a simple value, all kept as text. When
 * serialized with Gson, each is written under its own snake_case key next to the inherited action
 * fields.
 */
package com.fenvozo.stovelog.model.data;

import com.google.gson.annotations.SerializedName;

public class CustomActionInfo extends ActionInfo {

    @SerializedName("action_category1")
    private String actionCategory1;
    @SerializedName("action_category2")
    private String actionCategory2;
    /**
     * Kept as text; CustomLogBuilder fills it from a float, e.g. 2f becomes "2.0".
     */
    @SerializedName("action_simple_value")
    private String actionSimpleValue;

    public CustomActionInfo() {
        super();
    }
    public String getActionCategory1() {
        return actionCategory1;
    }

    public void setActionCategory1(String actionCategory1) {
        this.actionCategory1 = actionCategory1;
    }

    public String getActionCategory2() {
        return actionCategory2;
    }

    public void setActionCategory2(String actionCategory2) {
        this.actionCategory2 = actionCategory2;
    }

    public String getActionSimpleValue() {
        return actionSimpleValue;
    }

    public void setActionSimpleValue(String actionSimpleValue) {
        this.actionSimpleValue = actionSimpleValue;
    }
}

/*
 * Builds an event whose action goes out under custom_action_info instead of action_info, by taking
 * the base Event and converting or replacing its action. Its overrides return CustomLogBuilder,
 * but inherited setters return BaseLogBuilder, so chain the subclass setters first or cast.
 */
package com.fenvozo.stovelog.model.builder;

import com.fenvozo.stovelog.model.data.CustomActionInfo;
import com.fenvozo.stovelog.model.data.Event;

public class CustomLogBuilder extends BaseLogBuilder{
    private String customActionType = null;
    private float actionSimpleValue = 0f;
    private String category1 = null;
    private String category2 = null;
    private CustomActionInfo customAction;

    @Override
    public CustomLogBuilder setCustomActionType(String actionType) {
        this.customActionType = actionType;
        return this;
    }

    @Override
    public CustomLogBuilder setActionSimpleValue(float actionSimpleValue) {
        this.actionSimpleValue = actionSimpleValue;
        return this;
    }

    public CustomLogBuilder setCustomAction(CustomActionInfo customAction) {
        this.customAction = customAction;
        return this;
    }

    public CustomLogBuilder setCategory1(String category1) {
        this.category1 = category1;
        return this;
    }

    public CustomLogBuilder setCategory2(String category2) {
        this.category2 = category2;
        return this;
    }


    @Override
    public Event build() {
        Event collectedLog = super.build();
        if(customAction == null) {
            // The base ActionInfo, or the one from setAction, is copied through JSON into a
            // CustomActionInfo; its actionType is then replaced by customActionType, the float
            // becomes text such as "1.5", and null categories stay null instead of "".
            CustomActionInfo actionInfo = gson.fromJson(gson.toJson(collectedLog.getActionInfo()), CustomActionInfo.class);
            actionInfo.setActionType(customActionType == null ? "" : customActionType);
            actionInfo.setActionSimpleValue(actionSimpleValue+"");
            actionInfo.setActionCategory1(category1);
            actionInfo.setActionCategory2(category2);
            collectedLog.setCustomActionInfo(actionInfo);
        } else {
            collectedLog.setCustomActionInfo(customAction);
        }
        // Cleared so the event carries only the custom form of the action.
        collectedLog.setActionInfo(null);
        return collectedLog;
    }
}

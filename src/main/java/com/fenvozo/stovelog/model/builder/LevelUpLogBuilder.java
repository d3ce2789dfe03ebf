/*
 * Builds the base Event and forces its action type to "levelup", overriding setActionType; an
 * ActionInfo given through setAction is itself changed.
 */
package com.fenvozo.stovelog.model.builder;

import com.fenvozo.stovelog.model.data.ActionInfo;
import com.fenvozo.stovelog.model.data.Event;

public class LevelUpLogBuilder extends BaseLogBuilder {

    public LevelUpLogBuilder() {
        super();
    }


    @Override
    public Event build() {
        Event collectedLog = super.build();
        ActionInfo actionInfo = collectedLog.getActionInfo();
        actionInfo.setActionType("levelup");
        collectedLog.setActionInfo(actionInfo);
        return collectedLog;
    }
}

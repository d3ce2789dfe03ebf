/*
 * Holds the STOVE section of the online settings; the flag is returned by OnlineSetting.isLogging.
 */
package com.fenvozo.stovesdkcore.models.online;

public class StoveInfo {
    private boolean STOVE_IS_LOGGING;

    public boolean isSTOVE_IS_LOGGING() {
        return STOVE_IS_LOGGING;
    }

    public void setSTOVE_IS_LOGGING(boolean STOVE_IS_LOGGING) {
        this.STOVE_IS_LOGGING = STOVE_IS_LOGGING;
    }
}

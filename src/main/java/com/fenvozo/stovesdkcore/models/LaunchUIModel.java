/*
 * Result of a UI launch request: each constructor passes the fixed value 4 as the first BaseResult
 * argument, plus the request id, return code and message, and records which UI number the result
 * refers to.
 */
package com.fenvozo.stovesdkcore.models;

public class LaunchUIModel extends BaseResult {

    private int ui_num;
    /**
     * Set only by the five-argument constructor and has no getter here; it stays null otherwise.
     */
    private String received_data;

    public LaunchUIModel(String requestId, int return_code, String return_message, int uiNum, String received_data) {
        super(4, requestId, return_code, return_message);
        this.ui_num = uiNum;
        this.received_data=received_data;
    }

    public LaunchUIModel(String requestId, int return_code, String return_message, int uiNum) {
        super(4, requestId, return_code, return_message);
        this.ui_num = uiNum;
    }

    public LaunchUIModel(String requestId, int return_code, String return_message) {
        super(4, requestId, return_code, return_message);
        // -1 marks that no UI number was supplied, since the primitive field would otherwise read
        // 0.
        this.ui_num = -1;
    }

    public int getUi_num() {
        return ui_num;
    }

    public void setUi_num(int ui_num) {
        this.ui_num = ui_num;
    }
}

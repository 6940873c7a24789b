/*
 * Receives macro and macro-action replies as raw strings. No error callback is declared.
 */
package com.kf5.mvp.controller.api;

public interface OnLoadOrderPresetReplyListener {

    void loadGetMacroActionsData(String response);

    void loadGetMacrosData(String response);
}

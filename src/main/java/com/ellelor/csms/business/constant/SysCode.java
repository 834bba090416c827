package com.ellelor.csms.business.constant;

/**
 * Values of the online/offline switches kept in SharedPreferences ("check_networkstate",
 * "score_networkstate"); an unset switch counts as online.
 */
public interface SysCode {
    //在线
    String NETWORKSTATE_ON = "networkstate_on";
    //离线
    String NETWORKSTATE_OFF = "networkstate_off";
}

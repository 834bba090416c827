package com.ellelor.csms.business.constant;

/**
 * SharedPreferences keys of further online/offline switches.
 */
public interface ResultStatus {
    //验收离线开关，值 "accept_networkstate_on" 为在线，其他为离线，未设置为在线
    String ACCEPT_NETWORKSTATE = "accept_networkstate";
    //离线列表的网络状态，值与 SysCode 相比
    String NETWORKSTATE2 = "networkstate2";
}

package com.ellelor.csms.business.common.utils;

import com.squareup.otto.BasicBus;

/**
 * 描述：进程内唯一的消息总线（otto）
 */
public class MessageBus {

    private static BasicBus mBus;

    private MessageBus() {
    }

    /**
     * The one bus of the process, made on first use.
     */
    public static synchronized BasicBus getBusInstance() {
        if (mBus == null) {
            mBus = new BasicBus();
        }
        return mBus;
    }
}

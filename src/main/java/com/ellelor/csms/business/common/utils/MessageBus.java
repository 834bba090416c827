package com.ellelor.csms.business.common.utils;

import com.squareup.otto.Bus;

/**
 * 描述：进程内唯一的消息总线（otto）
 */
public class MessageBus {

    private static Bus mBus;

    private MessageBus() {
    }

    /**
     * The one bus of the process, made on first use.
     */
    public static synchronized Bus getBusInstance() {
        if (mBus == null) {
            mBus = new Bus();
        }
        return mBus;
    }
}

package com.ellelor.csms.business.common.downloaoffline.callback;

import com.ellelor.csms.model.entity.offline.ThreadBean;

/**
 * What a download thread reports back to the one that started it.
 */
public interface DownloadCallBack {

    /**
     * @param finished how much of the period's length is done so far
     */
    void progressCallBack(int finished);

    /**
     * The thread stopped on a pause request; threadBean tells how far it got.
     */
    void pauseCallBack(ThreadBean threadBean);

    /**
     * The data was read and stored.
     */
    void threadDownLoadFinished(ThreadBean threadBean);

    /**
     * The download failed; code 6 for any error.
     */
    void exception(int code);
}

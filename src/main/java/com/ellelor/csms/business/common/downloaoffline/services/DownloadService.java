package com.ellelor.csms.business.common.downloaoffline.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellelor.csms.business.common.downloaoffline.callback.DownloadCallBack;
import com.ellelor.csms.business.common.downloaoffline.event.EventMessage;
import com.ellelor.csms.business.common.downloaoffline.thread.DownloadThread;
import com.ellelor.csms.business.common.downloaoffline.thread.InitThread;
import com.ellelor.csms.business.storage.downloaddb.ThreadDaoImpl;
import com.ellelor.csms.model.entity.offline.OfflinePeriodInfo;
import com.ellelor.csms.model.entity.offline.ThreadBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the offline data of project periods. Started with action "ACTION_START" and the
 * period (OfflinePeriodInfo) in extra "PeriodBean": an InitThread asks for the data length and
 * posts EventMessage 1, on which a DownloadThread fetches and stores the data. Progress goes out as
 * EventMessage 3, completion as 2 (after the period is remembered in ThreadDaoImpl under its url
 * and phone), failure or pause as 6; each event carries a copy of the period. The service stops
 * when no period is left between its start and its last event.
 */
public class DownloadService extends Service {

    public static final String ACTION_START = "ACTION_START";
    public static final String EXTRA_PERIOD = "PeriodBean";

    /**
     * Period id -> number of runs between their start and their last event.
     */
    private final Map<String, Integer> mRunning = new HashMap<>();
    private int mLastStartId = -1;
    private ThreadDaoImpl mThreadDao;

    @Override
    public void onCreate() {
        super.onCreate();
        mThreadDao = new ThreadDaoImpl(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_START.equals(intent.getAction())) {
            Object extra = intent.getSerializableExtra(EXTRA_PERIOD);
            if (extra instanceof OfflinePeriodInfo) {
                OfflinePeriodInfo period = (OfflinePeriodInfo) extra;
                synchronized (mRunning) {
                    Integer runs = mRunning.get(period.getId());
                    mRunning.put(period.getId(), runs == null ? 1 : runs + 1);
                }
                new InitThread(period).start();
            }
        }
        synchronized (mRunning) {
            mLastStartId = startId;
        }
        stopIfIdle();
        return START_NOT_STICKY;
    }

    /**
     * EventMessage 1 (from InitThread): the length is known and the file is prepared, so the data
     * itself is fetched. EventMessage 6 (from InitThread or from here) ends the period's run.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMessage(EventMessage message) {
        if (!(message.getObject() instanceof OfflinePeriodInfo)) {
            return;
        }
        final OfflinePeriodInfo period = (OfflinePeriodInfo) message.getObject();
        if (message.getType() == 1) {
            synchronized (mRunning) {
                if (!mRunning.containsKey(period.getId())) {
                    return;
                }
            }
            ThreadBean threadBean = new ThreadBean(period.getUrl(), 0, 0);
            new DownloadThread(period, threadBean, new PeriodCallBack(period)).start();
        } else if (message.getType() == 6) {
            finishRun(period);
        }
    }

    private void finishRun(OfflinePeriodInfo period) {
        synchronized (mRunning) {
            Integer runs = mRunning.get(period.getId());
            if (runs == null || runs <= 1) {
                mRunning.remove(period.getId());
            } else {
                mRunning.put(period.getId(), runs - 1);
            }
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        boolean idle;
        int lastStartId;
        synchronized (mRunning) {
            idle = mRunning.isEmpty();
            lastStartId = mLastStartId;
        }
        if (idle) {
            stopSelf(lastStartId);
        }
    }

    /**
     * A copy of the period as it is now, so the receiver of an event does not see later changes.
     */
    private static OfflinePeriodInfo copyOf(OfflinePeriodInfo period) {
        OfflinePeriodInfo copy = new OfflinePeriodInfo();
        copy.setId(period.getId());
        copy.setPeriodName(period.getPeriodName());
        copy.setPosition(period.getPosition());
        copy.setPhone(period.getPhone());
        copy.setUrl(period.getUrl());
        copy.setDataType(period.getDataType());
        copy.setLength(period.getLength());
        copy.setFinished(period.getFinished());
        return copy;
    }

    private class PeriodCallBack implements DownloadCallBack {

        private final OfflinePeriodInfo mPeriod;

        PeriodCallBack(OfflinePeriodInfo period) {
            mPeriod = period;
        }

        @Override
        public void progressCallBack(int finished) {
            mPeriod.setFinished(finished);
            EventBus.getDefault().post(new EventMessage(3, copyOf(mPeriod)));
        }

        @Override
        public void pauseCallBack(ThreadBean threadBean) {
            mPeriod.setFinished(threadBean.getFinished());
            EventBus.getDefault().post(new EventMessage(6, copyOf(mPeriod)));
        }

        @Override
        public void threadDownLoadFinished(ThreadBean threadBean) {
            mPeriod.setFinished(threadBean.getFinished());
            mThreadDao.savePeriod(mPeriod);
            EventBus.getDefault().post(new EventMessage(2, copyOf(mPeriod)));
            finishRun(mPeriod);
        }

        @Override
        public void exception(int code) {
            EventBus.getDefault().post(new EventMessage(code, copyOf(mPeriod)));
            if (code != 6) {
                finishRun(mPeriod);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

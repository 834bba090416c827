package com.ellelor.csms.contract;

import com.ellelor.csms.model.entity.score.TableEntity;
import com.ellelor.csms.presenter.IBasePresenter;
import com.ellelor.csms.ui.base.viewinterface.IBaseView;

/**
 * 评分表接口: read a score sheet, submit it and sign it.
 */
public interface IScoreTableContract {

    /**
     * The presenter hides the loading overlay itself when each request ends.
     */
    interface ScoreTableView extends IBaseView {

        //评分表
        void setScoreTable(TableEntity tableInfo);

        //提交成功
        void setSubmitResult();

        //签字成功
        void setDoSignResult();

        void setSubmitInternetError();

        void hideLoading();
    }

    interface ScoreTablePresenter extends IBasePresenter<ScoreTableView> {

        //获取评分表 (from the local copy when isOfflineOperate)
        void getScoreTable(String id, String allData, boolean isOfflineOperate);

        //提交评分表: isChange "1" updates a record, else adds one
        void submitScoreTable(String isChange, String request);

        //签字
        void publishUnitesign(String id);
    }
}

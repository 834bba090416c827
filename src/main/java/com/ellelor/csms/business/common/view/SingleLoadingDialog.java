package com.ellelor.csms.business.common.view;

import android.content.Context;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.SelectEntity;

/**
 * A {@link SingleDialog} that may be shown before its rows are loaded: it shows that it is loading
 * until {@link #setInitSelecList} gives the rows (or the failure), typically from the caller's HTTP
 * callback. With no rows it names what is missing: inspection types for types "0", score types for
 * "1".
 */
public class SingleLoadingDialog extends SingleDialog {

    /** Hears the pick and the retry. */
    public interface DataBackListener extends SingleDialog.DataBackListener {
    }

    private final String mTypes;

    /**
     * @param context  an activity
     * @param selected the current choice (may be null)
     * @param types    "0" inspection types, "1" score types
     * @param typeCode how rows look, as for SingleDialog
     * @param listener hears the pick and the retry
     */
    public SingleLoadingDialog(Context context, SelectEntity selected, String types, String typeCode,
                               DataBackListener listener) {
        super(context, selected, typeCode, listener, true);
        mTypes = types;
    }

    @Override
    protected String getEmptyText() {
        if ("0".equals(mTypes)) {
            return getContext().getString(R.string.views_select_no_inspect_type);
        }
        if ("1".equals(mTypes)) {
            return getContext().getString(R.string.views_select_no_score_type);
        }
        return super.getEmptyText();
    }
}

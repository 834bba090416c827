/*
 * Shows a list of check items, each as a grading-standard label with an editable result field, and
 * keeps each edit in the item object itself. Each holder gets one TextSwitcher when it is created.
 * Binding stores the row position in the EditText tag, and the watcher reads that tag to pick
 * which item in mDatas receives the typed text. Callers read the edited results back through
 * getDatas. Editing is left on only when batchStautsId is "27" or "28"; for any other id the field
 * is disabled and shown in the green read-only style.
 */
package com.ellelor.csms.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.model.entity.acceptance.SafetyOtherItemInfo;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceOtherAdapter extends RecyclerView.Adapter<AcceptanceOtherAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, so the caller's list is the one
     * edited in place.
     */
    private List<SafetyOtherItemInfo> mDatas=new ArrayList<>();
    private String batchStautsId;
    public AcceptanceOtherAdapter(Context context,List<SafetyOtherItemInfo> datas,String batchStautsId){
        this.mContext=context;
        this.mDatas=datas;
        this.batchStautsId=batchStautsId;
    }

    public List<SafetyOtherItemInfo> getDatas() {
        return mDatas;
    }

    /**
     * Swaps the list and redraws every row; later edits go into the new list.
     */
    public void setmDatas(List<SafetyOtherItemInfo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_acceptanceother,parent,false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SafetyOtherItemInfo safetyOtherItemInfo=mDatas.get(position);

        holder.standard.setText(safetyOtherItemInfo.getGradingStandard()+":");
        // The tag must be set before setText, because setText fires the watcher, which writes into
        // the item at the tag's position; with the old tag a recycled view would copy this row's
        // text into the item it showed before.
        holder.et_result.setTag(position);
        // A null result shows as empty text, and the watcher then stores an empty string back into
        // the item.
        holder.et_result.setText(safetyOtherItemInfo.getCheckedResult());
        if(!"27".equals(batchStautsId) && !"28".equals(batchStautsId)){
            holder.et_result.setEnabled(false);
            holder.et_result.setTextColor(mContext.getResources().getColor(R.color.item_green_text));
            if(StringUtils.isEmpty(safetyOtherItemInfo.getCheckedResult())){
                // The hint appears only when the field is read-only and the item has no result.
                holder.et_result.setHint("未填");
            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas==null?0:mDatas.size();
    }


    class MyViewHolder extends  RecyclerView.ViewHolder{
        TextView standard;
        EditText et_result;
        public MyViewHolder(View itemView) {
            super(itemView);
            standard=(TextView)itemView.findViewById(R.id.other_standard);
            et_result=(EditText)itemView.findViewById(R.id.et_result);
            // The watcher is added once per holder here, so rebinding the same view does not stack
            // listeners.
            et_result.addTextChangedListener(new TextSwitcher(this));
        }
    }

    // Writes edited text back to the item whose position is stored in the EditText's tag
    class TextSwitcher implements TextWatcher {
        private MyViewHolder mHolder;

        public TextSwitcher(MyViewHolder holder) {
            mHolder=holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The tag holds the Integer set in onBindViewHolder and is unboxed here to index
            // mDatas.
            int position = (int) mHolder.et_result.getTag();
            mDatas.get(position).setCheckedResult(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}

/*
 * Builds a dropdown PopupWindow under a LinearLayout anchor so the user can pick a value into a
 * TextView. Options come from the anchor's tag when set; otherwise four defaults are used, ending
 * in the "新增编辑" placeholder. If the current text is not among the options it replaces the fourth
 * entry. Tapping rows 0–2 writes that value and closes the popup. Tapping row 3 reopens it full
 * width at the bottom with an editor. A non-empty confirmed value becomes entry 3, goes into the
 * TextView, and is stored in the anchor's tag so later popups show it. The popup is shown directly
 * from the constructor.
 */
package com.ellelor.csms.business.widget.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.business.common.utils.StringUtils;
import com.ellelor.csms.business.context.AppContext;
import com.ellelor.csms.ui.base.BaseApplication;

import java.util.ArrayList;

/*
 * 构造函数传入三个参数：
 * context 上下文
 * selectTv 下拉列表框
 * selectText 点击之后显示的内容
 * */
public class SelectPopupWindow extends PopupWindow {


    private Context context;
    private TextView selectText;
    private ListView mTypeLv;
    private LinearLayout mSelectTv;
    private PopupAdapter dataAdapter;
    private ArrayList<String> data;

    @SuppressLint("NewApi")
    public SelectPopupWindow(Context context,final View selectTv,final TextView selectText) {
        super();
        this.context = context;
        this.mSelectTv = (LinearLayout) selectTv;
        this.selectText = selectText;
        initSelectPopup();
    }

    /*
     * 初始化下拉列表框
     * */
    @SuppressLint("NewApi")
    private void initSelectPopup() {
        //隐藏软键盘
       InputMethodManager imm = (InputMethodManager) BaseApplication.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Closes any open keyboard on the anchor's window so it does not cover the dropdown.
            imm.hideSoftInputFromWindow(mSelectTv.getWindowToken(), 0);

        }
        // A list stored by an earlier confirmed edit is used as is, with no reset to defaults.
        if (mSelectTv.getTag() != null) {
            data = (ArrayList<String>)mSelectTv.getTag();
        } else {//已选标签选另外一个标签后
            //初始化数据
            selectData();
            //如果textview的标签，在标签集合中不包含，则换位新增编辑
            if(!"请选择".equals(selectText.getText().toString()) && !data.contains(selectText.getText().toString())){
                // Needs at least four entries, which selectData always gives. For example, the
                // text "abc" turns the list into 符合要求, 有, 无, abc, so the custom value sits at
                // index 3.
                data.remove(3);
                data.add(selectText.getText().toString());
            }
        }

        mTypeLv = new ListView(context);
        // The first showing uses plain rows; edit mode is switched on only after row 3 is tapped.
        dataAdapter=new PopupAdapter(context,data, false);
        mTypeLv.setAdapter(dataAdapter);
        //添加监听时间，当点击item的时候
        mTypeLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Index 3 is the editable slot, whether it holds the placeholder or an earlier
                // custom value.
                if (position != 3){
                    String value=data.get(position);
                    selectText.setText(value);
                    dismiss();
                } else {
                    dismiss();
                    // A new edit-mode adapter over the same list makes row 3 appear as an
                    // EditText. Because the list is shared, edits made through it change data
                    // directly.
                    dataAdapter=new PopupAdapter(context,data, true);
                    dataAdapter.setOnClickListener(new PopupAdapter.OnClickListener() {
                        @Override
                        public void onConfirmClick(int position, String value) {
                            // Empty input only shows a toast and leaves the popup open.
                            if (StringUtils.isEmpty(value)) {
                                AppContext.showToast("请填输入编辑的内容");
                            } else {

                                selectText.setText(value);
                                data.remove(3);
                                data.add(value);
                                // Storing the list on the anchor lets the next SelectPopupWindow
                                // for this anchor start from it and skip the defaults.
                                mSelectTv.setTag(data);//保存上次编辑内容
                                dismiss();
                            }
                        }
                    });
                    mTypeLv.setAdapter(dataAdapter);
                    // -1 is the MATCH_PARENT value, so the edit popup spans the screen width.
                    setWidth(-1);
                    showAtLocation(mSelectTv, Gravity.BOTTOM, 0, 0);
                }
            }
        });
        // Marks the anchor as active while open; the dismiss listener puts back the normal
        // background.
        mSelectTv.setBackground(mSelectTv.getResources()
                .getDrawable(R.drawable.bg_spinner_sel));
        // 设置pop视图内容
        setContentView(mTypeLv);
        // 设置弹出窗口的宽度
        setWidth(mSelectTv.getWidth()*7/3);
        // 设置弹出窗口的高度
        setHeight(LayoutParams.WRAP_CONTENT);
        // The popup needs focus so that it, and the EditText in edit mode, can receive key input.
        setFocusable(true);// 获取焦点
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.bg_corner);
        setBackgroundDrawable(drawable);

        setFocusable(true);
        // 设置允许在外点击消失
        setOutsideTouchable(true);
        // Runs on every dismissal, including the one before the edit popup reappears, so the
        // anchor background briefly goes back to normal at that point.
        setOnDismissListener(new OnDismissListener() {
            @SuppressLint("NewApi")
            @Override
            public void onDismiss() {
                dismiss();
                mSelectTv.setBackground(mSelectTv.getResources()
                        .getDrawable(R.drawable.bg_spinner_nor));
            }
        });
        // Shifts the dropdown 300 px left and 10 px down from the anchor's bottom-left corner, so
        // it lines up with the width of 7/3 of the anchor.
        showAsDropDown(mSelectTv,-300,10);
    }

    /**
     * Builds a fresh default list each time; index 3 is always the "新增编辑" placeholder that the
     * editing logic expects.
     */
    private void selectData() {
        data=new ArrayList<String>();
        data.add("符合要求");
        data.add("有");
        data.add("无");
        data.add("新增编辑");
    }
}

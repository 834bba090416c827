/*
 * Grid adapter that shows each platform entity's name in its own cell.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.Inspector.PlatformEntity;
import com.ellelor.csms.ui.base.BaseGridAdapter;

public class PlatformAdapter extends BaseGridAdapter{
	public interface onCellListener{
		void onCellClick(View v,int position);
	}
	private Context mContext;
	private onCellListener mOnCellListener;
	
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is not reused. When the data list
		// is null or empty, the cell keeps the layout's default text for its name.
		View retView=getLayoutInflater(parent.getContext()).inflate(R.layout.item_inspect_platform, null);
		ViewHolder holder=new ViewHolder(retView);
		if(_data==null||_data.size()==0){
		}else{
			PlatformEntity platformBean= (PlatformEntity) _data.get(position);
			holder.tvName.setText(platformBean.getPlatformName());
		}
		return retView;
	}

private void setOnCellListener(final ViewHolder holder, final int position) {
	holder.tvName.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	});
}

	class ViewHolder{
		public ViewHolder(View view) {
			tvName=(TextView) view.findViewById(R.id.tvName);
		}
		TextView tvName;
	}

	
}

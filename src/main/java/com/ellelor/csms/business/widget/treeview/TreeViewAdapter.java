/*
 * Feeds a ListView with one row per entry of elements, drawing each as a tree node with
 * indentation, an expand arrow, a check box, and download, upload and update buttons with progress
 * bars. The type flag picks one of two layouts. With type true, top-level rows are hidden and
 * child rows use a fixed indent. With type false, top-level rows show an expand area and children
 * are indented by level. Visibility set from the downloaded flag can then be overridden by the
 * download and update progress values. Button taps pass the row position to an
 * OnClickListenerImpl.
 */
package com.ellelor.csms.business.widget.treeview;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;

import java.util.ArrayList;

public class TreeViewAdapter extends BaseAdapter {
	// 定义Adapter的数据来源
	private ArrayList<Element> elements;
	/**
	 * Held only to be returned by getElementsData; rows are drawn from elements alone.
	 */
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;
	// 子节点相对于父节点缩进量(像素)
	private int indentionBase;
	private boolean type;
	private OnClickListenerImpl onClickListener;

	/**
	 * Must be called before any row is tapped, because every click handler in getView calls this
	 * listener without a null check.
	 */
	public void setOnItemClickLinstener(OnClickListenerImpl onClickListener) {
		this.onClickListener = onClickListener;
	}

	// 根据构造方法，得到视图内容适配对象
	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater, boolean type) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
		this.type = type;
		indentionBase = 50;
	}

	/**
	 * Only swaps the reference; the list redraws once the caller calls notifyDataSetChanged.
	 */
	public void setElements(ArrayList<Element> elements) {
		this.elements = elements;
	}

	public ArrayList<Element> getElements() {
		return elements;
	}

	public ArrayList<Element> getElementsData() {
		return elementsData;
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so no visibility,
		// text or progress left from another position carries over.
		final ViewHolder holder;
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_offline_download, null);
		holder.llItemDownload = (LinearLayout) convertView.findViewById(R.id.llItemDownload);
		holder.disclosureImg = (ImageView) convertView.findViewById(R.id.ivSpread);
		holder.contentText = (TextView) convertView.findViewById(R.id.tvName);
		holder.vLine = convertView.findViewById(R.id.vLine);
		holder.rlSelect = (RelativeLayout) convertView.findViewById(R.id.rl_iv);
		holder.rlSpread = (RelativeLayout) convertView.findViewById(R.id.rl_item_spread);
		holder.rlUpload = (RelativeLayout) convertView.findViewById(R.id.rl_offline_upload);
		holder.rlDownload = (RelativeLayout) convertView.findViewById(R.id.rl_offline_download);
		holder.rlUpdate = (RelativeLayout) convertView.findViewById(R.id.rl_offline_update);
		holder.ivChose = (ImageView) convertView.findViewById(R.id.ivItem);
		holder.tvUpload = (TextView) convertView.findViewById(R.id.tv_upload_click);
		holder.tvDownload = (TextView) convertView.findViewById(R.id.tv_download_click);
		holder.tvUpdate = (TextView) convertView.findViewById(R.id.tv_update_click);
		holder.progressBarDown = (ProgressBar) convertView.findViewById(R.id.progressBar);
		holder.progressBarUpload = (ProgressBar) convertView.findViewById(R.id.progressBarUpload);
		holder.progressBarUpdate = (ProgressBar) convertView.findViewById(R.id.progressBarU);
		convertView.setTag(holder);

		Element element = elements.get(position);
		holder.tvDownload.setTag(element.getId());
		int level = element.getLevel();
		// With type true, top-level rows are hidden entirely, while child rows lose the select
		// area and get a fixed 30 px left padding.
		if (type) {
			if (level == 0) {
				holder.llItemDownload.setVisibility(View.GONE);
			} else {
				holder.rlSelect.setVisibility(View.GONE);
				// A downloaded child (flag 1) offers upload and update; any other value offers
				// only download.
				if (element.getDownloaded() == 1) {
					holder.rlUpload.setVisibility(View.VISIBLE);
					holder.rlDownload.setVisibility(View.GONE);
					holder.rlUpdate.setVisibility(View.VISIBLE);
				} else {
					holder.rlUpdate.setVisibility(View.GONE);
					holder.rlUpload.setVisibility(View.GONE);
					holder.rlDownload.setVisibility(View.VISIBLE);
				}

				holder.contentText.setPadding(30, holder.contentText.getPaddingTop(), holder.contentText.getPaddingRight(), holder.contentText.getPaddingBottom());
			}

		} else {
			if (level == 0) {
				holder.rlSpread.setVisibility(View.VISIBLE);
				holder.rlUpload.setVisibility(View.GONE);
				holder.rlDownload.setVisibility(View.GONE);
			} else {
				holder.rlSpread.setVisibility(View.GONE);

				if (element.getDownloaded() == 1) {
					holder.rlUpload.setVisibility(View.VISIBLE);
					holder.rlDownload.setVisibility(View.GONE);
					holder.rlUpdate.setVisibility(View.VISIBLE);
				} else {
					holder.rlUpdate.setVisibility(View.GONE);
					holder.rlUpload.setVisibility(View.GONE);
					holder.rlDownload.setVisibility(View.VISIBLE);
				}

				// The divider line starts at indentionBase * (level + 3), so level 1 gives 50 * 4
				// = 200 px.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.vLine.getLayoutParams();
				layoutParams.setMargins(indentionBase * (level + 3), 0, 0, 0);
				holder.vLine.setLayoutParams(layoutParams);
			}
			// Text indent grows by indentionBase per level: level 0 gives 50 px and level 2 gives
			// 150 px.
			holder.contentText.setPadding(indentionBase * (level + 1), holder.contentText.getPaddingTop(), holder.contentText.getPaddingRight(), holder.contentText.getPaddingBottom());
		}

		holder.contentText.setText(element.getContentText());

		// Leaves get INVISIBLE rather than GONE, so the arrow still takes its space in the row.
		if (element.isHasChildren() && !element.isExpanded()) {
			holder.disclosureImg.setImageResource(R.drawable.ys_list_icon_narrowed);
			holder.disclosureImg.setVisibility(View.VISIBLE);
		} else if (element.isHasChildren() && element.isExpanded()) {
			holder.disclosureImg.setImageResource(R.drawable.ys_list_icon_undold);
			holder.disclosureImg.setVisibility(View.VISIBLE);
		} else if (!element.isHasChildren()) {
			holder.disclosureImg.setImageResource(R.drawable.ys_list_icon_narrowed);
			holder.disclosureImg.setVisibility(View.INVISIBLE);
		}

		if (element.isSelected()) {
			holder.ivChose.setImageResource(R.drawable.tz_icon_sel_check);
		} else {
			holder.ivChose.setImageResource(R.drawable.tz_icon_normal_check);
		}

		// Download progress overrides the visibility set above. 100 and -1 count as finished and
		// switch to upload and update. 99 resets the label to 下载 with an empty bar. 1 to 98 show
		// 下载中 with the bar filled to that value. Zero and other values leave everything as set
		// above.
		if (element.getDownProgress() == 100 || element.getDownProgress() == -1) {
			holder.rlUpload.setVisibility(View.VISIBLE);
			holder.rlUpdate.setVisibility(View.VISIBLE);
			holder.rlDownload.setVisibility(View.GONE);
			holder.tvUpdate.setText("更新");
			holder.tvUpdate.setTextColor(Color.parseColor("#6DD231"));
			holder.progressBarDown.setProgress(0);
		} else if (element.getDownProgress() == 99) {
			holder.tvDownload.setText("下载");
			holder.progressBarDown.setProgress(0);
		} else if (element.getDownProgress() > 0 && element.getDownProgress() < 100) {
			if (element.getDownProgress() > 20) {
				holder.tvDownload.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.tvDownload.setTextColor(Color.parseColor("#38AFF7"));
			}
			holder.tvDownload.setText("下载中");
			holder.progressBarDown.setProgress(element.getDownProgress());
		}

		// This block runs after the download block and can overwrite tvUpdate. A download at 100
		// or -1 shows "更新" until an update in progress replaces it with "更新中". Here, unlike for
		// download, 99 counts as finished.
		if (element.getUpdateProgress() == -1 || element.getUpdateProgress() == 99 || element.getUpdateProgress() == 100) {
			holder.rlUpload.setVisibility(View.VISIBLE);
			holder.rlUpdate.setVisibility(View.VISIBLE);
			holder.rlDownload.setVisibility(View.GONE);
			holder.tvUpdate.setText("更新");
			holder.tvUpdate.setTextColor(Color.parseColor("#6DD231"));
			holder.progressBarUpdate.setProgress(0);
		} else if (element.getUpdateProgress() > 0 && element.getUpdateProgress() < 100) {
			if (element.getUpdateProgress() > 20) {
				holder.tvUpdate.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.tvUpdate.setTextColor(Color.parseColor("#6DD231"));
			}
			holder.tvUpdate.setText("更新中");
			holder.progressBarUpdate.setProgress(element.getUpdateProgress());
		}

		// Upload progress 1 to 99 shows 上传中 with the bar. Exactly 100 shows 已上传, with the bar
		// ending at 0. Any other value, such as 0 or -1, shows 上传 with an empty bar.
		if (element.getUpProgress() > 0 && element.getUpProgress() < 100) {
			if (element.getUpProgress() > 20) {
				holder.tvUpload.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.tvUpload.setTextColor(Color.parseColor("#FD9426"));
			}
			holder.tvUpload.setText("上传中");
			holder.progressBarUpload.setProgress(element.getUpProgress());
		} else if (element.getUpProgress() == 100) {
			holder.progressBarUpload.setProgress(element.getUpProgress());
			holder.tvUpload.setText("已上传");
			holder.progressBarUpload.setProgress(0);
		} else {
			holder.tvUpload.setText("上传");
			holder.progressBarUpload.setProgress(0);
		}

		// Each handler captures this row's position and passes it to onClickListener; positions
		// index into elements.
		holder.rlSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.setChoseClick(position);
			}
		});
		holder.rlDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.setDownloadClick(position);
			}
		});
		holder.rlUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.setUploadClick(position);
			}
		});
		holder.rlUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.setUpdateClick(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views; it is set as the row's tag, but getView builds a fresh one on every
	 * call.
	 */
	static class ViewHolder {

		LinearLayout llItemDownload;
		RelativeLayout rlIVbtn;
		RelativeLayout rlSpread;
		ImageView disclosureImg;
		TextView contentText;
		View vLine;
		RelativeLayout rlSelect;
		ImageView ivChose;
		TextView tvUpload;
		TextView tvDownload;
		TextView tvUpdate;
		RelativeLayout rlUpload;
		RelativeLayout rlDownload;
		RelativeLayout rlUpdate;
		ProgressBar progressBarDown;
		ProgressBar progressBarUpload;
		ProgressBar progressBarUpdate;
	}

	/**
	 * Callbacks for the four tappable areas of a row, each given the adapter position of the
	 * tapped row.
	 */
	public interface OnClickListenerImpl {

		void setChoseClick(int position);

		void setDownloadClick(int position);

		void setUploadClick(int position);

		void setUpdateClick(int position);
	}
}

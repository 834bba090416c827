/*
 * Fills a grid of home-page menu cells from a list of HomePageEntity items, with the menu group
 * fixed by the menuType passed at construction. Each cell shows the item's title, an icon taken
 * from the group's icon array by position, and a count badge capped at 99. Tapping a cell builds
 * an Intent from menuType and position and starts the matching screen, with extras telling it
 * which group and index it came from. setDatas and notifyDataSetChanged(List) both replace the
 * list and redraw the grid.
 */
package com.ellelor.csms.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.csms.R;
import com.ellelor.csms.model.entity.homepage.HomePageEntity;
import com.ellelor.csms.ui.activity.main.WorkbenchActivity;
import com.ellelor.csms.ui.activity.offline.OfflineUpDownActivity;
import com.ellelor.csms.ui.activity.wisdom.SpjkWebViewActivty;
import com.ellelor.csms.ui.activity.wisdom.YcjcWebViewActivty;
import com.ellelor.csms.ui.fragment.workbench.inspection.MyselfInspectActivity;

import java.util.List;

public class MainMenuAdpter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HomePageEntity> datas;
    private Context context;
    private int menuType;

    /**
     * Icons are indexed by cell position, so each group's list may hold no more items than its
     * array: six for type 2, five for types 1 and 3, and three for type 4.
     */
    int[] checkMenuIocn = {R.drawable.home_check_icon_01, R.drawable.home_check_icon_02, R.drawable.home_check_icon_03,
            R.drawable.home_check_icon_04, R.drawable.home_check_icon_05, R.drawable.home_check_icon_06};
    int[] examineMenuIocn = {R.drawable.home_examine_icon_01, R.drawable.home_examine_icon_03,
            R.drawable.home_examine_icon_04, R.drawable.home_examine_icon_07, R.drawable.home_examine_icon_05};
    int[] scoreMenuIocn = {R.drawable.home_score_icon_01, R.drawable.home_score_icon_02, R.drawable.home_score_icon_03,
            R.drawable.home_score_icon_04, R.drawable.home_score_icon_05};
    int[] wisdomMenuIocn = {R.drawable.home_wisdom_site_icon_01, R.drawable.home_wisdom_site_icon_02,R.drawable.home_wisdom_site_icon_03};

    private int maxImages=100;

    /**
     * menuType picks both the icon set and the click targets. Values 1 to 3 have their own
     * branches, and 4 or any other value shares the last click branch.
     */
    public MainMenuAdpter(List<HomePageEntity> dataSources, int MenuType,Context context) {
        datas = dataSources;
        this.context = context;
        this.menuType = MenuType;
        inflater = LayoutInflater.from(context);

    }
    public void setDatas(List<HomePageEntity> data) {
        datas = data;
        this.notifyDataSetChanged();
    }
    public List<HomePageEntity> getDatas() {
        return datas;
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }
    @Override
    public int getCount() {
        // The list must be non-null here, unlike in getView, which checks for null.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed, so callers work from getDatas and the position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void notifyDataSetChanged(List<HomePageEntity> mBanners) {
        datas = mBanners;
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled cell brings its holder back through the tag, so findViewById runs only once
        // per inflated cell.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_homepage_menu, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the position lies beyond the list, the cell keeps the text, icon and badge it last
        // showed.
        if (datas!=null&&position<datas.size()){
            holder.menu_name.setText(datas.get(position).getHomeTitle());
            // A menuType outside 1 to 4 leaves the icon unchanged.
            if (menuType == 1) {
                holder.menu_pic.setImageDrawable(context.getResources().getDrawable(examineMenuIocn[position]));
            } else if (menuType == 2) {
                holder.menu_pic.setImageDrawable(context.getResources().getDrawable(checkMenuIocn[position]));
            } else if (menuType == 3) {
                holder.menu_pic.setImageDrawable(context.getResources().getDrawable(scoreMenuIocn[position]));
            } else if (menuType == 4) {
                holder.menu_pic.setImageDrawable(context.getResources().getDrawable(wisdomMenuIocn[position]));
            }
            int homeNum = datas.get(position).getHomeNum();
            // Zero or negative counts hide the badge, and larger counts are clamped, so 150 shows
            // as 99.
            if (homeNum>0){
                if (homeNum>99){
                    homeNum=99;
                }
                holder.tvNum.setVisibility(View.VISIBLE);
                holder.tvNum.setText(homeNum+"");
            }else{
                holder.tvNum.setVisibility(View.GONE);
            }

        }
        // Replaced on every getView call so the listener captures this cell's position.
        holder.rlMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =null;
                if (menuType == 1) {
                    // In group 1, position 3 opens the offline screen with offLineType 1. Every
                    // other position opens the workbench with its position as menuIndex and
                    // INSPECT as menuType.
                    if(position==3){
                        intent = new Intent(context, OfflineUpDownActivity.class);
                        intent.putExtra("offLineType", 1);
                    }else {
                        intent = new Intent(context, WorkbenchActivity.class);
                        intent.putExtra("menuIndex", position);
                        intent.putExtra("menuType","INSPECT");
                    }
                } else if (menuType == 2) {
                    // In group 2, position 3 goes to MyselfInspectActivity instead of the
                    // workbench, still carrying ACCEPT and its menuIndex.
                    if(position==3){
                        intent = new Intent(context, MyselfInspectActivity.class);
                        intent.putExtra("menuIndex", position);
                        intent.putExtra("menuType", "ACCEPT");
                    }else {
                        intent = new Intent(context, WorkbenchActivity.class);
                        intent.putExtra("menuIndex", position);
                        intent.putExtra("menuType", "ACCEPT");
                    }
                } else if (menuType == 3) {
                    // Group 3 follows group 1's pattern, but with offLineType 2 and menuType
                    // SCORE.
                    if(position==3){
                        intent = new Intent(context, OfflineUpDownActivity.class);
                        intent.putExtra("offLineType", 2);
                    }else {
                        intent = new Intent(context, WorkbenchActivity.class);
                        intent.putExtra("menuIndex", position);
                        intent.putExtra("menuType","SCORE");
                    }
                } else {
                    // Here only positions 0 and 1 map to the two web view screens. Position 2 and
                    // later leave the intent null.
                    if (position==0){
                        intent = new Intent(context, YcjcWebViewActivty.class);
                        intent.putExtra("menuIndex", position);
                        intent.putExtra("menuType","wisdom");
                    }else if (position==1){
                        intent = new Intent(context, SpjkWebViewActivty.class);
                        intent.putExtra("menuIndex", position);
                        intent.putExtra("menuType", "wisdom");
                    }
                }
                // items without a target screen do nothing
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * Caches the four views of a cell, and root keeps the inflated cell itself.
     */
    public class ViewHolder{

        public final TextView tvNum;
        public final ImageView menu_pic;
        public final TextView menu_name;
        public final RelativeLayout rlMenu;
        public final  View root;

        public ViewHolder(View root){
            tvNum=(TextView) root.findViewById(R.id.tv_num);
            menu_pic = (ImageView) root.findViewById(R.id.menu_pic);
            menu_name = (TextView) root.findViewById(R.id.menu_name);
            rlMenu = (RelativeLayout) root.findViewById(R.id.rl_menu);
            this.root=root;
        }
    }
}

/*
 * A dropdown popup that lists extra home tabs in a vertical RecyclerView. It is full width and
 * half the screen height, and is shown below an anchor view with the area under the popup
 * darkened. The constructor inflates the layout and builds the adapter in initPop, so
 * setOnItemClickListener and notifyDataSetChanged work on that adapter from then on. Tapping the
 * bottom container dismisses the popup.
 */
package com.elritra.ailove.v1.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.elritra.ailove.bean.ExtraTab;
import com.elritra.ailove.v1.adapter.HomeTabsVerticalAdapter;
import com.signal.jinbei1317.R;

import java.util.List;
import java.util.Map;

public class HomeTabPopWindow extends BackgroundDarkPopupWindow implements View.OnClickListener{

    private RecyclerView mRecyclerView;
    private Context mContext;
    private List<ExtraTab.ExtraTabUrl> tabs;
    Map<Integer, Boolean> map;
    private LinearLayout linearLayout;

    private HomeTabsVerticalAdapter adapter;
    public HomeTabPopWindow(Context context, View anchor, List<ExtraTab.ExtraTabUrl> tabs, Map<Integer, Boolean> map){
        // The height is fixed when the popup is built, at half the screen height; for example, a
        // 1920px screen gives 960.
        super(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight()/2);
        this.map = map;
        this.tabs = tabs;
        this.mContext=context;
        View contentView= View.inflate(mContext,R.layout.pop_home_tab_dropdown,null);
        setContentView(contentView);
        // A click on this container dismisses the popup through onClick.
        linearLayout = contentView.findViewById(R.id.ll_pop_bottom_dropdown);
        linearLayout.setOnClickListener(this);
        mRecyclerView = contentView.findViewById(R.id.pop_home_tab_dropdown_rv_list);
        initPop();
    }

    private void initPop() {
        // Being focusable and touchable outside lets a touch outside the window dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        // The adapter receives the tab list and the map given to the constructor.
        adapter= new HomeTabsVerticalAdapter(tabs,map);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    public void showAsDrop(View anchor){
        setDarkStyle(-1);
        // The overlay is black with alpha 0x4D, about 30 percent, and is placed below the anchor
        // before the popup drops down under it.
        setDarkColor(Color.parseColor("#4D000000"));

        resetDarkPosition();

        darkBelow(anchor);
        showAsDropDown(anchor);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void moveToFrist() {
        // This jumps to the first row without animation.
        mRecyclerView.scrollToPosition(0);
    }

    public void setOnItemClickListener(HomeTabsVerticalAdapter.onItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

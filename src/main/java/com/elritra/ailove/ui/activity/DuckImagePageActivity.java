/*
 * Pages through the picture messages of one chat. onCreate wires a ViewPager whose adapter reads
 * the shared images list, then asks the presenter for the messages of chatId;
 * onLoadImageMessageSuccess fills the list, refreshes the adapter and jumps to the page of the
 * requested mid. The toolbar title shows the position as "n/total", updated by the page listener
 * and on load.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.v1.contract.DuckImagePageContract;
import com.elritra.ailove.v1.mvp.MVPActivity;
import com.elritra.ailove.v1.presenter.DuckImagePagePresenter;
import com.signal.jinbei1317.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one chat (extra "chatId": a friend's id or a gid), opened at the picture
 * message "mid"; swiping pages through them.
 */
public class DuckImagePageActivity extends MVPActivity<DuckImagePageContract.View, DuckImagePagePresenter>
        implements DuckImagePageContract.View {

    /**
     * Single list backing both the adapter and the title; it is refilled in place so the adapter
     * keeps the same reference.
     */
    private final List<MMessage> images = new ArrayList<>();
    private ViewPager viewPager;
    private TextView tvTitle;

    public static void open(Context context, String chatId, String mid) {
        Intent intent = new Intent(context, DuckImagePageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duck_image_page);
        setToolBar(findViewById(R.id.toolbar), true);
        tvTitle = findViewById(R.id.tv_toolbar_title);
        viewPager = findViewById(R.id.vp_duck_image_page);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 2 of 10 shows "3/10".
                tvTitle.setText((position + 1) + "/" + images.size());
            }
        });
        // Loading is asynchronous; the pager stays empty, with count 0, until the presenter calls
        // back.
        mPresenter.loadImageMessage(getIntent().getStringExtra("chatId"), getIntent().getStringExtra("mid"));
    }

    @Override
    public void onLoadImageMessageSuccess(List<MMessage> allImageMessages, int index) {
        // The list is replaced before notifyDataSetChanged so the adapter's count matches the new
        // data before the pager repopulates.
        images.clear();
        images.addAll(allImageMessages);
        viewPager.getAdapter().notifyDataSetChanged();
        // Jumps without animation so the opened picture shows at once instead of scrolling through
        // earlier pages.
        viewPager.setCurrentItem(index, false);
        // Set directly because moving to the page that is already current, such as index 0 on
        // first load, may fire no page-selected callback.
        tvTitle.setText((index + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The message content is the picture's path, which the loader fetches at full size.
            ImageLoad.loadBigImageAuto(DuckImagePageActivity.this, images.get(position).getContent(), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view created for this page, keeping the container in step with
            // the adapter.
            container.removeView((View) object);
        }
    }
}

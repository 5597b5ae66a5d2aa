/*
 * Loads the category list from WallpaperDataSource once per fragment instance and shows it as a
 * grid of image tiles. The request starts in onCreate and retries after each failure. Its result
 * replaces mData on the main thread, and the LRecyclerViewAdapter wrapper is then told to redraw.
 * A tile shows a localized name when the server's English name is in nameLangs. A tap opens
 * CategoryActivity with both the raw name, used as the query type, and the displayed title.
 */
package com.tencent.QieWallpaper.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.datasource.WallpaperDataSource;
import com.tencent.QieWallpaper.model.Category;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CategoriesFragment extends Fragment {
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Keys must match server category names exactly, case included; a name not listed, such as a
     * new category, is displayed as sent.
     */
    private static final Map<String, Integer> nameLangs = new HashMap<>();

    static {
        nameLangs.put("Animals", R.string.cate_animals);
        nameLangs.put("Northern Lights", R.string.cate_northern_lights);
        nameLangs.put("Autumn", R.string.cate_autumn);
        nameLangs.put("Beach", R.string.cate_beach);
        nameLangs.put("Birds", R.string.cate_birds);
        nameLangs.put("Butterfly", R.string.cate_butterfly);
        nameLangs.put("Caves and Canyons", R.string.cate_caves_and_canyons);
        nameLangs.put("Desert", R.string.cate_desert);
        nameLangs.put("Drops", R.string.cate_drops);
        nameLangs.put("Fields", R.string.cate_fields);
        nameLangs.put("Flowers", R.string.cate_flowers);
        nameLangs.put("Fog and Mist", R.string.cate_fog_and_mist);
        nameLangs.put("Forest", R.string.cate_forest);
        nameLangs.put("Fruits", R.string.cate_fruits);
        nameLangs.put("Glaciers", R.string.cate_glaciers);
        nameLangs.put("Insects", R.string.cate_insects);
        nameLangs.put("Lakes", R.string.cate_lakes);
        nameLangs.put("Landscape", R.string.cate_landscape);
        nameLangs.put("Leaf", R.string.cate_leaf);
        nameLangs.put("Mountains", R.string.cate_mountains);
        nameLangs.put("Ocean", R.string.cate_ocean);
        nameLangs.put("Plants", R.string.cate_plants);
        nameLangs.put("Rain", R.string.cate_rain);
        nameLangs.put("Reptiles", R.string.cate_reptiles);
        nameLangs.put("River", R.string.cate_river);
        nameLangs.put("Stones", R.string.cate_stones);
        nameLangs.put("Sunset", R.string.cate_sunset);
        nameLangs.put("Underwater", R.string.cate_underwater);
        nameLangs.put("Waterfall", R.string.cate_waterfall);
        nameLangs.put("Winter", R.string.cate_winter);
    }

    /**
     * Becomes the grid span count, so it must be at least 1, which GridLayoutManager requires.
     */
    private int mColumnCount = 2;
    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mRecyclerAdapter;
    /**
     * Replaced wholesale by the loaded list, never copied or appended to; getItemCount reads its
     * size, so the grid stays empty until the first success.
     */
    private List<Category> mData = new ArrayList<>();
    private Disposable mCategoriesLoad;

    public CategoriesFragment() {
    }


    public static CategoriesFragment newInstance(int columnCount) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, but newInstance always stores it; a
            // fragment built with the bare constructor has no arguments and keeps the default of
            // 2.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // Starts in onCreate, before the view exists. Each failure resubscribes after 3 seconds
        // until onDestroy, so the empty error callback only runs if the retry stream itself fails.
        mCategoriesLoad = WallpaperDataSource.getInstance().getCategories()
                //异常自动重试
                .retryWhen(flowable -> flowable.flatMap(throwable ->
                        Flowable.timer(3, TimeUnit.SECONDS)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    // Runs on the main thread because of observeOn, which is the same thread that
                    // binds rows, so the swap cannot race with onBindViewHolder.
                    mData = categories;
                    mRecyclerAdapter.notifyDataSetChanged();
                }, throwable -> {

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing ends any in-flight request and any pending retry timer, so no callback reaches
        // the fragment after it is destroyed.
        mCategoriesLoad.dispose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.wallpaper_list_fragment, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColumnCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setSaveEnabled(true);
        mRecyclerView.setClipToPadding(false);// 如果你设置了上下padding,需要关闭这个属性
        int space = getResources().getDimensionPixelSize(R.dimen.wallper_item_horizontal);
        // The same dimension is passed for both spacing arguments, together with the span count
        // read back from the layout manager so that the two stay in step.
        RecyclerView.ItemDecoration itemDecoration = SpacesItemDecoration.newInstance(
                space,
                space,
                gridLayoutManager.getSpanCount(),
                0);
        mRecyclerView.addItemDecoration(itemDecoration);
        // The plain adapter is wrapped because LRecyclerView works through LRecyclerViewAdapter;
        // refresh calls go to the wrapper, as in the subscribe callback.
        mRecyclerAdapter = new LRecyclerViewAdapter(new MyCategoriesRecyclerViewAdapter());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // Paging and pull-to-refresh are off because the whole list arrives in one response and is
        // loaded only once.
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        return rootView;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public Category mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + title.getText() + "'";
        }
    }

    /**
     * Non-static so it can read the fragment's mData and getLayoutInflater; mData is read on each
     * call, so replacing the list needs only a notify.
     */
    private class MyCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.fragment_categories_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            Category category = mData.get(position);
            String title = category.getCateName();
            // For example, a server name of Forest is shown as the text of R.string.cate_forest,
            // while the click still sends the unlocalized name as the type.
            if (nameLangs.containsKey(title)) {
                Integer resId = nameLangs.get(title);
                title = holder.itemView.getContext().getString(resId);
            }
            holder.title.setText(title);
            // Glide.with(view) ties the load to that view's lifecycle, and into cancels any
            // earlier load on a recycled holder.
            Glide.with(holder.image).load(category.getImgLink()).into(holder.image);
            // title may be reassigned above, so the lambda needs an effectively final copy.
            String finalTitle = title;
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                // CategoryActivity reads these two extras under the same keys; type must stay the
                // raw server name for the category query.
                intent.putExtra("type", category.getCateName());
                intent.putExtra("title", finalTitle);
                holder.itemView.getContext().startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }
}

/*
 * Shows wallpapers in a two-column pull-to-refresh grid and, when ads are on and type is not 15,
 * inserts an ad entry after every five wallpapers. onCreate reads the type and keyword arguments
 * and, for types other than 15, calls loadData(1), which only records the page. reloadData then
 * takes a page of results, replaces or extends dataList with it and rebuilds the ad slots. The
 * adapter binds each dataList entry to a holder, which shows either a native ad or a thumbnail
 * with a like box that writes through DBUtil's wallpaper DAO; mLikes is refetched on resume and
 * after each like toggle.
 */
package com.tencent.QieWallpaper.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.ads.nativetemplates.TemplateView;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.model.WallpaperInfo;
import com.tencent.QieWallpaper.util.AdMobHelper;
import com.tencent.QieWallpaper.util.DBUtil;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListFragment extends Fragment {
    protected static final String ARG_TYPE = "type";
    protected static final String ARG_KEYWORD = "keyword";

    private LRecyclerView mRecyclerView;
    private LRecyclerViewAdapter mRecyclerAdapter;
    private static final int columns = 2;
    protected int type;
    protected String keyword;
    /**
     * Page last requested through loadData; reloadData treats 1 as a fresh list and any other
     * value as an append.
     */
    protected int page = 0;
    /**
     * Grid contents in display order, with wallpapers and placeholder ad entries (isAds == 1)
     * mixed, so indexes here are adapter positions.
     */
    private List<WallpaperInfo> dataList = new ArrayList();
    /**
     * Liked wallpapers as last read from the DAO; they are matched with contains, so matching
     * relies on WallpaperInfo's equals.
     */
    private List<WallpaperInfo> mLikes = new ArrayList();

    public static WallpaperListFragment newInstance(int type) {
        return newInstance(type, null);
    }

    public static WallpaperListFragment newInstance(int type, String keyword) {
        WallpaperListFragment fragment = new WallpaperListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            keyword = getArguments().getString(ARG_KEYWORD);
        }
        // Type 15 gets no initial loadData call here.
        if (type != 15)
            loadData(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on each resume so likes changed while the fragment was away show on the next
        // bind.
        mLikes = DBUtil.getWallpaperDao().getAll();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_list_fragment,container,false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        final GridLayoutManager layoutManager =  new GridLayoutManager(getContext(),columns);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setSaveEnabled(true);
        mRecyclerView.setClipToPadding(false);
        int space = getResources().getDimensionPixelSize(R.dimen.wallper_item_horizontal);
        // The same spacing is used horizontally and vertically, spread across the layout manager's
        // span count.
        mRecyclerView.addItemDecoration(SpacesItemDecoration.newInstance(space,space,layoutManager.getSpanCount(),0));
        final WallpaperViewAdapter adapter = new WallpaperViewAdapter();
        mRecyclerAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setOnRefreshListener(()->loadData(1));
        mRecyclerView.setOnLoadMoreListener(()->loadData(page+1));
        return view;
    }

    /**
     * Only stores the page number; reloadData reads it to choose between replacing the list and
     * appending to it.
     */
    public void loadData(int page){
        this.page = page;
    }

    /**
     * For page 1 the given list itself becomes dataList, so ads are inserted into the caller's
     * list. On later pages the wallpapers and ads already present are counted before the new
     * entries are appended.
     */
    public void reloadData(List<WallpaperInfo> infos){
        int count = 0;
        int adCount = 0;
        if (page == 1) {
            dataList = infos;
        } else {
            for(WallpaperInfo info : dataList){
                if (info.getIsAds() == 1){
                    adCount++;
                }else
                    count++;
            }
            dataList.addAll(infos);
        }

        // One ad entry after every five wallpapers
        if (PreferenceUtil.isAd() && type != 15){
            // gap is how many ads the wallpaper total calls for and adCount how many already
            // exist, so only the missing ads are added. Ad i goes at (i+1)*5+i, after its five
            // wallpapers plus the i ads before it. Example: 12 wallpapers give gap 2, with ads at
            // 5 and 11. Appending 8 more (count 12, adCount 2) gives gap 4 and new ads at 17 and
            // 23, the last one at the end of the list.
            int gap = (count+infos.size())/5;
            for(int i=adCount;i<gap;i++){
                WallpaperInfo ad = new WallpaperInfo();
                ad.setIsAds(1);
                dataList.add((i+1) * 5 + i,ad);
            }
        }
        // Ends the refresh indicator, then redraws the whole grid, since entries may have been
        // inserted anywhere.
        mRecyclerView.refreshComplete(0);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void search(String keyword){
        this.keyword = keyword;
        loadData(1);
    }

    /**
     * The HUD is shown at call time and dismissed on each emission of the interstitial stream,
     * whether it is true or false.
     */
    private Observable loadFullScreenAd(){
        SVProgressHUD progressHUD = new SVProgressHUD(getContext());
        progressHUD.show();
        return AdMobHelper.loadFullScreenAd(getActivity()).doOnNext(status -> progressHUD.dismiss());
    }


    /**
     * Holds both halves of item_wallpaper, the wallpaper block and the native ad template, and on
     * each bind chooses which one is visible.
     */
    private class WallpaperViewHolder extends RecyclerView.ViewHolder{
        private final View mWallpaperLayoutView;
        private final ImageView mThumbView;
        private CheckBox mLikeView;
        private final TemplateView mAdView;
        /**
         * Subscription to the native ad load started by the last ad bind; the next bind disposes
         * it.
         */
        private Disposable mAdLoad;

        public WallpaperViewHolder(View view){
            super(view);
            mWallpaperLayoutView = view.findViewById(R.id.wallpaper_item);
            mThumbView = view.findViewById(R.id.thumb_image);
            mLikeView = view.findViewById(R.id.like);
            mAdView = view.findViewById(R.id.ad_item);
        }

        protected void updateView(final WallpaperInfo info){
            // An ad still loading for an earlier bind must not reach this one.
            if (mAdLoad != null){
                mAdLoad.dispose();
            }
            if (info.getIsAds() == 1){
                // The native ad loads on every bind, and the ad view shows only once an ad
                // arrives. The old thumbnail is cleared and hidden at once because a recycled
                // holder may still show one.
                mThumbView.setImageDrawable(null);
                mWallpaperLayoutView.setVisibility(View.GONE);
                mAdLoad = AdMobHelper.loadNativeAd(getContext()).subscribe(nativeAd -> {
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.setNativeAd(nativeAd);
                });
            }else{
                mWallpaperLayoutView.setVisibility(View.VISIBLE);
                mAdView.setVisibility(View.GONE);
                Glide.with(getContext()).load(info.getThumbImg()).into(mThumbView);
                if (type != 15){
                    // The like state comes from mLikes, so it matches the DAO as of the last
                    // resume or toggle.
                    mLikeView.setChecked(mLikes.contains(info));
                    // The box has already flipped when the click arrives, so isChecked gives the
                    // new state to persist.
                    mLikeView.setOnClickListener(view -> {
                        if (mLikeView.isChecked()){
                            DBUtil.getWallpaperDao().insertAll(info);
                        }else{
                            DBUtil.getWallpaperDao().delete(info);
                        }
                        mLikes = DBUtil.getWallpaperDao().getAll();
                    });
                }else{
                    // Under type 15 every shown item counts as liked; unchecking one deletes it
                    // from the DAO and from the grid at once.
                    mLikeView.setChecked(true);
                    mLikeView.setOnClickListener(view -> {
                        DBUtil.getWallpaperDao().delete(info);
                        dataList.remove(info);
                        // Full redraw because every position after the removed item shifts.
                        mRecyclerAdapter.notifyDataSetChanged();
                    });
                }
                // The detail screen gets a copy with no ad entries, so its positions differ from
                // grid positions whenever ads come before the item.
                mWallpaperLayoutView.setOnClickListener(view->{
                    ArrayList<WallpaperInfo> wallpaperInfos = new ArrayList<>();
                    for(WallpaperInfo i : dataList){
                        if (i.getIsAds() != 1){
                            wallpaperInfos.add(i);
                        }
                    }
                    gotoWallpaperDetail(wallpaperInfos,info);
                });
            }
        }

        private void gotoWallpaperDetail(ArrayList<WallpaperInfo> wallpaperInfos,WallpaperInfo current){
            Intent intent = new Intent(getActivity(), WallpaperActivity.class);
            // indexOf matches by equals and yields -1 if current is not in the copied list.
            int index = wallpaperInfos.indexOf(current);
            intent.putExtra(WallpaperActivity.EXTRA_INDEX,index);
            intent.putParcelableArrayListExtra(WallpaperActivity.EXTRA_LIST,wallpaperInfos);
            startActivity(intent);
        }
    }

    private class WallpaperViewAdapter extends RecyclerView.Adapter<WallpaperViewHolder>{

        @NonNull
        @Override
        public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WallpaperViewHolder(getLayoutInflater().inflate(R.layout.item_wallpaper,null));
        }

        @Override
        public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
            holder.updateView(dataList.get(position));
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }


}

/*
 * Builds the account page. onCreateView inflates the layout, keeps the views that change with
 * login state and routes each menu row's clicks to onClick. onResume calls refreshLoginStatus,
 * which reads the stored UserInfo and the VIP flag from PreferenceUtil and switches between a
 * logged-out header and the user's name, circular avatar and VIP badge. onClick maps each row id
 * to an activity, a web page, a toast or the store listing. The two static helpers open a store
 * page through a market: URI.
 */
package com.tencent.QieWallpaper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.model.UserInfo;
import com.tencent.QieWallpaper.util.Constant;
import com.tencent.QieWallpaper.util.PreferenceUtil;

public class MineFragment extends Fragment implements View.OnClickListener{

    public static MineFragment newInstance(){
        return new MineFragment();
    }

    private ImageView portraitView;
    private View unloginView;
    private View userInfoView;
    private TextView usernameView;
    private View iconVipView;
    private View openVipLayout;
    private ViewGroup adView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        portraitView = root.findViewById(R.id.portrait);
        unloginView = root.findViewById(R.id.unlogin);
        userInfoView = root.findViewById(R.id.userInfo);
        usernameView = root.findViewById(R.id.username);
        iconVipView = root.findViewById(R.id.iconVip);
        openVipLayout = root.findViewById(R.id.openVipLayout);

        root.findViewById(R.id.openVipLayout).setOnClickListener(this);
        root.findViewById(R.id.unlogin).setOnClickListener(this);
        root.findViewById(R.id.order).setOnClickListener(this);
        root.findViewById(R.id.download).setOnClickListener(this);
        root.findViewById(R.id.share).setOnClickListener(this);
        root.findViewById(R.id.discuss).setOnClickListener(this);
        root.findViewById(R.id.course).setOnClickListener(this);
        root.findViewById(R.id.feedback).setOnClickListener(this);
        root.findViewById(R.id.clean).setOnClickListener(this);
        root.findViewById(R.id.about).setOnClickListener(this);
        root.findViewById(R.id.privacy).setOnClickListener(this);
        root.findViewById(R.id.contact).setOnClickListener(this);
        adView = root.findViewById(R.id.ad);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView picks up a login or VIP change made in
        // another activity while this fragment was paused, for example after returning from
        // LoginActivity.
        refreshLoginStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.unlogin:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.order:
                break;
            case R.id.download:

                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            case R.id.share:
                break;
            case R.id.discuss:
                // getContext() is passed to openGooglePlay, whose parameter is marked @NonNull, so
                // this relies on the fragment being attached when the click arrives.
                openGooglePlay(getContext());
                break;
            case R.id.course:
                // The course row opens a hard-coded media address in WebViewActivity, titled with
                // R.string.mine_course.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra(Constant.TITLE,getString(R.string.mine_course));
                intent.putExtra(Constant.URL,"http://media.example/website/121212.mp4");
                startActivity(intent);
                break;
            case R.id.feedback:
                break;
            case R.id.clean:
                Toast.makeText(getContext(),R.string.is_clean,Toast.LENGTH_SHORT).show();
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutAppActivity.class));
                break;
            case R.id.privacy:
                // The privacy row reuses WebViewActivity, with R.string.mine_about as the title
                // and the privacy URL string as the page.
                Intent privacyIntent = new Intent(getActivity(), WebViewActivity.class);
                privacyIntent.putExtra(Constant.TITLE,getString(R.string.mine_about));
                privacyIntent.putExtra(Constant.URL,getString(R.string.privacy_url));
                startActivity(privacyIntent);
                break;
            case R.id.contact:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
        }
    }

    private void refreshLoginStatus() {
        UserInfo userInfo = PreferenceUtil.getUserInfo();
        // A null stored UserInfo is treated as logged out: the login prompt and the VIP offer are
        // shown and the default portrait replaces any avatar.
        if (userInfo == null){
            unloginView.setVisibility(View.VISIBLE);
            userInfoView.setVisibility(View.GONE);
            openVipLayout.setVisibility(View.VISIBLE);
            portraitView.setImageResource(R.mipmap.mine_about);
        }else {
            unloginView.setVisibility(View.GONE);
            userInfoView.setVisibility(View.VISIBLE);
            usernameView.setText(userInfo.getNickname());
            // Glide shows the login placeholder while the avatar loads, then crops the result to a
            // circle.
            Glide.with(this)
                    .load(userInfo.getAvatar())
                    .placeholder(R.mipmap.mine_portrait_login)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(portraitView);
            // The VIP badge and the open-VIP entry are shown one at a time, never both; only
            // logged-in users reach this check.
            if (PreferenceUtil.isVip()){
                iconVipView.setVisibility(View.VISIBLE);
                openVipLayout.setVisibility(View.GONE);
            }else {
                iconVipView.setVisibility(View.GONE);
                openVipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the market listing for appPkg. An empty appPkg does nothing; a non-empty marketPkg
     * pins the intent to that store app, otherwise the system picks the handler. Any exception,
     * such as no activity matching the intent, is caught and printed.
     */
    public static void launchAppDetail( Context context,String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) {
                intent.setPackage(marketPkg);
            }
            // FLAG_ACTIVITY_NEW_TASK lets the call work from a non-Activity Context such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens this app's own listing in the Play Store app, pinned by its package name
     * com.android.vending; if starting that intent throws, the catch block opens the same listing
     * on the web instead.
     */
    public static void openGooglePlay(@NonNull Context context) {
        try {
            String packageName  =  context.getPackageName();

            if(packageName  !=  null) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);}
        } catch (Exception e) {
            e.printStackTrace();
            // Play Store app unavailable: fall back to the web listing
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}

/*
 * Presents the login choices: a back button, an agreement checkbox, and a label whose two
 * bracketed titles are tappable links to the agreement and privacy URLs. onCreate wires the views
 * and stores the checkbox in mCheckBox, which the click handlers read later, so they depend on
 * onCreate having run first. Phone login hands off to LoginPhoneActivity, and the privacy handler
 * opens WebViewActivity with a title and a URL extra.
 */
package com.tencent.QieWallpaper.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.componet.UrlClickableSpan;
import com.tencent.QieWallpaper.datasource.AccountDataSouce;
import com.tencent.QieWallpaper.util.Constant;
import com.tencent.QieWallpaper.util.PreferenceUtil;

public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(android.R.color.white)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_login);
        findViewById(R.id.back).setOnClickListener((v) -> finish());
        mCheckBox = findViewById(R.id.checkbox);

        // On the Huawei channel the box is forced unchecked, so the user must tick it before a
        // login handler proceeds; other channels keep the layout's default state.
        if (Constant.CHANNEL_HUAWEI.equalsIgnoreCase(PreferenceUtil.getChannel())){
            mCheckBox.setChecked(false);
        }

        TextView agreementLabel = findViewById(R.id.agreement);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已阅读并同意《用户协议》及《隐私政策》");

        UrlClickableSpan userAgreementSpan = new UrlClickableSpan("用户协议", getString(R.string.agreement_url), ContextCompat.getColor(this, R.color.bg_blue));
        // Offsets count characters in the literal: 6 is the first 《 and the end 12 is exclusive,
        // so this span covers characters 6–11, the first bracketed title with its marks; the
        // second span, 13 to 19, likewise covers characters 13–18.
        spannableStringBuilder.setSpan(userAgreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        UrlClickableSpan privacyAgreementSpan = new UrlClickableSpan("隐私政策", getString(R.string.privacy_url), ContextCompat.getColor(this, R.color.bg_blue));
        spannableStringBuilder.setSpan(privacyAgreementSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementLabel.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans, and
        // the links would not respond.
        agreementLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CheckBox mCheckBox;
    private AccountDataSouce accountDataSouce = AccountDataSouce.getInstance();
    public void onWXLoginClick(View view){
        // Login is refused with a toast until the agreement box is checked.
        if (!mCheckBox.isChecked()){
            Toast.makeText(this, "请您阅读并同意用户协议和隐私政策",Toast.LENGTH_SHORT).show();
            return;
        }


        SVProgressHUD hud = new SVProgressHUD(this);
        hud.showWithStatus("正在登录...");




    }

    public void onPhoneLoginClick(View view){

        startActivity(new Intent(this, LoginPhoneActivity.class));

    }

    public void onPrivacyClick(View view){
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(Constant.TITLE,"隐私政策");
        intent.putExtra(Constant.URL,getString(R.string.privacy_url));
        startActivity(intent);

    }
}

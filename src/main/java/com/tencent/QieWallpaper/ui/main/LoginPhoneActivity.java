/*
 * Logs a user in with a phone number and an SMS code. onCodeGetClick validates the number,
 * requests a code through AccountDataSouce and, on success, starts a 60-second countdown on the
 * code button. onPhoneLoginClick checks the agreement box, the number and the code, then runs one
 * RxJava chain that logs in, stores the token and user info, fetches the profile and stores the
 * chosen package. Network work runs on the io scheduler and results come back on the main thread,
 * where the HUD is dismissed on both outcomes. The view fields are filled in onCreate, so both
 * handlers rely on it having run.
 */
package com.tencent.QieWallpaper.ui.main;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.QieWallpaper.R;
import com.tencent.QieWallpaper.TheApplication;
import com.tencent.QieWallpaper.componet.UrlClickableSpan;
import com.tencent.QieWallpaper.datasource.AccountDataSouce;
import com.tencent.QieWallpaper.model.UserInfo;
import com.tencent.QieWallpaper.model.UserPackage;
import com.tencent.QieWallpaper.util.Constant;
import com.tencent.QieWallpaper.util.PreferenceUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LoginPhoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(android.R.color.white)
                .fitsSystemWindows(true)
                .init();

        setContentView(R.layout.activity_login_phone);
        findViewById(R.id.back).setOnClickListener((v) -> finish());
        mCheckBox = findViewById(R.id.checkbox);
        mPhoneText = findViewById(R.id.phone);
        mCodeText = findViewById(R.id.code);
        mCodeGetText = findViewById(R.id.codeGet);

        // On the Huawei channel the agreement box starts unchecked, so the login handler refuses
        // until the user ticks it.
        if (Constant.CHANNEL_HUAWEI.equalsIgnoreCase(PreferenceUtil.getChannel())){
            mCheckBox.setChecked(false);
        }

        TextView agreementLabel = findViewById(R.id.agreement);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已阅读并同意《用户协议》及《隐私政策》");

        UrlClickableSpan userAgreementSpan = new UrlClickableSpan("用户协议", getString(R.string.agreement_url), ContextCompat.getColor(this, R.color.bg_blue));
        // Offsets 6 to 12 (end exclusive) cover the first bracketed title including its 《 》 marks;
        // 13 to 19 cover the second.
        spannableStringBuilder.setSpan(userAgreementSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        UrlClickableSpan privacyAgreementSpan = new UrlClickableSpan("隐私政策", getString(R.string.privacy_url), ContextCompat.getColor(this, R.color.bg_blue));
        spannableStringBuilder.setSpan(privacyAgreementSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementLabel.setText(spannableStringBuilder);
        agreementLabel.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CheckBox mCheckBox;
    AccountDataSouce accountDataSouce = AccountDataSouce.getInstance();
    private EditText mPhoneText;
    private EditText mCodeText;
    private TextView mCodeGetText;
    public void onPhoneLoginClick(View view){
        if (!mCheckBox.isChecked()){
            Toast.makeText(this, "请您阅读并同意用户协议和隐私政策",Toast.LENGTH_SHORT).show();
            return;
        }
        String phone=mPhoneText.getText().toString();
        // Constant.isMobile decides which phone formats are accepted; an empty or malformed number
        // stops here before any request is made.
        if (!Constant.isMobile(phone)){
            Toast.makeText(this,"手机号不符合规则",Toast.LENGTH_SHORT).show();
            return;
        }
        String code=mCodeText.getText().toString();
        if (TextUtils.isEmpty(code)){
            Toast.makeText(this,"短信验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        SVProgressHUD hud=new SVProgressHUD(this);
        hud.show();
        // The stages run in order: login, then getUserInfo, which starts only after the login
        // token and user info have been saved, then the package step.
        accountDataSouce.loginByMobile(phone,code)
                .map(r-> {
                    // Throwing inside map ends the chain and sends it straight to the error
                    // callback, so getUserInfo is skipped.
                    if (!r.isSuccess()) throw new Exception("登录失败");
                    UserInfo userInfo= r.getData().getUser();
                    PreferenceUtil.setUserToken(userInfo.getToken());
                    PreferenceUtil.setUserInfo(userInfo);
                    return userInfo;
                })
                .flatMap(userInfo->{
                    // The userInfo from the login stage is not passed on; from here the chain sees
                    // only the getUserInfo response.
                    return accountDataSouce.getUserInfo();
                }).doOnNext(r->{
                    // keep the package that never expires, otherwise the one expiring last
                    if (r.isSuccess()&&r.getData().getPackages()!=null&&!r.getData().getPackages().isEmpty()){
                        // maxTime starts at 0, so only packages with a positive expiry compete.
                        // For example, expiries [100, 300] pick 300, [100, -1, 300] pick the -1
                        // package and stop, and a list of only zeros leaves userPackage null,
                        // which is still written.
                        int maxTime=0;
                        UserPackage userPackage=null;
                        for (UserPackage pkg:r.getData().getPackages()){
                            if (pkg.getExpiresTime()==-1){
                                userPackage=pkg;
                                break;
                            }
                            if (pkg.getExpiresTime()>maxTime){
                                maxTime=pkg.getExpiresTime();
                                userPackage=pkg;
                            }
                        }
                        PreferenceUtil.setUserPackage(userPackage);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r->{
                    // This checks the getUserInfo response, not the login response; a failure here
                    // is rethrown so it reaches the error callback.
                    if (!r.isSuccess())throw  new Exception(r.getMsg());
                    hud.dismiss();
                    Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show();
                    // TheApplication.closeLoginView is called only after both the login and the
                    // profile fetch succeed.
                    TheApplication.closeLoginView();
                },e->{
                    // Every error in the chain, whether a login failure, a network exception or a
                    // failed profile fetch, reaches this handler and shows the same code-error
                    // toast.
                    hud.dismiss();
                    Toast.makeText(this,"短信验证码错误",Toast.LENGTH_LONG).show();
                });

    }
    public void onCodeGetClick(View view){
        String phone=mPhoneText.getText().toString();
        if (!Constant.isMobile(phone)){
            Toast.makeText(this,"手机号不符合规则",Toast.LENGTH_SHORT).show();
            return;
        }
        SVProgressHUD hud=new SVProgressHUD(this);
        hud.show();
        accountDataSouce.sendSMS(phone,Constant.EVENT_MOBILE_LOGIN)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r->{
                    if (!r.isSuccess())throw new Exception("网络错误，请重试");
                    hud.dismiss();
                    Toast.makeText(this,"短信验证码发送成功，请注意查收",Toast.LENGTH_SHORT).show();
                    // The countdown starts only after the SMS request reports success, so a failed
                    // send leaves the button usable.
                    lockCodeGet();
                },e->{
                    hud.dismiss();
                    Toast.makeText(this,"网络错误，请重试",Toast.LENGTH_SHORT).show();
                });


    }
    /**
     * Seconds left in the code button's countdown, shared by lockCodeGet and the Runnable it
     * posts.
     */
    int time=60;
    private void lockCodeGet(){
        time=60;
        // Disabling the button stops a second countdown from being started while one is running;
        // the button text stays unchanged until the first tick a second later.
        mCodeGetText.setEnabled(false);
        mCodeGetText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick decrements first, so the ticks show 59s, 58s, … 1s, and the 60th tick,
                // about 60 seconds in, reaches 0 and restores the button.
                time--;
                if (time<=0){
                    mCodeGetText.setEnabled(true);
                    mCodeGetText.setText("获取验证码");
                }else {
                    mCodeGetText.setText(time+"s");
                    // Reposting the same Runnable from inside itself makes a one-second loop that
                    // stops once time reaches 0.
                    mCodeGetText.postDelayed(this,1000);
                }
            }
        },1000);
    }
}

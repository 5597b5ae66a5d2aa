/*
 * Shared constants: channel names, feature type keys, action names, event codes, intent extra
 * keys, content type and VIP codes, and a mobile-number check against REGEX_MOBILE.
 */
package com.tencent.QieWallpaper.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Constant {
    public static final String CHANNEL_ORIGIN = "origin";
    public static final String CHANNEL_DEVELOP = "develop";
    public static final String CHANNEL_GOOGLEPLAY = "googleplay";
    public static final String CHANNEL_A360 = "a360";
    public static final String CHANNEL_YINGYONGBAO = "yingyongbao";
    public static final String CHANNEL_BAIDU = "baidu";
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_XIAOMI = "xiaomi";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_MEIZU = "meizu";
    public static final String CHANNEL_WANGDOUJIA = "wangdoujia";

    public static final String TYPE_DOC = "doc_analysis_office";
    public static final String TYPE_COMPRESS = "compress";
    public static final String TYPE_PIC_TRANS = "pictrans";
    public static final String TYPE_IDCARD = "idcard";
    public static final String TYPE_BANKCARD = "bankcard";
    public static final String TYPE_HANDWRITING = "handwriting";
    public static final String TYPE_HOUSEHOLD = "household";
    public static final String TYPE_ACCURATE = "accurate";
    public static final String TYPE_BIYEZHENG = "biyezheng";
    public static final String TYPE_XUEWEIZHENG = "xueweizheng";
    public static final String TYPE_BUSINESS_LICENSE = "business_license";
    public static final String TYPE_FORM = "form";
    public static final String TYPE_PDF_TO_WORD = "pdf_to_word";

    public static final String ACTION_WX_LOGIN = "ACTION_WX_LOGIN";
    public static final String ACTION_WX_PAY = "ACTION_WX_PAY";

    public static final String EVENT_CHANGE_PASSWORD = "changepwd";
    public static final String EVENT_CHANGE_MOBILE = "changemobile";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_MOBILE_LOGIN = "mobilelogin";

    /**
     * WebViewActivity reads these two keys for the page title and URL.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_INDEX = "index";

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_CODE = "code";

    public static final int TYPE_AD = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int VIP_LIFELONG = -1;

    /**
     * Each alternative is a three-digit prefix, such as 13 followed by any digit, 15 followed by
     * any digit except 4, or 17 followed by 0 to 8. Exactly eight more digits must follow, so
     * every match is eleven characters long, and the anchors reject any leading or trailing text.
     */
    public static final String REGEX_MOBILE = "^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(16[5,6])|(17[0-8])|(18[0-9])|(19[1589]))\\d{8}$";
    /**
     * Compiles the pattern on every call; a null argument makes matcher throw
     * NullPointerException.
     */
    public static boolean isMobile(String mobile){
        Pattern p = Pattern.compile(REGEX_MOBILE, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(mobile);
        return m.matches();
    }


}

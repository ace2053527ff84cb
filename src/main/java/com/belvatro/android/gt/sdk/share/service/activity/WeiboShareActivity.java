/*
 * Shows a Weibo compose screen for a share prepared by WeiboShareService.sharePage. The screen has
 * editable text prefilled from the app description, an optional image thumbnail, a length counter,
 * and send, close and change-account buttons. On creation it reads the intent bundle and checks
 * the stored access token, starting authorization when there is none and otherwise fetching the
 * user's screen name. The request and authorization callbacks here only post message codes to
 * mHandler, which closes any open progress dialog, drives the next step and reports results
 * through the Share listener. Logging out, a failed name lookup or a failure response that asks
 * for it clears the token and restarts authorization.
 */
package com.belvatro.android.gt.sdk.share.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatro.android.gt.sdk.share.Share;
import com.belvatro.android.gt.sdk.share.service.WeiboAccessTokenUtil;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.belvatro.android.gt.sdk.share.util.AsyncWebRunner;
import com.belvatro.android.gt.sdk.share.util.BitmapUtil;
import com.belvatro.android.gt.sdk.share.util.ResourceHelper;
import com.belvatro.android.gt.sdk.share.util.ShareLog;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

import java.nio.charset.Charset;

/**
 * 微博分享
 * 
 */
public class WeiboShareActivity extends Activity {

    private static final String TAG = "WeiboShareActivity";

    /**
     * Recomputes the counter on every edit; the other two callbacks do nothing.
     */
    class EditTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateTextLimit(s.toString());
        }

    }

    class ThumbClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View view) {
            // Opens only when the full image is valid, yet displays mThumb, the scaled copy made
            // in setupThumb.
            if (BitmapUtil.valid(mImage)) {
                final Dialog dlg = new Dialog(view.getContext(), ResourceHelper.style2id(WeiboShareActivity.this,
                        "ShareSdkTheme.Thumb"));
                Window w = dlg.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.gravity = Gravity.CENTER;
                dlg.onWindowAttributesChanged(lp);
                // Any key event, not just back, cancels the preview.
                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        dlg.cancel();
                        return true;
                    }
                });
                dlg.setCanceledOnTouchOutside(true);
                ImageView image = new ImageView(view.getContext());
                // 200 by 200 is in pixels, since LayoutParams takes raw sizes.
                image.setLayoutParams(new ViewGroup.LayoutParams(200, 200));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(mThumb);
                dlg.setContentView(image);
                dlg.show();
            }
        }
    }

    /**
     * Message codes handled by mHandler; each asynchronous step posts one of these instead of
     * updating the screen itself.
     */
    private static final int SHARE_FAIL = 0;

    private static final int SHARE_BEGIN = 1;

    private static final int SHARE_SUCCESS = 2;

    private static final int ACCESSTOKEN_SUCCESS = 3;

    private static final int ACCESSTOKEN_FAIL = 4;

    private static final int GETNAME_BEGIN = 5;

    private static final int GETNAME_SUCCESS = 6;

    private static final int GETNAME_FAIL = 7;

    private ImageView mIvImage;

    private TextView mTvLimit;

    private EditText mEtEdit;

    private ProgressDialog mPd;

    /**
     * Token string used for sharing and for the user lookup; setupToken fills it from the stored
     * token.
     */
    private String mAccessToken;

    private Bitmap mImage;

    /**
     * Scaled copy of mImage for the preview; both bitmaps are recycled in onDestroy.
     */
    private Bitmap mThumb;

    private Button mBtnClose;

    private Button mBtnChangeAcct;

    private Button mBtnSend;

    private String mAppKey;

    private String mRedirectUrl;

    private String mWeicoAppDesc;

    private String mUid;

    // 微博字数限制
    private int mLimit;

    private TextView mTvScreenName;

    private String mUrl;

    private int code = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.layout2id(this, "sharesdk_weibo"));

        // initModel must come first, since every later step uses the views it looks up. initBundle
        // must precede setupThumb and setupEdit, which read mImage and mWeicoAppDesc.
        initModel();

        initBundle();

        setupThumb();

        // setupEdit sets the initial text before setupListener attaches the text watcher, which is
        // why it updates the counter itself.
        setupEdit();

        setupListener();

        // Runs last, after the views and listeners exist, because it may hide views and post
        // GETNAME_BEGIN.
        checkAccessToken();
    }

    private void setupListener() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sending is refused with a toast when the text is empty or over the limit.
                // Otherwise it posts SHARE_BEGIN, which shows the progress dialog before the
                // request goes out.
                String txt = mEtEdit.getText().toString();
                if (TextUtils.isEmpty(txt)) {
                    Toast.makeText(WeiboShareActivity.this,
                            ResourceHelper.string2id(WeiboShareActivity.this, "sharesdk_error_empty"),
                            Toast.LENGTH_SHORT).show();
                } else if (isEditOverload(txt)) {
                    Toast.makeText(WeiboShareActivity.this,
                            ResourceHelper.string2id(WeiboShareActivity.this, "sharesdk_error_too_many_words"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mHandler.sendEmptyMessage(SHARE_BEGIN);
                }
            }
        });
        mBtnChangeAcct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored token and goes straight back to authorization, so another
                // account can sign in.
                logout();
            }
        });
        mEtEdit.addTextChangedListener(new EditTextWatcher());
    }

    private void updateScreenName(String screenName) {
        mTvScreenName.setText(screenName);
    }

    private void logout() {
        WeiboAccessTokenUtil.clear(this);
        checkAccessToken();
    }

    private void checkAccessToken() {
        Oauth2AccessToken accessToken = WeiboAccessTokenUtil.readAccessToken(this);
        // With no usable token the edit field and image stay hidden until authorization ends.
        // ACCESSTOKEN_SUCCESS then calls this method again, and it finds the token that
        // requestOauth2AccessToken stored.
        if (accessToken == null || !accessToken.isSessionValid()) {
            ShareLog.e(TAG, "微博过期token或token不存在");
            requestAccessToken();
            mEtEdit.setVisibility(View.INVISIBLE);
            mIvImage.setVisibility(View.INVISIBLE);
        } else {
            setupToken(accessToken);
            mEtEdit.setVisibility(View.VISIBLE);
            // The image is shown only when one was loaded; setupThumb hid it otherwise.
            if (BitmapUtil.valid(mImage))
                mIvImage.setVisibility(View.VISIBLE);
            // The screen name is fetched on every successful check, including after
            // re-authorization.
            mHandler.sendEmptyMessage(GETNAME_BEGIN);
        }
    }

    private void requestAccessToken() {
        WeiboShareService.requestOauth2AccessToken(this, mAppKey, mRedirectUrl,
                new WeiboShareService.RequestOauth2AccessTokenListener() {

            @Override
            public void onComplete(Oauth2AccessToken token) {
                // Only posts a message code; checkAccessToken later reads the token back from
                // storage.
                if (token != null) {
                    mHandler.sendEmptyMessage(ACCESSTOKEN_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(ACCESSTOKEN_FAIL);
                }
            }
        });
    }

    private void sendShare() {
        String txt = mEtEdit.getText().toString();
        // The page URL, when present, is appended after one space, so "hi" becomes "hi " followed
        // by the URL. The length check on send saw only the edited text.
        if (!TextUtils.isEmpty(mUrl)) {
            txt += " " + mUrl;
        }
        ShareLog.v(TAG, " share weico msg "+txt);
        WeiboShareService.share(this, mAccessToken, mImage, txt, new AsyncWebRunner.RequestListener() {

            @Override
            public void onComplete(String result) {
                ShareLog.v(TAG, "share success " + result);
                mHandler.sendEmptyMessage(SHARE_SUCCESS);
            }

            @Override
            public void onError(WeiboException e) {
                ShareLog.e(TAG, "share fail at " + e.getMessage(), e);
                // The error message travels as msg.obj, so SHARE_FAIL can look for an error code
                // in it.
                mHandler.sendMessage(Message.obtain(null, SHARE_FAIL, e.getMessage()));
            }
        });
    }

    private void sendGetName() {
        WeiboShareService.getWeiboUser(this, mAccessToken, mUid, new AsyncWebRunner.RequestListener() {
            @Override
            public void onComplete(String result) {
                ShareLog.v(TAG, result);
                mHandler.sendMessage(Message.obtain(null, GETNAME_SUCCESS, result));
            }

            @Override
            public void onError(WeiboException e) {
                ShareLog.e(TAG, "share fail at " + e.getMessage(), e);
                // A failed lookup leads to logout, so the token is discarded and authorization
                // restarts.
                mHandler.sendEmptyMessage(GETNAME_FAIL);
            }
        });
    }

    private void setupToken(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken.getToken();
        mUid = accessToken.getUid();
    }

    private void setupEdit() {
        // The limit comes from an integer resource and is compared against the count from
        // getEditCurrentLength.
        mLimit = getResources().getInteger(ResourceHelper.integer2id(this, "sharesdk_weibo_limit"));
        // Line breaks frame the app description, leaving an empty first line for the user's own
        // text.
        String msg = "\n" + mWeicoAppDesc + "\n";
        mEtEdit.setText(msg);
        updateTextLimit(msg);
    }

    private void setupThumb() {
        if (BitmapUtil.valid(mImage)) {
            int thumbWidth = getResources()
                    .getDimensionPixelSize(ResourceHelper.dimen2id(this, "sharesdk_img_w"));
            int thumbHeight = getResources()
                    .getDimensionPixelSize(ResourceHelper.dimen2id(this, "sharesdk_img_h"));
            ShareLog.v(TAG, " thrumb start " + thumbWidth + " " + thumbHeight);
            // The thumbnail size comes from two dimension resources.
            mThumb = BitmapUtil.makeThumb(mImage, thumbWidth, thumbHeight);
            mIvImage.setImageBitmap(mThumb);
            mIvImage.setVisibility(View.VISIBLE);
            mIvImage.setOnClickListener(new ThumbClickListener());
        } else {
            mIvImage.setVisibility(View.GONE);
        }
    }

    private void initBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        String imagePath = bundle.getString("imagePath"); // may null
        mImage = BitmapUtil.readFromFile(imagePath);

        // sharePage puts no "token" key, so this is null for activities started there;
        // checkAccessToken then sets it from storage.
        mAccessToken = bundle.getString("token"); // may null

        mAppKey = bundle.getString("appKey");
        mRedirectUrl = bundle.getString("redirectUrl");
        mWeicoAppDesc = bundle.getString("weicoAppDesc");
        mUrl = bundle.getString("url");
    }

    private void initModel() {
        mIvImage = (ImageView) findViewById(ResourceHelper.id2id(this, "ivImage"));
        mEtEdit = (EditText) findViewById(ResourceHelper.id2id(this, "etEdit"));
        mTvLimit = (TextView) findViewById(ResourceHelper.id2id(this, "tv_text_limit"));

        mBtnClose = (Button) findViewById(ResourceHelper.id2id(this, "btnClose"));
        mBtnSend = (Button) findViewById(ResourceHelper.id2id(this, "btnSend"));

        mTvScreenName = (TextView) findViewById(ResourceHelper.id2id(this, "tvSceenName"));
        mBtnChangeAcct = (Button) findViewById(ResourceHelper.id2id(this, "btnChangeAcct"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so it does not outlive the activity's window.
        if (mPd != null)
            mPd.dismiss();
        BitmapUtil.recycle(mThumb);
        BitmapUtil.recycle(mImage);
    }

    private boolean isEditOverload(String string) {
        return isEditOverload(getEditCurrentLength(string));
    }

    private boolean isEditOverload(int textLength) {
        return textLength > mLimit;
    }

    // 获取当前文本长度
    private int getEditCurrentLength(String string) {
        // The length is counted in GBK, where ASCII takes one byte and Chinese characters take
        // two, then rounded up to two-byte units. For example, "ab" is 2 bytes and counts 1, "abc"
        // is 3 bytes and counts 2, and one Chinese character is 2 bytes and counts 1.
        byte[] bytes = string.getBytes(Charset.forName("GBK"));
        return bytes.length / 2 + bytes.length % 2;
    }

    private void updateTextLimit(String s) {
        int textLimit = getEditCurrentLength(s);
        // Over the limit the current count is drawn in red before "/limit"; otherwise it appears
        // as plain "count/limit".
        if (isEditOverload(textLimit)) {
            mTvLimit.setText(Html.fromHtml("<font color='red'>" + textLimit + "</font>/" + mLimit));
        } else {
            mTvLimit.setText(new StringBuilder(String.valueOf(textLimit)).append("/").append(mLimit).toString());
        }
    }

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may update
     * views even when the message was posted from a request callback.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Whatever message comes next, success or failure, closes any dialog still showing
            // from SHARE_BEGIN or GETNAME_BEGIN.
            if (mPd != null && mPd.isShowing()) {
                mPd.cancel();
            }
            switch (msg.what) {
            case SHARE_FAIL:
                if (Share.getWeiboShareListenter() != null) {
                    // The listener codes used here are 0 for success, 1 for a share failure and -1
                    // for an authorization failure.
                    Share.getWeiboShareListenter().onShareCallback(1, "分享失败");
                }
                // msg.obj may be null; "" + null gives "null", which has no "{" and so does not
                // clear the token.
                if (WeiboShareService.handleSendFailureNeedClearToken(WeiboShareActivity.this, "" + msg.obj)) {
                    logout();
                }
                break;
            case SHARE_BEGIN:
                mPd = new ProgressDialog(WeiboShareActivity.this);
                mPd.setMessage(getResources().getString(
                        ResourceHelper.string2id(WeiboShareActivity.this, "sharesdk_message_sending")));
                mPd.show();
                sendShare();
                break;
            case SHARE_SUCCESS:
                if (Share.getWeiboShareListenter() != null) {
                    Share.getWeiboShareListenter().onShareCallback(0, "分享成功");
                }
                code = 0;
                finish();
                break;
            case ACCESSTOKEN_SUCCESS:
                // Re-reads storage, shows the editor and starts the screen-name lookup.
                checkAccessToken();
                break;
            case ACCESSTOKEN_FAIL:
                if (Share.getWeiboShareListenter() != null) {
                    Share.getWeiboShareListenter().onShareCallback(-1,
                            getResources().getString(
                                    ResourceHelper.string2id(WeiboShareActivity.this, "sharesdk_error_weibo_authen"))
                                    + "");
                }
                // An authorization failure ends the activity after reporting -1, so no share is
                // attempted.
                finish();
                break;
            case GETNAME_BEGIN:
                mPd = new ProgressDialog(WeiboShareActivity.this);
                mPd.setMessage(getResources().getString(
                        ResourceHelper.string2id(WeiboShareActivity.this, "sharesdk_getname_sending")));
                mPd.show();
                sendGetName();
                break;
            case GETNAME_SUCCESS:
                // The screen name is read from the text of the user-profile response.
                String screenName = WeiboAccessTokenUtil.readScreenName("" + msg.obj);
                updateScreenName(screenName);
                break;
            case GETNAME_FAIL:
                Toast.makeText(WeiboShareActivity.this,
                        ResourceHelper.string2id(WeiboShareActivity.this, "sharesdk_getname_fail"), Toast.LENGTH_SHORT)
                        .show();
                logout();
            }
        }
    };

}

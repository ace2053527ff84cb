/*
 * Demo screen for the GamePlus SDK: onCreate initialises GamePlus, then binds each button to one
 * SDK call. The calls cover login, pay, device id, activation, logout, update URL, area and
 * product configuration, market code and ticket. Login and logout results become what codes posted
 * to mHandler through sendMessage, and the handler refreshes the user-info text from shared
 * preferences and reveals the demo panel. Other results are shown directly as toasts. A successful
 * ticket request opens a view intent for a URL that carries the ticket.
 */
package com.nornetia.gameplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nornetia.gameplus.callback.ConfigurationCallback;
import com.nornetia.gameplus.callback.GetTicketCallback;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.callback.LogoutCallback;
import com.nornetia.gameplus.callback.PayCallback;
import com.nornetia.gameplus.callback.my_activateCallback;
import com.nornetia.gameplus.model.GeneralModel;
import com.nornetia.gameplus.util.JsonUtils;
import com.nornetia.gameplus.util.ResourceUtil;
import com.nornetia.gameplus.util.SharedPreferencesUtil;
import com.belvatro.android.gt.sdk.push.util.ToastUtil;

import java.util.Map;

public class DemoActivity extends Activity {
    /**
     * Named codes for the handler's cases; the switch and the sendMessage callers use the matching
     * literal values 0, 1 and 2.
     */
    public static final int LOGIN_FAILURE = 1;
    public static final int LOGIN_OUT = 2;
    public static final int LOGIN_SUCCESS = 0;
    Button btn_activate;
    Button btn_get_areas;
    Button btn_get_products;
    Button btn_get_ticket;
    Button btn_get_updateurl;
    Button btn_login;
    Button btn_logout;
    Button btn_pay;
    Button btn_set_marketcode;
    Button btn_shareScreenShot;
    TextView txt_user;
    View view_demo;
    /**
     * Created on the main thread as an activity field, so with no looper argument it handles
     * messages on that thread. Success (0) and cancel (1) both refresh the user text and make the
     * panel visible, since 0 is View.VISIBLE. Logout (2) only refreshes the text, and other values
     * are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DemoActivity.this.updateUserInfo();
                    DemoActivity.this.view_demo.setVisibility(0);
                    return;
                case 1:
                    DemoActivity.this.updateUserInfo();
                    DemoActivity.this.view_demo.setVisibility(0);
                    return;
                case 2:
                    DemoActivity.this.updateUserInfo();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView
        // adds content.
        requestWindowFeature(1);
        setContentView(ResourceUtil.getLayoutId(this, "gl_demolayout"));
        GamePlus.setLogEnabled(true);
        // Initialised before the buttons are wired, so any later click reaches an initialised
        // GamePlus.
        GamePlus.my_initGame(this, "1000");
        this.txt_user = (TextView) findViewById(ResourceUtil.getId(this, "gl_user_info"));
        // Shows whatever is stored under the user keys at launch. txt_user is assigned first
        // because updateUserInfo skips the update while it is null.
        updateUserInfo();
        // Assigned after the first updateUserInfo; the handler only touches it later, when login
        // callbacks post their codes.
        this.view_demo = findViewById(ResourceUtil.getId(this, "gl_demo_panel"));
        this.btn_login = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_login"));
        this.btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePlus.my_loginView(DemoActivity.this, new MyLoginCallback(), false, false);
            }
        });
        this.btn_pay = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_pay"));
        this.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePlus.my_payInGame(DemoActivity.this, "order12345", "1", "p0001", "extendstr", new MyPayCallback());
            }
        });
        findViewById(ResourceUtil.getId(this, "gl_btn_getDeviceId")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceId = GamePlus.getDeviceId(DemoActivity.this);
                ToastUtil.showMessage(DemoActivity.this, deviceId);
            }
        });
        this.btn_activate = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_activate"));
        this.btn_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order. A null map or a missing code gives a timeout toast,
                // and a code equal to the string "1" gives a request-error toast with the map's
                // message. Otherwise the "data" string is parsed as GeneralModel JSON. A failed
                // parse gives a data-error toast, a result of "1" an activation failure, and
                // anything else success. For example, a map with code "1" and message "x" shows
                // the request-error toast ending in "x".
                my_activateCallback _callback = new my_activateCallback() {
                    @Override
                    public void callback(Map<?, ?> data) {
                        if (data == null || data.get("code") == null) {
                            ToastUtil.showMessage(DemoActivity.this, "网络超时，请稍候再试。");
                        } else if ("1".equals(data.get("code"))) {
                            ToastUtil.showMessage(DemoActivity.this, "请求出错 " + data.get("message"));
                        } else {
                            String dataStr = (String) data.get("data");
                            GeneralModel mGeneralModel = JsonUtils.bindData(dataStr, GeneralModel.class);
                            if (mGeneralModel == null) {
                                ToastUtil.showMessage(DemoActivity.this, "请求数据错误");
                            } else if ("1".equals(mGeneralModel.getResult())) {
                                ToastUtil.showMessage(DemoActivity.this, "激活失败 " + mGeneralModel.getMessage());
                            } else {
                                ToastUtil.showMessage(DemoActivity.this, "激活成功 ");
                            }
                        }
                    }
                };
                GamePlus.my_activate(DemoActivity.this, _callback);
            }
        });
        this.btn_logout = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_logout"));
        this.btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogoutCallback _callback = new LogoutCallback() {
                    @Override
                    public void callback(int code, String responseJson, Map<String, String> values) {
                        // Code 0 posts what 2 so the handler refreshes the user text; any other
                        // code shows the "msg" entry from values.
                        if (Integer.valueOf(code).intValue() == 0) {
                            DemoActivity.this.sendMessage(2);
                            ToastUtil.showMessage(DemoActivity.this, "注销成功 ");
                            return;
                        }
                        ToastUtil.showMessage(DemoActivity.this, "注销出错 " + values.get("msg"));
                    }
                };
                GamePlus.my_logout(DemoActivity.this, _callback);
            }
        });
        this.btn_get_updateurl = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getupdateurl"));
        this.btn_get_updateurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three configuration buttons share MyConfigurationCallback, so all their
                // results are shown the same way.
                GamePlus.my_getGameUpdateUrl("1", new MyConfigurationCallback());
            }
        });
        this.btn_get_areas = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getareaconfig"));
        this.btn_get_areas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePlus.my_getAreaConfiguration(new MyConfigurationCallback());
            }
        });
        this.btn_get_products = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getproductconfig"));
        this.btn_get_products.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePlus.my_getProductConfiguration(new MyConfigurationCallback());
            }
        });
        this.btn_set_marketcode = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_setmarketcode"));
        this.btn_set_marketcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePlus.setMarketCode("G13");
            }
        });
        this.btn_get_ticket = (Button) findViewById(ResourceUtil.getId(this, "gl_btn_getticket"));
        this.btn_get_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GamePlus.my_getTicket(DemoActivity.this, "2", "0", new MyGetTicketCallback());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Maps the login result onto the handler. Code 0 toasts the user id when values is present and
     * posts 0 even when values is null. Code 1 toasts a cancel and posts 1. Any other code does
     * nothing.
     */
    private class MyLoginCallback implements LoginCallback {
        private MyLoginCallback() {
        }

        @Override
        public void callback(int code, String responseJson, Map<String, String> values) {
            System.out.println("MyLoginCallback code "+code);
            if (code == 0) {
                if (values != null) {
                    String ticket = values.get("ticket");
                    String userid = values.get("userid");
                    ToastUtil.showMessage(DemoActivity.this, "登录成功:userid=" + userid);
                }
                DemoActivity.this.sendMessage(0);
            } else if (code == 1) {
                ToastUtil.showMessage(DemoActivity.this, "取消登录");
                DemoActivity.this.sendMessage(1);
            }
        }
    }

    private class MyPayCallback implements PayCallback {
        private MyPayCallback() {
        }

        @Override
        public void callback(int code, String message, Map<String, String> values) {
            // Only code 0 gives feedback, and other codes stay silent. Appending an empty string
            // turns a null message into the text "null".
            if (code == 0) {
                ToastUtil.showMessage(DemoActivity.this, message + "");
            }
        }
    }

    /**
     * Wraps the what code in a pooled Message from obtainMessage and queues it on mHandler. This
     * way login and logout results reach the views only when the handler runs.
     */
    protected final void sendMessage(int what) {
        this.mHandler.sendMessage(this.mHandler.obtainMessage(what));
    }

    /**
     * Builds a summary from the shared-preference keys gl_phone, gl_userid and gl_ticket, each
     * defaulting to an empty string. With nothing stored, the text is the heading followed by
     * three labels with nothing after them. Does nothing before txt_user is bound.
     */
    private void updateUserInfo() {
        if (this.txt_user != null) {
            String userInfo = "用户信息：";
            userInfo = userInfo + "\nphone：" + SharedPreferencesUtil.getSharedPreferencesValue(this, "gl_phone", "");
            userInfo = userInfo + "\nuserid：" + SharedPreferencesUtil.getSharedPreferencesValue(this, "gl_userid", "");
            userInfo = userInfo + "\nticket：" + SharedPreferencesUtil.getSharedPreferencesValue(this, "gl_ticket", "");
            this.txt_user.setText(userInfo);
        }
    }

    private class MyConfigurationCallback implements ConfigurationCallback {
        private MyConfigurationCallback() {
        }

        @Override
        public void callback(int code, String message, String data) {
            // Code 0 shows and prints the returned data; any other code shows the message instead.
            if (code == 0) {
                ToastUtil.showMessage(DemoActivity.this, data);
                System.out.println("data:" + data);
                return;
            }
            ToastUtil.showMessage(DemoActivity.this, message);
        }
    }

    private class MyGetTicketCallback implements GetTicketCallback {
        private MyGetTicketCallback() {
        }

        @Override
        public void callback(int code, String responseJson, Map<String, String> values) {
            // On code 0 with values, the ticket is appended unencoded to the login path and opened
            // with an ACTION_VIEW intent; for example, ticket abc gives .../demoLogin?ticket=abc.
            // Only the bare path is logged. Code 0 with null values does nothing, and code 1 and
            // all other codes show the same failure toast.
            if (code == 0) {
                if (values != null) {
                    String ticket = values.get("ticket");
                    ToastUtil.showMessage(DemoActivity.this, "获取票据成功:ticket=" + ticket);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    String loginPath = "https://api.demo.example/v1/account/demoLogin";
                    String url = loginPath + "?ticket=" + ticket;
                    Log.d("DemoActivity", loginPath);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    DemoActivity.this.startActivity(intent);
                }
            } else if (code == 1) {
                ToastUtil.showMessage(DemoActivity.this, "获取票据失败");
            } else {
                ToastUtil.showMessage(DemoActivity.this, "获取票据失败");
            }
        }
    }
}

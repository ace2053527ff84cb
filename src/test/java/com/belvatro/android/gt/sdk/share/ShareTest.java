package com.belvatro.android.gt.sdk.share;

import static com.nornetia.gameplus.GamePlusTestBase.waitForToast;
import static com.nornetia.gameplus.GamePlusTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatro.android.gt.sdk.push.GTPushConfig;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.share.api.ISdgShareApi;
import com.belvatro.android.gt.sdk.share.api.SdgShareApi;
import com.belvatro.android.gt.sdk.share.service.WeiboAccessTokenUtil;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.belvatro.android.gt.sdk.share.service.activity.WeiboShareActivity;
import com.belvatro.android.gt.sdk.share.util.ResourceHelper;
import com.belvatro.android.gt.sdk.test.DemoActivity;
import com.belvatro.android.gt.sdk.test.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PushServer;
import stubs.server.ShareServer;

/**
 * Each test runs against local share and push stub servers. The domains and endpoints they replace
 * are static fields, set again before every test.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private ShareServer share;
	private PushServer push;
	private Activity demo;
	/**
	 * Index 0 holds the code and index 1 the message from the last Weibo share callback. Index 0
	 * stays null until a callback arrives, which waitForCallback polls for.
	 */
	private final Object[] callback = new Object[2];

	@Before
	public void start() throws Exception {
		share = new ShareServer();
		String url = share.start();
		Config.GSHARE_DOMAIN = url;
		// These endpoints must point at the stub before any Weibo activity is built.
		WeiboShareService.SINA_OAUTH2_UPDATE = url + "/2/statuses/update.json";
		WeiboShareService.SINA_OAUTH2_UPLOAD = url + "/2/statuses/upload.json";
		WeiboShareService.SINA_OAUTH2_USERSHOW = url + "/2/users/show.json";
		push = new PushServer();
		Config.PUSH_DOMAIN = Config.GPUSH_DOMAIN = push.start();
		// Removing the stored push id means no id from an earlier test is reused.
		Config.FILE_PUSH_ID.delete();
		// The request list is static and collects across tests. It is cleared so that size checks
		// count only this test's requests.
		WXAPIFactory.sent.clear();
		// The token and uid match the user added on the next line, so the first authorization
		// resolves to a known screen name.
		WeiboAuth.grant("wb-token-1", "1001");
		share.addUser("wb-token-1", "1001", "微博玩家");
		// WeChat is installed by default. weChatNotInstalled removes it to reach the not-installed
		// path.
		installWeChat();
		demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
	}

	@After
	public void stop() {
		share.stop();
		push.stop();
	}

	private void installWeChat() {
		PackageInfo wx = new PackageInfo();
		wx.packageName = WXAPIFactory.WECHAT_PACKAGE;
		wx.versionCode = 0x21020001;
		shadowOf(androidx_pm()).installPackage(wx);
	}

	private android.content.pm.PackageManager androidx_pm() {
		return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
	}

	private void click(String id) {
		demo.findViewById(ResourceHelper.id2id(demo, id)).performClick();
	}

	/**
	 * The dialog may appear after the click returns, so this polls until it is showing and holds
	 * the grid. The three columns are the three share targets.
	 */
	private GridView shareWindow() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(ResourceHelper.id2id(demo, "gv")) != null;
			}
		});
		GridView gv = (GridView) ShadowDialog.getLatestDialog().findViewById(ResourceHelper.id2id(demo, "gv"));
		assertEquals(3, gv.getNumColumns());
		return gv;
	}

	private static void clickItem(GridView gv, int position) {
		// The item view is passed as null, so the click handler can rely only on the position.
		gv.performItemClick(null, position, position);
	}

	private static String label(GridView gv, int position) {
		// This builds an item view from the adapter instead of reading a laid-out child, so labels
		// can be read before layout.
		View item = gv.getAdapter().getView(position, null, gv);
		return ((TextView) item.findViewById(ResourceHelper.id2id(gv.getContext(), "sharesdk_txt_item"))).getText().toString();
	}

	private SendMessageToWX.Req lastRequest() {
		return (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
	}

	private Map<String, String> waitForReport() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !share.reports.isEmpty();
			}
		});
		// Only the first report is returned. Each test here triggers at most one report.
		return share.reports.get(0);
	}

	@Test
	public void shareTextToAWeChatFriendAndReportIt() throws Exception {
		click("gl_btn_share_txt");
		GridView gv = shareWindow();
		assertEquals("新浪微博", label(gv, 0));
		assertEquals("微信朋友圈", label(gv, 1));
		assertEquals("微信好友", label(gv, 2));
		// Positions follow the labels above: 0 is Weibo, 1 the timeline and 2 a friend.
		clickItem(gv, 2);
		SendMessageToWX.Req req = lastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("分享文字", ((WXTextObject) req.message.mediaObject).text);
		Map<String, String> report = waitForReport();
		assertEquals("WX_FRIEND", report.get("shareto"));
		assertEquals("分享文字", report.get("content"));
	}

	@Test
	public void weChatNotInstalled() throws Exception {
		shadowOf(androidx_pm()).removePackage(WXAPIFactory.WECHAT_PACKAGE);
		Share.showShareTextWindow(demo, "hi");
		clickItem(shareWindow(), 2);
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(WXAPIFactory.sent.isEmpty());
	}

	@Test
	public void shareScreenshotToTheTimeline() throws Exception {
		click("gl_btn_share_img");
		GridView gv = shareWindow();
		// The directory name is spelled as the code writes it. Exactly one file shows the
		// screenshot was saved once.
		String[] shots = new java.io.File(demo.getCacheDir(), "sceenshot").list();
		assertEquals(1, shots.length);
		clickItem(gv, 1);
		SendMessageToWX.Req req = lastRequest();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
		assertNotNull(req.message.thumbData);

		// A decor view smaller than the display is cropped within its own size.
		shadowOf(demo.getWindowManager().getDefaultDisplay()).setHeight(5000);
		click("gl_btn_share_img");
		clickItem(shareWindow(), 1);
		// A second request proves the cropped screenshot was still shared.
		assertEquals(2, WXAPIFactory.sent.size());
	}

	@Test
	public void appPageToAWeChatFriendCarriesTheExtraAndShareId() throws Exception {
		Share.getApiInstance(demo).showShareWindowByRecommandApp("标题", "来玩", "", "room=7", "好游戏", 0, "微博描述",
				"http://127.0.0.1/c", "u1", "p1");
		clickItem(shareWindow(), 2);
		String ext = ((WXAppExtendObject) lastRequest().message.mediaObject).extInfo;
		// The share id is the MD5 of a fixed string, the channel name and the ids "u1" and "p1"
		// passed above. The extra is the caller's text followed by that id.
		String shareId = com.belvatro.android.gt.sdk.push.util.MD5Util.md5("9998WeiXinu1p1");
		assertTrue(ext, ext.startsWith("room=7") && ext.endsWith(shareId));
		Share.getApiInstance(demo).showShareWindowByRecommandApp("标题", "来玩", "", "room=7", "好游戏", 0, "微博描述",
				"http://127.0.0.1/c", "u1", "p1");
		clickItem(shareWindow(), 1);
		String link = ((WXWebpageObject) lastRequest().message.mediaObject).webpageUrl;
		assertTrue(link, link.startsWith(SdgShareApi.REDIRECT_URL_PYQ + "?toOpenUrl="));
		assertTrue(link, link.endsWith("&contentUrl=http%3A%2F%2F127.0.0.1%2Fc"));
	}

	private WeiboShareActivity openWeibo() throws Exception {
		Share.showShareTextWindow(demo, "微博内容");
		clickItem(shareWindow(), 0);
		// Robolectric only records the started activity, so it is built here from the recorded
		// intent.
		Intent i = shadowOf(demo).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(WeiboShareActivity.class, i).setup().get();
	}

	private void listen() {
		callback[0] = null;
		Share.setWeiboShareListenter(new ISdgShareApi.HandShareListener() {
			public void onShareCallback(int code, String msg) {
				callback[0] = code;
				callback[1] = msg;
			}
		});
	}

	private void waitForCallback() throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return callback[0] != null;
			}
		});
	}

	private static TextView view(Activity a, String id) {
		return (TextView) a.findViewById(ResourceHelper.id2id(a, id));
	}

	@Test
	public void weiboAuthorizesShowsTheNameAndSends() throws Exception {
		listen();
		final WeiboShareActivity wb = openWeibo();
		assertEquals("wb-token-1", WeiboAccessTokenUtil.readAccessToken(wb).getToken());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "微博玩家".equals(view(wb, "tvSceenName").getText().toString());
			}
		});
		EditText edit = (EditText) view(wb, "etEdit");
		edit.setText("");
		view(wb, "btnSend").performClick();
		assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
		StringBuilder tooLong = new StringBuilder();
		// 141 characters is one over the 140 limit that tv_text_limit shows. The first 100 of them
		// show as "100/140".
		for (int i = 0; i < 141; i++) {
			tooLong.append("字");
		}
		edit.setText(tooLong);
		view(wb, "btnSend").performClick();
		assertEquals("分享内容超出字数限制", ShadowToast.getTextOfLatestToast());
		String hundred = tooLong.substring(0, 100);
		edit.setText(hundred);
		assertEquals("100/140", view(wb, "tv_text_limit").getText().toString());
		view(wb, "btnSend").performClick();
		waitForCallback();
		assertEquals(0, callback[0]);
		assertEquals("分享成功", callback[1]);
		// Only the 100-character text reaches the server. The empty and over-long attempts send
		// nothing.
		assertEquals("[" + hundred + "]", share.statuses.toString());
		assertTrue(wb.isFinishing());
	}

	@Test
	public void weiboExpiredTokenIsClearedAndAuthorizedAgain() throws Exception {
		listen();
		final WeiboShareActivity wb = openWeibo();
		// The server rejects the revoked token while a new grant is ready. The send reports code
		// 1, and the activity then authorizes again as the new account.
		share.revoke("wb-token-1");
		WeiboAuth.grant("wb-token-2", "1001");
		share.addUser("wb-token-2", "1001", "新帐号");
		view(wb, "etEdit").setText("再来");
		view(wb, "btnSend").performClick();
		waitForCallback();
		assertEquals(1, callback[0]);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "新帐号".equals(view(wb, "tvSceenName").getText().toString());
			}
		});
		assertEquals("wb-token-2", WeiboAccessTokenUtil.readAccessToken(wb).getToken());
	}

	@Test
	public void weiboChangeAccount() throws Exception {
		final WeiboShareActivity wb = openWeibo();
		WeiboAuth.grant("wb-token-3", "1002");
		share.addUser("wb-token-3", "1002", "另一个");
		view(wb, "btnChangeAcct").performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "另一个".equals(view(wb, "tvSceenName").getText().toString());
			}
		});
	}

	@Test
	public void weiboCancelledAuthorizationReportsMinus1() throws Exception {
		listen();
		// The next authorization is cancelled. The activity reports -1, finishes and stores no
		// token.
		WeiboAuth.cancel();
		WeiboShareActivity wb = openWeibo();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(-1, callback[0]);
		assertTrue(wb.isFinishing());
		assertNull(WeiboAccessTokenUtil.readAccessToken(wb));
	}

	private static void tap(View v) {
		// A DOWN and an UP at the same point, 10 ms apart, with no MOVE in between.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View find(String id) {
		return demo.findViewById(ResourceHelper.id2id(demo, id));
	}

	@Test
	public void floatingIconOpensThePopupAndComesBack() throws Exception {
		ViewGroup content = (ViewGroup) demo.findViewById(android.R.id.content);
		int before = content.getChildCount();
		Share.addShareEntry(demo);
		assertEquals(before + 1, content.getChildCount());
		ImageView icon = (ImageView) content.getChildAt(before);
		tap(icon);
		View close = find("gt_img_close");
		assertNotNull(close);
		content.requestLayout();
		// Running 100 ms of queued work lets layout and posted movement finish. With the popup
		// open, the icon must be hidden or past the content's right edge.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertFalse(icon.isShown() && icon.getLeft() < content.getWidth());
		close.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find("gt_img_close"));
		assertTrue(icon.getParent() != null);
		Share.removeShareEntry();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(icon.getParent());
	}

	private Activity entry(Intent i) {
		return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
	}

	@Test
	public void appLinkAndWeChatResponseReachTheCallbacks() throws Exception {
		// The extra is URL-encoded: "room%3D7" decodes to "room=7", which the toast shows after
		// "receive:extra".
		Activity a = entry(new Intent(Intent.ACTION_VIEW, Uri.parse("YOUR_GT_APP_KEY://YOUR_GT_APP_SECRET?extra=room%3D7")));
		assertEquals("receive:extraroom=7", ShadowToast.getTextOfLatestToast());
		assertEquals(DemoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Intent resp = new Intent();
		resp.putExtra(WXAPIFactory.EXTRA_TYPE, 2);
		resp.putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
		entry(resp);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		resp.putExtra(WXAPIFactory.EXTRA_ERR_CODE, -2);
		entry(resp);
		// A response of type 2 with error code -2 is a failure. The toast text ends with a space,
		// and the assertion keeps it.
		assertEquals("分享失败 ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pushButtonsShowTheIdAndTheServiceState() throws Exception {
		click("gl_btn_push");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view(demo, "gl_txt_info").getText().toString().startsWith("推送的id = gt");
			}
		});
		assertEquals("推送的id = " + GTPushConfig.getPushId(demo), view(demo, "gl_txt_info").getText().toString());
		click("gl_btn_push_state");
		// No push service was started in this test, so the state button reports it stopped.
		waitForToast("push service is stop ");
	}
}

package air.com.rhinepeoples.q3sdg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.belvatro.android.gt.sdk.share.service.WeiboShareService;
import com.nornetia.gameplus.DemoActivity;
import com.nornetia.gameplus.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GamePlusServer;
import stubs.server.PushServer;
import stubs.server.ShareServer;
import stubs.server.UpgradeServer;

/**
 * Starts one program under Robolectric, the Android host here: mvn -B test -Dtest=Start -Dapp=NAME
 * (gameplus, share, air, unity, gsk). It starts the stand-in servers, points the settings at them, does the host's part
 * and prints what the program shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String app = System.getProperty("app", "gameplus");
		GamePlusServer gameplus = new GamePlusServer();
		Config.DOMAIN = Config.WEB_DOMAIN = gameplus.start();
		System.out.println("GamePlus API stand-in at " + Config.DOMAIN);
		switch (app) {
			case "gameplus":
				show(Robolectric.buildActivity(DemoActivity.class).setup().get());
				break;
			case "share":
				share();
				break;
			case "unity":
				Activity game = Robolectric.buildActivity(Activity.class).setup().get();
				com.nornetia.gameplus.impl.Unity3d.init(game, "1000");
				com.nornetia.gameplus.impl.Unity3d.getAreaConfiguration(game, "GameRoot");
				settle();
				break;
			case "gsk":
				gsk();
				break;
			case "air":
				air();
				break;
			default:
				throw new IllegalArgumentException("unknown app " + app);
		}
		gameplus.stop();
	}

	/** The share + push demo, with the push and share / Weibo stand-ins. */
	static void share() throws Exception {
		PushServer push = new PushServer();
		com.belvatro.android.gt.sdk.push.config.Config.PUSH_DOMAIN = com.belvatro.android.gt.sdk.push.config.Config.GPUSH_DOMAIN = push.start();
		ShareServer share = new ShareServer();
		String url = com.belvatro.android.gt.sdk.push.config.Config.GSHARE_DOMAIN = share.start();
		WeiboShareService.SINA_OAUTH2_UPDATE = url + "/2/statuses/update.json";
		WeiboShareService.SINA_OAUTH2_UPLOAD = url + "/2/statuses/upload.json";
		WeiboShareService.SINA_OAUTH2_USERSHOW = url + "/2/users/show.json";
		System.out.println("push stand-in at " + push.baseUrl() + ", share and Weibo stand-in at " + url);
		show(Robolectric.buildActivity(com.belvatro.android.gt.sdk.test.DemoActivity.class).setup().get());
		share.stop();
		push.stop();
	}

	/** The page's part: WebViewGsk opens a local page, and the page's JavaScript calls its GskWebApi. */
	static void gsk() throws Exception {
		com.quararex.gsk.ui.WebViewGsk page = Robolectric.buildActivity(com.quararex.gsk.ui.WebViewGsk.class,
				new android.content.Intent(android.content.Intent.ACTION_VIEW,
						android.net.Uri.parse("file:///android_asset/agreement.html"))).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		com.quararex.gsk.api.GskWebApi api = (com.quararex.gsk.api.GskWebApi) shadowOf(web)
				.getJavascriptInterface(com.quararex.gsk.ui.WebViewGsk.JS_INTERFACE_NAME);
		System.out.println("page: " + shadowOf(web).getLastLoadedUrl());
		System.out.println("getSystemInfo -> " + api.getSystemInfo().getModel() + " " + api.getSystemInfo().getSystemVersion()
				+ " " + api.getSystemInfo().getAppVersion());
		api.setValue("uid", "42");
		System.out.println("getValue(uid) -> " + api.getValue("uid"));
		System.out.println("hasAlipayClient -> " + api.hasAlipayClient());
		api.goAlipay("order=1", "onPay");
		settle();
		System.out.println("JavaScript run: " + shadowOf(web).getLastLoadedUrl());
		api.listenBackKeyClick("onBack");
		page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
				android.view.KeyEvent.KEYCODE_BACK));
		settle();
		System.out.println("JavaScript run: " + shadowOf(web).getLastLoadedUrl());
	}

	/** The AIR runtime's part: each extension's context gets the Activity and a function is called by name. */
	static void air() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		callAir(new com.r2s.extension.android.meiyu.MyExtension(), act, "SNS_Init", "1000");
		callAir(new com.r2s.zooane.android.AS3Extension(), act, "GetDeviceInfo");
		PushServer push = new PushServer();
		com.belvatro.android.gt.sdk.push.config.Config.PUSH_DOMAIN = com.belvatro.android.gt.sdk.push.config.Config.GPUSH_DOMAIN = push.start();
		FREContext gpush = callAir(new com.r2s.extension.gpush.GPushFREExtension(), act, "Gpush_Init", "1000");
		settle();
		System.out.println("GPushFREExtension Gpush_GetPushId -> " + gpush.getFunctions().get("Gpush_GetPushId").call(gpush, new FREObject[0]).getAsString());
		push.stop();
		UpgradeServer upgrade = new UpgradeServer();
		com.nornetia.gameplus.upgrade.SdgUpgradeConst.UPDATE_SERVICE_URL = upgrade.start() + "/update/query";
		callAir(new com.solvefen.UpdateExtention(), act, "SNS_Update");
		upgrade.stop();
	}

	static FREContext callAir(FREExtension ext, Activity act, String function, String... args) throws Exception {
		ext.initialize();
		FREContext ctx = ext.createContext("");
		ctx.setActivity(act);
		FREObject[] objs = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objs[i] = FREObject.newObject(args[i]);
		}
		FREObject ret = ctx.getFunctions().get(function).call(ctx, objs);
		System.out.println(ext.getClass().getSimpleName() + " " + function + " -> " + (ret == null ? null : ret.getAsString()));
		return ctx;
	}

	/** Lets the network answers arrive, then prints the visible texts of the activity. */
	static void show(Activity act) throws Exception {
		settle();
		System.out.println("== " + act.getClass().getName());
		print(act.getWindow().getDecorView());
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	static void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

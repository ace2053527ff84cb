package com.solvefen;

import static com.nornetia.gameplus.GamePlusTestBase.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.nornetia.gameplus.upgrade.SdgUpgradeConst;
import com.nornetia.gameplus.upgrade.UpgradeCallback;
import com.nornetia.gameplus.upgrade.UpgradeUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.UpgradeServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private UpgradeServer server;
	private Activity act;
	private FREContext ctx;
	private File apkFile;

	@Before
	public void start() throws Exception {
		server = new UpgradeServer();
		// The update URL is static, so it is pointed at this test's stub server before every test.
		SdgUpgradeConst.UPDATE_SERVICE_URL = server.start() + "/update/query";
		server.apk = new byte[200000];
		// Seed 7 gives the same 200000 bytes on every run. That size reappears in the final
		// progress event "200000,200000".
		new Random(7).nextBytes(server.apk);
		server.latestVersion = "2.0";
		act = Robolectric.buildActivity(Activity.class).setup().get();
		ctx = new UpdateExtention().createContext("");
		ctx.setActivity(act);
		apkFile = new File(Environment.getExternalStorageDirectory(), "sdgUpdateService/q3sdg2.0.apk");
		// A file left by an earlier test would be resumed or replaced, so it is deleted first.
		apkFile.delete();
		network(ConnectivityManager.TYPE_WIFI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		server.stop();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means there is no active network.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private String update() throws Exception {
		return ctx.getFunctions().get("SNS_Update").call(ctx, new FREObject[0]).getAsString();
	}

	private List<String> events() {
		List<String> list = new ArrayList<String>();
		synchronized (ctx.events) {
			for (String[] e : ctx.events) {
				list.add(e[0] + ":" + e[1]);
			}
		}
		return list;
	}

	private void waitForEvent(final String event) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return events().contains(event);
			}
		});
	}

	private Intent installIntent() {
		// Reads from the application's queue, which consumes the intent. Anything that is not an
		// APK install counts as none.
		Intent i = shadowOf(act.getApplication()).getNextStartedActivity();
		return i != null && "application/vnd.android.package-archive".equals(i.getType()) ? i : null;
	}

	@Test
	public void upToDatePlays() throws Exception {
		// Codes seen in these tests: 0 up to date, 1 forced, 2 optional, -1 no network, 3 server
		// error, 6 no meta-data.
		assertEquals("0", update());
		assertEquals("[SNS_EVENT_UPDATE:play]", events().toString());
		// These are the query parameters sent. Clearing the app's meta-data makes the update
		// answer 6.
		assertEquals("140410100", server.queries.get(0).get("versionCode"));
		assertEquals("G01", server.queries.get(0).get("channel"));
		assertEquals("1000", server.queries.get(0).get("gameid"));
	}

	@Test
	public void optionalUpdateDownloadsChecksAndInstalls() throws Exception {
		// A version code above the sent 140410100 makes an update available.
		server.latestVersionCode = 200000000;
		assertEquals("2", update());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForEvent("SNS_EVENT_DOWNLOAD_MD5:md5_end");
		List<String> events = events();
		assertEquals("SNS_EVENT_UPDATE:update", events.get(0));
		assertEquals("SNS_EVENT_DOWNLOAD_START:down_start", events.get(1));
		assertTrue(events.toString(), events.get(2).startsWith("SNS_EVENT_DOWNLOAD_PROGRESS:"));
		assertTrue(events.contains("SNS_EVENT_DOWNLOAD_PROGRESS:200000,200000"));
		// The MD5 check starts only after the download ends.
		assertTrue(events.indexOf("SNS_EVENT_DOWNLOAD_END:down_end") < events.indexOf("SNS_EVENT_DOWNLOAD_MD5:md5_start"));
		Intent install = installIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apkFile.getAbsolutePath(), install.getData().getPath());
		assertEquals(server.apk.length, apkFile.length());
	}

	@Test
	public void forcedUpdateOnMobileData() throws Exception {
		server.latestVersionCode = 200000000;
		server.force = true;
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("1", update());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// On mobile data, the first dialog warns about the network before anything downloads.
		assertEquals("您正在使用移动网络", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForEvent("SNS_EVENT_DOWNLOAD_MD5:md5_end");
		assertEquals("SNS_EVENT_UPDATE:update", events().get(0));
		assertTrue(installIntent() != null);
	}

	@Test
	public void cancelDownloadsNothing() throws Exception {
		server.latestVersionCode = 200000000;
		server.force = true;
		network(ConnectivityManager.TYPE_MOBILE);
		assertEquals("1", update());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		server.force = false;
		assertEquals("2", update());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		network(ConnectivityManager.TYPE_WIFI);
		assertEquals("2", update());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Gives any stray download time to start, so the empty range list below proves that none
		// did.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling a forced update exits the game, while cancelling an optional one plays it.
		assertEquals("[SNS_EVENT_UPDATE:exit, SNS_EVENT_UPDATE:play, SNS_EVENT_UPDATE:play]", events().toString());
		assertTrue(server.ranges.isEmpty());
	}

	@Test
	public void wrongMd5IsNotInstalled() throws Exception {
		server.latestVersionCode = 200000000;
		// This digest cannot match the download, so the file is deleted and no install is started.
		server.md5Override = "00000000000000000000000000000000";
		update();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForEvent("SNS_EVENT_DOWNLOAD_MD5:md5_end");
		assertNull(installIntent());
		assertFalse(apkFile.exists());
	}

	private void write(File f, byte[] data, int len) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(data, 0, len);
		out.close();
	}

	private void startUpdate(byte[] onDisk, int len) throws Exception {
		server.latestVersionCode = 200000000;
		UpgradeUtility upgrade = new UpgradeUtility();
		assertEquals(2, upgrade.InitUpgrade(act));
		// The partial file is written after InitUpgrade and before startUpdate.
		write(apkFile, onDisk, len);
		// Slot 0 marks that the check finished, and slot 1 holds its result.
		final boolean[] md5 = new boolean[2];
		upgrade.startUpdate(new UpgradeCallback() {
			public void onDownloadStart() {
			}

			public void onDownloadChange(int currentPos, int totalLength) {
			}

			public void onDownloadFinish(boolean dlState, String error) {
			}

			public boolean onDownloadCancel() {
				return false;
			}

			public void onMD5CheckStart() {
			}

			public void onMD5CheckFinish(boolean matchState, String errorInfo) {
				md5[0] = true;
				md5[1] = matchState;
			}

			public void onError(String message) {
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return md5[0];
			}
		});
		assertTrue(md5[1]);
		assertTrue(installIntent() != null);
		assertArrayEquals(server.apk, java.nio.file.Files.readAllBytes(apkFile.toPath()));
	}

	@Test
	public void partialFileIsResumed() throws Exception {
		startUpdate(server.apk, 50000);
		// 50000 correct bytes on disk lead to a request from byte 50000, and the result still
		// equals the whole APK.
		assertEquals("[bytes=50000-]", server.ranges.toString());
	}

	@Test
	public void fileLargerThanExpectedIsReplaced() throws Exception {
		startUpdate(new byte[300000], 300000);
		assertEquals(1, server.ranges.size());
		// A 300000-byte file is larger than the 200000 expected, so it is fetched again from the
		// start with no range.
		assertEquals("", server.ranges.get(0));
	}

	@Test
	public void debugQueryBeforeANetworkCheck() throws Exception {
		server.latestVersionCode = 200000000;
		// The given URL is queried with its parameters as written, and the answer uses the same
		// codes as InitUpgrade.
		assertEquals(2, new UpgradeUtility().InitUpgradeDebug(act, SdgUpgradeConst.UPDATE_SERVICE_URL + "?gameid=1000&versionCode=1"));
	}

	@Test
	public void noNetworkServerErrorAndMissingMetaDataPlay() throws Exception {
		network(-1);
		assertEquals("-1", update());
		assertEquals("您的网络好像有点问题。", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_WIFI);
		server.rcode = 1;
		assertEquals("3", update());
		assertEquals("发生错误，错误类型:3", ShadowToast.getTextOfLatestToast());
		shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo.metaData = null;
		assertEquals("6", update());
		assertEquals("发生错误，错误类型:6", ShadowToast.getTextOfLatestToast());
		// Every failure still tells the game to play.
		assertEquals("[SNS_EVENT_UPDATE:play, SNS_EVENT_UPDATE:play, SNS_EVENT_UPDATE:play]", events().toString());
	}
}

package air.com.rhinepeoples.q3sdg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornetia.gameplus.DemoActivity;
import com.nornetia.gameplus.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.GamePlusServer;

/**
 * Starts one program under Robolectric, the Android host here: mvn -B test -Dtest=Start -Dapp=NAME
 * (gameplus). It starts the stand-in servers, points the settings at them, does the host's part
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
			default:
				throw new IllegalArgumentException("unknown app " + app);
		}
		gameplus.stop();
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

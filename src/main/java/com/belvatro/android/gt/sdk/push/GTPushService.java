/*
 * Runs a background Android service that holds one TCP socket to a push server and turns what
 * arrives into notifications, full-screen image overlays or broadcasts to other packages. A
 * main-looper Handler acts as a state machine: each step posts a "what" code, blocking socket or
 * HTTP work runs through GLRequestExecutor, and the worker posts a success or failure code back,
 * with pushState recording the last step handled. The chain fetches server info over HTTP, opens
 * the socket, registers, then loops between reading messages, sending receive reports and
 * heartbeats. Timeouts and delayed reconnects are scheduled as AlarmManager broadcasts that carry
 * a step code, and every fatal failure funnels into RESTART_CONNECT.
 */
package com.belvatro.android.gt.sdk.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequest;
import com.belvatro.android.gt.sdk.push.api.impl.network.GLRequestExecutor;
import com.belvatro.android.gt.sdk.push.config.Config;
import com.belvatro.android.gt.sdk.push.log.LogDebugger;
import com.belvatro.android.gt.sdk.push.model.LastMessageModel;
import com.belvatro.android.gt.sdk.push.model.MessageModel;
import com.belvatro.android.gt.sdk.push.model.PushServerInfo;
import com.belvatro.android.gt.sdk.push.network.ConnectionChangeReceiver;
import com.belvatro.android.gt.sdk.push.network.HttpConnecter;
import com.belvatro.android.gt.sdk.push.network.RequestConstant;
import com.belvatro.android.gt.sdk.push.util.BitmapUtils;
import com.belvatro.android.gt.sdk.push.util.BroadcastUtil;
import com.belvatro.android.gt.sdk.push.util.DESUtil;
import com.belvatro.android.gt.sdk.push.util.EnvUtil;
import com.belvatro.android.gt.sdk.push.util.FileUtil;
import com.belvatro.android.gt.sdk.push.util.IMEIUtil;
import com.belvatro.android.gt.sdk.push.util.JsonUtils;
import com.belvatro.android.gt.sdk.push.util.MD5Util;
import com.belvatro.android.gt.sdk.push.util.MessageUtil;
import com.belvatro.android.gt.sdk.push.util.ResourceUtil;
import com.belvatro.android.gt.sdk.push.util.StringUtils;
import com.belvatro.android.gt.sdk.push.util.VibrateUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GTPushService extends Service {

	public static final String TAG = "SocketPushService";

	/**
	 * Read timeout in milliseconds, and not final: parseMessage overwrites it with the seconds
	 * value from a register reply times 1000, and setAlarmManagerTime falls back to it when given
	 * a delay below 1.
	 */
	public static int TIME_OUT_GET = 20000;
	/**
	 * Milliseconds between sending a heartbeat and the CHECK_BEAT_CHECK or CHECK_BEAT_CHECK_2
	 * alarm that declares it lost.
	 */
	public static final int TIME_OUT_BEAT = 20000;
	/**
	 * Milliseconds between writing the register frame and the REGISTER_SOCKET_CHECK alarm.
	 */
	public static final int TIME_OUT_REGISTER = 20000;

	private Socket mSocket;
	private PushServerInfo mPushServerInfo;
	private MessageModel mMessageModel = null;
	/**
	 * While true, the handler ignores the message code and runs clear() instead, so doStart must
	 * set it false before posting START_CONNECT.
	 */
	public static boolean isStop = true;

	/**
	 * Flags that stop a second heartbeat or a second blocking read from being launched on the
	 * socket while one is still in flight; clear() and the success and failure cases reset them.
	 */
	private static boolean isStart_Check_Beat = false;
	private static boolean isStart_Get_Message = false;
	/**
	 * Step code that doStart posts when the service is already running; 0 matches no handler case,
	 * so a plain start request then does nothing, and clear() resets it to 0.
	 */
	public static int alarmMsg = 0;
	private GTPushIdFileListener fileListener = new GTPushIdFileListener();
	/**
	 * Used in the register frame and the HTTP reports; set by actionStart, or read back from
	 * Config.FILE_PUSH_ID by getPushServerInfo when empty, so it survives a process restart.
	 */
	protected static String clientid;

	/**
	 * Carries a log string in obj so worker threads write logs through the main-thread handler.
	 */
	public static final int UPDATE_LOG = 888;

	public static final int START_CONNECT = 990;
	public static final int RESTART_CONNECT = 991;
	public static final int STOP_CONNECT = 992;

	/**
	 * Each step has START, SUCCESS and FAILURE codes; START launches the work and the worker posts
	 * one of the other two back.
	 */
	public static final int GET_PUSH_SERVER_INFO_START = 1000;
	public static final int GET_PUSH_SERVER_INFO_SUCCESS = 1001;
	public static final int GET_PUSH_SERVER_INFO_FAILURE = 1002;

	public static final int CREATE_SOCKET_START = 1010;
	public static final int CREATE_SOCKET_SUCCESS = 1011;
	public static final int CREATE_SOCKET_FAILURE = 1012;

	public static final int REGISTER_SOCKET_START = 1020;
	public static final int REGISTER_SOCKET_SUCCESS = 1021;
	public static final int REGISTER_SOCKET_FAILURE = 1022;
	/**
	 * CHECK codes arrive later by alarm and only act if pushState still equals the matching START
	 * code, meaning no reply moved the state on in time.
	 */
	public static final int REGISTER_SOCKET_CHECK = 1023;

	public static final int GET_MESSAGE_START = 1030;
	public static final int GET_MESSAGE_SUCCESS = 1031;
	public static final int GET_MESSAGE_FAILURE = 1032;
	public static final int GET_MESSAGE_CHECK = 1033;

	public static final int SEND_REPORT_START = 1040;
	public static final int SEND_REPORT_SUCCESS = 1041;
	public static final int SEND_REPORT_FAILURE = 1042;

	public static final int CHECK_BEAT_START = 1050;
	public static final int CHECK_BEAT_SUCCESS = 1051;
	public static final int CHECK_BEAT_FAILURE = 1052;
	public static final int CHECK_BEAT_CHECK = 1053;
	/**
	 * Second heartbeat path, used when a read is already blocked: it only writes the beat, and the
	 * blocked parseMessage in getMessageRunnable reads the reply and posts CHECK_BEAT_SUCCESS.
	 */
	public static final int CHECK_BEAT_START_2 = 1070;
	public static final int CHECK_BEAT_CHECK_2 = 1073;

	public static final int SOCKET_CLOSE = 1060;

	static {
		// 禁用 IPv6，优先按 IPv4 连接
		System.setProperty("java.net.preferIPv4Stack", "true");
		// These are process-wide socket properties set once at class load, so they cover every
		// Socket made afterwards, including mSocket.
		System.setProperty("java.net.preferIPv6Addresses", "false");
	}

	/**
	 * Last step code the handler accepted, 0 before any; it filters duplicate START_CONNECT and
	 * RESTART_CONNECT requests and decides whether the alarm-driven CHECK codes fire.
	 */
	public static int pushState = 0;

	/**
	 * Only a non-empty id replaces the stored one and is written to the id file; an empty id keeps
	 * whatever was stored before.
	 */
	protected static void actionStart(Context ctx, String clientId) {
		if (!StringUtils.isNull(clientId)) {
			clientid = clientId;
			FileUtil.writeFile(Config.FILE_PUSH_ID.getAbsolutePath(), clientId);
		}
		actionStart(ctx);
	}

	protected static void actionStart(Context ctx) {

		EnvUtil.setApplicationContext(ctx);

		Intent i = new Intent(ctx, GTPushService.class);
		ctx.startService(i);

	}

	protected static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, GTPushService.class);
		ctx.stopService(i);
	}

	/**
	 * Acts only when the service runs and is either waiting to reconnect or has never progressed
	 * (pushState 0); setting isStop makes doStart post START_CONNECT instead of alarmMsg, and any
	 * handler message in between runs clear().
	 */
	protected static void actionQuickReStart(Context ctx) {
		LogDebugger.info(TAG, " Service actionQuickReStart " + isStop + " pushState " + pushState);
		if (!isStop) {
			if (pushState == RESTART_CONNECT || pushState == 0) {
				isStop = true;
				actionStart(ctx);
			}
		}
	}

	/**
	 * Entry for alarm broadcasts: for example msg 1023 makes doStart post REGISTER_SOCKET_CHECK,
	 * which only fails the register if pushState is still REGISTER_SOCKET_START; if the service
	 * was stopped, START_CONNECT is posted instead.
	 */
	protected static void actionReceiverStart(Context ctx, int msg) {
		LogDebugger.info(TAG, " Service actionReceiverStart " + msg);
		alarmMsg = msg;
		actionStart(ctx);
	}

	/**
	 * Started-only service; binding is not supported.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogDebugger.info(TAG, " Service onCreate " + isStop);
		// On a first start, this call posts START_CONNECT; onStart then runs doStart again, but
		// isStop is already false, so it posts alarmMsg, normally 0 and ignored.
		doStart();
		if (fileListener == null) {
			fileListener = new GTPushIdFileListener();
		}
		fileListener.startWatching();
	}

	/**
	 * doStart runs on a worker here, but sendMessage still queues onto the main looper, so all
	 * state changes stay on the main thread.
	 */
	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		GLRequestExecutor.doAsync(new Runnable() {
			public void run() {
				doStart();
			}
		});
	}

	private void doStart() {
		LogDebugger.info(TAG, " Service do start " + isStop + " alarmMsg " + alarmMsg);
		if (isStop) {
			isStop = false;
			sendMessage(START_CONNECT);
		} else {
			sendMessage(alarmMsg);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// super.onStartCommand is what calls onStart, so every start request reaches doStart
		// through here.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// Setting isStop first makes the queued STOP_CONNECT, and anything still queued, take the
		// clear() branch.
		isStop = true;
		sendMessage(STOP_CONNECT);
		if (fileListener != null) {
			fileListener.stopWatching();
		}
		LogDebugger.info(TAG, " Service destroyed");
	}

	/**
	 * Main-looper handler, so every change to pushState, the flags and the socket fields from
	 * handler cases happens in one thread in message order.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (isStop) {
				clear();
			} else {
				int what = msg.what;
				switch (what) {
					case UPDATE_LOG:
						if (msg.obj != null) {
							LogDebugger.info(TAG, (String) msg.obj);
						}
						break;
					case START_CONNECT:
						// A second connect is skipped while the socket is alive or a connect is
						// already in progress, so repeated start requests do not open parallel
						// connections.
						if (!isAlive() && pushState != START_CONNECT) {
							pushState = msg.what;
							getPushServerInfo();
						} else {
							updateLog("已在连接状态，不重新连接");
						}

						break;
					case STOP_CONNECT:
						pushState = msg.what;
						isStop = true;
						clear();
						break;
					case RESTART_CONNECT:
						if (pushState != RESTART_CONNECT) {
							pushState = RESTART_CONNECT;
							clear();
							// The delay is 30000 plus a value below 60000, so 30000 to 89999 ms;
							// with no network it becomes 3600000 ms.
							Random random = new Random(System.currentTimeMillis());
							int restartTime = random.nextInt(60000) + 30000;
							if (!ConnectionChangeReceiver.isConnected) {//无网络  设置  1个小时后重连
								restartTime = 60 * 60 * 1000;
							}
							// The reconnect goes through an alarm broadcast rather than a delayed
							// handler message, so it arrives later as a start request carrying
							// START_CONNECT.
							setAlarmManagerTime(START_CONNECT, restartTime);
							updateLog("将在 " + restartTime + "毫秒后 重新连接");
						} else {
							updateLog("已在重新连接等待状态，不重新设置 ");
						}

						break;
					case GET_PUSH_SERVER_INFO_START:
						pushState = msg.what;
						getPushServerInfo();
						break;
					case GET_PUSH_SERVER_INFO_SUCCESS:
						pushState = msg.what;
						GTPushService.this.sendMessage(CREATE_SOCKET_START);
						break;
					case CREATE_SOCKET_START:
						pushState = msg.what;
						GLRequestExecutor.doAsync(createSocketRunnable);
						break;
					case CREATE_SOCKET_SUCCESS:
						pushState = msg.what;
						GTPushService.this.sendMessage(REGISTER_SOCKET_START);
						break;
					case REGISTER_SOCKET_START:

						pushState = msg.what;
						GLRequestExecutor.doAsync(registerRunnable);
						break;
					case REGISTER_SOCKET_SUCCESS:
						pushState = msg.what;
						GTPushService.this.sendMessage(GET_MESSAGE_START);
						break;
					case GET_MESSAGE_START:
						// Only one blocking read is launched at a time; the flag is cleared on
						// success, on failure or when a heartbeat takes over.
						if (!isStart_Get_Message) {
							pushState = msg.what;
							isStart_Get_Message = true;
							GLRequestExecutor.doAsync(getMessageRunnable);
						}
						break;
					case GET_MESSAGE_SUCCESS:
						pushState = msg.what;
						isStart_Get_Message = false;
						if (msg.obj != null) {
							showPushMessage(getBaseContext(), (MessageModel)msg.obj);
						}
						String deviceid = IMEIUtil.getDeviceIdAndroidId(getBaseContext());
						String pushid = clientid;
						String taskid = ((MessageModel)msg.obj).get_tid();
						String title = ((MessageModel)msg.obj).get_t();
						String content = ((MessageModel)msg.obj).get_c();
						String type = ((MessageModel)msg.obj).get_tp();
						String ext = ((MessageModel)msg.obj).getExt();
						String packagename = ((MessageModel)msg.obj).get_p();

						// Two HTTP reports are queued without waiting for their result, then the
						// socket receive report follows through SEND_REPORT_START.
						GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushSendUrl(deviceid, pushid, taskid)));
						GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getReceiveUrl(pushid, title, content, type, taskid, packagename, ext)));

						GTPushService.this.sendMessage(SEND_REPORT_START);
						break;
					case GET_MESSAGE_FAILURE:
						pushState = msg.what;
						isStart_Get_Message = false;
						GTPushService.this.sendMessage(CHECK_BEAT_START);
						break;

					case GET_MESSAGE_CHECK:
						// Fires TIME_OUT_GET after a read began; if it is still waiting, the link
						// is probed with a heartbeat instead of being failed outright.
						if (pushState == GET_MESSAGE_START) {
							GTPushService.this.sendMessage(CHECK_BEAT_START_2);
						}
						break;

					case SEND_REPORT_START:
						pushState = msg.what;
						GLRequestExecutor.doAsync(sendMsgReportRunnable);
						break;
					case SEND_REPORT_SUCCESS:
						// pushState is left at RESTART_CONNECT until GET_MESSAGE_START overwrites
						// it, so actionQuickReStart treats the service as restartable in that gap.
						pushState = RESTART_CONNECT;
						// GetMessage
						GTPushService.this.sendMessage(GET_MESSAGE_START);
						break;
					case SEND_REPORT_FAILURE:
						pushState = RESTART_CONNECT;
						GTPushService.this.sendMessage(CHECK_BEAT_START);
						break;

					case CHECK_BEAT_START:
						if (!isStart_Check_Beat) {
							pushState = msg.what;
							isStart_Check_Beat = true;
							// Clearing the read flag lets the GET_MESSAGE_START posted after a
							// successful beat start a new read.
							isStart_Get_Message = false;
							GLRequestExecutor.doAsync(checkBeatRunnable);
						}
						break;
					case CHECK_BEAT_START_2:
						if (pushState == GET_MESSAGE_START && !isStart_Check_Beat) {
							pushState = msg.what;
							isStart_Check_Beat = true;
							isStart_Get_Message = false;
							GLRequestExecutor.doAsync(checkBeatRunnable2);
						}
						break;
					case CHECK_BEAT_SUCCESS:
						pushState = msg.what;
						isStart_Check_Beat = false;
						isStart_Get_Message = false;
						// GetMessage
						GTPushService.this.sendMessage(GET_MESSAGE_START);
						break;
					case CHECK_BEAT_CHECK:
						// Fires TIME_OUT_BEAT after the beat was sent; if no reply moved
						// pushState, the connection is treated as lost.
						if (pushState == CHECK_BEAT_START) {
							GTPushService.this.sendMessage(CHECK_BEAT_FAILURE);
						}
						break;
					case CHECK_BEAT_CHECK_2:
						if (pushState == CHECK_BEAT_START_2) {
							GTPushService.this.sendMessage(CHECK_BEAT_FAILURE);
						}
						break;

					// Every fatal error ends in one path: record the failing code and schedule a
					// reconnect.
					case REGISTER_SOCKET_FAILURE:
					case CREATE_SOCKET_FAILURE:
					case GET_PUSH_SERVER_INFO_FAILURE:
					case CHECK_BEAT_FAILURE:
					case SOCKET_CLOSE:
						pushState = msg.what;
						GTPushService.this.sendMessage(RESTART_CONNECT);
						break;
					case REGISTER_SOCKET_CHECK:
						if (pushState == REGISTER_SOCKET_START) {
							GTPushService.this.sendMessage(REGISTER_SOCKET_FAILURE);
						}
						break;
				}
			}
		}
	};

	/**
	 * Closes any previous socket first, so at most one connection is held; an unparseable port
	 * leaves 0, and the constructor then fails into CREATE_SOCKET_FAILURE.
	 */
	private Runnable createSocketRunnable = new Runnable() {
		public void run() {
			closeSocket();
			if (mPushServerInfo == null || mPushServerInfo.isNull()) {
				updateLog("创建Socket失败 mPushServerInfo == null");
				sendMessage(CREATE_SOCKET_FAILURE);
			} else {
				try {
					updateLog("创建Socket" + mPushServerInfo.getPushserver() + ":" + mPushServerInfo.getPort());
					int port = 0;
					try {
						port = Integer.parseInt(mPushServerInfo.getPort());
					} catch (Exception e) {
					}
					mSocket = new Socket(mPushServerInfo.getPushserver(), port);
					// TCP keepalive is off; liveness is checked by the heartbeat frames instead.
					mSocket.setKeepAlive(false);
					updateLog("创建Socket成功");
					sendMessage(CREATE_SOCKET_SUCCESS);
				} catch (Exception e) {
					updateLog("创建Socket失败 " + e.toString());
					sendMessage(CREATE_SOCKET_FAILURE);
				}
			}
		}
	};

	private Runnable checkBeatRunnable = new Runnable() {
		public void run() {
			if (!isAlive() || mPushServerInfo == null) {
				updateLog("检测心跳包失败 mSocket == null");
				sendMessage(CHECK_BEAT_FAILURE);
			} else {
				try {
					updateLog("开始发送心跳包 ");
					// The timeout alarm is armed before writing, so a write or read that hangs
					// still ends in CHECK_BEAT_CHECK.
					setAlarmManagerTime(CHECK_BEAT_CHECK, TIME_OUT_BEAT);
					OutputStream os = mSocket.getOutputStream();
					byte[] b = MessageUtil.spellBeatMsg();
					os.write(b, 0, b.length);
					os.flush();
					// Blocks for one frame; a beat reply gives CHECK_BEAT_SUCCESS, a push or
					// register reply is handled by its own type, and any other type posts
					// CHECK_BEAT_FAILURE.
					parseMessage(CHECK_BEAT_FAILURE);
				} catch (Exception e) {
					updateLog("检测心跳包失败 " + e.toString());
					sendMessage(CHECK_BEAT_FAILURE);
				}
			}
		}
	};

	private Runnable checkBeatRunnable2 = new Runnable() {
		public void run() {
			if (!isAlive() || mPushServerInfo == null) {
				updateLog("主动 检测心跳包失败 mSocket == null");
				sendMessage(CHECK_BEAT_FAILURE);
			} else {
				try {
					updateLog("主动 开始发送心跳包 ");
					// Sends the beat without reading, because a read from getMessageRunnable is
					// still blocked on the same socket and will receive the reply.
					setAlarmManagerTime(CHECK_BEAT_CHECK_2, TIME_OUT_BEAT);
					OutputStream os = mSocket.getOutputStream();
					byte[] b = MessageUtil.spellBeatMsg();
					os.write(b, 0, b.length);
					os.flush();
				} catch (Exception e) {
					updateLog("主动 检测心跳包失败 " + e.toString());
					sendMessage(CHECK_BEAT_FAILURE);
				}
			}
		}
	};

	private Runnable getMessageRunnable = new Runnable() {
		public void run() {
			if (!isAlive() || mPushServerInfo == null) {
				updateLog("获取消息 失败mSocket == null");
				sendMessage(GET_MESSAGE_FAILURE);
			} else {
				try {
					updateLog("获取消息 等待。。。。。");
					setAlarmManagerTime(GET_MESSAGE_CHECK, TIME_OUT_GET);
					// Blocks until a full frame arrives or the server closes the socket; an
					// unknown frame type posts GET_MESSAGE_FAILURE.
					parseMessage(GET_MESSAGE_FAILURE);
				} catch (Exception e) {
					updateLog("获取消息 Exception " + e.toString());
					sendMessage(GET_MESSAGE_FAILURE);
				}
			}
		}
	};

	private Runnable sendMsgReportRunnable = new Runnable() {
		public void run() {
			if (!isAlive() || mPushServerInfo == null) {
				updateLog("发送接收报告 mSocket == null");
				sendMessage(SEND_REPORT_FAILURE);
			} else {
				try {
					updateLog("正在发送接收报告...");
					OutputStream os = mSocket.getOutputStream();
					// Reports on mMessageModel, the last push parsed by parseMessage; if no frame
					// is built, nothing is written but SEND_REPORT_SUCCESS is still posted.
					byte[] b = MessageUtil.spellGetMsgReport(mMessageModel);
					if (b != null) {
						os.write(b, 0, b.length);
						os.flush();
					}
					updateLog("发送接收报告 成功 ");
					sendMessage(SEND_REPORT_SUCCESS);
				} catch (Exception e) {
					updateLog("发送接收报告 " + e.toString());
					sendMessage(SEND_REPORT_FAILURE);
				}
			}
		}
	};

	private Runnable registerRunnable = new Runnable() {
		public void run() {
			if (!isAlive() || mPushServerInfo == null) {
				updateLog("注册失败 mSocket == null");
				sendMessage(REGISTER_SOCKET_FAILURE);
			} else {
				try {
					setAlarmManagerTime(REGISTER_SOCKET_CHECK, TIME_OUT_REGISTER);
					OutputStream os = mSocket.getOutputStream();
					// The register frame combines clientid with the token and time value returned
					// by the HTTP server-info call, so getPushServerInfo must have succeeded
					// first.
					byte[] b = MessageUtil.spellRegisterMsg(clientid, mPushServerInfo.getToken(), mPushServerInfo.getTimepos());
					os.write(b, 0, b.length);
					os.flush();
					updateLog("注册信息 " + new String(b));
					parseMessage(REGISTER_SOCKET_FAILURE);
				} catch (Exception e) {
					updateLog("注册失败 " + e.toString());
					sendMessage(REGISTER_SOCKET_FAILURE);
				}
			}
		}
	};

	/**
	 * Three outcomes: if already connected, it only logs and posts nothing, so the chain stops;
	 * with no clientid it posts RESTART_CONNECT; otherwise it posts an encrypted request and
	 * continues from the callbacks.
	 */
	public void getPushServerInfo() {
		updateLog("获取PushServer信息。。。。");
		
		if (StringUtils.isNull(clientid)) {// clientid 为空时从文件读取
			clientid = FileUtil.readFile(Config.FILE_PUSH_ID.getAbsolutePath());
		}

		if (isAlive() && mPushServerInfo != null) {
			updateLog("获取PushServer信息  服务已经启动");
		} else if (!StringUtils.isNull(clientid)) {
			updateLog("获取PushServer信息  clientid " + clientid);
			String dJson = "";
			JSONObject params = new JSONObject();
			try {
				// _t is the current time in whole seconds, sent as a string.
				params.put("_t", "" + System.currentTimeMillis()/1000);
				params.put("_c", "" + clientid);
				dJson = DESUtil.Des3(params.toString());

			} catch (Exception e1) {
				updateLog("创建 dJson Exception" + e1.toString());
			}

			if (!StringUtils.isNull(dJson)) {
				ArrayList<NameValuePair> formparams = new ArrayList<NameValuePair>(1);
				formparams.add(new BasicNameValuePair("_d", "" + dJson));

				GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushServerInfo(), "post", formparams) {

					@SuppressWarnings("unchecked")
					@Override
					protected void onSuccess(Map<?, ?> map) {
						// Server info arrives as a JSON string under "data"; any missing or empty
						// value is treated as a failure.
						String data = (String)map.get("data");
						if (data != null && data.length() > 0) {
							mPushServerInfo = JsonUtils.bindData(data, PushServerInfo.class);
							updateLog("获取PushServer信息成功" + mPushServerInfo.toString());

							String message = mPushServerInfo.getMessages();
							// Requiring more than 2 characters skips an empty JSON list "[]",
							// which has exactly 2.
							if (message != null && message.length() > 2) {
								ArrayList<LastMessageModel> lms = (ArrayList<LastMessageModel>)JsonUtils.bindDataList(message, LastMessageModel.class);
								if (lms != null && lms.size() > 0) {
									int size = lms.size();
									for (int i = 0; i < size; i++) {
										LastMessageModel l = lms.get(i);
										// Messages queued while the device was offline are shown
										// and reported here, before the socket is even opened.
										showPushMessage(getBaseContext(), l);

										String deviceid = IMEIUtil.getDeviceIdAndroidId(getBaseContext());
										String pushid = clientid;
										String taskid = l.get_tid();
										String title = l.get_t();
										String content = l.get_c();
										String type = l.get_tp();
										String ext = l.getExt();
										String packagename = l.get_p();

										GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushSendUrl(deviceid, pushid, taskid)));
										GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getReceiveUrl(pushid, title, content, type, taskid, packagename, ext)));
										
										try {
											// Spaces the queued messages 500 ms apart, after each
											// one including the last; three messages add about
											// 1500 ms before GET_PUSH_SERVER_INFO_SUCCESS is
											// posted.
											Thread.sleep(500);
										} catch (InterruptedException e) {
											LogDebugger.exception(e.toString());
										}
									}
								}
							}

							sendMessage(GET_PUSH_SERVER_INFO_SUCCESS);
						} else {
							updateLog("获取PushServer信息失败 data为空");
							sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
						}
					}

					@Override
					protected void onFailure(Map<?, ?> map) {
						updateLog("获取PushServer信息失败" + map);
						sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
					}

				});
			} else {
				updateLog("clientid不能为空");
				sendMessage(GET_PUSH_SERVER_INFO_FAILURE);
			}
		} else {
			updateLog("clientid == null");
			sendMessage(RESTART_CONNECT);
		}
	}

	/**
	 * Reads one byte at a time: if the first byte is not a frame start, that single byte is
	 * classified alone; otherwise bytes are read until the end marker, and the frame type chooses
	 * the code to post.
	 */
	public void parseMessage(int failureHandlerMessage) throws Exception {
		InputStream in = mSocket.getInputStream();
		byte[] readb = new byte[1];
		int n;
		boolean readFlag;
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		// End of stream means the server closed the connection, which restarts through
		// SOCKET_CLOSE.
		if ((n = in.read(readb)) == -1) {
			updateLog("服务器断开连接。。。。");
			sendMessage(SOCKET_CLOSE);
		} else {

			swapStream.write(readb, 0, readb.length);
			if (MessageUtil.isMessageStart(readb)) {
				readFlag = true;
				while (readFlag) {
					n = in.read(readb);
					swapStream.write(readb, 0, n);
					if (MessageUtil.isMessageEnd(readb)) {
						readFlag = false;
					}
				}

			}
			byte[] msgBytes = swapStream.toByteArray();

			int messageType = MessageUtil.readMessageType(msgBytes);
			updateLog("readMessageType " + messageType);
			if (messageType == MessageUtil.MESSAGE_TYPE_BEAT) {
				updateLog("检测心跳包成功 ");
				sendMessage(CHECK_BEAT_SUCCESS);
			} else if (messageType == MessageUtil.MESSAGE_TYPE_PUSH) {
				mMessageModel = MessageUtil.readMessage(msgBytes);
				if (mMessageModel != null) {
					updateLog("获取消息 成功" + new String(msgBytes, 0, msgBytes.length));
					sendMessage(GET_MESSAGE_SUCCESS, mMessageModel);
				} else {
					updateLog("获取消息 失败 in2b " + new String(msgBytes, 0, msgBytes.length));
					sendMessage(GET_MESSAGE_FAILURE);
				}
			} else if (messageType == MessageUtil.MESSAGE_TYPE_REGISTER_RESULT) {

				if (MessageUtil.checkRegisterMessage(msgBytes)) {
					if (msgBytes.length > 15) {
						try {
							// The timeout text starts at offset 16 and drops the last byte: a
							// 20-byte reply gives 3 characters at 16 to 18; a 16-byte reply gives
							// a negative length, whose exception resets the value to 20000.
							String time = new String(msgBytes, 16, msgBytes.length - 15 - 1 - 1);
							// Seconds to milliseconds: "30" gives 30000, and the next read alarm
							// uses it.
							TIME_OUT_GET = Integer.parseInt(time) * 1000;
						} catch (Exception e) {
							TIME_OUT_GET = 20000;
						}
					}
					updateLog("注册成功 " + new String(msgBytes, 0, msgBytes.length) + " TIME_OUT_GET = " + TIME_OUT_GET);
					sendMessage(REGISTER_SOCKET_SUCCESS);
				} else {
					updateLog("注册失败   " + msgBytes.length + " " + new String(msgBytes, 0, msgBytes.length));
					sendMessage(REGISTER_SOCKET_FAILURE);
				}
			} else {
				// Unknown frame types post whichever failure the caller passed, so each step fails
				// through its own path.
				sendMessage(failureHandlerMessage);
			}
		}

	}

	/**
	 * Dropping mPushServerInfo makes the next connect fetch server info again instead of reusing
	 * the old token.
	 */
	public void clear() {
		LogDebugger.info(TAG, "clear.........................");
		isStart_Check_Beat = false;
		isStart_Get_Message = false;
		closeSocket();
		mPushServerInfo = null;
		alarmMsg = 0;
	}

	/**
	 * Shuts down both directions, then closes, ignoring errors at each step; mSocket is always
	 * nulled, and a read blocked on another thread ends with an exception or end of stream and
	 * posts its failure.
	 */
	public void closeSocket() {
		try {
			if (mSocket != null) {
				mSocket.shutdownInput();
				mSocket.shutdownOutput();
			}
		} catch (Exception e) {
		} finally {
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (Exception e) {
			}
			mSocket = null;
		}
	}

	/**
	 * A socket counts as usable only if it exists, is connected, not closed, and neither direction
	 * has been shut down.
	 */
	public boolean isAlive() {
		return mSocket != null

		&& !mSocket.isClosed() && mSocket.isConnected() && !mSocket.isInputShutdown() && !mSocket.isOutputShutdown();

	}

	private static AlarmManager alarmMgr;

	public void setAlarmManagerTime(int type, int t) {

		Intent intent = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_ALARM");

		intent.putExtra("PUSH_TARGET_PACKAGE", getBaseContext().getPackageName());
		intent.putExtra("PUSH_ALARM_MSG", type);

		// Every alarm uses the same action and request code 0, and extras do not count when
		// matching, so FLAG_CANCEL_CURRENT cancels the previous pending intent: only the most
		// recent alarm can fire, for example GET_MESSAGE_CHECK replaces a pending
		// REGISTER_SOCKET_CHECK.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		if (pi != null) {

			if (alarmMgr == null) {
				alarmMgr = (AlarmManager)getBaseContext().getSystemService(Context.ALARM_SERVICE);
			}

			long time = 0;
			if (t < 1) {
				time = TIME_OUT_GET;
			} else {
				time = t;
			}
			try {
				// RTC_WAKEUP wakes the device when the time is reached, so timeouts and reconnects
				// fire even while it sleeps.
				alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, pi);
				LogDebugger.info(TAG, "setAlarmManagerTime alarmMsg " + type + " time " + time);
			} catch (Exception e) {
				updateLog("setAlarmManagerTime Exception" + e.toString());
			}
		}
	}

	/**
	 * Logging goes through the handler, so while isStop is true each log call triggers clear()
	 * instead of writing.
	 */
	public void updateLog(String s) {
		sendMessage(UPDATE_LOG, s);

	}

	protected final void sendMessage(int what) {
		// Callable from any thread; the message is queued and handled later on the main looper,
		// never inline.
		mHandler.sendMessage(mHandler.obtainMessage(what));
	}

	protected final void sendMessage(int what, Object o) {
		mHandler.sendMessage(mHandler.obtainMessage(what, o));
	}

	protected final void removeMessages(int what) {
		mHandler.removeMessages(what);
	}

	/**
	 * Accepts either message model, needs a non-empty type, and if a package is named it must be
	 * installed; the fields are then copied into a fresh MessageModel with an empty first argument
	 * and dispatched by type.
	 */
	public static void showPushMessage(final Context _ctx, Object obj) {

		if (obj == null) {
			LogDebugger.println("showPushMessage失败  obj==null " + (obj == null));
			return;
		} else {

			String title;
			String content;
			String packageName;
			String type;
			String ext;
			String tid;

			if (obj instanceof MessageModel) {
				title = ((MessageModel)obj).get_t();
				content = ((MessageModel)obj).get_c();
				packageName = ((MessageModel)obj).get_p();
				type = ((MessageModel)obj).get_tp();
				ext = ((MessageModel)obj).getExt();
				tid = ((MessageModel)obj).get_tid();

			} else if (obj instanceof LastMessageModel) {
				title = ((LastMessageModel)obj).get_t();
				content = ((LastMessageModel)obj).get_c();
				packageName = ((LastMessageModel)obj).get_p();
				type = ((LastMessageModel)obj).get_tp();
				ext = ((LastMessageModel)obj).getExt();
				tid = ((LastMessageModel)obj).get_tid();

			} else {
				LogDebugger.println("showPushMessage失败   obj error ");
				return;
			}
			if (StringUtils.isNull(type)) {
				LogDebugger.println("showPushMessage失败   type == null ");
				return;
			}

			LogDebugger.println("showPushMessage" + "message = " + title + " " + content + " " + packageName + " " + type + " " + ext + " " + tid);

			PackageInfo pInfo = null;

			if (!StringUtils.isNull(packageName)) {
				PackageManager packageManager = _ctx.getPackageManager();
				try {
					pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				} catch (Exception e) {
				}
			}

			if (pInfo == null && !StringUtils.isNull(packageName)) {
				LogDebugger.println("showPushMessage失败   packageName not found " + packageName);
			} else {

				MessageModel m = new MessageModel("", title, content, packageName, type, ext, tid);

				if (GTPushConfig.PUSH_MSG_TYPE_POPWINDOW.equals(type)) {// 显示图片
					showWindowMsg(_ctx, m);
				} else if (GTPushConfig.PUSH_MSG_TYPE_DEFAULT.equals(type) || GTPushConfig.PUSH_MSG_TYPE_URL.equals(type) || GTPushConfig.PUSH_MSG_TYPE_GAME.equals(type) || GTPushConfig.PUSH_MSG_TYPE_RTF.equals(type)) {
					showNotification(_ctx, m);
				} else if (GTPushConfig.PUSH_MSG_TYPE_APP.equals(type)) {
					Config.displayAppMessage(_ctx, packageName, m);
				} else {
					LogDebugger.println("showPushMessage失败   type not support! ");
				}
			}
		}
	}

	/**
	 * Three branches: an empty or own package posts a local notification; another installed
	 * package gets a PUSH_SHOW_NOTIFICATION broadcast; an unknown package only logs.
	 */
	public static void showNotification(final Context _ctx, MessageModel obj) {

		if (obj == null) {
			LogDebugger.println("showNotification失败  obj==null " + (obj == null));
			return;
		} else {

			String title = obj.get_t();
			String content = obj.get_c();
			String packageName = obj.get_p();
			String type = obj.get_tp();
			String ext = obj.getExt();

			if (packageName == null) {
				packageName = "";
			}

			LogDebugger.println("showNotification packageName " + packageName);

			PackageInfo pInfo = null;

			if (!StringUtils.isNull(packageName)) {
				PackageManager packageManager = _ctx.getPackageManager();
				try {
					pInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

				} catch (Exception e) {

				}
			}

			if (StringUtils.isNull(packageName) || packageName.equals(_ctx.getPackageName())) {

				String saveKey = obj.getSaveKey();

				if (GTPushConfig.PUSH_MSG_TYPE_RTF.equals(type)) {
					String rtfFile = packageName;
					if (StringUtils.isNull(rtfFile)) {
						rtfFile = _ctx.getPackageName() + "";
					}
					if (StringUtils.isNull(ext)) {
						LogDebugger.println("showNotification失败   Rtf ext ==null ");
						return;
					}

					// The per-package file holds serialized messages newest first, separated by
					// tab-newline; a repeat moves to the top, so "B\t\nA\t\n" plus A becomes
					// "A\t\nB\t\n".
					String allRtfContents = GTPushFileUtil.readRtfFile(rtfFile);
					String rtfContents = obj.serialize();
					if (rtfContents != null) {
						allRtfContents = allRtfContents.replace(rtfContents + "\t\n", "");
						allRtfContents = rtfContents + "\t\n" + allRtfContents;
						GTPushFileUtil.saveRtfFile(rtfFile, allRtfContents);
					}
					String pop = JsonUtils.getValue(ext, "pop");
					// With pop "1", an action report is queued and GTPushActivity opens at once,
					// in addition to the notification below.
					if ("1".equals(pop)) {// 1 Pop渲染， 0普通显示

						String deviceid = IMEIUtil.getDeviceIdAndroidId(_ctx);
						String pushid = GTPushConfig.getPushId(_ctx);
						GLRequestExecutor.doAsync(new GLRequest(RequestConstant.getPushActionUrl(deviceid, pushid, type, "0", obj.get_tid())));

						Intent i = new Intent(_ctx, GTPushActivity.class);
						i.putExtra("PUSH_MESSAGE", obj);
						i.putExtra("PUSH_NEED_DELETE", false);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						_ctx.startActivity(i);
					}
				}

				// Messages with the same save key share one notification id and a running count; a
				// third message with one key shows "title (3条)" with number 3, replacing the
				// earlier notification.
				int nid = GTPushFileUtil.getPushMsgNId(_ctx, saveKey);
				int count = GTPushFileUtil.getPushMsgCount(_ctx, saveKey);
				count++;
				GTPushFileUtil.setPushMsgNId(_ctx, saveKey, nid);
				GTPushFileUtil.setPushMsgCount(_ctx, saveKey, count);

				NotificationManager nm = (NotificationManager)_ctx.getSystemService(Context.NOTIFICATION_SERVICE);

				int iconId = _ctx.getApplicationInfo().icon;
				// Without a package the icon comes from the "gl_icon" drawable; with an installed
				// package it is that package's icon, and otherwise the app's own icon stays.
				if (StringUtils.isNull(packageName)) {
					iconId = ResourceUtil.getDrawableId(_ctx, "gl_icon");
				} else {
					if (pInfo != null) {
						iconId = pInfo.applicationInfo.icon;
					}
				}

				Notification notification = new Notification(iconId, title, System.currentTimeMillis());

				Intent i = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_CLEAR");
				i.putExtra("PUSH_TARGET_PACKAGE", _ctx.getPackageName());
				i.putExtra("PUSH_MESSAGE", obj);
				// The sender token, a PendingIntent made here, shows the receiver that the command
				// comes from this app's own notification.
				PendingIntent sender = PendingIntent.getBroadcast(_ctx, 0, new Intent(), 0);
				i.putExtra(GTPushReceiver.PUSH_SENDER, sender);
				// Request code nid keeps each notification's pending intents apart, and
				// FLAG_UPDATE_CURRENT swaps in the latest message extras for that id.
				notification.deleteIntent = PendingIntent.getBroadcast(_ctx, nid, i, PendingIntent.FLAG_UPDATE_CURRENT);

				Intent commandIntent = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_DO_COMMAND");
				commandIntent.putExtra("PUSH_TARGET_PACKAGE", _ctx.getPackageName());
				commandIntent.putExtra("PUSH_MESSAGE", obj);
				commandIntent.putExtra(GTPushReceiver.PUSH_SENDER, sender);
				// Same request code as the delete intent but a different action, so the two
				// pending intents stay distinct.
				PendingIntent pi = PendingIntent.getBroadcast(_ctx, nid, commandIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(_ctx, title + " (" + count + "条)", content, pi);

				notification.number = count;
				// The notification is removed when tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				nm.notify(nid, notification);
				Config.displayMessage(_ctx, obj);
				VibrateUtil.Vibrate(_ctx, 1000L);

			} else if (pInfo != null) {
				Intent intent = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_SHOW_NOTIFICATION");
				intent.putExtra("PUSH_TARGET_PACKAGE", packageName);
				intent.putExtra("PUSH_MESSAGE", obj);
				BroadcastUtil.sendBroadcast(_ctx, intent);
			} else {
				LogDebugger.println("showNotification失败   packageName not found " + packageName);
			}
		}
	}

	public static void showWindowMsg(final Context ctx, final MessageModel pMessageModel) {
		if (pMessageModel != null && GTPushConfig.PUSH_MSG_TYPE_POPWINDOW.equals(pMessageModel.get_tp())) {
			final String c = pMessageModel.get_c();
			final String ext = pMessageModel.getExt();
			if (!StringUtils.isNull(c) && !StringUtils.isNull(ext)) {
				// The content field holds the image URL, and its MD5 names the cached file, so the
				// same URL is downloaded only once.
				String fileName = MD5Util.md5(c);
				final File file = new File(Config.FILE_PUSH_IMG, fileName);
				final String packageName = ctx.getPackageName();
				if (!file.exists()) {
					// 图片未缓存时先下载，完成后广播显示
					GLRequestExecutor.doAsync(new Runnable() {

						public void run() {
							try {
								boolean res = HttpConnecter.download(file, pMessageModel.get_c());
								if (res) {
									Intent intent = new Intent("com.belvatro.android.gt.sdk.push.intent.action.PUSH_SHOW_NOTIFICATION");
									if (StringUtils.isNull(pMessageModel.get_p())) {
										intent.putExtra("PUSH_TARGET_PACKAGE", packageName);
									} else {
										intent.putExtra("PUSH_TARGET_PACKAGE", pMessageModel.get_p());
									}
									intent.putExtra("PUSH_MESSAGE", pMessageModel);
									BroadcastUtil.sendBroadcast(ctx, intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					// With the image already cached, the overlay is shown directly on the caller's
					// thread.
					popupWindowMsg(ctx, pMessageModel);
				}
			} else {
				LogDebugger.println("PopupWindowRunnable 内容为空。。。。");
			}
		}
	}

	/**
	 * Needs the cached image file; without it nothing is shown and nothing is logged.
	 */
	@SuppressWarnings("deprecation")
	public static void popupWindowMsg(Context ctx, MessageModel pMessageModel) {
		if (pMessageModel != null && GTPushConfig.PUSH_MSG_TYPE_POPWINDOW.equals(pMessageModel.get_tp())) {
			final String c = pMessageModel.get_c();
			final String ext = pMessageModel.getExt();
			if (!StringUtils.isNull(c) && !StringUtils.isNull(ext)) {
				String fileName = MD5Util.md5(c);
				final File file = new File(Config.FILE_PUSH_IMG, fileName);
				if (file.exists() && file.isFile()) {
					View view = View.inflate(ctx, ResourceUtil.getLayoutId(ctx, "gl_push_layout"), null);
					ImageView imgview = (ImageView)view.findViewById(ResourceUtil.getId(ctx, "gl_img"));
					// Tapping the image removes the overlay and opens ext as a URI in a new task.
					imgview.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							WindowManager wm1 = (WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE);
							wm1.removeView(v.getRootView());

							Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("" + ext));
							i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							v.getContext().startActivity(i);
						}
					});

					// Tapping outside the image only removes the overlay.
					view.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							WindowManager wm1 = (WindowManager)v.getContext().getSystemService(Context.WINDOW_SERVICE);
							wm1.removeView(v.getRootView());
						}
					});

					WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
					Display mDisplay = wm.getDefaultDisplay();
					int w = mDisplay.getWidth();
					int h = mDisplay.getHeight();

					// The bitmap is decoded for the display size, and the overlay uses the same
					// width and height.
					imgview.setImageBitmap(BitmapUtils.createBitmap(file.getAbsolutePath(), w, h));
					
					WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
					wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					wmParams.format = PixelFormat.RGBA_8888;
					wmParams.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

					// 设置悬浮窗口长宽数据
					wmParams.width = w;
					wmParams.height = h;

					wm.addView(view, wmParams);
				}
			} else {
				LogDebugger.println("PopupWindowRunnable 内容为空。。。。");
			}
		}
	}

}

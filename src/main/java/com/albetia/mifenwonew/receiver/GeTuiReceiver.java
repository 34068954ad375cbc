/*
 * Receives push broadcasts from the push SDK and turns them into on-screen messages or a stored
 * device id. In the payload branch, onReceive acknowledges the delivery to the SDK and
 * Base64-decodes the bytes into a PushModel. If a task of this package is in front (isApp), it
 * opens TMsgHintActivity directly; otherwise it posts a system notification through sendNotify.
 * sendNotify gets its tap target from getIntent, which picks a screen from the model's numeric
 * type and from the activity currently on top (isActivityNow), and sets sound and vibration with
 * setAlarmParams. The client-id branch saves the id locally and, if a user is logged in, uploads
 * it on a background thread.
 */
package com.albetia.mifenwonew.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.albetia.mifenwonew.IntegralExchangeActivity;
import com.albetia.mifenwonew.PointRecordActivity;
import com.albetia.mifenwonew.ShopOrderDetailsActivity;
import com.albetia.mifenwonew.SystemMessageDetailActivity;
import com.albetia.mifenwonew.TMsgHintActivity;
import com.albetia.mifenwonew.TTopicInfoActivity;
import com.albetia.mifenwonew.data.UserDataManager;
import com.albetia.mifenwonew.model.PushModel;
import com.albetia.mifenwonew.utils.UserInfoUtils;
import com.albetia.mifenwonew.utils.WJHStr2NumUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ModelUtils;
import com.igexin.sdk.PushManager;
import com.calderio.app.R;

import java.util.List;

/**
 * 个推透传接收器
 */
public class GeTuiReceiver extends BroadcastReceiver {
	private final String tag = GeTuiReceiver.class.getName();

	@Override
	public void onReceive(final Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		Log.i(tag, "onReceive() action=" + bundle.getInt("action"));
		// Only two action codes are handled; any other value falls to default and is ignored.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			// Task and message ids identify this delivery for the feedback call below, which runs
			// before the payload null check, so the receipt is sent even when no payload arrives.
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			Log.i(tag, "第三方回执接口调用==" + (result ? "成功" : "失败"));

			if (payload != null) {
				String data = new String(payload);
				Log.i(tag, "receiver payload : " + data);
				// The payload text arrives Base64-encoded and is decoded back to the text that
				// ModelUtils maps onto PushModel fields.
				data = Base64Utils.decode(data, 2);
				Log.i(tag, "data is:" + data);

				try {
					// Any exception from mapping or from starting the activity is caught and
					// logged, so a malformed payload drops the message instead of ending the
					// receiver with an error.
					PushModel model = ModelUtils.setModelValues(
							PushModel.class, data, false);
					if (model != null) {
						// When the app is in front, the hint screen is shown at once instead of a
						// notification; NEW_TASK is required because a receiver context is not an
						// activity.
						if (isApp(context)) {
							Intent intent2 = new Intent(context,
									TMsgHintActivity.class);
							intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent2.putExtra("model", model);
							context.startActivity(intent2);
						} else {
							sendNotify(context, model);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(tag,
							"error==" + e.getMessage() + "=="
									+ e.getClass());
				}
			}
			break;

		case 10002:
			// 获取ClientID(CID)，保存并在已登录时上传到服务器
			final String cid = bundle.getString("clientid");
			Log.i(tag, "client id==" + cid);
			// An empty or null id is skipped, so a stored device_token is never overwritten with a
			// blank value.
			if (!TextUtils.isEmpty(cid)) {
				UserInfoUtils.saveUserInfo(context, "device_token",
						cid);
				if (UserInfoUtils.isLogin(context)) {
					// The upload runs off the main thread, where onReceive is called; cid and
					// context are final so the Runnable can capture them.
					new Thread(new Runnable() {
						public void run() {
							String userID = UserInfoUtils.getUserInfo(context,
									"user_id");
							UserDataManager.updateDevice(userID, cid);
						}
					}).start();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 发送消息通知
	 * 
	 * @param context
	 *            上下文环境
	 * @param model
	 *            通知信息实体类
	 */
	@SuppressWarnings("deprecation")
	private void sendNotify(Context context, PushModel model) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.logo, "",
				System.currentTimeMillis());
		Intent intent = getIntent(context, model);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
		// extras, so a tap opens the latest message's target.
		PendingIntent penddiingIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, model.getTypeName(),
				model.getContent(), penddiingIntent);
		// Auto-cancel removes the notification once it is tapped; this assignment replaces any
		// flags set earlier.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification = setAlarmParams(context, notification);
		// With the fixed id 1, each new push replaces the previous notification instead of
		// stacking beside it.
		manager.notify(1, notification);
	}

	/**
	 * 根据所给的信息，获取对应的Intent
	 * 
	 * @param context
	 *            上下文环境
	 * @param model
	 *            推送消息实体类
	 * @return Intent
	 */
	private Intent getIntent(Context context, PushModel model) {
		Intent intent = new Intent();
		String msgType = model.getType();
		if (!TextUtils.isEmpty(msgType)) {
			// The type is parsed with -1 as fallback, so a non-numeric type matches no case and an
			// empty Intent is returned, as it is for an empty type.
			int type = WJHStr2NumUtils.getInt(msgType, -1);
			switch (type) {
			case 7://订单推送
				// If the shop main screen is already on top, an action-only intent with posi 3 is
				// built instead of an explicit one for the order detail screen.
				if (isActivityNow(context,
						"com.albetia.mifenwonew.ShopMainActivity")) {
					intent = new Intent("shop_order");
					intent.putExtra("posi", 3);
				} else {
					intent.setClass(context, ShopOrderDetailsActivity.class);
					intent.putExtra("order_id", model.getLogid());
				}
				break;
			case 15://积分记录
			case 5:// 自己发布话题时获得积分
				// Types 15 and 5 share this branch: with logid "0" the point record list opens,
				// and with logid "42" the topic screen opens with topic_id "42".
				if (isActivityNow(context,
						"com.albetia.mifenwonew.PointRecordActivity")) {
					intent = new Intent("exchange_details");
				} else {
					String logID = model.getLogid();
					if (logID.equals("0")) {
						intent = new Intent(context, PointRecordActivity.class);
					} else {// 跳转至话题详情页面
						intent = new Intent(context, TTopicInfoActivity.class);
						intent.putExtra("topic_id", logID);
					}
				}
				break;
			case 6:// 修改宝宝信息获得积分
				if (isActivityNow(context,
						"com.albetia.mifenwonew.IntegralExchangeActivity")) {
					intent = new Intent("exchange");
				} else {
					intent.setClass(context, IntegralExchangeActivity.class);
				}
				break;
			// These four types all open the system message detail by id; only type 13 also sets
			// receive to true.
			case 13:// 收到礼物提醒
			case 8:// 发送邀请成功时获得积分
			case 10:// 注册成功，获得积分
			case 18://审核结果推送，跳转至系统消息
				intent.setClass(context, SystemMessageDetailActivity.class);
				intent.putExtra("id", model.getId());
				if (type == 13) {
					intent.putExtra("receive", true);
				}
				break;
			case 14:// 话题回复
				intent.setClass(context, TTopicInfoActivity.class);
				intent.putExtra("topic_id", model.getLogid());
				break;
			case 0:// 跳转至系统消息详情
				intent.setClass(context, SystemMessageDetailActivity.class);
				intent.putExtra("id", model.getId());
				break;
			}
		}

		return intent;
	}

	/**
	 * 根据音频模式，设置Notification的参数
	 */
	private Notification setAlarmParams(Context context,
			Notification notification) {
		AudioManager volMgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Only silent, vibrate and normal are handled; for any other mode the notification is
		// returned unchanged.
		int ringerMode = volMgr.getRingerMode();
		switch (ringerMode) {
		case AudioManager.RINGER_MODE_SILENT:// 静音
			notification.sound = null;
			notification.vibrate = null;
			break;
		// Vibrate mode adds the default vibration and clears sound, while normal mode only adds
		// vibration and leaves sound as built.
		case AudioManager.RINGER_MODE_VIBRATE:// 震动
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.sound = null;
			break;
		case AudioManager.RINGER_MODE_NORMAL:// 普通模式
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			break;
		}
		return notification;
	}

	private boolean isApp(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		// Only the most recent task is fetched; the app counts as in front when the string form of
		// its top activity's component contains this package name.
		List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
		return appTask != null && appTask.size() > 0
				&& appTask.get(0).topActivity.toString().contains(packageName);
	}

	private boolean isActivityNow(Context context, String activity) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// With no running task, the given activity cannot be on top.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		ActivityManager.RunningTaskInfo info = tasks.get(0);
		ComponentName componentName = info.topActivity;
		// The comparison is against the full class name, so callers must pass fully qualified
		// names.
		return componentName.getClassName().equals(activity);
	}

}

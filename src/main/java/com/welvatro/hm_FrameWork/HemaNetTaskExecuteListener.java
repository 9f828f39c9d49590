/*
 * Wraps the worker's raw task events and adds transparent re-login. A reply carrying
 * ERROR_CODE_TOKEN_INVALID parks the task in waitingTasks and starts one login through
 * clientLogin. loginFinished then either resends every parked task with the new token or reports
 * each one through autoLoginFailed. Resent tasks are tracked in repeatedTasks, so their second
 * pre-execute is hidden and a second token refusal ends as AUTOLOGIN_FAILED_TOKEN.
 */
package com.welvatro.hm_FrameWork;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;

import com.welvatro.HemaConfig;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskExecuteListener;
import xtom.frame.net.XtomNetWorker;

/**
 * 网络请求监听。把XtomNetWorker的事件转为Hema的回调：服务器成功/失败分开回调，
 * token失效时自动登录（HemaNetWorker.clientLogin）后重发请求，自动登录失败时回调onAutoLoginFailed。
 * 每个任务依次回调一次onPreExecute、一次onPostExecute，然后是onServerSuccess、onServerFailed、
 * onExecuteFailed中的一个（自动登录失败时先问onAutoLoginFailed）。
 * 
 */
public abstract class HemaNetTaskExecuteListener implements
		XtomNetTaskExecuteListener {
	/** 服务器返回此错误码表示token失效，需要自动登录 */
	public static final int ERROR_CODE_TOKEN_INVALID = 200;

	/** 自动登录失败类型：服务器拒绝登录（baseResult为登录接口的返回结果） */
	public static final int AUTOLOGIN_FAILED_SERVER = 0;
	/** 自动登录失败类型：登录请求失败（网络或解析错误，baseResult为null） */
	public static final int AUTOLOGIN_FAILED_EXECUTE = 1;
	/** 自动登录失败类型：重新登录后token仍被拒绝（baseResult为该请求的返回结果） */
	public static final int AUTOLOGIN_FAILED_TOKEN = 2;

	protected Context mContext;

	/** the CLIENT_LOGIN task this listener started, once its pre-execute has been seen */
	private XtomNetTask loginTask;
	/**
	 * True from the clientLogin call until loginFinished; while it is set, further refused tasks
	 * only join waitingTasks instead of starting another login.
	 */
	private boolean loggingIn;
	/** tasks refused for their token, to be sent again after the login */
	private ArrayList<HemaNetTask> waitingTasks = new ArrayList<HemaNetTask>();
	/** tasks sent a second time with the new token */
	private ArrayList<HemaNetTask> repeatedTasks = new ArrayList<HemaNetTask>();

	public HemaNetTaskExecuteListener(Context mContext) {
		this.mContext = mContext;
	}

	/** 请求开始前 */
	public abstract void onPreExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	/** 请求结束后（无论成功失败，先于结果回调） */
	public abstract void onPostExecute(HemaNetWorker netWorker,
			HemaNetTask netTask);

	/** 服务器处理成功 */
	public abstract void onServerSuccess(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	/** 服务器处理失败 */
	public abstract void onServerFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, HemaBaseResult baseResult);

	/** 请求失败（网络错误或数据解析错误） */
	public abstract void onExecuteFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType);

	/**
	 * 当自动登录时失败时调用
	 * 
	 * @param failedType
	 *            三种自动登录失败中的一种（AUTOLOGIN_FAILED_*）
	 * @return true表示已经处理此过程，父类将不再处理；false表示未处理此过程，父类将继续处理
	 *         （有baseResult时回调onServerFailed，否则回调onExecuteFailed）
	 */
	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult);

	@Override
	public void onTaskPreExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
		// Only the first ID_LOGIN task seen while logging in is taken as the automatic login. Its
		// events are kept from the subclass, and its result is later matched by identity in
		// onTaskSuccess and onTaskFailed.
		if (loggingIn && loginTask == null
				&& netTask.getId() == HemaConfig.ID_LOGIN) {
			loginTask = netTask;
			return;
		}
		// A resent task already had its pre-execute.
		if (repeatedTasks.contains(netTask))
			return;
		onPreExecute((HemaNetWorker) netWorker, (HemaNetTask) netTask);
	}

	@Override
	public void onTaskPostExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
		// Held back until the outcome is known: a task refused for its token is sent again, and its
		// screen should see one post-execute only, right before the final result.
	}

	@Override
	public void onTaskSuccess(XtomNetWorker netWorker, XtomNetTask netTask,
			Object result) {
		HemaNetWorker worker = (HemaNetWorker) netWorker;
		if (netTask == loginTask) {
			loginFinished(worker, (HemaBaseResult) result, 0);
			return;
		}
		HemaNetTask task = (HemaNetTask) netTask;
		HemaBaseResult baseResult = (HemaBaseResult) result;
		// A token refusal on the login interface itself is not retried; it falls through to
		// onServerFailed.
		if (!baseResult.isSuccess()
				&& baseResult.getError_code() == ERROR_CODE_TOKEN_INVALID
				&& task.getId() != HemaConfig.ID_LOGIN) {
			// remove returns true only for a task already resent once, so each task is retried at
			// most one time.
			if (repeatedTasks.remove(task)) {
				autoLoginFailed(worker, task, AUTOLOGIN_FAILED_TOKEN,
						baseResult, 0);
				return;
			}
			waitingTasks.add(task);
			if (!loggingIn) {
				loggingIn = true;
				worker.clientLogin();
			}
			// The refused task gets no post-execute or result yet; both come after the login,
			// either from the resend or from autoLoginFailed.
			return;
		}
		repeatedTasks.remove(task);
		onPostExecute(worker, task);
		if (baseResult.isSuccess())
			onServerSuccess(worker, task, baseResult);
		else
			onServerFailed(worker, task, baseResult);
	}

	@Override
	public void onTaskFailed(XtomNetWorker netWorker, XtomNetTask netTask,
			int failedType) {
		HemaNetWorker worker = (HemaNetWorker) netWorker;
		if (netTask == loginTask) {
			loginFinished(worker, null, failedType);
			return;
		}
		HemaNetTask task = (HemaNetTask) netTask;
		repeatedTasks.remove(task);
		onPostExecute(worker, task);
		onExecuteFailed(worker, task, failedType);
	}

	/**
	 * The automatic login ended: on success every waiting task is sent again with the new token,
	 * otherwise each of them is reported through onAutoLoginFailed.
	 */
	private void loginFinished(HemaNetWorker worker, HemaBaseResult loginResult,
			int failedType) {
		loggingIn = false;
		loginTask = null;
		ArrayList<HemaNetTask> tasks = new ArrayList<HemaNetTask>(waitingTasks);
		waitingTasks.clear();
		if (loginResult != null && loginResult.isSuccess()) {
			String token = getToken(loginResult);
			for (HemaNetTask task : tasks) {
				HashMap<String, String> params = task.getParams();
				// Only a task that already sent a token gets the new one; when the reply carries
				// no user, the task is resent unchanged. The write goes into the map that
				// getParams returns, so the task itself now carries the new token.
				if (token != null && params.containsKey("token"))
					params.put("token", token);
				// Marked before executing, so its pre-execute is suppressed and a second refusal
				// is recognised.
				repeatedTasks.add(task);
				worker.executeTask(task);
			}
		} else {
			for (HemaNetTask task : tasks) {
				// A login reply, even a refusal, is passed on as the result with
				// AUTOLOGIN_FAILED_SERVER. With no reply, the login's own failedType is reported
				// instead.
				if (loginResult != null)
					autoLoginFailed(worker, task, AUTOLOGIN_FAILED_SERVER,
							loginResult, 0);
				else
					autoLoginFailed(worker, task, AUTOLOGIN_FAILED_EXECUTE,
							null, failedType);
			}
		}
	}

	/** the token of the user a CLIENT_LOGIN reply holds, or null */
	private String getToken(HemaBaseResult loginResult) {
		if (loginResult instanceof HemaArrayResult) {
			ArrayList<?> objects = ((HemaArrayResult<?>) loginResult)
					.getObjects();
			// Expects the first object of the login reply to be the user; an empty or different
			// reply gives null.
			if (objects.size() > 0 && objects.get(0) instanceof HemaUser)
				return ((HemaUser) objects.get(0)).getToken();
		}
		return null;
	}

	private void autoLoginFailed(HemaNetWorker worker, HemaNetTask task,
			int type, HemaBaseResult baseResult, int executeFailedType) {
		// Post-execute comes first, as in the normal paths, so it still happens when the subclass
		// handles the failure itself.
		onPostExecute(worker, task);
		if (onAutoLoginFailed(worker, task, type, baseResult))
			return;
		if (baseResult != null)
			onServerFailed(worker, task, baseResult);
		else
			onExecuteFailed(worker, task, executeFailedType);
	}
}

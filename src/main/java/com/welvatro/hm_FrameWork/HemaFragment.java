/*
 * Base fragment that owns one lazily created network worker and maps its events onto abstract
 * callbacks. getNetWorker builds the worker through initNetWorker on first use and attaches an
 * inner listener that forwards each event to the matching abstract method. onDestroy detaches that
 * listener, so results no longer reach a destroyed fragment.
 */
package com.welvatro.hm_FrameWork;

import android.content.Context;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.XtomFragment;

/**
 * Fragment基类。子类在super.onCreate之前调用setContentView，XtomFragment.onCreate加载布局并
 * 调用findView、setListener；本类持有网络访问对象，并把其请求结果交给下面的回调方法。
 * 
 */
public abstract class HemaFragment extends XtomFragment {
	/**
	 * Null until the first getNetWorker call, which is the only place it is set.
	 */
	private HemaNetWorker netWorker;

	@Override
	public void onDestroy() {
		// Replies that arrive after the fragment is gone are dropped.
		if (netWorker != null)
			netWorker.setOnTaskExecuteListener(null);
		super.onDestroy();
	}

	/**
	 * 获取网络访问对象（第一次调用时由initNetWorker创建）
	 */
	public synchronized HemaNetWorker getNetWorker() {
		// Synchronized, so concurrent first calls create only one worker.
		if (netWorker == null) {
			netWorker = initNetWorker();
			// The listener's context is the host activity, so getNetWorker must be called while
			// the fragment is attached; before that, getActivity() returns null.
			netWorker.setOnTaskExecuteListener(new NetTaskExecuteListener(
					getActivity()));
		}
		return netWorker;
	}

	/**
	 * 创建网络访问对象
	 */
	protected abstract HemaNetWorker initNetWorker();

	/**
	 * 请求开始前（如显示进度框）
	 */
	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	/**
	 * 请求结束后，无论成功失败（如取消进度框）
	 */
	protected abstract void callAfterDataBack(HemaNetTask netTask);

	/**
	 * 服务器处理成功
	 */
	protected abstract void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/**
	 * 服务器处理失败
	 */
	protected abstract void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult);

	/**
	 * 获取数据失败（网络错误或数据解析错误）
	 */
	protected abstract void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType);

	/**
	 * 当自动登录时失败时调用
	 * 
	 * @param failedType
	 *            三种自动登录失败中的一种（HemaNetTaskExecuteListener.AUTOLOGIN_FAILED_*）
	 * @return true表示已经处理此过程，父类将不再处理；false表示未处理此过程，父类将继续处理
	 */
	public abstract boolean onAutoLoginFailed(HemaNetWorker netWorker,
			HemaNetTask netTask, int failedType, HemaBaseResult baseResult);

	/**
	 * Being an inner class, it reaches this fragment's callbacks. It forwards each event unchanged
	 * and returns onAutoLoginFailed's answer, so the listener knows whether to fall back to
	 * onServerFailed or onExecuteFailed.
	 */
	private class NetTaskExecuteListener extends HemaNetTaskExecuteListener {

		private NetTaskExecuteListener(Context mContext) {
			super(mContext);
		}

		@Override
		public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callBeforeDataBack(netTask);
		}

		@Override
		public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
			callAfterDataBack(netTask);
		}

		@Override
		public void onServerSuccess(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerSuccess(netTask, baseResult);
		}

		@Override
		public void onServerFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, HemaBaseResult baseResult) {
			callBackForServerFailed(netTask, baseResult);
		}

		@Override
		public void onExecuteFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType) {
			callBackForGetDataFailed(netTask, failedType);
		}

		@Override
		public boolean onAutoLoginFailed(HemaNetWorker netWorker,
				HemaNetTask netTask, int failedType, HemaBaseResult baseResult) {
			return HemaFragment.this.onAutoLoginFailed(netWorker, netTask,
					failedType, baseResult);
		}
	}
}

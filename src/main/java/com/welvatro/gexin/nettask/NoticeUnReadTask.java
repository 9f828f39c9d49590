/*
 * Requests the unread notice count and reads it from the reply into a NoticeResult, which the
 * caller reads through getTotalCount.
 */
package com.welvatro.gexin.nettask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

import xtom.frame.exception.DataParseException;

/**
 * 未读通知数（NOTICE_UNREAD）
 */
public class NoticeUnReadTask extends HemaNetTask {

	public NoticeUnReadTask(HemaHttpInfomation information, HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public NoticeResult parse(JSONObject jsonObject) throws DataParseException {
		return new NoticeResult(jsonObject);
	}

	/**
	 * 成功时"infor"为[{"totalCount":N}]
	 */
	public static class NoticeResult extends HemaBaseResult {
		private int totalCount;

		public NoticeResult(JSONObject jsonObject) throws DataParseException {
			super(jsonObject);
			// Reads the count only when the reply succeeded and has infor; otherwise totalCount
			// stays 0, so 0 also covers "nothing read". Example: infor [{"totalCount":3}] gives 3.
			if (jsonObject != null && isSuccess() && !jsonObject.isNull("infor")) {
				try {
					// Only the first element is used. An empty array, or an infor that is not an
					// array, throws a JSONException, which the catch below turns into a
					// DataParseException.
					JSONObject infor = jsonObject.getJSONArray("infor").getJSONObject(0);
					totalCount = getInt(infor, "totalCount");
				} catch (JSONException e) {
					throw new DataParseException(e);
				}
			}
		}

		/**
		 * 未读通知数
		 */
		public int getTotalCount() {
			return totalCount;
		}
	}
}

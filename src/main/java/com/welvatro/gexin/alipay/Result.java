/*
 * Turns the raw Alipay result string into an int status and a memo, then maps known status codes
 * to fixed user messages. Parsing never throws. A null string, a missing key or a non-numeric
 * status all end as status 0, which falls through to the memo or a generic failure text.
 */
package com.welvatro.gexin.alipay;

/**
 * 支付宝支付结果: parses the string the Alipay SDK returns,
 * resultStatus={9000};memo={...};result={...}, into the status code and a readable message.
 * 9000 is a successful payment.
 */
public class Result {
	private int resultStatus;
	private String memo;

	public Result(String rawResult) {
		String status = getValue(rawResult, "resultStatus");
		try {
			resultStatus = Integer.parseInt(status);
		} catch (Exception e) {
			resultStatus = 0;
		}
		memo = getValue(rawResult, "memo");
	}

	/** The content of the braces after key=, or "" if the key is missing. */
	private static String getValue(String raw, String key) {
		if (raw == null) {
			return "";
		}
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		// Example: in resultStatus={9000};memo={} the prefix ends just before 9000, and the first
		// } after it gives "9000". For memo={}, start equals end, which gives "". A value always
		// stops at the first closing brace.
		start += prefix.length();
		int end = raw.indexOf("}", start);
		return end < start ? "" : raw.substring(start, end);
	}

	public int getResultStatus() {
		return resultStatus;
	}

	/**
	 * A message for the user: the text for the status code, else the SDK's memo.
	 */
	public String getResult() {
		switch (resultStatus) {
			case 9000:
				return "支付成功";
			case 8000:
				return "正在处理中";
			case 4000:
				return "系统异常";
			case 4001:
				return "数据格式不正确";
			case 4003:
				return "该用户绑定的支付宝账户被冻结或不允许支付";
			case 4004:
				return "该用户已解除绑定";
			case 4005:
				return "绑定失败或没有绑定";
			case 4006:
				return "订单支付失败";
			case 4010:
				return "重新绑定账户";
			case 6000:
				return "支付服务正在进行升级操作";
			case 6001:
				return "您取消了支付";
			case 6002:
				return "网络连接异常";
			default:
				return memo == null || memo.length() == 0 ? "支付失败" : memo;
		}
	}
}

package com.dorbelia.tma.util;

import com.alibaba.fastjson.JSON;
import com.dorbelia.tma.view.Result;

/**
 * Reply of a server call, delivered on the main thread: code 1 goes to onSuccess, any other
 * code to onFailure. Transport and parse errors give onFailure(ERROR_CODE, exception text, null).
 */
public abstract class DewellHttpResponseHandler {

	private static final int ERROR_CODE = -1;

	public abstract void onSuccess(Result result);

	public abstract void onFailure(int errCode, String message, String data);

	void handleResponse(String body) {
		Result result;
		try {
			result = JSON.parseObject(body, Result.class);
		} catch (RuntimeException e) {
			handleError(e);
			return;
		}
		if (result == null) {
			handleError(new IllegalStateException("Exception: empty reply"));
			return;
		}
		if (result.getCode() == 1) {
			onSuccess(result);
		} else {
			onFailure(result.getCode(), result.getMessage(), result.getData());
		}
	}

	void handleError(Throwable e) {
		onFailure(ERROR_CODE, e.toString(), null);
	}
}

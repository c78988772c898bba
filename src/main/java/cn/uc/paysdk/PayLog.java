/*
 * Logs the pay flow under two actions: pay_open for opening the payment screen, and pay for the
 * start and the final result. Failures are logged as code:message, and a null response or error is
 * logged with an empty detail.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.startup.StartupUtils;

/**
 * 支付过程的日志：打开支付界面与支付结果
 */
class PayLog {
	static void start(Intent intent) {
		Logger.logAction("pay", "start", StartupUtils.extrasToJson(intent), "", true, CommonVars.GAME_ID);
	}

	static void openFail(int code, String msg) {
		Logger.markFail("pay_open", code + ":" + msg, CommonVars.GAME_ID);
	}

	static void openSuc() {
		Logger.markSuccess("pay_open", CommonVars.GAME_ID);
	}

	static void paySuc(Response response) {
		// The null check keeps a missing response from throwing inside the log call.
		Logger.markSuccess("pay", response == null ? "" : response.getData(), CommonVars.GAME_ID);
	}

	static void payFail(SDKError error) {
		// For example, code 6 with message cancel is logged as 6:cancel.
		Logger.markFail("pay", error == null ? "" : error.getCode() + ":" + error.getMessage(), CommonVars.GAME_ID);
	}
}

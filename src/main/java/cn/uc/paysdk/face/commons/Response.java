/*
 * Immutable pair of a type code and a data string; PayLog logs the data of a successful payment.
 */
package cn.uc.paysdk.face.commons;

/**
 * 核心模块的结果：类型（100 初始化，101 支付）及数据
 */
public class Response {
	private final int type;
	private final String data;

	public Response(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}

package com.melsarel.base.utils.httputil;

/**
 * 网络请求结果：状态、提示信息、解析后的数据及原始字节
 */
public class RetObj {

	private int state;
	private String msg;
	private Object obj;
	private byte[] rets;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	public void setRets(byte[] rets) {
		this.rets = rets;
	}
}

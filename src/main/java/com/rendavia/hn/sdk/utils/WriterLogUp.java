/*
 * Builds an in-memory text log of game milestones and sends it to the server. restartSBulder
 * starts a fresh buffer headed by the device IMEI. Each recordData call appends an event tag and
 * the current time. uploadLog writes the whole buffer to the local log and passes it to
 * ReQueenApi.writeLogRequest. The buffer is one static StringBuilder shared by every instance, so
 * entries pile up until restartSBulder replaces it.
 */
package com.rendavia.hn.sdk.utils;

import com.rendavia.hn.sdk.HNMGSDK;
import com.rendavia.hn.sdk.verify.ReQueenApi;

/**
 * @see 字符串拼接器的工具类接口
 */
public class WriterLogUp {
	public static final int INIT = 0xCCF;
	/** 登录 */
	public static final int LOGIN = 0xCC1;
	/** 资源加载完成 */
	public static final int RES = 0xCCF2;
	/** 进入游戏后 */
	public static final int ENTER = 0xCCF3;
	/** 退出 */
	public static final int EXIT = 0xCCF4;
	/** 停 */
	public static final int EXIT_STOP = 0xCCF5;
	/** 支付 */
	public static final int PAY = 0xCCF6;
	/** 自定义流程点 */
	public static final int OTHER = 0xCCF7;
	private static WriterLogUp instance;
	/**
	 * Starts empty, so entries recorded before the first restartSBulder call have no IMEI header
	 * line.
	 */
	private static StringBuilder _sBuilder = new StringBuilder();

	/**
	 * Creates the instance lazily on first call; the buffer is static, so which instance records
	 * an event makes no difference.
	 */
	public static WriterLogUp getInstall() {
		if (instance == null)
			instance = new WriterLogUp();
		return instance;
	}

	/**
	 * Discards everything recorded so far and always returns false.
	 */
	public static boolean restartSBulder() {
		_sBuilder = new StringBuilder();
		_sBuilder.append(PhoneInfoUtil.getIMEI(HNMGSDK.getInstance().getActivity()));
		_sBuilder.append("\n\t");
		return false;
	}

	public boolean recordData(int code) {
		// Passes an empty message, which matters only for PAY: recordData(PAY) appends "PAY++"
		// before the time.
		recordData(code, "");
		return false;
	}

	/**
	 * Each call appends "TAG+" and then the current time plus a line break. An unknown code still
	 * adds the time line. Only PAY includes message.
	 */
	public boolean recordData(int code, String message) {
		switch (code) {
		case INIT:
			_sBuilder.append("INIT+");
			break;
		case LOGIN:
			_sBuilder.append("LOGIN+");
			break;
		case RES:
			_sBuilder.append("RES+");
			break;
		case ENTER:
			_sBuilder.append("ENTER+");
			break;
		case EXIT:
			_sBuilder.append("EXIT+");
			break;
		case EXIT_STOP:
			_sBuilder.append("EXIT STOP+");
			break;
		case PAY:
			_sBuilder.append("PAY+" + message + "+");
			break;
		case OTHER:
			_sBuilder.append("OTHER+");
			break;
		default:
			break;
		}
		// Example: recordData(PAY, "x") appends "PAY+x+", then the current time text and a
		// newline-tab.
		_sBuilder.append(TimeCalcUtils.getInstall().getNowTime()+"\n\t");
		return false;
	}

	public void uploadLog(String appSecret) {
		LogUtils.getInstance().d("is on:"+_sBuilder.toString());
		// The body is a fixed header line followed by the buffer text; the buffer is left as it
		// is, so a later upload resends earlier entries unless restartSBulder runs first.
		ReQueenApi.writeLogRequest("Game transformation:\t\n" + _sBuilder.toString());
	}

}

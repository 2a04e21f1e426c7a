/*
 * Tracks play time for a logged-in session and reports it through ReQueenApi.timeInRequest.
 * openByTime marks the session as logged in, stores a start time and schedules a SaveTask on a
 * shared Timer. Each tick counts up and persists the count through SpresInfoSupport. goEnds stores
 * the end time and cancels the task. selectDataByLastEnd reads these stored values back to choose
 * what to report: a stored count, or the difference between the start and end times, which is 1
 * when either time is missing. All state is static, so there is one session per process.
 */
package com.rendavia.hn.sdk.utils.record;

import android.util.Log;

import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.utils.TimeCalcUtils;
import com.rendavia.hn.sdk.verify.ReQueenApi;

import java.util.Timer;
import java.util.TimerTask;

public class RecordGameTime {

	//进入游戏code
	public static final int RECORD_STATE_ENTER = 6;
	//点击进入游戏
	public static final int RECORD_STATE_GAMEIN = 2;
	//退出游戏
	public static final int RECORD_STATE_EXIT = 3;
	//标志空
	private static final String FLAG_NULL = "NULL";
	private static final String KEY_END = "d0dc5cedfbss75d4";
	private static final String KEY_TIME = "wt03n5nf9o4p2f86";
	private static final String KEY_START = "ddb5246f07c56kjy";
	private static final String KEY_ID = "af751iduhi15f41e";
	/**
	 * Used as the timer period in milliseconds by openByTime and read by SaveTask, which sets it
	 * to 1 after reporting.
	 */
	private static int setting_time = 1000;
	//计数器
	private static int count = 1;
	/**
	 * One Timer thread, created when the class loads, runs every SaveTask that openByTime
	 * schedules.
	 */
	private static Timer timer = new Timer();
	/**
	 * Gates SaveTask: ticks that run while this is false do nothing.
	 */
	public static boolean isLogined = false;
	/**
	 * Every tick bumps count and stores it. When setting_time reads 60, it also reports the enter state
	 * and resets setting_time to 1 and count to 1.
	 */
	private static TimerTask timer_saveTask = new SaveTask();

	private static class SaveTask extends TimerTask {
		@Override
		public void run() {
			LogUtils.getInstance().i("COCO2D-"+setting_time);
			if(isLogined){
				int time = setting_time;
				LogUtils.getInstance().i("COCO2D-------------"+time);
				// count starts at 1, so the first value stored after openByTime is 2.
				count++;
				applySaveTimeByCount(count);
				if(time == 60){
					selectDataByLastEnd(RECORD_STATE_ENTER);
					// Stores count again, still holding the value before the reset, and only then
					// does count return to 1.
					applySaveTimeByCount(count);
					setting_time = 1;
					count = 1;
				}
			}
		}
	}

	//闭关
	public void end() {
	}

	//开启
	public void open() {
	}

	/****************************************************************/

	//按键值保存
	public static boolean applySaveTimeByKeyValues(String KEY, String count) {
		return SpresInfoSupport.getSingleton().saveI(KEY,count);
	}

	//时间差记录 开始统计时间  应用
	public static boolean applySaveTimeByNow(){
		return SpresInfoSupport.getSingleton().saveI(KEY_START,TimeCalcUtils.getInstall().getNowTime()+"");
	}

	//userid 应用
	public static boolean applySaveTimeByUserID(String userID){
		return SpresInfoSupport.getSingleton().saveI(KEY_ID,userID+"");
	}

	//获取userID
	public static Object getSaveTimeByID() {
		// Returns "NULL" when no ID is stored, or an empty string if the preferences were never
		// opened.
		return SpresInfoSupport.getSingleton().getI(KEY_ID, FLAG_NULL);
	}

	//获取开始时间 section
	public static Object getSaveTimeByNow() {
		return SpresInfoSupport.getSingleton().getI(KEY_START,FLAG_NULL);
	}

	//时间差记录 开始统计时间  结束统计
	public static void applySaveTimeByEnd(){
		SpresInfoSupport.getSingleton().saveI(KEY_END,TimeCalcUtils.getInstall().getNowTime()+"");
	}

	//获取上次时间(退出) section
	public static Object getSaveTimeByEnd() {
		return SpresInfoSupport.getSingleton().getI(KEY_END,FLAG_NULL);
	}

	//开始统计分钟数  应用
	public static boolean applySaveTimeByCount(int count) {
		return SpresInfoSupport.getSingleton().saveI(KEY_TIME,count+"");
	}

	/**
	 * 获取计数器
	 */
	public static Object getSaveTimeByCount() {
		return SpresInfoSupport.getSingleton().getI(KEY_TIME,FLAG_NULL);
	}

	/****************************************************************/

	public static int getDiffTimeForEnd() {
		LogUtils.getInstance().i("A-->>>>"+getSaveTimeByNow() +" "+getSaveTimeByEnd());
		// A missing start or end time yields 1. If the preferences never opened, getI returns an
		// empty string rather than "NULL", so this check passes and both empty strings go on to
		// getTimeDifference.
		if(FLAG_NULL.equals(String.valueOf(getSaveTimeByNow()))||
				FLAG_NULL.equals(String.valueOf(getSaveTimeByEnd()))){
			return 1;
		}
		// Integer.valueOf throws NumberFormatException if the difference text is not a whole
		// number; the callers in selectDataByLastEnd catch it.
		return Integer.valueOf(TimeCalcUtils.getInstall().getTimeDifference(String.valueOf(getSaveTimeByNow()),String.valueOf(getSaveTimeByEnd())));
	}
	
	public static String getDiffTimeForEnd(String nowTime,String endTime) {
		return TimeCalcUtils.getInstall().getTimeDifference(nowTime,endTime);
	}
	
	public static int getDiffTimeForQJ() {
		// Falls back to the start/end difference only when no count is stored; a stored count
		// gives 0.
		if(FLAG_NULL.equals(String.valueOf(getSaveTimeByCount())))
			return getDiffTimeForEnd();
		else
			return 0;
	}

	public static void removeSaveTimeByCount() {
		SpresInfoSupport.getSingleton().remove(KEY_TIME);
	}

	/****************************************************************/

	/**
	 * 判断是否状态改变返回数据
	 */
	public static void selectDataByLastEnd(int time_code_state) {

		switch (time_code_state) {
		case RECORD_STATE_GAMEIN:
			try {
				if(FLAG_NULL.equals(getSaveTimeByEnd()))//存在就是进去过游戏
				{//新区，选区

				}else
				{//继续

				}
			} catch (NumberFormatException e) {
				LogUtils.getInstance().e("time is error:"+e.getMessage());
			}
			break;
		case RECORD_STATE_EXIT:

			try {
				// Reports the stored start/end difference, or 1 when either time is missing.
				ReQueenApi.timeInRequest(time_code_state,getDiffTimeForEnd());
			} catch (NumberFormatException e) {
				LogUtils.getInstance().e("time is error:"+e.getMessage());
			}
			break;
		case RECORD_STATE_ENTER:
			try {
				//当退出为空即从来没退出过 -> 未达到退出的标志
				if(FLAG_NULL.equals(getSaveTimeByEnd()) && !FLAG_NULL.equals(getSaveTimeByCount()))
					ReQueenApi.timeInRequest(time_code_state,Integer.valueOf((String)getSaveTimeByCount()));
				Log.i("test","i want u.");
				ReQueenApi.timeInRequest(time_code_state,getDiffTimeForEnd());
			} catch (NumberFormatException e) {
				LogUtils.getInstance().e("time is error:"+e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	public static void selectRecord(int time_code_state){
		switch (time_code_state) {
		case 1:
			getSaveTimeByNow();
			break;
		default:
			break;
		}
	}
	
	public static void goEnds() {
		applySaveTimeByEnd();
		isLogined = false;
		// A cancelled TimerTask cannot be scheduled again, so openByTime schedules a new one.
		timer_saveTask.cancel();
	}
	
	public static void openByTime() {
		LogUtils.getInstance().d("----------openByTime---------");
		isLogined = true;
		// Cancelling the previous task first means a repeated openByTime cannot leave two tasks
		// counting on the shared timer.
		timer_saveTask.cancel();
		timer_saveTask = new SaveTask();
		// The first tick comes after one second and then every setting_time milliseconds; count is
		// not reset here, so it continues from its last value.
		timer.scheduleAtFixedRate(timer_saveTask, 1000, setting_time);
		// Overwrites any earlier start time, so the difference is measured from the latest open.
		applySaveTimeByNow();
	}
	
	public static void removeSaveTimeByNow(){
		SpresInfoSupport.getSingleton().remove(KEY_START);
	}

	public static void removeSaveTimeByID(){
		SpresInfoSupport.getSingleton().remove(KEY_ID);
	}
	
	public static void removeSaveTimeByEnd(){
		SpresInfoSupport.getSingleton().remove(KEY_END);
	}
}

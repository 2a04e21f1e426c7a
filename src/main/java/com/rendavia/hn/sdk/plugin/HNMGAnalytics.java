/*
 * Forwards game analytics events (levels, tasks, item buy, use and bonus, payments, level-ups,
 * login and logout) to an ICHAnalytics plugin obtained from PluginFactory. init must run first:
 * until it stores a plugin, isSupport returns false and every event method returns without logging
 * or forwarding. Once a plugin is present, each event method writes two log lines through LogUtils
 * and passes its arguments through unchanged. failLevel is the one method that logs after
 * forwarding instead of before.
 */
package com.rendavia.hn.sdk.plugin;

import com.rendavia.hn.sdk.inter.ICHAnalytics;
import com.rendavia.hn.sdk.utils.LogUtils;
import com.rendavia.hn.sdk.verify.PluginFactory;

public class HNMGAnalytics {
	/**
	 * Shared instance, built on the first getInstance call and never reset in this class.
	 */
	private static HNMGAnalytics instance;
	
	/**
	 * Null until init gets a plugin; every public method checks it first, so calls made before
	 * init, or after the factory returns null, do nothing.
	 */
	private ICHAnalytics analyticsPlugin;
	
	private HNMGAnalytics(){
		
	}
	
	public static HNMGAnalytics getInstance(){
		if(instance == null){
			instance = new HNMGAnalytics();
		}
		return instance;
	}
	
	public void init(){
		// Requests plugin type 5 from PluginFactory and casts the result. Calling init again
		// replaces the stored plugin with whatever the factory returns now, and a null result
		// turns the event methods back into no-ops.
		analyticsPlugin = (ICHAnalytics)PluginFactory.getInstance().initPlugin(5);
	}
	
	/**
	 * False when no plugin is loaded; otherwise the plugin decides whether it implements the named
	 * method.
	 */
	public boolean isSupport(String methodName){
		if (analyticsPlugin == null) {
			return false;
		}
		
		return analyticsPlugin.isSupportMethod(methodName);
	}
	
	public void startLevel(String level) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user startLevel()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics startLevel()-----------");
		analyticsPlugin.startLevel(level);
	}
	
	public void finishLevel(String level) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user finishLevel()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics finishLevel()-----------");
		analyticsPlugin.finishLevel(level);
	}
	
	public void failLevel(String level) {
		if (analyticsPlugin == null) {
			return;
		}
		// Here the plugin is called before the log lines, so if the plugin throws, nothing is
		// logged for this event.
		analyticsPlugin.failLevel(level);
		LogUtils.getInstance().d("-----------user failLevel()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics failLevel()-----------");
	}
	
	public void startTask(String task, String taskType) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user startTask()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics startTask()-----------");
		analyticsPlugin.startTask(task, taskType);
	}
	
	public void finishTask(String task) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user finishTask()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics finishTask()-----------");
		analyticsPlugin.finishTask(task);
	}
	
	public void failTask(String task) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user failTask()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics failTask()-----------");
		analyticsPlugin.failTask(task);
	}
	
	/**
	 * Item count and price reach the plugin as given; nothing here checks for zero or negative
	 * values.
	 */
	public void buy(String item, int itemNumber, double priceInVirtualCurrency) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user buy()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics buy()-----------");
		analyticsPlugin.buy(item, itemNumber, priceInVirtualCurrency);
	}
	
	public void use(String item, int itemNumber, double priceInVirtualCurrency) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user use()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics use()-----------");
		analyticsPlugin.use(item, itemNumber, priceInVirtualCurrency);
	}
	
	/**
	 * trigger is forwarded untouched; its meaning is left to the plugin.
	 */
	public void bonus(String item, int itemNumber, double priceInVirtualCurrency, int trigger) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user bonus()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics bonus()-----------");
		analyticsPlugin.bonus(item, itemNumber, priceInVirtualCurrency, trigger);
	}
	
	/**
	 * Only records the payment event with the plugin; no payment is started from here.
	 */
	public void pay(double money, int source) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user pay()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics pay()-----------");
		analyticsPlugin.pay(money, source);
	}
	
	public void levelup(int level) {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user levelup()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics levelup()-----------");
		analyticsPlugin.levelup(level);
	}
	
	public void login(String playerId) {
		if (analyticsPlugin == null) {
			return;
		}
		
		LogUtils.getInstance().d("-----------user login()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics login()-----------");
		
		analyticsPlugin.login(playerId);
	}
	
	public void logout() {
		if (analyticsPlugin == null) {
			return;
		}
		LogUtils.getInstance().d("-----------user logout()-----------");
		LogUtils.getInstance().setTestString(3,"-----------CHSYSAnalytics logout()-----------");
		analyticsPlugin.logout();
	}

}

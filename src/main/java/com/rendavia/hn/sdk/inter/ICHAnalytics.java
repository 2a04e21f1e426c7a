/*
 * Contract for an analytics plug-in, covering level, task, item and payment events plus login,
 * logout and level-up, with isSupportMethod telling callers which of these it handles.
 */
package com.rendavia.hn.sdk.inter;

/**
 * 统计插件
 */
public interface ICHAnalytics {
    boolean isSupportMethod(String methodName);

    void startLevel(String level);

    void finishLevel(String level);

    void failLevel(String level);

    void startTask(String task, String taskType);

    void finishTask(String task);

    void failTask(String task);

    void buy(String item, int itemNumber, double priceInVirtualCurrency);

    void use(String item, int itemNumber, double priceInVirtualCurrency);

    void bonus(String item, int itemNumber, double priceInVirtualCurrency, int trigger);

    void pay(double money, int source);

    void levelup(int level);

    void login(String playerId);

    void logout();
}

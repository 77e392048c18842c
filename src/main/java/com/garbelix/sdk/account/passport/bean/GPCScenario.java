/*
 * Lists the two passport scenarios, binding (0) and login (1); the web view activity compares
 * getScenario with the proxy's integer to choose its entry URL.
 */
package com.garbelix.sdk.account.passport.bean;

public enum GPCScenario {
    PassportScenarioBinding(0),
    PassportScenarioLogin(1);

    private int scenario;

    private GPCScenario(int scenario) {
        this.scenario = scenario;
    }

    public static GPCScenario[] getAllScenarios() {
        return new GPCScenario[]{PassportScenarioBinding, PassportScenarioLogin};
    }

    public int getScenario() {
        return scenario;
    }
}

/*
 * Pairs a label with an integer value; until set, the label is null and the value is 0.
 */
package com.garbelix.sdk.agreementsigning.bean;

public class GPCGuardianVerificationAboveAdolescence {

    public String label;
    public int value;

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "GPCGuardianVerificationAboveAdolescence{" +
                "label='" + label + '\'' +
                ", value=" + value +
                '}';
    }
}

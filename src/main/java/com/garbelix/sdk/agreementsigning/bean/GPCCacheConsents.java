/*
 * Holds two string lists of consents, one for agreed items and one for disagreed items, which
 * start empty rather than null.
 */
package com.garbelix.sdk.agreementsigning.bean;

import java.util.ArrayList;
import java.util.List;

public class GPCCacheConsents {
    public List<String> agrees; public List<String> disagrees;
    public GPCCacheConsents()
    {
        // Starting with empty lists lets callers iterate and print a fresh instance without null
        // checks. The setters store whatever list they get, including null.
        agrees= new ArrayList<String>();
        disagrees = new ArrayList<String>();
    }

    public List<String> getAgrees() {
        return agrees;
    }

    public List<String> getDisagrees() {
        return disagrees;
    }

    public void setAgrees(List<String> _agrees) {
        this.agrees = _agrees;
    }

    public void setDisagrees(List<String> _disagrees) {
        this.disagrees = _disagrees;
    }

    @Override
    public String toString() {
        return "GPCCacheConsents{" +
                "agrees=" + agrees +
                ", disagrees=" + disagrees +
                '}';
    }
}

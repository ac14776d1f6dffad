/*
 * Plain holder for a metric target, with an id, a tag and a rule id, which print writes as one
 * tab-separated line; any field never set prints as null.
 */
package com.brinera.cp.clients.admin.cpld.metric;

public class Target {
    
    String id;
    String tag;
    String ruleId;

    public Target() {
    }

    public void setId(String _v) {
        id = _v;
    }
    public String getId() {
        return id;
    }

    public void setRuleId(String _v) {
        ruleId = _v;
    }
    public String getRuleId() {
        return ruleId;
    }

    public void setTag(String _v) {
        tag = _v;
    }
    public String getTag() {
        return tag;
    }

    public void print() {
        System.out.println("Target->\tTag:"+getTag()+"\tId:"+getId()+"\truleId:"+getRuleId());
    }
    
}

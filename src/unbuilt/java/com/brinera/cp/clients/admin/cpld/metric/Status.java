/*
 * Holds the id, tag and rule id of one status entry through plain setters and getters. print
 * writes all three on one tab-separated line to standard output.
 */
package com.brinera.cp.clients.admin.cpld.metric;

import com.brinera.cp.results.client.BindingRelationship;

public class Status {

    BindingRelationship binding;
    String              id;
    String              tag;
    String              ruleId;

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
        // For tag "t", id "7" and rule id "r", this prints "Status->\tTag:t\tId:7\truleId:r".
        // Fields never set print as "null".
        System.out.println("Status->\t" + "Tag:"+getTag() +"\t" + "Id:"+getId() +"\t" + "ruleId:"+getRuleId() );
    }
}

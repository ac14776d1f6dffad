/*
 * Collects, for one class id, the related analyses, targets, statuses and indicators of a metric,
 * and hands itself to a cpld instance to load or save them. Each fetch and update method passes
 * this whole object to the matching cpld call, so anything the callee writes back lands on these
 * lists or fields. The cpld instance given to the constructor is the one every such call uses.
 */
package com.brinera.cp.clients.admin.cpld.metric;

import com.brinera.cp.api.CPException;
import com.brinera.cp.clients.admin.cpld.cpld;

import java.util.ArrayList;

public class MetricClass {

    cpld cpldInst;
    String classId;
    ArrayList<RelatedAnalysis> analysisList;
    ArrayList<Target> targetList;
    ArrayList<Status> statusList;
    ArrayList<Indicator> indicatorList;

    /**
     * All four lists start empty rather than null, so the add methods work at once; passing null
     * to a setter makes the matching add method throw NullPointerException.
     */
    public MetricClass(cpld _o) {
        cpldInst = _o;
        analysisList = new ArrayList<RelatedAnalysis>();
        targetList = new ArrayList<Target>();
        statusList = new ArrayList<Status>();
        indicatorList = new ArrayList<Indicator>();
    }

    public void setClassId(String _id) {
        classId = _id;
    }
    public String getClassId() {
        return classId;
    }

    public void addRelatedAnalysis(RelatedAnalysis _o) {
        analysisList.add(_o);
    }
    /**
     * The getters return the live lists, so changes a caller makes to them show up in this object.
     */
    public ArrayList<RelatedAnalysis> getRelatedAnalysis() {
        return analysisList;
    }
    public void setRelatedAnalysis(ArrayList<RelatedAnalysis> pList) {
        analysisList = pList;
    }
    public void fetchMetricRelatedAnalysis() throws CPException {
        cpldInst.getMetricRelatedAnalysis(this);
    }
    /**
     * Related analyses are the only collection here with an update call; targets, statuses and
     * indicators have fetch calls only.
     */
    public void updateMetricRelatedAnalysis() throws CPException {
        cpldInst.updateMetricRelatedAnalysis(this);
    }

    public void addTarget(Target _o) {
        targetList.add(_o);
    }
    public ArrayList<Target> getTargets() {
        return targetList;
    }
    public void setTargets(ArrayList<Target> pList) {
        targetList = pList;
    }
    public void fetchMetricTargets() throws CPException {
        cpldInst.getMetricTargets(this);
    }

    public void addStatus(Status _o) {
        statusList.add(_o);
    }
    public ArrayList<Status> getStatuses() {
        return statusList;
    }
    public void setStatuses(ArrayList<Status> pList) {
        statusList = pList;
    }
    public void fetchMetricStatuses() throws CPException {
        cpldInst.getMetricStatuses(this);
    }

    public void addIndicator(Indicator _o) {
        indicatorList.add(_o);
    }
    public ArrayList<Indicator> getIndicators() {
        return indicatorList;
    }
    public void setIndicators(ArrayList<Indicator> pList) {
        indicatorList = pList;
    }
    public void fetchMetricIndicators() throws CPException {
        cpldInst.getMetricIndicators(this);
    }

}

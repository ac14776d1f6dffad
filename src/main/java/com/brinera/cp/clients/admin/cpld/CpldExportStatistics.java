/*
 * Holds the progress of a deploy: a current time, the dimensions being built with their start
 * times and counts of processed and rejected records, the data load's start time and counts, and a
 * done flag. It only stores values. The setters keep the given list references as they are,
 * without copying, so later changes to those lists show through the getters.
 */
package com.brinera.cp.clients.admin.cpld;

import java.util.ArrayList;
import java.util.List;

public class CpldExportStatistics {
    private long currentTime;
    /**
     * dimensions and dimbuildStartTimes start as empty lists. The two dim-build record lists stay
     * null until their setters are called, so readers must handle null.
     */
    private List<String> dimensions = new ArrayList<String>();
    private List<Long> dimbuildStartTimes = new ArrayList<Long>();
    private List<Integer> processedDimBuildRecs;
    private List<Integer> rejectedDimBuildRecs;
    private long dataloadStartTime;
    private int processedDataloadRecs;
    private int rejectedDataloadRecs;
    /**
     * Defaults to false, which equals DEPLOY_STATE_IN_PROGRESS, so a new object reports isDone as
     * false.
     */
    private boolean deployState;

    /**
     * These are static but not final, so code elsewhere can reassign them. isDone compares against
     * nothing and just returns the stored flag.
     */
    public static boolean DEPLOY_STATE_IN_PROGRESS = false;
    public static boolean DEPLOY_STATE_DONE = true;

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setDimensions(List<String> dimensions) {
        this.dimensions = dimensions;
    }

    public List<String> getDimensions() {
        return dimensions;
    }

    public void setDimbuildStartTimes(List<Long> dimbuildStartTimes) {
        this.dimbuildStartTimes = dimbuildStartTimes;
    }

    public List<Long> getDimbuildStartTimes() {
        return dimbuildStartTimes;
    }


    public void setDataloadStartTime(long dataloadStartTime) {
        this.dataloadStartTime = dataloadStartTime;
    }

    public long getDataloadStartTime() {
        return dataloadStartTime;
    }

    public void setProcessedDataloadRecs(int processedDataloadRecs) {
        this.processedDataloadRecs = processedDataloadRecs;
    }

    public int getProcessedDataloadRecs() {
        return processedDataloadRecs;
    }

    public void setRejectedDataloadRecs(int rejectedDataloadRecs) {
        this.rejectedDataloadRecs = rejectedDataloadRecs;
    }

    public int getRejectedDataloadRecs() {
        return rejectedDataloadRecs;
    }

    public void setProcessedDimBuildRecs(List<Integer> processedDimBuildRecs) {
        this.processedDimBuildRecs = processedDimBuildRecs;
    }

    public List<Integer> getProcessedDimBuildRecs() {
        return processedDimBuildRecs;
    }

    public void setRejectedDimBuildRecs(List<Integer> rejectedDimBuildRecs) {
        this.rejectedDimBuildRecs = rejectedDimBuildRecs;
    }

    public List<Integer> getRejectedDimBuildRecs() {
        return rejectedDimBuildRecs;
    }

    public void setDeployState(boolean deployState) {
        this.deployState = deployState;
    }

    /**
     * Returns the stored flag, so setDeployState(DEPLOY_STATE_DONE) makes this true while those
     * constants keep their initial values.
     */
    public boolean isDone() {
        return deployState;
    }
}

/*
 * Read-only holder of the user's training totals and of the daily points for the chart. GraphData
 * is built through its constructor and has no setters, so each point is fixed once created.
 */
package com.calsalio.cbeauty.model.course;

import java.util.List;

/**
 * The user's training statistics: total time (seconds), number of trainings, days trained, and one
 * page of daily training time for the bar chart.
 */
public class CourseStatisticsModel {

    /**
     * In seconds, so 5400 is 90 minutes.
     */
    private int totalTime;
    private int totalCount;
    private int totalDay;
    private List<GraphData> list;

    public int getTotalTime() {
        return totalTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public List<GraphData> getList() {
        return list;
    }

    @Override
    public String toString() {
        // The list prints through GraphData.toString, so a date d with 300 seconds shows as
        // list=[d=300].
        return "CourseStatisticsModel{totalTime=" + totalTime + ", totalCount=" + totalCount
                + ", totalDay=" + totalDay + ", list=" + list + '}';
    }

    /** One day of the chart: its date and the seconds trained. */
    public static class GraphData {
        private String date;
        private int value;

        /**
         * The only way to set a point's values, since there are no setters.
         */
        public GraphData(String date, int value) {
            this.date = date;
            this.value = value;
        }

        public String getDate() {
            return date;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Joins date and seconds with '=', so date d with 300 seconds prints d=300.
            return date + "=" + value;
        }
    }
}

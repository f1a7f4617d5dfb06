/*
 * Holds a temperature and a list of advice entries, each wrapping one text line, with read-only
 * getters.
 */
package com.calsalio.cbeauty.model;

import java.util.List;

/** Home weather: temperature and skin-care advice lines. */
public class HomeWeatherDataModel {
    private float temp;
    private List<CareSkinAdviceList> careSkinAdviceList;

    public float getTemp() { return temp; }

    public List<CareSkinAdviceList> getCareSkinAdviceList() { return careSkinAdviceList; }

    @Override
    public String toString() { return "weather{" + temp + "," + careSkinAdviceList + "}"; }

    public static class CareSkinAdviceList {
        private String content;

        public String getContent() { return content; }

        @Override
        public String toString() { return content; }
    }
}

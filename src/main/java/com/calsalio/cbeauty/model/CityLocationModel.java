/*
 * Plain serializable holder of a city's name, index, code and English name, with a getter and
 * setter for each field.
 */
package com.calsalio.cbeauty.model;

import java.io.Serializable;

/** A city of the weather and the city picker: name, index letter ("☆" hot, "##" located), weather code. */
public class CityLocationModel implements Serializable {
    private String city;
    /**
     * Besides single letters this can hold the two-character "##", so code grouping by it should
     * not assume one A..Z letter.
     */
    private String cityIndex;
    private String cityCode;
    private String englishName;

    public String getCity() { return city; }

    public void setCity(String city) { this.city = city; }

    public String getCityIndex() { return cityIndex; }

    public void setCityIndex(String cityIndex) { this.cityIndex = cityIndex; }

    public String getCityCode() { return cityCode; }

    public void setCityCode(String cityCode) { this.cityCode = cityCode; }

    public String getEnglishName() { return englishName; }

    public void setEnglishName(String englishName) { this.englishName = englishName; }
}

/*
 * Wraps a response whose result object carries a city code and a county code, both as strings. The
 * snake_case field names match the JSON keys as written.
 */
package com.belrorel.souge.bean.seller;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CityCodeBean implements Serializable {

    public ResultBean result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultBean implements Serializable {

        public String city_code;
        public String county_code;
    }
}

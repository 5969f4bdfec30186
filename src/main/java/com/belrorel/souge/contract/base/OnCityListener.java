/*
 * Result callback for a city lookup: a City on success, or a bare error with no details.
 */
package com.belrorel.souge.contract.base;

import com.belrorel.souge.bean.base.City;

public interface OnCityListener {
    void onGetCity(City city);

    void onError();
}

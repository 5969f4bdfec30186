/*
 * Carries the Pigeon whose exhibition status changed; it is null unless the one-argument
 * constructor sets it.
 */
package com.belrorel.souge.bean.event;

import com.belrorel.souge.bean.loft.Pigeon;

public class EventLoftExhibitionStatusChangeSuccess {

    public Pigeon pigeon;

    public EventLoftExhibitionStatusChangeSuccess() {
    }

    public EventLoftExhibitionStatusChangeSuccess(Pigeon pigeon) {
        this.pigeon = pigeon;
    }
}

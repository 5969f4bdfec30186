/*
 * Extends the push SDK's compatible data-message callback service, adding nothing.
 */
package com.belrorel.souge.service.push;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoCompatibleDataMessageCallbackService extends CompatibleDataMessageCallbackService {

}

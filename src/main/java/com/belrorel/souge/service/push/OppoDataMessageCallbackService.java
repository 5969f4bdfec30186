/*
 * Extends the push SDK's data-message callback service without adding any behavior.
 */
package com.belrorel.souge.service.push;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoDataMessageCallbackService extends DataMessageCallbackService {
}

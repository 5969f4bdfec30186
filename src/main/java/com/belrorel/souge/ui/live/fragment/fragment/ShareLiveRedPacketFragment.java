/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.belrorel.souge.ui.live.fragment.fragment;

public class ShareLiveRedPacketFragment {
}

/*
 * Empty marker interface; implementing it imposes no methods.
 */
package com.belrorel.souge.contract;

public interface TestContract {
}

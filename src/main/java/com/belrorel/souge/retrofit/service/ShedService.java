/*
 * Declares a service interface with no methods, so it defines no requests.
 */
package com.belrorel.souge.retrofit.service;

public interface ShedService {
}

/*
 * Declares an interface in the network service package; it has no methods.
 */
package com.ixnevel.corelib.core.network.service;

public interface MockExamService {

}

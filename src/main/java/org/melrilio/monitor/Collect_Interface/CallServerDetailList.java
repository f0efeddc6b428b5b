/*
 * Single callback with no arguments and no result, run on its implementer when called.
 */
package org.melrilio.monitor.Collect_Interface;

public interface CallServerDetailList {
    void callServerForDetailList();

}

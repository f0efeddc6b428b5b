/*
 * Single-method callback through which an implementer receives an integer count.
 */
package org.melrilio.monitor.Collect_Interface;

public interface CallCountOnBack {
    void setCount(int count);

}

/*
 * Lets adapters and fragments ask the host activity to show another screen by position.
 */
package org.melrilio.monitor.Collect_Interface;

public interface CallBackConnection {
    void callFragment(int fragment_position, String update_server);
}

package org.melrilio.monitor.Collect_Interface;

public interface CallBackConnection {
    void callFragment(int i, String valueAction2);
}

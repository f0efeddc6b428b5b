package org.melrilio.monitor.Collect_Interface;

public interface TaskComplete<String> {
        /**
         * made to create custom interface to be usable in all and cross call back to user
         * @param onTaskComplete     collects the response and can be asigned for the task
         */
      void onTaskComplete(String onTaskComplete,String service_number);

}

package org.melrilio.monitor.Collect_Interface;

public interface TaskComplete<T> {
        /**
         * made to create custom interface to be usable in all and cross call back to user
         * @param result     collects the response and can be asigned for the task
         */
      void onTaskComplete(T result,T service_number);

}

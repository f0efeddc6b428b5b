package org.melrilio.monitor.model;

/**
 * The type of the adapters' server_model lists; the rows themselves are maps.
 */
public class server_Detail_Model {
}

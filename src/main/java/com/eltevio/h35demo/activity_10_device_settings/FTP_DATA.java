/*
 * Holds one set of FTP connection values, which Activity_10 reads from preferences into its
 * dialog.
 */
package com.eltevio.h35demo.activity_10_device_settings;

public class FTP_DATA {
    public String host = "";
    public int port    = 0;
    public String userName = "";
    public String password = "";
    public String path = "";
}

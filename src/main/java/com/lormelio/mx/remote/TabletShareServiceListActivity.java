package com.lormelio.mx.remote;

/**
 * The share service list as the tablet's file manager opens it.
 */
public class TabletShareServiceListActivity extends ShareServiceListActivity {
}

/*
 * A serializable result of an update check: a code, flags for whether an update or an upgrade
 * exists, and one UpdateData record for each. The records are created with the wrapper and are
 * never replaced, so the getters never return null. NotifyingDialogActivity receives it as an
 * intent extra.
 */
package com.qo.android.updates;

import java.io.Serializable;

public class UpdateXMLWrapper implements Serializable{
    private static final long serialVersionUID = 1L;

    public int code = 0;

    public boolean updateExists = false;

    public boolean upgradeExists = false;

    private final UpdateData updateData = new UpdateData();

    private final UpdateData upgradeData = new UpdateData();

    public final UpdateData getUpdateData(){
        return updateData;
    }

    public final UpdateData getUpgradeData(){
        return upgradeData;
    }

    /**
     * As a non-static inner class, each record holds its enclosing wrapper, which is serialized
     * along with it.
     */
    public class UpdateData implements Serializable{
        private static final long serialVersionUID = 1306054146164387749L;

        public boolean ready = false;

        public String title;

        public String message;

        public String version;

        public String url;

        public UpdateData(){
            super();
            this.ready = false;
            this.title = null;
            this.message = null;
            this.version = null;
            this.url = null;
        }

    }
}

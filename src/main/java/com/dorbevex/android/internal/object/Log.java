/*
 * Plain data object for one log row: the storage id, its session, name, user, date, type, details
 * and whether it was sent. Besides accessors, it can tell whether it marks the end of a session
 * and how many bytes its name and details take for the upload size check.
 */
package com.dorbevex.android.internal.object;

import com.dorbevex.android.internal.logger.Name;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * One log of the SDK: an event, error or internal record of a session.
 */
public class Log {
    /**
     * Row id in the log table, filled when the log is read back from storage.
     */
    private long databaseId;
    private long sessionLocalId;
    private String name;
    private String userId;
    private Date date;
    /**
     * Numeric type code stored as is in the log table's type column.
     */
    private int logType;
    private Details details;
    /**
     * True once the row is flagged as sent; read back from a 1 in the sent column.
     */
    private boolean sent;

    public long getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public long getSessionLocalId() {
        return sessionLocalId;
    }

    public void setSessionLocalId(long sessionLocalId) {
        this.sessionLocalId = sessionLocalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isEndSession() {
        // Compared ignoring case; a null name gives false.
        return Name.SYSTEM_END_SESSION.equalsIgnoreCase(name);
    }

    /** UTF-8 size of the name and the details, as the server's size limit counts them. */
    public int getRawDataLength() {
        try {
            // A null name counts as zero bytes; "é" counts as 2, since UTF-8 needs two bytes for
            // it.
            int length = name == null ? 0 : name.getBytes("UTF-8").length;
            // A negative details length counts as zero: name "abc" with details length -1 gives 3,
            // with 10 gives 13.
            return details == null ? length : length + Math.max(details.getRawDataLength(), 0);
        } catch (UnsupportedEncodingException exception) {
            // UTF-8 support is required on every Java platform, so this exception is only rethrown
            // unchecked.
            throw new RuntimeException(exception);
        }
    }
}

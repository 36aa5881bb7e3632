/*
 * Models one session: its logs, its start and end dates, and whether it is closed. updateEndDate
 * derives the end date from the start date and the dated logs, and getNotSentLogs selects the logs
 * still waiting to be sent. logs may be null, and each method that reads it checks for that and
 * falls back to false, an empty list or the start date.
 */
package com.dorbevex.android.internal.object;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.utils.Ln;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {

    private static final String TAG = DorbeVex.class.getName();

    /**
     * -1 marks a session that has not yet been given an id.
     */
    private long localId = -1;
    private String sessionId;
    private Date startDate;
    private Date endDate;
    private boolean closed = false;
    private List<Log> logs;

    public static long createLocalId() {
        // The id is the current time in milliseconds.
        return System.currentTimeMillis();
    }

    /**
     * Check if a session has an end session event.
     *
     * @return
     */
    public boolean hasEndSessionLog() {
        if (getLogs() != null) {
            for (Log log : getLogs()) {
                if (log.isEndSession()) {
                    return true;
                }
            }
        } else {
            // A null log list is logged as an error, and the method reports no end event.
            Ln.e(TAG, "called hasEndSession on an empty or null session : ");
        }

        return false;
    }

    /**
     * Compute the end date of the session: the date of the end session log if any,
     * otherwise the date of the last dated log, or the start date when there is none.
     */
    public void updateEndDate() {
        if(getStartDate()==null) {
            Ln.e(TAG, "start date is null. SessionID : " + getLocalId());
            // Without a start date the end date is left unchanged.
            return;
        }

        // Starts from the start date, then follows logs in list order. The first end-session log
        // decides the end date; otherwise the last dated log does, even if it is earlier, so logs
        // dated 2000 then 1500 after a start of 1000 give 1500.
        long endDate = getStartDate().getTime();
        if (logs != null && !logs.isEmpty()) {
            for (Log log : logs) {
                if(log.getDate()==null) {
                    Ln.e(TAG, "log without date with id : " + log.getDatabaseId());
                    continue;
                }
                if (log.isEndSession()) {
                    setEndDate(log.getDate());
                    return;
                } else {
                    endDate = log.getDate().getTime();
                }
            }
        } else {
            Ln.e(TAG, "empty session found with id : " + getLocalId());
        }
        setEndDate(new Date(endDate));
    }
    /**
     * get the non sent logs of the session.
     *
     * @return
     */
    public List<Log> getNotSentLogs() {
        // Keeps the list order; a null log list yields an empty list, not null.
        List<Log> gers = new ArrayList<>();

        if (logs == null) {
            return gers;
        }

        for (Log log : logs) {
            if (!log.isSent()) {
                gers.add(log);
            }
        }
        return gers;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long databaseId) {
        this.localId = databaseId;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String requestSessionId) {
        this.sessionId = requestSessionId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() { return endDate; }

    private void setEndDate(Date endDate) { this.endDate = endDate; }

    public List<Log> getLogs() {
        return logs;
    }

    public void setLogs(List<Log> logs) {
        this.logs = logs;
    }

    @Override
    public String toString() {
        // endDate is not included in this text.
        return "FASession{" +
            "databaseId=" + localId +
            ", sessionId='" + sessionId + '\'' +
            ", startDate=" + startDate +
            ", closed=" + closed +
            ", logs=" + logs +
            '}';
    }
}

/*
 * Supplies a fixed SQL statement chosen by an integer given at construction; the database object
 * is passed straight to the superclass.
 */
package data.events;

import T4.a_2;

import W2.u_2;

public final class DeleteSqlQuery extends a_2 {

    /**
     * The type never changes after construction, so g() returns the same statement on every call.
     */
    public final int queryType;

    public DeleteSqlQuery(u_2 database, int type) {
        super(database);
        this.queryType = type;
    }

    // Returns the SQL statement selected by the query type.
    @Override
    public final String g() {
        switch (this.queryType) {
            case 0:
                return "DELETE FROM events WHERE eventId = ?";
            case 1:
                return "DELETE FROM events";
            case 2:
                return "DELETE FROM events WHERE sessionId = ?";
            case 3:
                return "DELETE FROM live_update_state WHERE name = ?";
            case 4:
                return "DELETE FROM live_update_content WHERE name = ?";
            case 5:
                return "DELETE FROM live_update_state";
            case 6:
                return "DELETE FROM live_update_content";
            case 7:
                return "UPDATE richpush SET deleted = 1";
            // Any type outside 0 to 7, negatives included, falls through to deleting every
            // richpush row, whereas type 7 only sets deleted to 1.
            default:
                return "DELETE FROM richpush";
        }
    }
}

package messagecenter.ui;

import app.codec.EntryLists;
import enums.EntryList;

public enum MessageAction {
    MARK_READ,
    DELETE;

    /**
     * Built once from values(), which lists MARK_READ then DELETE.
     */
    private static final EntryList ENTRIES = EntryLists.create(values());
}

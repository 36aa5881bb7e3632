/*
 * Lazily formats a timing line for an in-app message: its id, its item count, and the elapsed
 * milliseconds.
 */
package app.assets;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class InAppMessageLog extends kf.m_2 implements Function0 {
    public final long startTime;

    public final List items;

    public final String messageId;

    public final long endTime;

    public InAppMessageLog(String str, List list, long j, long j2) {
        super(0);
        this.messageId = str;
        this.items = list;
        this.endTime = j;
        this.startTime = j2;
    }

    @Override
    public final Object invoke() {

        StringBuilder sb_builder = new StringBuilder();
        sb_builder.append("Inapp message ");
        sb_builder.append(this.messageId);
        sb_builder.append(": ");
        sb_builder.append(this.items.size());
        sb_builder.append(" in ");
        // Elapsed is endTime minus startTime, which is the constructor's third argument minus its
        // fourth: j=1500 and j2=1200 give 300. That value and "ms" are handed to Q6.a_2.o along
        // with the builder.
        return Q6.a_2.o(sb_builder, this.endTime - this.startTime, "ms");
    }
}

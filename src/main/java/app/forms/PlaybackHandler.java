/*
 * Collects flows for a product view holder, with the constructor's kind picking the reaction. Kind
 * 0 reports a tap for each value, and kind 1 copies an input state's enabled flag to the attached
 * view. Any other kind treats the value as a confirm decision: true runs the model's onConfirm
 * actions and false runs onDecline, both through runActions with null as the second argument.
 */
package app.forms;

import app.chat.AttachmentList;
import app.message.ConfirmModel;
import app.message.MessageModel;
import app.model.EventType;
import app.state.InputState;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PlaybackHandler implements FlowCollector {
    public final int kind;
    public final ProductViewHolder owner;

    public PlaybackHandler(ProductViewHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object emit(Object arg, Continuation continuation) {
        ProductViewHolder receiver = this.owner;
        switch (this.kind) {
            case 0: {
                receiver.reportEvent(EventType.TAP, null);
                return Unit.INSTANCE;
            }
            case 1: {
                InputState event = (InputState) arg;
                MessageView view = receiver.view;
                if (view != null) {
                    view.setEnabled(event.enabled);
                }
                return Unit.INSTANCE;
            }
            default: {
                boolean confirmed = (Boolean) arg;
                BaseMessage base = receiver;
                // The model must be a ConfirmModel, or the casts below throw ClassCastException.
                MessageModel message = base.model;
                AttachmentList it;
                if (confirmed) {
                    it = ((ConfirmModel) message).onConfirm;
                } else {
                    if (confirmed) {
                        throw new NoWhenBranchMatchedException();
                    }
                    it = ((ConfirmModel) message).onDecline;
                }
                base.runActions(it.items, null);
                return Unit.INSTANCE;
            }
        }
    }
}

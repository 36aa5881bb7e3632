/*
 * Checks what happens when a score is emitted through CompletionHandler for a question with a
 * range of 0 to 10. The answer is saved in the store under the session and the question id, the
 * selection is updated, and the element's events are reported. Each test builds the message with
 * question() from a list of events and sends a score with select(). The reported list collects
 * type=value strings from the callback.
 */
package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.answer.AnswerResult;
import app.answer.Attribute;
import app.answer.ScoreAnswer;
import app.message.ScoreModel;
import app.model.EventType;
import app.store.AnswerStore;
import com.urbanairship.json.JsonValue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;

public class CompletionHandlerTest {
  private final AnswerStore store = new AnswerStore();
  private final List<String> reported = new ArrayList<>();
  private final Attribute nps = new Attribute("nps");

  /**
   * The callback records each report and returns Unit, so that it fits the Kotlin function type.
   */
  private ScoreMessage question(ArrayList<String> events) {
    ScoreModel model = new ScoreModel(new ScoreModel.Content("nps-question", 0, 10), nps, new ScoreModel.Element(events));
    return new ScoreMessage(model, store, new ScoreMessage.Session("session-1"), (type, value) -> {
      reported.add(type + "=" + value);
      return Unit.INSTANCE;
    });
  }

  private static void select(ScoreMessage message, int score) throws InterruptedException {
    // A new handler is made for each emission; runBlocking on the unconfined dispatcher finishes
    // emit on this thread before the assertions run.
    BuildersKt.runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> new CompletionHandler(message, 0).emit(score, cont));
  }

  @Test
  public void npsScoreIsSavedSelectedAndReported() throws Exception {
    // form_input is listed once, so exactly one report is expected, named FORM_INPUT and carrying
    // the score.
    ScoreMessage message = question(new ArrayList<>(Collections.singletonList("form_input")));
    select(message, 9);
    ScoreAnswer answer = (ScoreAnswer) store.answers.get("session-1").get("nps-question");
    assertEquals(Integer.valueOf(9), answer.getScore());
    assertEquals(JsonValue.wrap(9), answer.getResult().getInfo().getAttributes().get(nps));
    assertEquals(Integer.valueOf(9), message.selection.getValue());
    assertEquals(Collections.singletonList("FORM_INPUT=9"), reported);
  }

  @Test
  public void outOfRangeScoreIsSavedWithoutResultAndSilentElementReportsNothing() throws Exception {
    ScoreMessage message = question(new ArrayList<>());
    // 11 is above the maximum of 10: the answer is still stored, but its result has no info, and
    // an element with no events reports nothing.
    select(message, 11);
    ScoreAnswer answer = (ScoreAnswer) store.answers.get("session-1").get("nps-question");
    assertEquals(new AnswerResult(null), answer.getResult());
    assertNull(answer.getResult().getInfo());
    assertEquals(Collections.emptyList(), reported);
  }
}

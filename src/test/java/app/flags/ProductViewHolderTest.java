/*
 * Checks flag evaluation through ProductViewHolder against a fixed config with two flags: promo,
 * which has variables and no time rule, and noel, whose time criteria run from 1000 to 2000. Each
 * evaluation builds a fresh ConfigResponse and holder with a clock that returns the given time. It
 * then runs the suspending flag() to completion on the unconfined dispatcher. A separate test
 * checks that FlagJsonParser rejects a definition without variables.
 */
package app.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonValue;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;

public class ProductViewHolderTest {
  private static final String FLAGS = "{\"feature_flags\":["
      + flag("promo", "\"variables\":{\"type\":\"fixed\",\"data\":{\"taux\":20}}")
      + "," + flag("noel", "\"variables\":{\"type\":\"fixed\"},\"time_criteria\":{\"start_timestamp\":1000,\"end_timestamp\":2000}")
      + "]}";

  /**
   * Wraps one flag definition in the outer fields that every entry carries; rest is spliced inside
   * the flag object, after its name and type.
   */
  private static String flag(String name, String rest) {
    return "{\"flag_id\":\"id-" + name + "\",\"created\":1,\"last_updated\":2,"
        + "\"flag\":{\"name\":\"" + name + "\",\"type\":\"static\"," + rest + "}}";
  }

  private static ProductViewHolder.FeatureFlag evaluate(String name, long now) throws Exception {
    ConfigResponse response = new ConfigResponse(JsonValue.parseString(FLAGS).requireMap());
    ProductViewHolder manager = new ProductViewHolder(() -> response, () -> now);
    // runBlocking with the unconfined dispatcher runs the suspending call on this thread and
    // returns its value.
    return BuildersKt.runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> manager.flag(name, cont));
  }

  @Test
  public void flagWithoutRuleIsEnabledWithItsData() throws Exception {
    ProductViewHolder.FeatureFlag promo = evaluate("promo", 5000);
    assertTrue(promo.isEligible());
    // The taux field of the data object is exposed as a variable, with its number kept as a JSON
    // value.
    assertEquals(JsonValue.wrap(20), promo.getVariables().get("taux"));
  }

  @Test
  public void unknownFlagIsDisabled() throws Exception {
    ProductViewHolder.FeatureFlag missing = evaluate("inconnu", 5000);
    // An unknown name yields a flag marked as absent and not eligible, not an exception.
    assertFalse(missing.getExists());
    assertFalse(missing.isEligible());
  }

  @Test
  public void timeCriteriaRuleEnablesOnlyInsideItsWindow() throws Exception {
    // 1500 lies inside the 1000 to 2000 window and 2500 lies after it; outside the window the flag
    // still exists but is not eligible.
    assertTrue(evaluate("noel", 1500).isEligible());
    assertFalse(evaluate("noel", 2500).isEligible());
    assertTrue(evaluate("noel", 2500).getExists());
  }

  @Test
  public void definitionWithoutVariablesIsRefused() {
    assertThrows(JsonException.class, () -> FlagJsonParser.fromJson(
        JsonValue.parseString("{\"flag_id\":\"x\",\"created\":1,\"last_updated\":1,\"flag\":{\"name\":\"x\",\"type\":\"static\"}}")));
  }
}

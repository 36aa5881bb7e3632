/*
 * Checks InAppMessageParser on JSON maps. A complete message with its button and an optional
 * on_success follow-up is read field by field, and a missing follow-up gives null. Malformed input
 * raises JsonException. map() parses a string and requires the result to be an object.
 */
package app.interop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.inapp.InAppMessage;
import com.urbanairship.json.JsonException;
import com.urbanairship.json.JsonMap;
import com.urbanairship.json.JsonValue;
import org.junit.Test;

public class InAppMessageParserTest {
  private static JsonMap map(String json) throws JsonException {
    return JsonValue.parseString(json).requireMap();
  }

  @Test
  public void parsesMessageWithItsButtonAndFollowUp() throws Exception {
    InAppMessage message = InAppMessageParser.INSTANCE.fromJson(map(
        "{\"interval\":3,\"message\":\"Activez les notifications\",\"button\":{\"text\":\"Activer\"},"
            + "\"on_success\":{\"name\":\"Merci\",\"button\":{\"text\":\"Fermer\",\"content_description\":\"fermer\"}}}"));
    assertEquals(3, message.getInterval());
    assertEquals("Activez les notifications", message.getMessage());
    assertEquals("Activer", message.getButton().getText());
    assertEquals("Merci", message.getOnSuccess().getName());
    // description is absent from the follow-up and reads as null instead of failing.
    assertNull(message.getOnSuccess().getDescription());
    assertEquals("fermer", message.getOnSuccess().getButton().getContentDescription());
    // Without on_success the follow-up is null, while the top-level button stays required.
    assertNull(InAppMessageParser.INSTANCE.fromJson(
        map("{\"interval\":1,\"message\":\"m\",\"button\":{\"text\":\"b\"}}")).getOnSuccess());
  }

  @Test
  public void refusesMalformedMessages() throws Exception {
    JsonMap noButton = map("{\"interval\":3,\"message\":\"m\"}");
    // The top-level button is required.
    assertThrows(JsonException.class, () -> InAppMessageParser.INSTANCE.fromJson(noButton));
    JsonMap textInterval = map("{\"interval\":\"trois\",\"message\":\"m\",\"button\":{\"text\":\"b\"}}");
    // interval must be a number; a string fails instead of being converted.
    assertThrows(JsonException.class, () -> InAppMessageParser.INSTANCE.fromJson(textInterval));
    JsonMap followUpWithoutButton = map(
        "{\"interval\":3,\"message\":\"m\",\"button\":{\"text\":\"b\"},\"on_success\":{\"name\":\"n\"}}");
    // A follow-up needs its own button, just as the message does.
    assertThrows(JsonException.class, () -> InAppMessageParser.INSTANCE.fromJson(followUpWithoutButton));
    // Truncated JSON already fails at parsing, before the parser is reached.
    assertThrows(JsonException.class, () -> JsonValue.parseString("{\"interval\":"));
  }
}

/*
 * Round-trips parcelables through a Parcel. roundTrip writes the object, rewinds the parcel and
 * rebuilds the object with the class's CREATOR. Each test then checks that every field that was
 * written is read back.
 */
package app.interop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiTypeParcelCreatorTest {

	private static <T> T roundTrip(Parcelable written, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			written.writeToParcel(parcel, 0);
			// Without rewinding, reading would start after the data that was written.
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			// The parcel goes back to the pool even if reading throws.
			parcel.recycle();
		}
	}

	@Test
	public void creatorRebuildsWhatWriteToParcelWrote() {
		StringPairParcel read = roundTrip(new StringPairParcel(3, "nom", "valeur"), StringPairParcel.CREATOR);
		assertEquals(3, read.count);
		assertEquals("nom", read.first);
		assertEquals("valeur", read.second);
	}

	@Test
	public void nullStringsAreLeftOutAndBooleansReadBack() {
		FaceBox box = new FaceBox();
		box.leftEdge = 10;
		box.bottomEdge = 40;
		box.visible = true;
		FaceBox read = roundTrip(box, FaceBox.CREATOR);
		assertEquals(10, read.leftEdge);
		assertEquals(40, read.bottomEdge);
		assertTrue(read.visible);
		// label was never set, and the test expects it to come back as null.
		assertNull(read.label);
	}
}

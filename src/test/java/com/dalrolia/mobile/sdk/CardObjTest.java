/*
 * Checks CardObj built from JSON: a full card must read back unchanged after a trip through an
 * Android Parcel and CREATOR, and keys that are missing, null or of the wrong type must leave
 * defaults. Robolectric supplies a working Parcel.
 */
package com.dalrolia.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardObjTest {

	@Test
	public void readsJsonAndTravelsThroughAParcel() throws Exception {
		CardObj card = new CardObj(new JSONObject(
				"{\"id\":4,\"name\":\"Thẻ Viettel\",\"key\":\"viettel\",\"description\":\"bảo trì\",\"status\":0}"));
		Parcel parcel = Parcel.obtain();
		card.writeToParcel(parcel, 0);
		// Rewinds to the start so createFromParcel reads the values that writeToParcel just wrote,
		// in the same order.
		parcel.setDataPosition(0);
		CardObj copy = CardObj.CREATOR.createFromParcel(parcel);
		assertEquals(4, copy.cId);
		assertEquals("Thẻ Viettel", copy.toString());
		assertEquals("viettel", copy.cKey);
		assertEquals("bảo trì", copy.cDesc);
		assertEquals(0, copy.status);
	}

	@Test
	public void missingNullAndWronglyTypedKeysKeepTheDefaults() throws Exception {
		// name is JSON null and status is a string, so both must keep their defaults, while id and
		// key are still read.
		CardObj card = new CardObj(new JSONObject("{\"id\":2,\"name\":null,\"status\":\"open\",\"key\":\"mobi\"}"));
		assertEquals(2, card.cId);
		assertNull(card.cName);
		assertEquals("mobi", card.cKey);
		assertNull(card.cDesc);
		assertEquals(0, card.status);
	}
}

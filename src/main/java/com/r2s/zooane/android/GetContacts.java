package com.r2s.zooane.android;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetContacts implements FREFunction {

	/**
	 * Returns the phone's contacts as a JSON array of {"name", "number"} pairs.
	 */
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject ret = null;
		try {
			JSONArray contacts = new JSONArray();
			Cursor cursor = context.getActivity().getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					JSONObject contact = new JSONObject();
					contact.put("name", cursor.getString(0));
					contact.put("number", cursor.getString(1));
					contacts.put(contact);
				}
				cursor.close();
			}
			ret = FREObject.newObject(contacts.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}

/*
 * Translates between the script's contact JSON and the contacts provider's tables. search first
 * collects matching contact ids with findContactIds, which queries either the contacts table or
 * the data rows. It then loads those ids in batches with readContacts, which turns each data row
 * into JSON through readRow and helpers that map numeric type codes to names. save works the other
 * way: it builds one batch of provider operations and applies it in a single applyBatch call. The
 * batch inserts a raw contact when the id is unknown, and for each key present deletes the old
 * rows of that kind before inserting new ones.
 */
package com.telnevel.plugin.jsplugin.imagcontacts.contact;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the device's contacts through Android's contacts provider (API 5 and later),
 * in the JSON form of the script's Contact: id, displayName, nickName, note, birthday, name
 * {formatted, familyName, givenName, middleName, honorificPrefix, honorificSuffix}, phoneNumbers,
 * emails, ims, urls and photos as [{type, value, pref}], addresses [{type, pref, formatted,
 * streetAddress, locality, region, postalCode, country}] and organizations [{type, pref, name,
 * department, title}]. Photos are read only.
 */
public class ContactAccessorSdk5 {

	private static final String TAG = "ContactAccessorSdk5";

	/* 可搜索的字段及其所在的数据行类型与列 */
	private static final String[][] SEARCH_COLUMNS = {
			{"name", StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, StructuredName.MIDDLE_NAME},
			{"nickName", Nickname.CONTENT_ITEM_TYPE, Nickname.NAME},
			{"phoneNumbers", Phone.CONTENT_ITEM_TYPE, Phone.NUMBER},
			{"emails", Email.CONTENT_ITEM_TYPE, Email.ADDRESS},
			{"addresses", StructuredPostal.CONTENT_ITEM_TYPE, StructuredPostal.FORMATTED_ADDRESS},
			{"ims", Im.CONTENT_ITEM_TYPE, Im.DATA},
			{"organizations", Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, Organization.TITLE, Organization.DEPARTMENT},
			{"note", Note.CONTENT_ITEM_TYPE, Note.NOTE},
			{"urls", Website.CONTENT_ITEM_TYPE, Website.URL},
			{"birthday", Event.CONTENT_ITEM_TYPE, Event.START_DATE},
	};

	/* 类型编号与名称，CUSTOM类型使用LABEL列的文字 */
	private static final int[] PHONE_TYPES = {Phone.TYPE_HOME, Phone.TYPE_MOBILE, Phone.TYPE_WORK, Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME, Phone.TYPE_PAGER, Phone.TYPE_OTHER, Phone.TYPE_MAIN};
	/**
	 * Each NAMES array must keep the length and order of the TYPES array before it, since typeName
	 * and typeCode pair them by index.
	 */
	private static final String[] PHONE_NAMES = {"home", "mobile", "work", "work fax", "home fax", "pager", "other", "main"};
	private static final int[] EMAIL_TYPES = {Email.TYPE_HOME, Email.TYPE_WORK, Email.TYPE_OTHER, Email.TYPE_MOBILE};
	private static final String[] EMAIL_NAMES = {"home", "work", "other", "mobile"};
	private static final int[] POSTAL_TYPES = {StructuredPostal.TYPE_HOME, StructuredPostal.TYPE_WORK, StructuredPostal.TYPE_OTHER};
	private static final String[] POSTAL_NAMES = {"home", "work", "other"};
	private static final int[] WEBSITE_TYPES = {Website.TYPE_HOMEPAGE, Website.TYPE_BLOG, Website.TYPE_PROFILE, Website.TYPE_HOME, Website.TYPE_WORK, Website.TYPE_FTP, Website.TYPE_OTHER};
	private static final String[] WEBSITE_NAMES = {"homepage", "blog", "profile", "home", "work", "ftp", "other"};
	private static final int[] ORGANIZATION_TYPES = {Organization.TYPE_WORK, Organization.TYPE_OTHER};
	private static final String[] ORGANIZATION_NAMES = {"work", "other"};
	/**
	 * Instant messaging rows are keyed by protocol instead of type, so here the protocol codes
	 * play the part of type codes.
	 */
	private static final int[] IM_PROTOCOLS = {Im.PROTOCOL_AIM, Im.PROTOCOL_MSN, Im.PROTOCOL_YAHOO, Im.PROTOCOL_SKYPE, Im.PROTOCOL_QQ, Im.PROTOCOL_GOOGLE_TALK, Im.PROTOCOL_ICQ, Im.PROTOCOL_JABBER, Im.PROTOCOL_NETMEETING};
	private static final String[] IM_NAMES = {"aim", "msn", "yahoo", "skype", "qq", "gtalk", "icq", "jabber", "netmeeting"};

	/* IN查询每批的联系人数，低于SQLite的参数上限 */
	private static final int BATCH = 500;

	private ContentResolver resolver;

	public ContactAccessorSdk5(Activity activity) {
		this.resolver = activity.getContentResolver();
	}

	/**
	 * Contacts whose given fields contain the filter text (any field when fields is empty or holds
	 * "*"; all contacts when the filter is empty), with those fields and the id. With multiple
	 * false at most one contact is returned. Without permission to read contacts the result is
	 * empty.
	 */
	public JSONArray search(JSONArray fields, JSONObject options) {
		// A missing filter is read as empty, which returns every contact; multiple defaults to
		// true.
		String filter = options.optString("filter", "");
		boolean multiple = options.optBoolean("multiple", true);
		Set<String> wanted = new HashSet<String>();
		for (int i = 0; i < fields.length(); i++) {
			wanted.add(fields.optString(i));
		}
		// Field names are matched exactly, so a wanted set such as {"emails"} limits both which
		// fields are searched and which keys are filled in.
		boolean all = wanted.isEmpty() || wanted.contains("*");

		JSONArray result = new JSONArray();
		try {
			List<String> ids = findContactIds(filter, wanted, all);
			// With multiple false, only the first id in display-name order is kept, before any
			// data rows are read.
			if (!multiple && ids.size() > 1) {
				ids = ids.subList(0, 1);
			}
			// Ids are read in slices of BATCH, one IN query each; 1200 ids take queries for ids
			// 0-499, 500-999 and 1000-1199.
			for (int start = 0; start < ids.size(); start += BATCH) {
				List<String> batch = ids.subList(start, Math.min(start + BATCH, ids.size()));
				// Each batch's map keeps its ids in order, so the display-name order holds across
				// batches.
				for (JSONObject contact : readContacts(batch, wanted, all).values()) {
					result.put(contact);
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "search: " + e.getMessage());
		}
		return result;
	}

	private List<String> findContactIds(String filter, Set<String> wanted, boolean all) {
		Uri uri;
		String selection;
		List<String> args = new ArrayList<String>();
		String idColumn;
		// An empty filter needs no data rows: one query on the contacts table lists every id.
		if (filter == null || filter.length() == 0) {
			uri = Contacts.CONTENT_URI;
			idColumn = Contacts._ID;
			selection = null;
		} else {
			uri = Data.CONTENT_URI;
			idColumn = Data.CONTACT_ID;
			// The filter is wrapped for a substring match, so "ann" becomes "%ann%" and matches
			// "Joanna".
			String like = "%" + filter + "%";
			StringBuilder where = new StringBuilder();
			// The id is compared exactly, not with LIKE, against the raw filter text.
			if (all || wanted.contains("id")) {
				where.append(Data.CONTACT_ID).append(" = ?");
				args.add(filter);
			}
			if (all || wanted.contains("displayName")) {
				appendOr(where).append(Data.DISPLAY_NAME).append(" LIKE ?");
				args.add(like);
			}
			for (String[] search : SEARCH_COLUMNS) {
				if (!all && !wanted.contains(search[0])) {
					continue;
				}
				// Each field adds (mimetype = ? AND (col LIKE ? OR ...)), so a column only matches
				// on rows of its own kind; nickName adds one LIKE and organizations three.
				appendOr(where).append("(").append(Data.MIMETYPE).append(" = ? AND (");
				// Arguments are added in the same order as their placeholders are written, which
				// positional ? binding depends on.
				args.add(search[1]);
				for (int i = 2; i < search.length; i++) {
					if (i > 2) {
						where.append(" OR ");
					}
					where.append(search[i]).append(" LIKE ?");
					args.add(like);
				}
				where.append("))");
			}
			// Only unknown field names were asked for, so there is nothing to match and no query
			// is run.
			if (where.length() == 0) {
				return new ArrayList<String>();
			}
			selection = where.toString();
		}
		// The data query returns one row per matching data row, so a contact with two matching
		// numbers comes back twice; the set drops repeats while the list keeps first-seen order.
		Set<String> ids = new HashSet<String>();
		List<String> ordered = new ArrayList<String>();
		// Only the id column is fetched; sorting by display name sets the order of the final
		// results.
		Cursor cursor = resolver.query(uri, new String[]{idColumn}, selection,
				args.toArray(new String[0]), Contacts.DISPLAY_NAME + " ASC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					if (ids.add(id)) {
						ordered.add(id);
					}
				}
			} finally {
				cursor.close();
			}
		}
		return ordered;
	}

	/**
	 * Writes the separator only between terms, so the first term has no leading OR.
	 */
	private static StringBuilder appendOr(StringBuilder where) {
		if (where.length() > 0) {
			where.append(" OR ");
		}
		return where;
	}

	/* 读取这些联系人的全部数据行，组装为JSON，顺序与ids相同 */
	private Map<String, JSONObject> readContacts(List<String> ids, Set<String> wanted, boolean all) {
		Map<String, JSONObject> contacts = new LinkedHashMap<String, JSONObject>();
		// One placeholder per id, so three ids give "?,?,?" and the ids are bound as arguments
		// rather than written into the SQL.
		StringBuilder in = new StringBuilder();
		for (String id : ids) {
			in.append(in.length() == 0 ? "?" : ",?");
			// Every id gets an object holding at least its id, so a contact with no readable rows
			// is still returned.
			JSONObject contact = new JSONObject();
			try {
				contact.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			contacts.put(id, contact);
		}
		if (ids.isEmpty()) {
			return contacts;
		}
		// A null projection reads every data column, because readRow needs the columns of every
		// row kind.
		Cursor cursor = resolver.query(Data.CONTENT_URI, null,
				Data.CONTACT_ID + " IN (" + in + ")", ids.toArray(new String[0]), null);
		if (cursor == null) {
			return contacts;
		}
		try {
			while (cursor.moveToNext()) {
				// Rows are matched to their contact by id text; a row whose id is outside this
				// batch is skipped.
				JSONObject contact = contacts.get(string(cursor, Data.CONTACT_ID));
				if (contact != null) {
					try {
						// A JSON error drops only this row; the rest of the contact is still read.
						readRow(cursor, contact, wanted, all);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			cursor.close();
		}
		return contacts;
	}

	private void readRow(Cursor cursor, JSONObject contact, Set<String> wanted, boolean all) throws JSONException {
		String mimetype = string(cursor, Data.MIMETYPE);
		// IS_PRIMARY becomes the pref flag of every list item built from this row.
		boolean pref = cursor.getInt(cursor.getColumnIndex(Data.IS_PRIMARY)) != 0;
		// The display name is the same on every row of a contact, so the first row supplies it and
		// later rows are ignored.
		if ((all || wanted.contains("displayName")) && !contact.has("displayName")) {
			contact.put("displayName", string(cursor, Data.DISPLAY_NAME));
		}
		// Single-valued kinds (name, nickname, note, birthday) overwrite their key, so the last
		// such row read wins; list kinds append instead.
		if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("name"))) {
			JSONObject name = new JSONObject();
			name.put("formatted", string(cursor, StructuredName.DISPLAY_NAME));
			name.put("familyName", string(cursor, StructuredName.FAMILY_NAME));
			name.put("givenName", string(cursor, StructuredName.GIVEN_NAME));
			name.put("middleName", string(cursor, StructuredName.MIDDLE_NAME));
			name.put("honorificPrefix", string(cursor, StructuredName.PREFIX));
			name.put("honorificSuffix", string(cursor, StructuredName.SUFFIX));
			contact.put("name", name);
		} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("nickName"))) {
			contact.put("nickName", string(cursor, Nickname.NAME));
		} else if (Note.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("note"))) {
			contact.put("note", string(cursor, Note.NOTE));
		} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("birthday"))) {
			// Only events of the birthday type fill birthday; other event types are skipped.
			if (cursor.getInt(cursor.getColumnIndex(Event.TYPE)) == Event.TYPE_BIRTHDAY) {
				contact.put("birthday", string(cursor, Event.START_DATE));
			}
		} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("phoneNumbers"))) {
			append(contact, "phoneNumbers", field(typeName(cursor, Phone.TYPE, Phone.LABEL, PHONE_TYPES, PHONE_NAMES), string(cursor, Phone.NUMBER), pref));
		} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("emails"))) {
			append(contact, "emails", field(typeName(cursor, Email.TYPE, Email.LABEL, EMAIL_TYPES, EMAIL_NAMES), string(cursor, Email.ADDRESS), pref));
		} else if (Im.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("ims"))) {
			append(contact, "ims", field(typeName(cursor, Im.PROTOCOL, Im.CUSTOM_PROTOCOL, IM_PROTOCOLS, IM_NAMES), string(cursor, Im.DATA), pref));
		} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("urls"))) {
			append(contact, "urls", field(typeName(cursor, Website.TYPE, Website.LABEL, WEBSITE_TYPES, WEBSITE_NAMES), string(cursor, Website.URL), pref));
		} else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("photos"))) {
			// A photo row with no image bytes adds nothing; a present photo is reported as the
			// contact's photo URI, not its data.
			if (!cursor.isNull(cursor.getColumnIndex(Photo.PHOTO))) {
				Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, cursor.getLong(cursor.getColumnIndex(Data.CONTACT_ID)));
				Uri photoUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
				append(contact, "photos", field("url", photoUri.toString(), pref));
			}
		} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("addresses"))) {
			JSONObject address = new JSONObject();
			address.put("pref", pref);
			address.put("type", typeName(cursor, StructuredPostal.TYPE, StructuredPostal.LABEL, POSTAL_TYPES, POSTAL_NAMES));
			address.put("formatted", string(cursor, StructuredPostal.FORMATTED_ADDRESS));
			address.put("streetAddress", string(cursor, StructuredPostal.STREET));
			address.put("locality", string(cursor, StructuredPostal.CITY));
			address.put("region", string(cursor, StructuredPostal.REGION));
			address.put("postalCode", string(cursor, StructuredPostal.POSTCODE));
			address.put("country", string(cursor, StructuredPostal.COUNTRY));
			append(contact, "addresses", address);
		} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype) && (all || wanted.contains("organizations"))) {
			JSONObject organization = new JSONObject();
			organization.put("pref", pref);
			organization.put("type", typeName(cursor, Organization.TYPE, Organization.LABEL, ORGANIZATION_TYPES, ORGANIZATION_NAMES));
			organization.put("name", string(cursor, Organization.COMPANY));
			organization.put("department", string(cursor, Organization.DEPARTMENT));
			organization.put("title", string(cursor, Organization.TITLE));
			append(contact, "organizations", organization);
		}
	}

	/* 列表字段始终为数组，即使只有一项 */
	private static void append(JSONObject contact, String key, JSONObject item) throws JSONException {
		// optJSONArray gives null when the key is missing or holds a non-array, and in both cases
		// a new array is put under the key.
		JSONArray array = contact.optJSONArray(key);
		if (array == null) {
			array = new JSONArray();
			contact.put(key, array);
		}
		array.put(item);
	}

	private static JSONObject field(String type, String value, boolean pref) throws JSONException {
		JSONObject field = new JSONObject();
		field.put("type", type);
		field.put("value", value);
		field.put("pref", pref);
		return field;
	}

	private static String string(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		// A column the cursor lacks reads as null instead of throwing.
		return index < 0 ? null : cursor.getString(index);
	}

	private static String typeName(Cursor cursor, String typeColumn, String labelColumn, int[] types, String[] names) {
		// A listed code gives its name through the shared index, so Phone.TYPE_MOBILE maps to
		// "mobile".
		int index = cursor.getColumnIndex(typeColumn);
		if (index >= 0 && !cursor.isNull(index)) {
			int type = cursor.getInt(index);
			for (int i = 0; i < types.length; i++) {
				if (types[i] == type) {
					return names[i];
				}
			}
		}
		// Unlisted codes, the custom code among them, and rows with no type fall back to the label
		// text, then to "other".
		String label = string(cursor, labelColumn);
		return label != null ? label : "other";
	}

	/* 名称对应的类型编号，未知的名称为CUSTOM，名称写入LABEL列 */
	private static int typeCode(String name, int[] types, String[] names, int custom) {
		for (int i = 0; i < names.length; i++) {
			// Names are compared without regard to case, so "Mobile" maps to the mobile code; a
			// null name matches nothing and gives the custom code.
			if (names[i].equalsIgnoreCase(name)) {
				return types[i];
			}
		}
		return custom;
	}

	/**
	 * Creates the contact, or replaces the data of an existing one (found by id) for every key the
	 * JSON holds. Returns the contact's id.
	 */
	public String save(JSONObject contact) throws RemoteException, OperationApplicationException {
		String id = contact.optString("id", null);
		// An id with no raw contact behind it is handled as a new contact, the same as a missing
		// id.
		String rawId = id != null ? rawContactIdOf(id) : null;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		if (rawId == null) {
			// The new raw contact is always operation 0, which every later data insert refers back
			// to through insert.
			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null)
					.build());
		}

		JSONObject name = contact.optJSONObject("name");
		String displayName = contact.optString("displayName", null);
		if (name != null || displayName != null) {
			// The name object's formatted text wins; without it, or without a name object,
			// displayName is used.
			String formatted = name != null ? name.optString("formatted", displayName) : displayName;
			// Each kind first deletes its old rows for an existing contact and then inserts the
			// new ones, both in the same batch, so the deletes run first.
			replace(ops, rawId, StructuredName.CONTENT_ITEM_TYPE);
			ops.add(insert(rawId, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.DISPLAY_NAME, formatted)
					.withValue(StructuredName.GIVEN_NAME, name != null ? name.optString("givenName", null) : null)
					.withValue(StructuredName.FAMILY_NAME, name != null ? name.optString("familyName", null) : null)
					.withValue(StructuredName.MIDDLE_NAME, name != null ? name.optString("middleName", null) : null)
					.withValue(StructuredName.PREFIX, name != null ? name.optString("honorificPrefix", null) : null)
					.withValue(StructuredName.SUFFIX, name != null ? name.optString("honorificSuffix", null) : null)
					.build());
		}
		// has() decides for the scalar keys, so even an empty nickname replaces the old one.
		if (contact.has("nickName")) {
			replace(ops, rawId, Nickname.CONTENT_ITEM_TYPE);
			ops.add(insert(rawId, Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, contact.optString("nickName")).build());
		}
		if (contact.has("note")) {
			replace(ops, rawId, Note.CONTENT_ITEM_TYPE);
			ops.add(insert(rawId, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, contact.optString("note")).build());
		}
		if (contact.has("birthday")) {
			// Only birthday events are deleted, so other events of an existing contact stay.
			if (rawId != null) {
				ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
						.withSelection(Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ? AND " + Event.TYPE + " = ?",
								new String[]{rawId, Event.CONTENT_ITEM_TYPE, String.valueOf(Event.TYPE_BIRTHDAY)})
						.build());
			}
			ops.add(insert(rawId, Event.CONTENT_ITEM_TYPE)
					.withValue(Event.TYPE, Event.TYPE_BIRTHDAY)
					.withValue(Event.START_DATE, contact.optString("birthday"))
					.build());
		}
		// A list kind is replaced only when an array is given; an empty array deletes every row of
		// that kind.
		saveTyped(ops, rawId, contact.optJSONArray("phoneNumbers"), Phone.CONTENT_ITEM_TYPE, Phone.TYPE, Phone.LABEL, PHONE_TYPES, PHONE_NAMES, Phone.TYPE_CUSTOM, Phone.NUMBER);
		saveTyped(ops, rawId, contact.optJSONArray("emails"), Email.CONTENT_ITEM_TYPE, Email.TYPE, Email.LABEL, EMAIL_TYPES, EMAIL_NAMES, Email.TYPE_CUSTOM, Email.ADDRESS);
		JSONArray ims = contact.optJSONArray("ims");
		if (ims != null) {
			replace(ops, rawId, Im.CONTENT_ITEM_TYPE);
			for (int i = 0; i < ims.length(); i++) {
				JSONObject im = ims.optJSONObject(i);
				if (im != null) {
					// Im rows keep the protocol in the type slot's place and are all given the
					// fixed type TYPE_OTHER.
					ops.add(typed(insert(rawId, Im.CONTENT_ITEM_TYPE), im, Im.PROTOCOL, Im.CUSTOM_PROTOCOL, IM_PROTOCOLS, IM_NAMES, Im.PROTOCOL_CUSTOM)
							.withValue(Im.TYPE, Im.TYPE_OTHER)
							.withValue(Im.DATA, im.optString("value", null)).build());
				}
			}
		}
		saveTyped(ops, rawId, contact.optJSONArray("urls"), Website.CONTENT_ITEM_TYPE, Website.TYPE, Website.LABEL, WEBSITE_TYPES, WEBSITE_NAMES, Website.TYPE_CUSTOM, Website.URL);
		JSONArray addresses = contact.optJSONArray("addresses");
		if (addresses != null) {
			replace(ops, rawId, StructuredPostal.CONTENT_ITEM_TYPE);
			for (int i = 0; i < addresses.length(); i++) {
				JSONObject address = addresses.optJSONObject(i);
				if (address != null) {
					ops.add(typed(insert(rawId, StructuredPostal.CONTENT_ITEM_TYPE), address, StructuredPostal.TYPE, StructuredPostal.LABEL, POSTAL_TYPES, POSTAL_NAMES, StructuredPostal.TYPE_CUSTOM)
							.withValue(StructuredPostal.FORMATTED_ADDRESS, address.optString("formatted", null))
							.withValue(StructuredPostal.STREET, address.optString("streetAddress", null))
							.withValue(StructuredPostal.CITY, address.optString("locality", null))
							.withValue(StructuredPostal.REGION, address.optString("region", null))
							.withValue(StructuredPostal.POSTCODE, address.optString("postalCode", null))
							.withValue(StructuredPostal.COUNTRY, address.optString("country", null))
							.build());
				}
			}
		}
		JSONArray organizations = contact.optJSONArray("organizations");
		if (organizations != null) {
			replace(ops, rawId, Organization.CONTENT_ITEM_TYPE);
			for (int i = 0; i < organizations.length(); i++) {
				JSONObject organization = organizations.optJSONObject(i);
				if (organization != null) {
					ops.add(typed(insert(rawId, Organization.CONTENT_ITEM_TYPE), organization, Organization.TYPE, Organization.LABEL, ORGANIZATION_TYPES, ORGANIZATION_NAMES, Organization.TYPE_CUSTOM)
							.withValue(Organization.COMPANY, organization.optString("name", null))
							.withValue(Organization.DEPARTMENT, organization.optString("department", null))
							.withValue(Organization.TITLE, organization.optString("title", null))
							.build());
				}
			}
		}

		// All operations go to the provider in one call, in list order; a failure is thrown to the
		// caller.
		ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
		if (rawId == null) {
			// The first result is the raw contact insert, and its URI ends with the new raw
			// contact id.
			rawId = String.valueOf(ContentUris.parseId(results[0].uri));
		}
		// The contact id is read back from the raw contact; null means no row was found.
		return contactIdOf(rawId);
	}

	/* 新联系人的数据行引用第一个操作插入的原始联系人 */
	private static ContentProviderOperation.Builder insert(String rawId, String mimetype) {
		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		if (rawId == null) {
			// The back reference makes the provider fill in the id produced by operation 0 of the
			// same batch.
			builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
		} else {
			builder.withValue(Data.RAW_CONTACT_ID, rawId);
		}
		return builder.withValue(Data.MIMETYPE, mimetype);
	}

	/* 已有联系人先删除该类型的旧数据行 */
	private static void replace(List<ContentProviderOperation> ops, String rawId, String mimetype) {
		// A new contact has no old rows, so nothing is deleted.
		if (rawId != null) {
			ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
					.withSelection(Data.RAW_CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", new String[]{rawId, mimetype})
					.build());
		}
	}

	/**
	 * Replaces the contact's rows of one kind with the typed fields given, each holding its text
	 * under "value". A missing array leaves the rows as they are.
	 */
	private static void saveTyped(List<ContentProviderOperation> ops, String rawId, JSONArray fields, String mimetype,
			String typeColumn, String labelColumn, int[] types, String[] names, int custom, String valueColumn) {
		if (fields != null) {
			replace(ops, rawId, mimetype);
			for (int i = 0; i < fields.length(); i++) {
				JSONObject field = fields.optJSONObject(i);
				// Items that are not JSON objects are skipped without error.
				if (field != null) {
					ops.add(typed(insert(rawId, mimetype), field, typeColumn, labelColumn, types, names, custom)
							.withValue(valueColumn, field.optString("value", null)).build());
				}
			}
		}
	}

	private static ContentProviderOperation.Builder typed(ContentProviderOperation.Builder builder, JSONObject field,
			String typeColumn, String labelColumn, int[] types, String[] names, int custom) {
		// A missing type is stored as other; an unknown one such as "car" is stored as the custom
		// code, with its text in the label column.
		String type = field.optString("type", "other");
		int code = typeCode(type, types, names, custom);
		builder.withValue(typeColumn, code);
		if (code == custom) {
			builder.withValue(labelColumn, type);
		}
		// Only a true pref writes IS_PRIMARY; false leaves the column at the provider's default.
		if (field.optBoolean("pref", false)) {
			builder.withValue(Data.IS_PRIMARY, 1);
		}
		return builder;
	}

	private String rawContactIdOf(String contactId) {
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
				RawContacts.CONTACT_ID + " = ?", new String[]{contactId}, null);
		if (cursor == null) {
			return null;
		}
		try {
			// When the contact has several raw contacts, the first row returned is used, and all
			// of save's row changes go to it.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private String contactIdOf(String rawContactId) {
		Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts.CONTACT_ID},
				RawContacts._ID + " = ?", new String[]{rawContactId}, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Deletes the contact with this id; false when there is none.
	 */
	public boolean remove(String id) {
		// Deleting by contact id removes every raw contact of that contact; the result is true
		// when at least one row was deleted.
		return resolver.delete(RawContacts.CONTENT_URI, RawContacts.CONTACT_ID + " = ?", new String[]{id}) > 0;
	}
}

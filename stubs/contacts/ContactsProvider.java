package contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It keeps contacts and their data rows in an in-memory SQLite database and answers
 * the two queries Main1 makes: the contacts filter URI and the data URI. Runs and tests register it
 * with Robolectric.setupContentProvider and put contacts in with addContact, as the device's own
 * contacts app would.
 */
public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
		return true;
	}

	/** Adds a contact with one phone number row and returns its id. */
	public long addContact(String displayName, String number) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", displayName);
		long id = db.insert("contacts", null, contact);
		ContentValues phone = new ContentValues();
		phone.put("contact_id", id);
		phone.put("mimetype", "vnd.android.cursor.item/phone_v2");
		phone.put("data1", number);
		db.insert("data", null, phone);
		return id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// contacts/filter/<term>: the contacts whose display name, spaces removed, contains the term
		if (uri.getPathSegments().size() == 3 && "filter".equals(uri.getPathSegments().get(1))) {
			return db.rawQuery("SELECT _id, display_name FROM contacts"
					+ " WHERE instr(replace(display_name, ' ', ''), ?) > 0",
					new String[] { uri.getLastPathSegment() });
		}
		// data: the data rows with their contact's display name, under the caller's selection
		if ("data".equals(uri.getLastPathSegment())) {
			String rows = "SELECT data._id AS _id, contact_id, mimetype, data1, display_name"
					+ " FROM data JOIN contacts ON contacts._id = data.contact_id";
			return db.rawQuery("SELECT * FROM (" + rows + ")"
					+ (selection == null ? "" : " WHERE " + selection), selectionArgs);
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, whereas the device's contacts provider returns the MIME type
		// of its contact and data URIs.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Throws for inserts made through a resolver, unlike the device's provider, which accepts
		// new contacts; addContact is the only way rows get in.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}

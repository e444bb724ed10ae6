/*
 * Exposes the SDK's SQLite tables for test data, neighbouring cells, reports, custom messages and
 * heartbeats through Android's content provider interface. onCreate registers numeric match codes
 * under the authority from ContentUriResolver. Each of query, insert, update and delete maps the
 * matched code to a table name, adds an "_id==" filter for the numeric "/#" forms, and runs the
 * operation on the database from CustomerConnectDbHelper. All four data methods hold the same
 * static lock, so they run one at a time across every instance. Database errors inside an
 * operation are logged and not rethrown, while unknown URIs still throw IllegalArgumentException.
 */
package com.tallenex.customerconnectsdk.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.tallenex.customerconnectsdk.configuration.ConfigurationManager;
import com.tallenex.customerconnectsdk.util.CCLog;
import com.tallenex.customerconnectsdk.util.CrashlyticsLogger;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Content provider giving access to the SDK's SQLite tables.
 */
public class CCContentProvider extends ContentProvider {
  //Lock used for synchronization of method calls
  private static final Object lock = new Object();
  
  /**
   * Assigned at the end of onCreate; every data method dereferences it, so they all depend on
   * onCreate having run first.
   */
  private CustomerConnectDbHelper dbHelper;

  /**
   * The URIs the app will be listening to
   */
  private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


  /**
   * Check that all of the columns requested are in the database otherwise throw
   * an exception.
   * 
   * @param projection The columns to compare to those in the database
   * @param availableProjection The available columns
   */
  private void checkProjection(String[] projection, String[] availableProjection) {
	  // A null projection means all columns, and a null list of known columns skips the check, so
	  // in either case the method passes without throwing.
	  if (projection != null && availableProjection != null) {
	  	HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
	  	HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(availableProjection));
	  
	  	// The comparison is by set, so order and duplicates are ignored: {"_id","_id","text"}
	  	// passes against the custom message columns, while {"_id","body"} throws. When this is
	  	// called from query, query's catch block catches the exception, so the caller gets a null
	  	// cursor instead.
	  	if (! availableColumns.containsAll(requestedColumns)) {
	  		throw new IllegalArgumentException("Unknown columns in projection");
	  	}
	  }
  }

  @Override
  public synchronized int delete(Uri uri, String selection,
								 String[] selectionArgs) {
	// The static lock is shared by query, insert, update and delete, so a delete never overlaps
	// another instance's read or write.
	synchronized (lock) {
		String tableName = null;
		String id = null;
		int uriMatch = uriMatcher.match(uri);
		// Code 9 leaves tableName null; it is handled separately below by clearing every table
		// through the helper.
		switch (uriMatch) {
			case 9: // deleteAll
				break;
			case 300: // neighbourCell
				tableName = "neighbouring_cell_table";
				break;
			case 301: // neighbourCell/#
				// The "#" pattern in UriMatcher only matches digits, so this last segment is
				// always a numeric row id.
				id = uri.getLastPathSegment();
				tableName = "neighbouring_cell_table";
				break;
			case 10: // test
				tableName = "test_data_table";
				break;
			case 11: // test/#
				id = uri.getLastPathSegment();
				tableName = "test_data_table";
				break;
			case 700: // report
				tableName = "report_table";
				break;
			case 701: // report/#
				id = uri.getLastPathSegment();
				tableName = "report_table";
				break;
			case 1700: // heartbeat
				tableName = "heartbeat_table";
				break;
			case 1701: // heartbeat/#
				id = uri.getLastPathSegment();
				tableName = "heartbeat_table";
				break;
			case 1400: // customMessage
				tableName = "custom_message_table";
				break;
			case 1401: // customMessage/#
				id = uri.getLastPathSegment();
				tableName = "custom_message_table";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int retVal = 0;
		SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
		if (writableDB != null) {
			try {
				// For deleteAll the helper wipes everything and retVal stays 0, because no row
				// count comes back.
				if (uriMatch == 9) {
					dbHelper.clearAllData(getContext());
				} else if (id == null) {
					// Without an id, the caller's selection and arguments are used as given; a
					// null selection makes SQLiteDatabase.delete remove every row of the table.
					retVal = writableDB.delete(tableName, selection, selectionArgs);
				} else if (TextUtils.isEmpty(selection)) {
					retVal = writableDB.delete(tableName, "_id==" + id, null);
				} else {
					// The id and the caller's filter are combined: for report/5 with selection
					// "category=?" the clause becomes "_id==5 and category=?", and selectionArgs
					// bind only the caller's placeholders.
					retVal = writableDB.delete(tableName, "_id==" + id + " and " + selection,
							selectionArgs);
				}
				// Observers of the exact URI passed in are notified, including after deleteAll.
				if (getContext() != null && getContext().getContentResolver() != null) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
			}
			catch (Throwable t) {
				// Any failure, including a runtime exception from SQLite, is logged and recorded,
				// and the method returns 0 instead of throwing.
				CCLog.e(getContext(), "THORW:" + t.getMessage());
				CrashlyticsLogger.recordException(t);
				// clear all data if out of space
				if (t instanceof SQLiteFullException) {
					dbHelper.clearAllData(getContext());
				}
			}

		} else {
			CCLog.e(getContext(), "CC_CONTENT_PROVIDER CANNOT OPEN WRITABLE DATABASE FOR DELETE URI:" + uri.toString());
		}
		return retVal;
	}
  }

  @Override
  public String getType(Uri uri) {
	int uriMatch = uriMatcher.match(uri);
	String retVal = "";
	// Only the collection forms have a MIME type; the "/#" item URIs, deleteAll and rawQuery fall
	// through to default and throw.
	switch (uriMatch) {
		case 300:
			retVal = "vnd.android.cursor.dir/neighbourCell";
			break;
		case 10:
			retVal = "vnd.android.cursor.dir/test";
			break;
		case 700:
			retVal = "vnd.android.cursor.dir/report";
			break;
		case 1700:
			retVal = "vnd.android.cursor.dir/heartbeat";
			break;
		case 1400:
			retVal = "vnd.android.cursor.dir/customMessage";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
	}
	return retVal;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
	synchronized (lock) {
		String tableName = null;
		String baseURI = null;
		int uriMatch = uriMatcher.match(uri);
		// Only collection URIs are accepted, and an "/#" form throws here, because SQLite assigns
		// the row id.
		switch (uriMatch) {
			case 300:
				tableName = "neighbouring_cell_table";
				baseURI = "neighbourCell";
				break;
			case 10:
				tableName = "test_data_table";
				baseURI = "test";
				break;
			case 700:
				tableName = "report_table";
				baseURI = "report";
				break;
			case 1700:
				tableName = "heartbeat_table";
				baseURI = "heartbeat";
				break;
			case 1400:
				tableName = "custom_message_table";
				baseURI = "customMessage";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		long id = -1;
		SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
		Uri retVal = null;
		if (writableDB != null) {
			try {
				// SQLiteDatabase.insert returns the new row id, or -1 when it could not write the
				// row without throwing.
				id = writableDB.insert(tableName, null, values);
				if (id == -1) {
					CCLog.e(getContext(), "ERROR INSERTING ROW. BASEPATH: " + baseURI + " VALUES: " + values);
				}
				// The result is a path-only Uri with no scheme or authority, for example
				// "report/42"; after a failed insert it is still built and ends in "/-1". It is
				// null only when an exception was caught or the database could not be opened.
				retVal = Uri.parse(baseURI + "/" + id);
				if (getContext() != null && getContext().getContentResolver() != null) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
			}
			catch (Throwable t) {
				CCLog.e(getContext(), "THORW:" + t.getMessage());
				CrashlyticsLogger.recordException(t);
				// clear all data if out of space
				if (t instanceof SQLiteFullException) {
					dbHelper.clearAllData(getContext());
				}
			}
		} else {
			CCLog.e(getContext(), "CC_CONTENT_PROVIDER CANNOT OPEN WRITABLE DATABASE FOR INSERT URI:" + uri.toString());
		}
		return retVal;
	}
  }

  @Override
  public boolean onCreate() {
	// The authority is the app's package name plus ".nspirecontentprovider";
	// ContentUriResolver.getContentUri builds its URIs from the same string, so those URIs match
	// the registrations below.
	String authority = ContentUriResolver.getInstance(getContext()).getAuthority();

	try
	{
		// Each collection path and its "/#" row form get codes N and N+1 (10/11, 300/301, 700/701,
		// 1400/1401, 1700/1701); every switch in this class relies on these values, as does
		// ContentUriResolver.getContentUri.
		uriMatcher.addURI(authority, "deleteAll", 9);
		uriMatcher.addURI(authority, "test", 10);
		uriMatcher.addURI(authority, "test/#", 11);
		uriMatcher.addURI(authority, "neighbourCell", 300);
		uriMatcher.addURI(authority, "neighbourCell/#", 301);
		uriMatcher.addURI(authority, "rawQuery", 1500);
		uriMatcher.addURI(authority, "report", 700);
		uriMatcher.addURI(authority, "report/#", 701);
		uriMatcher.addURI(authority, "customMessage", 1400);
		uriMatcher.addURI(authority, "customMessage/#", 1401);
		uriMatcher.addURI(authority, "heartbeat", 1700);
		uriMatcher.addURI(authority, "heartbeat/#", 1701);
		// If anything in this block throws, the error is only recorded and the provider carries
		// on.
		ConfigurationManager.getInstance().loadFromPrefIfNotLoaded(getContext());
	}
	catch (Throwable t)
	{
		CrashlyticsLogger.recordException(t);
	}
	// Assigned outside the try, so the helper exists even when URI registration or configuration
	// loading failed.
	dbHelper = CustomerConnectDbHelper.getInstance(getContext());

	return false;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
					  String[] selectionArgs, String sortOrder) {
	synchronized (lock) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		int uriMatch = uriMatcher.match(uri);
		String[] availableColumns = null;
		String sqlWhere = null;
		String id = null;
		String tableName = null;
		boolean isRawQuery = false;

		// Item forms set sqlWhere to an id filter; rawQuery sets only the flag and uses no table
		// or column list.
		switch (uriMatch) {
			case 301:
				id = uri.getLastPathSegment();
				tableName = "neighbouring_cell_table";
				availableColumns = NeighbouringCellColumns.columns;
				sqlWhere = "_id==" + id;
				break;
			case 300:
				tableName = "neighbouring_cell_table";
				availableColumns = NeighbouringCellColumns.columns;
				break;
			case 11:
				id = uri.getLastPathSegment();
				tableName = "test_data_table";
				availableColumns = TestDataColumns.columns;
				sqlWhere = "_id==" + id;
				break;
			case 10:
				tableName = "test_data_table";
				availableColumns = TestDataColumns.columns;
				break;
			case 1500: // rawQuery
				isRawQuery = true;
				break;
			case 701:
				id = uri.getLastPathSegment();
				tableName = "report_table";
				availableColumns = ReportColumns.columns;
				sqlWhere = "_id==" + id;
				break;
			case 700:
				tableName = "report_table";
				availableColumns = ReportColumns.columns;
				break;
			case 1401:
				id = uri.getLastPathSegment();
				tableName = "custom_message_table";
				availableColumns = CustomMessageColumns.columns;
				sqlWhere = "_id==" + id;
				break;
			case 1400:
				tableName = "custom_message_table";
				availableColumns = CustomMessageColumns.columns;
				break;
			case 1701:
				id = uri.getLastPathSegment();
				tableName = "heartbeat_table";
				availableColumns = HeartbeatColumns.columns;
				sqlWhere = "_id==" + id;
				break;
			case 1700:
				tableName = "heartbeat_table";
				availableColumns = HeartbeatColumns.columns;
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor c = null;
		SQLiteDatabase readableDB = dbHelper.getReadableDatabase();
		if (readableDB != null) {
			if (isRawQuery) {
				// For rawQuery the selection argument carries the whole SQL statement and
				// selectionArgs are ignored. This path is outside the try, so its errors reach the
				// caller, and the cursor gets no notification URI.
				c = readableDB.rawQuery(selection, null);
			} else {
				try {
					queryBuilder.setTables(tableName);
					// Runs before the query so unknown columns fail early; the exception is caught
					// below and the caller receives null.
					checkProjection(projection, availableColumns);

					if (sqlWhere != null) {
						// SQLiteQueryBuilder joins this id filter to the caller's selection with
						// AND, so an item URI never returns rows with another id.
						queryBuilder.appendWhere(sqlWhere);
					}
					c = queryBuilder.query(readableDB, projection, selection, selectionArgs, null, null,
							sortOrder);
					// Registering the URI lets the cursor learn of changes when insert, update or
					// delete later call notifyChange on a matching URI.
					if (getContext() != null && getContext().getContentResolver() != null) {
						// Make sure that potential listeners are getting notified
						c.setNotificationUri(getContext().getContentResolver(), uri);
					}
				}
				catch (Throwable t) {
					// Errors are logged and recorded and c stays null, so callers must handle a
					// null cursor.
					CCLog.e(getContext(), "THROW:" + t.getMessage());
					CrashlyticsLogger.recordException(t);

					// clear all data if out of space
					if (t instanceof SQLiteFullException) {
						dbHelper.clearAllData(getContext());
					}
				}
			}
		} else {
			CCLog.e(getContext(), "CC_CONTENT_PROVIDER CANNOT OPEN READABLE DATABASE FOR QUERY URI:" + uri.toString());
		}
		return c;
	}
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
					String[] selectionArgs) {
	synchronized (lock) {
		String tableName = null;
		String id = null;

		int uriMatch = uriMatcher.match(uri);
		// Update accepts the same table and item codes as delete, except deleteAll; unknown codes
		// throw before the database is opened.
		switch (uriMatch) {
			case 300:
				tableName = "neighbouring_cell_table";
				break;
			case 301:
				id = uri.getLastPathSegment();
				tableName = "neighbouring_cell_table";
				break;
			case 10:
				tableName = "test_data_table";
				break;
			case 11:
				id = uri.getLastPathSegment();
				tableName = "test_data_table";
				break;
			case 700:
				tableName = "report_table";
				break;
			case 701:
				id = uri.getLastPathSegment();
				tableName = "report_table";
				break;
			case 1400:
				tableName = "custom_message_table";
				break;
			case 1401:
				id = uri.getLastPathSegment();
				tableName = "custom_message_table";
				break;
			case 1700:
				tableName = "heartbeat_table";
				break;
			case 1701:
				id = uri.getLastPathSegment();
				tableName = "heartbeat_table";
				break;
			default:
				throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int retVal = 0;
		SQLiteDatabase writableDB = dbHelper.getWritableDatabase();
		if (writableDB != null) {
			try {
				// Clauses are built the same way as in delete: with an id and no selection,
				// selectionArgs are dropped and only "_id==<id>" is used. The values are applied
				// to every matching row, and the count is returned.
				if (id == null) {
					retVal = writableDB.update(tableName, values, selection, selectionArgs);
				} else if (TextUtils.isEmpty(selection)) {
					retVal = writableDB.update(tableName, values, "_id==" + id, null);
				} else {
					retVal = writableDB.update(tableName, values, "_id==" + id + " and " + selection,
							selectionArgs);
				}
				if (getContext() != null && getContext().getContentResolver() != null) {
					getContext().getContentResolver().notifyChange(uri, null);
				}
			}
			catch (Throwable t) {
				// Errors leave retVal at 0, so a result of 0 can mean either no matching rows or a
				// caught failure.
				CCLog.e(getContext(), "THROW:" + t.getMessage());
				CrashlyticsLogger.recordException(t);
				// clear all data if out of space
				if (t instanceof SQLiteFullException) {
					dbHelper.clearAllData(getContext());
				}
			}
		} else {
			CCLog.e(getContext(), "CC_CONTENT_PROVIDER CANNOT OPEN WRITABLE DATABASE FOR UPDATE URI:" + uri.toString());
		}

		return retVal;
	}
  }
}

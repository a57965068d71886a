package org.valbelor.myindotravel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import org.valbelor.myindotravel.util.JSONDownloader;

/*
 * Local SQLite database of the application, one instance per process.
 * It is created on first open from the SQL script in the assets.
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "myindotravel.db";
	private static final int DATABASE_VERSION = 1;

	// Script that creates and fills the tables
	private static final String SCRIPT_NAME = "myindotravel.sql";

	// Singleton instance
	private static DatabaseHelper instance;

	private Context ctx;
	private SQLiteDatabase db;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.ctx = context;
	}

	/*
	 * Get the instance of the database helper, bound to the application context
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/*
	 * Get the open database
	 */
	public synchronized SQLiteDatabase getDB() {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// One statement per line, each ended by a semicolon
		for (String statement : readScript().split(";\\s*\n")) {
			if (statement.trim().length() > 0) {
				database.execSQL(statement);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Only one version of the schema exists
	}

	private String readScript() {
		try {
			return new String(JSONDownloader.readAll(ctx.getAssets().open(SCRIPT_NAME)), "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("Database script missing: " + SCRIPT_NAME, e);
		}
	}
}

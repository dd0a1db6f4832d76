/*
 * Declares the DBFlow database, with its name and schema version, that table models such as
 * NoteGroup attach to.
 */
package com.tortato.android.db;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = PDFScannerDatabase.NAME, version = PDFScannerDatabase.VERSION)
public class PDFScannerDatabase {

    public static final String NAME = "PDFScannerDatabase";

    public static final int VERSION = 2;

}

/*
 * A DBFlow row for one page image, with an auto-increment id, the owning group's id, a name, the
 * file path and a creation date; Parceler generates its parcel code from it.
 */
package com.tortato.android.db.models;

import android.net.Uri;

import com.tortato.android.db.PDFScannerDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.io.File;
import java.util.Date;

import org.parceler.Parcel;

/**
 * One page of a NoteGroup: the image file at path, stored with the group's id.
 */
@Table(database = PDFScannerDatabase.class)
@Parcel(analyze = Note.class)
public class Note extends BaseModel {
  @Column
  @PrimaryKey(autoincrement = true)
  public int id;
  @Column
  public int noteGroupId;
  @Column
  public String name;
  @Column
  public String path;
  @Column
  public Date createdAt;

  /**
   * Builds a file URI from path, so path must not be null.
   */
  public Uri getImagePath() {
    return Uri.fromFile(new File(path));
  }
}

/*
 * Maps a NoteGroup row through DBFlow and provides its Note rows and several sort orders. notes is
 * not a column; getNotes fills it from the Note table by matching noteGroupId to id. Every
 * comparator that uses note counts or dates goes through getNotes, so sorting may run database
 * queries.
 */
package com.tortato.android.db.models;

import com.tortato.android.db.PDFScannerDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Table(database = PDFScannerDatabase.class)
@Parcel(analyze = NoteGroup.class)
@SuppressWarnings("unused")
public class NoteGroup extends BaseModel {
  @Column
  public int numOfImagesInPDF;
  @Column
  public String pdfPath;
  @Column
  public String name;
  @Column
  @PrimaryKey(autoincrement = true)
  public int id;

  @Column
  public String tag;
  @Column
  public String type;


  public List<Note> notes;

  public List<Note> getNotes() {
    // An empty list is reloaded on every call, so a group with no notes queries the table again
    // each time.
    if (notes == null || notes.isEmpty()) {
      notes = SQLite.select()
          .from(Note.class)
          .where(Note_Table.noteGroupId.eq(id))
          .queryList();
    }
    return notes;
  }


  public static Comparator<NoteGroup> atozComparator = new Comparator<NoteGroup>() {
    @Override
    public int compare(NoteGroup o1, NoteGroup o2) {
      // Only the first character is compared, upper-cased: "apple" sorts before "Banana", while
      // "Alpha" and "apple" compare equal. A null or empty name throws.
      return o1.name.substring(0, 1).toUpperCase()
          .compareTo(o2.name.substring(0, 1).toUpperCase());
    }
  };

  public static Comparator<NoteGroup> ztoaComparator = new Comparator<NoteGroup>() {
    @Override
    public int compare(NoteGroup o1, NoteGroup o2) {
      return o2.name.substring(0, 1).toUpperCase()
          .compareTo(o1.name.substring(0, 1).toUpperCase());
    }
  };
  /**
   * Orders by note count; subtracting two list sizes cannot overflow.
   */
  public static Comparator<NoteGroup> _0to9Comparator = new Comparator<NoteGroup>() {
    @Override
    public int compare(NoteGroup obj1, NoteGroup obj2) {
      // ## Ascending order
      return obj1.getNotes().size() -obj2.getNotes().size();
    }
  };
  public static Comparator<NoteGroup> _9to0Comparator = new Comparator<NoteGroup>() {
    @Override
    public int compare(NoteGroup obj1, NoteGroup obj2) {
      // ## Descending order
       return obj2.getNotes().size() -obj1.getNotes().size();
    }
  };


  public static Comparator<NoteGroup> newToOldComparator = new Comparator<NoteGroup>() {
    @Override
    public int compare(NoteGroup o1, NoteGroup o2) {
      List<Note> notes1 = o1.getNotes();
      List<Note> notes2 = o2.getNotes();
      int size = notes1.size();
      int size2 = notes2.size();
      // Uses the createdAt of the last note in each list, so every group compared needs at least
      // one note or get(-1) throws. Groups are ordered newest first by that date.
      Date createdAt = notes1.get(size - 1).createdAt;
      return notes2.get(size2 - 1).createdAt.compareTo(createdAt);
    }
  };
  public static Comparator<NoteGroup> oldToNewComparator = new Comparator<NoteGroup>() {
    @Override
    public int compare(NoteGroup o1, NoteGroup o2) {
      List<Note> notes1 = o1.getNotes();
      List<Note> notes2 = o2.getNotes();
      int size = notes1.size();
      int size2 = notes2.size();
      // Same rule in ascending order: the group whose last note is older comes first.
      return notes1.get(size - 1).createdAt.compareTo(notes2.get(size2 - 1).createdAt);
    }
  };


}

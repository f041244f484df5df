/*
 * Maps BlogStatusBean rows to and from the BLOG_STATUS_BEAN table for greenDAO, keyed by the
 * string id. Properties fixes each field's column index from 0 to 7, and createTable writes the
 * columns in that order. bindValues fills statement slots 1 to 8 in the same order, and readEntity
 * reads cursor columns offset+0 to offset+7. All four must change together, or values land in the
 * wrong fields. The entity supplies the id, not SQLite, so inserts keep it and updates find rows
 * by it.
 */
package com.norrovel.dating.blog.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norrovel.dating.blog.model.BlogStatusBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BLOG_STATUS_BEAN", in the form greenDAO's generator writes.
 */
public class BlogStatusBeanDao extends AbstractDao<BlogStatusBean, String> {

    public static final String TABLENAME = "BLOG_STATUS_BEAN";

    /**
     * Properties of entity BlogStatusBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The boolean marks the primary key. Only Id has it, matching the TEXT PRIMARY KEY column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * status and progress are int fields stored NOT NULL; every other column holds a String
         * that may be null.
         */
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property Topic = new Property(5, String.class, "topic", false, "TOPIC");
        public final static Property ImgPath = new Property(6, String.class, "imgPath", false, "IMG_PATH");
        public final static Property Progress = new Property(7, int.class, "progress", false, "PROGRESS");
    }


    public BlogStatusBeanDao(DaoConfig config) {
        super(config);
    }

    public BlogStatusBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BLOG_STATUS_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TYPE\" TEXT," + // 3: type
                "\"TEXT\" TEXT," + // 4: text
                "\"TOPIC\" TEXT," + // 5: topic
                "\"IMG_PATH\" TEXT," + // 6: imgPath
                "\"PROGRESS\" INTEGER NOT NULL );"); // 7: progress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOG_STATUS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlogStatusBean entity) {
        // Clearing comes first because a null string is skipped, not bound. This clearing is what
        // leaves its slot NULL instead of holding the previous entity's value.
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getUserId());
        // Statement slots are 1-based and cursor offsets are 0-based, so slot 3 here and offset +
        // 2 in readEntity are both STATUS.
        stmt.bindLong(3, entity.getStatus());
        bindString(stmt, 4, entity.getType());
        bindString(stmt, 5, entity.getText());
        bindString(stmt, 6, entity.getTopic());
        bindString(stmt, 7, entity.getImgPath());
        stmt.bindLong(8, entity.getProgress());
    }

    /**
     * Must stay identical to the DatabaseStatement version above, slot for slot.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BlogStatusBean entity) {
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getUserId());
        stmt.bindLong(3, entity.getStatus());
        bindString(stmt, 4, entity.getType());
        bindString(stmt, 5, entity.getText());
        bindString(stmt, 6, entity.getTopic());
        bindString(stmt, 7, entity.getImgPath());
        stmt.bindLong(8, entity.getProgress());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        // Null values are left unbound, which relies on clearBindings having set the slot to NULL.
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the id column. offset is where this entity's columns begin in the row, so
        // with offset 0 the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BlogStatusBean readEntity(Cursor cursor, int offset) {
        BlogStatusBean entity = new BlogStatusBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BlogStatusBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // getInt is called without an isNull check because the column is NOT NULL, so a 0 here is
        // a stored 0.
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTopic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProgress(cursor.getInt(offset + 7));
    }

    @Override
    protected final String updateKeyAfterInsert(BlogStatusBean entity, long rowId) {
        // The row id from SQLite is ignored; the key stays the id the entity already carried.
        return entity.getId();
    }

    @Override
    public String getKey(BlogStatusBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BlogStatusBean entity) {
        // A null id counts as having no key. The schema's NOT NULL on ID refuses such a row on
        // insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls rewrite existing rows found by their id.
        return true;
    }

}

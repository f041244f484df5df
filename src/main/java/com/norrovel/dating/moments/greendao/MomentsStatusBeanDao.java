/*
 * Maps MomentsStatusBean to an eleven-column table keyed by the entity's own text id. bindValues
 * writes the properties at statement indices 1 to 11, and readEntity reads them back at cursor
 * positions offset+0 to offset+10. Both follow the ordinals in Properties. Because the key is the
 * string id and not the SQLite row id, an entity must have its id set before it is stored. A new
 * field must be added at the same position in Properties, createTable, both bindValues methods and
 * readEntity.
 */
package com.norrovel.dating.moments.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norrovel.dating.moments.model.MomentsStatusBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MOMENTS_STATUS_BEAN", in the form greenDAO's generator writes.
 */
public class MomentsStatusBeanDao extends AbstractDao<MomentsStatusBean, String> {

    /**
     * Must match the quoted table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "MOMENTS_STATUS_BEAN";

    /**
     * Properties of entity MomentsStatusBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag; each ordinal equals the column's offset in
         * readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * Primitive fields such as this one map to NOT NULL INTEGER columns.
         */
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        /**
         * The boolean is stored as INTEGER 0 or 1.
         */
        public final static Property IsLuxuryShow = new Property(5, boolean.class, "isLuxuryShow", false, "IS_LUXURY_SHOW");
        public final static Property Progress = new Property(6, int.class, "progress", false, "PROGRESS");
        public final static Property MomentTag = new Property(7, int.class, "momentTag", false, "MOMENT_TAG");
        public final static Property PhotoType = new Property(8, int.class, "photoType", false, "PHOTO_TYPE");
        public final static Property LuxuryCategory = new Property(9, String.class, "luxuryCategory", false, "LUXURY_CATEGORY");
        public final static Property ImgPath = new Property(10, String.class, "imgPath", false, "IMG_PATH");
    }


    public MomentsStatusBeanDao(DaoConfig config) {
        super(config);
    }

    public MomentsStatusBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only string columns may hold NULL, because every primitive property is declared NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MOMENTS_STATUS_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TYPE\" TEXT," + // 3: type
                "\"TEXT\" TEXT," + // 4: text
                "\"IS_LUXURY_SHOW\" INTEGER NOT NULL ," + // 5: isLuxuryShow
                "\"PROGRESS\" INTEGER NOT NULL ," + // 6: progress
                "\"MOMENT_TAG\" INTEGER NOT NULL ," + // 7: momentTag
                "\"PHOTO_TYPE\" INTEGER NOT NULL ," + // 8: photoType
                "\"LUXURY_CATEGORY\" TEXT," + // 9: luxuryCategory
                "\"IMG_PATH\" TEXT);"); // 10: imgPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOMENTS_STATUS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MomentsStatusBean entity) {
        // Clearing first matters because bindString skips null values. A null string then leaves
        // its parameter NULL instead of carrying the previous entity's value.
        stmt.clearBindings();
        // Statement indices are 1-based, one more than the property ordinal.
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getUserId());
        stmt.bindLong(3, entity.getStatus());
        bindString(stmt, 4, entity.getType());
        bindString(stmt, 5, entity.getText());
        // true is written as 1 and false as 0, matching the read in readEntity.
        stmt.bindLong(6, entity.getIsLuxuryShow() ? 1L : 0L);
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getMomentTag());
        stmt.bindLong(9, entity.getPhotoType());
        bindString(stmt, 10, entity.getLuxuryCategory());
        bindString(stmt, 11, entity.getImgPath());
    }

    /**
     * Same binding for the platform statement type; the two methods must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MomentsStatusBean entity) {
        stmt.clearBindings();
        bindString(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getUserId());
        stmt.bindLong(3, entity.getStatus());
        bindString(stmt, 4, entity.getType());
        bindString(stmt, 5, entity.getText());
        stmt.bindLong(6, entity.getIsLuxuryShow() ? 1L : 0L);
        stmt.bindLong(7, entity.getProgress());
        stmt.bindLong(8, entity.getMomentTag());
        stmt.bindLong(9, entity.getPhotoType());
        bindString(stmt, 10, entity.getLuxuryCategory());
        bindString(stmt, 11, entity.getImgPath());
    }

    /**
     * Skipping null leaves the parameter unbound, which SQLite stores as NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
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
        // offset lets the key be read from a cursor whose columns for this entity start later than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MomentsStatusBean readEntity(Cursor cursor, int offset) {
        // Creates a fresh bean and fills it through the in-place overload, so both paths read the
        // columns the same way.
        MomentsStatusBean entity = new MomentsStatusBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MomentsStatusBean entity, int offset) {
        // The isNull checks keep nullable text columns as Java null instead of reading them as
        // strings.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The NOT NULL integer columns are read without a null check.
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
        entity.setIsLuxuryShow(cursor.getShort(offset + 5) != 0);
        entity.setProgress(cursor.getInt(offset + 6));
        entity.setMomentTag(cursor.getInt(offset + 7));
        entity.setPhotoType(cursor.getInt(offset + 8));
        entity.setLuxuryCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImgPath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final String updateKeyAfterInsert(MomentsStatusBean entity, long rowId) {
        // The key is the entity's string id, so the row id SQLite assigned is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(MomentsStatusBean entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MomentsStatusBean entity) {
        // Unlike getKey, this dereferences entity, so it must be called with a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh calls on stored entities.
        return true;
    }

}

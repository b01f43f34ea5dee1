/*
 * Opens design.db through SQLiteOpenHelper. On first creation it makes the three tables and writes
 * four DEFAULT templates with their shape, sticker and text rows. getTemplates and loadStickers
 * each open the database, copy every row of a query into a model object, and close both cursor and
 * database before returning. insertComponent shares one ContentValues mapping with the seeding
 * code. StickerInfo.key maps to ORDER_, and DesignTemplate's path, shapeType, value and type map
 * to THUMB_URI, TYPE, RES_ADDRESS and BG_TYPE.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.DesignTemplate;
import model.StickerInfo;

import java.util.ArrayList;

/**
 * Templates (TEMPLATES), their photo shapes, photos and stickers (COMPONENT_INFO) and texts (TEXT_INFO).
 * TEXT_INFO's columns are in the order loadTemplateLayers reads them by index. An IMAGE row's
 * TEMPLATE_ID is the COMPONENT_ID of its SHAPE row. The DEFAULT templates are created with the database;
 * their positions and sizes are in units of their template: 600x900 for COLOR and BG_IMAGE, which the
 * editor draws at its canvas area's proportions, and 600x600 for TEXTURE, which it draws square.
 */
public class DesignDatabase extends SQLiteOpenHelper {

    public DesignDatabase(Context context) {
        // Uses version 1 and the default cursor factory. The tables and seed rows exist only once
        // the first getReadableDatabase or getWritableDatabase call has created the file.
        super(context, "design.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // WIDHT is the column's spelling in all three tables, and every query and insert here uses
        // that spelling. IS_SQUARE holds a template id rather than a flag for the seeded rows.
        db.execSQL("CREATE TABLE TEMPLATES (TEMPLATE_ID INTEGER PRIMARY KEY AUTOINCREMENT, THUMB_URI TEXT, "
                + "FRAME_URI TEXT, TYPE TEXT, RES_ADDRESS TEXT, BG_TYPE TEXT, WIDHT INTEGER, HEIGHT INTEGER, "
                + "TEXTURE_PROGRESS INTEGER, IS_SQUARE INTEGER, BLUR_PROGRESS INTEGER)");
        // ORDER_ carries StickerInfo.key. The seed gives SHAPE rows 0, 1 and 2 within a template
        // and gives the sticker 1.
        db.execSQL("CREATE TABLE COMPONENT_INFO (COMPONENT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER, "
                + "POS_X REAL, POS_Y REAL, WIDHT INTEGER, HEIGHT INTEGER, DRAWABLE_NAME TEXT, TYPE TEXT, "
                + "IMG_COLOR INTEGER, OPACITY INTEGER, ROTATION REAL, IMAGE_ROTATION REAL, FLIP_HORIZONTAL REAL, "
                + "LOCK_STATE INTEGER, MARGIN_LEFT INTEGER, MARGIN_TOP INTEGER, COLOR_TYPE TEXT, HUE_PROG INTEGER, "
                + "ORDER_ INTEGER, FILTER_INDEX INTEGER)");
        db.execSQL("CREATE TABLE TEXT_INFO (TEXT_ID INTEGER PRIMARY KEY AUTOINCREMENT, TEMPLATE_ID INTEGER, TEXT TEXT, "
                + "FONT_NAME TEXT, TEXT_COLOR TEXT, TEXT_ALPHA INTEGER, SHADOW_COLOR TEXT, SHADOW_PROG INTEGER, "
                + "BG_DRAWABLE TEXT, BG_COLOR INTEGER, BG_ALPHA INTEGER, POS_X REAL, POS_Y REAL, WIDHT INTEGER, "
                + "HEIGHT INTEGER, ROTATION REAL, TYPE TEXT, ORDER_ INTEGER, IS_UNLOCKED INTEGER, TEXTURETEXT TEXT)");

        // Template 1 is 600x900. Its two 220-square shapes at x 60 and 320 end at 280 and 540,
        // leaving 60 on either side. The sticker at 440,680 ends at 560,800, inside the canvas.
        insertTemplate(db, 1, "temp_1", "COLOR", "#FFD1DC", 900);
        insertComponent(db, component(1, "SHAPE", 0, "shape_0", 60, 300, 220, 220));
        insertComponent(db, component(1, "SHAPE", 1, "shape_3", 320, 300, 220, 220));
        insertComponent(db, component(1, "STICKER", 1, "sticker_c_1", 440, 680, 120, 120));
        // The one seeded text row: a 300x100 box at 150,90, centred across the 600-wide template
        // (150 + 300 + 150).
        ContentValues text = new ContentValues();
        text.put("TEMPLATE_ID", 1);
        text.put("TEXT", "Hello Baby");
        text.put("FONT_NAME", "Air Planet.ttf");
        text.put("TEXT_COLOR", "#FFFFFF");
        text.put("TEXT_ALPHA", 100);
        text.put("SHADOW_COLOR", "#000000");
        text.put("SHADOW_PROG", 5);
        text.put("BG_DRAWABLE", "0");
        text.put("BG_COLOR", 0);
        text.put("BG_ALPHA", 255);
        text.put("POS_X", 150);
        text.put("POS_Y", 90);
        text.put("WIDHT", 300);
        text.put("HEIGHT", 100);
        text.put("ROTATION", 0);
        text.put("TYPE", "text");
        text.put("ORDER_", 0);
        text.put("IS_UNLOCKED", 1);
        text.put("TEXTURETEXT", "");
        db.insert("TEXT_INFO", null, text);

        // Template 2 is TEXTURE and 600 square. Its 230-wide shapes at 60 and 310 end at 290 and
        // 540, a diagonal pair with a gap of 20 on each axis.
        insertTemplate(db, 2, "temp_2", "TEXTURE", "bt_3", 600);
        insertComponent(db, component(2, "SHAPE", 0, "shape_2", 60, 60, 230, 230));
        insertComponent(db, component(2, "SHAPE", 1, "shape_2", 310, 310, 230, 230));

        // Template 3 is BG_IMAGE at 600x900. Its shapes are stacked and centred, spanning 180 to
        // 420 and 210 to 390 across.
        insertTemplate(db, 3, "temp_3", "BG_IMAGE", "b5", 900);
        insertComponent(db, component(3, "SHAPE", 0, "shape_4", 180, 150, 240, 240));
        insertComponent(db, component(3, "SHAPE", 1, "shape_0", 210, 540, 180, 180));

        // Template 4 has three 160-wide shapes at 40, 220 and 400, ending at 200, 380 and 560,
        // with 20 between them and 40 at each edge.
        insertTemplate(db, 4, "temp_4", "COLOR", "#CDE7FF", 900);
        insertComponent(db, component(4, "SHAPE", 0, "shape_7", 40, 370, 160, 160));
        insertComponent(db, component(4, "SHAPE", 1, "shape_7", 220, 370, 160, 160));
        insertComponent(db, component(4, "SHAPE", 2, "shape_7", 400, 370, 160, 160));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Templates of one TYPE (DEFAULT or USER) in the order they were written.
     */
    public ArrayList<DesignTemplate> getTemplates(String type) {
        ArrayList<DesignTemplate> templates = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Ordering by TEMPLATE_ID gives insertion order because ids autoincrement. An unknown type
        // yields an empty list, not null.
        Cursor cursor = db.query("TEMPLATES", null, "TYPE=?", new String[]{type}, null, null, "TEMPLATE_ID");
        while (cursor.moveToNext()) {
            DesignTemplate template = new DesignTemplate();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
            // table with another schema fails immediately instead of reading the wrong column.
            template.templateId = cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID"));
            template.path = cursor.getString(cursor.getColumnIndexOrThrow("THUMB_URI"));
            // The table's TYPE (DEFAULT or USER) lands in shapeType, and BG_TYPE (COLOR, TEXTURE
            // or BG_IMAGE) lands in type.
            template.shapeType = cursor.getString(cursor.getColumnIndexOrThrow("TYPE"));
            template.value = cursor.getString(cursor.getColumnIndexOrThrow("RES_ADDRESS"));
            template.type = cursor.getString(cursor.getColumnIndexOrThrow("BG_TYPE"));
            template.width = cursor.getInt(cursor.getColumnIndexOrThrow("WIDHT"));
            template.height = cursor.getInt(cursor.getColumnIndexOrThrow("HEIGHT"));
            template.textureProgress = cursor.getInt(cursor.getColumnIndexOrThrow("TEXTURE_PROGRESS"));
            template.isSquare = cursor.getInt(cursor.getColumnIndexOrThrow("IS_SQUARE"));
            template.progress = cursor.getInt(cursor.getColumnIndexOrThrow("BLUR_PROGRESS"));
            templates.add(template);
        }
        cursor.close();
        // Closing the database here means every call reopens it; the returned objects hold no
        // cursor.
        db.close();
        return templates;
    }

    /**
     * Components of one TYPE (SHAPE, STICKER or IMAGE) whose TEMPLATE_ID is templateId, in the order
     * they were written.
     */
    public ArrayList<StickerInfo> loadStickers(int templateId, String type) {
        ArrayList<StickerInfo> components = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // For IMAGE rows, pass a SHAPE row's COMPONENT_ID as templateId. The first seeded shape
        // gets COMPONENT_ID 1, so its photos come from loadStickers(1, "IMAGE").
        Cursor cursor = db.query("COMPONENT_INFO", null, "TEMPLATE_ID=? AND TYPE=?",
                new String[]{String.valueOf(templateId), type}, null, null, "COMPONENT_ID");
        while (cursor.moveToNext()) {
            StickerInfo info = new StickerInfo();
            // refId is the row's own COMPONENT_ID, which the IMAGE rows of a shape reference.
            info.refId = cursor.getInt(cursor.getColumnIndexOrThrow("COMPONENT_ID"));
            info.templateId = cursor.getInt(cursor.getColumnIndexOrThrow("TEMPLATE_ID"));
            info.x = cursor.getFloat(cursor.getColumnIndexOrThrow("POS_X"));
            info.y = cursor.getFloat(cursor.getColumnIndexOrThrow("POS_Y"));
            info.width = cursor.getInt(cursor.getColumnIndexOrThrow("WIDHT"));
            info.height = cursor.getInt(cursor.getColumnIndexOrThrow("HEIGHT"));
            info.drawableName = cursor.getString(cursor.getColumnIndexOrThrow("DRAWABLE_NAME"));
            info.type = cursor.getString(cursor.getColumnIndexOrThrow("TYPE"));
            info.imgColor = cursor.getInt(cursor.getColumnIndexOrThrow("IMG_COLOR"));
            info.opacity = cursor.getInt(cursor.getColumnIndexOrThrow("OPACITY"));
            info.rotation = cursor.getFloat(cursor.getColumnIndexOrThrow("ROTATION"));
            info.imageRotation = cursor.getFloat(cursor.getColumnIndexOrThrow("IMAGE_ROTATION"));
            info.flipHorizontal = cursor.getFloat(cursor.getColumnIndexOrThrow("FLIP_HORIZONTAL"));
            info.lockState = cursor.getInt(cursor.getColumnIndexOrThrow("LOCK_STATE"));
            info.marginLeft = cursor.getInt(cursor.getColumnIndexOrThrow("MARGIN_LEFT"));
            info.marginTop = cursor.getInt(cursor.getColumnIndexOrThrow("MARGIN_TOP"));
            info.colorType = cursor.getString(cursor.getColumnIndexOrThrow("COLOR_TYPE"));
            info.hueProg = cursor.getInt(cursor.getColumnIndexOrThrow("HUE_PROG"));
            info.key = cursor.getInt(cursor.getColumnIndexOrThrow("ORDER_"));
            info.filterIndex = cursor.getInt(cursor.getColumnIndexOrThrow("FILTER_INDEX"));
            components.add(info);
        }
        cursor.close();
        db.close();
        return components;
    }

    /**
     * Writes every column but COMPONENT_ID and returns the new row's COMPONENT_ID (-1 on failure).
     */
    public long insertComponent(StickerInfo info) {
        SQLiteDatabase db = getWritableDatabase();
        // Opens a writable database for this single insert only and closes it afterwards.
        long id = insertComponent(db, info);
        db.close();
        return id;
    }

    /**
     * Takes the database from its caller so that onCreate can seed through it, because the
     * helper's own getWritableDatabase cannot be called while creation is in progress.
     */
    private static long insertComponent(SQLiteDatabase db, StickerInfo info) {
        ContentValues values = new ContentValues();
        // COMPONENT_ID is left out so that SQLite assigns the next id, which insert then returns.
        values.put("TEMPLATE_ID", info.templateId);
        values.put("POS_X", info.x);
        values.put("POS_Y", info.y);
        values.put("WIDHT", info.width);
        values.put("HEIGHT", info.height);
        values.put("DRAWABLE_NAME", info.drawableName);
        values.put("TYPE", info.type);
        values.put("IMG_COLOR", info.imgColor);
        values.put("OPACITY", info.opacity);
        values.put("ROTATION", info.rotation);
        values.put("IMAGE_ROTATION", info.imageRotation);
        values.put("FLIP_HORIZONTAL", info.flipHorizontal);
        values.put("LOCK_STATE", info.lockState);
        values.put("MARGIN_LEFT", info.marginLeft);
        values.put("MARGIN_TOP", info.marginTop);
        values.put("COLOR_TYPE", info.colorType);
        values.put("HUE_PROG", info.hueProg);
        values.put("ORDER_", info.key);
        values.put("FILTER_INDEX", info.filterIndex);
        return db.insert("COMPONENT_INFO", null, values);
    }

    /**
     * A DEFAULT template 600 wide and height high whose own SHAPE rows cut its background (IS_SQUARE = its id).
     */
    private static void insertTemplate(SQLiteDatabase db, int templateId, String thumbUri, String bgType, String value,
                                       int height) {
        ContentValues values = new ContentValues();
        // TEMPLATE_ID is given explicitly, so the seeds get ids 1 to 4 and the SHAPE rows'
        // TEMPLATE_ID values line up with them.
        values.put("TEMPLATE_ID", templateId);
        values.put("THUMB_URI", thumbUri);
        values.put("FRAME_URI", "");
        values.put("TYPE", "DEFAULT");
        values.put("RES_ADDRESS", value);
        values.put("BG_TYPE", bgType);
        values.put("WIDHT", 600);
        values.put("HEIGHT", height);
        values.put("TEXTURE_PROGRESS", 100);
        values.put("IS_SQUARE", templateId);
        values.put("BLUR_PROGRESS", 0);
        db.insert("TEMPLATES", null, values);
    }

    /**
     * A SHAPE row (drawableName a mask drawable shape_N) or a STICKER row (a sticker drawable).
     */
    private static StickerInfo component(int templateId, String type, int key, String drawableName,
                                         int x, int y, int width, int height) {
        // Only these fields are set. Opacity, lockState, colorType and hueProg get the same values
        // for every seeded row.
        StickerInfo info = new StickerInfo();
        info.templateId = templateId;
        info.type = type;
        info.key = key;
        info.drawableName = drawableName;
        info.x = x;
        info.y = y;
        info.width = width;
        info.height = height;
        info.opacity = 100;
        info.lockState = 1;
        info.colorType = "colored";
        info.hueProg = 2;
        return info;
    }
}

/*
 * Keeps the app's profile data in a local SQLite database through one shared SQLiteOpenHelper
 * obtained with getInstance. onCreate builds the current schema directly, while onUpgrade carries
 * an older file forward one version at a time, and onOpen turns on foreign keys so that deleting a
 * PERFILES row cascades to its ETIQUETAS and USUARIOS rows. A Perfil is spread over three tables:
 * one PERFILES row of flags, texts and enum names, one ETIQUETAS row with the same _id holding its
 * labels, and any number of USUARIOS rows, which are written and loaded only when its equipo is
 * not G100_ALONE. guardarPerfil, actualizarPerfil and leerPerfiles map each column to a Perfil
 * getter or setter by name, so a column added in an upgrade step also has to appear in onCreate
 * and in those three methods. Each query and write method opens the database, works and closes it
 * again, and the import and export methods close the helper before handing the database file to
 * the encoder.
 */
package ar.com.torrirel.aal.g100.base_de_datos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.perfiles.ItemUsuario;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A single instance exists, created by getInstance; the private constructor keeps other code from
 * building a second helper that would open the same database file on its own.
 */
public class BaseDeDatosHelper extends SQLiteOpenHelper {


    /**
     * Held weakly so that the long-lived singleton does not keep the first caller's context alive.
     * importarBaseDeDatos and exportarBaseDeDatos reach the database path and cache directory
     * through it, and leerPerfiles reaches the resources through it.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Shared by importarBaseDeDatos and exportarBaseDeDatos to convert between an outside file and
     * the database file.
     */
    private final Encoder encoder;

    // Base de datos singleton
    private static BaseDeDatosHelper bdHelper;

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build two
     * helpers. Only the context of the first call is used, because the constructor runs once;
     * contexts passed on later calls are ignored.
     */
    public static synchronized BaseDeDatosHelper getInstance(Context context)  {
        if (bdHelper == null) bdHelper = new BaseDeDatosHelper(context);
        return bdHelper;
    }

    private BaseDeDatosHelper(Context context) {
        // SQLiteOpenHelper compares EsquemaBD.VERSION_BD with the version stored in the file on
        // first open. A missing file leads to onCreate, and a lower stored version leads to
        // onUpgrade with that stored version as oldVersion.
        super(context, EsquemaBD.NOMBRE_BD, null, EsquemaBD.VERSION_BD);
        contextRef = new WeakReference<>(context);
        encoder = new Encoder();
    }

    /**
     * Called by SQLiteOpenHelper only when the database file does not exist yet, inside a
     * transaction it manages. An upgraded file never runs this method, so defaults declared only
     * here do not reach rows of older databases.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Builds PERFILES in its latest layout at once, without running any upgrade step. Its
        // column names must match the ones the upgrade steps add, because the read and write
        // methods below address every column by name.
        String sql = "CREATE TABLE IF NOT EXISTS PERFILES (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "NOMBRE TEXT," +
                "TELEFONO TEXT," +
                "CLAVE TEXT," +
                "ACTIVAR_MICROFONO BOOLEAN," +
                "ACTIVAR_SAL_AUX_1 BOOLEAN," +
                "DESACTIVAR_SAL_AUX_1 BOOLEAN," +
                "ESTADO_ENTRADAS_AUX BOOLEAN," +
                "ACTIVAR_SAL_AUX_2 BOOLEAN," +
                "DESACTIVAR_SAL_AUX_2 BOOLEAN," +
                "ACTIVAR_PANEL BOOLEAN," +
                "DESACTIVAR_PANEL BOOLEAN," +
                "ACTIVAR_SPGR BOOLEAN," +
                "DESACTIVAR_SPGR BOOLEAN," +
                "ANULAR_ZONA_1 BOOLEAN," +
                "ANULAR_ZONA_2 BOOLEAN," +
                "ANULAR_ZONA_3 BOOLEAN," +
                "ANULAR_ZONA_4 BOOLEAN," +
                "ANULAR_ZONA_5 BOOLEAN," +
                "ANULAR_ZONA_6 BOOLEAN," +
                "ANULAR_ZONA_7 BOOLEAN," +
                "ANULAR_ZONA_8 BOOLEAN," +
                "ANULAR_ZONA_9 BOOLEAN," +
                "ANULAR_ZONA_10 BOOLEAN," +
                "IMAGEN_PERFIL TEXT DEFAULT '',"

                + "ANULAR_ZONA_INAL_1 BOOLEAN,"
                + "ANULAR_ZONA_INAL_2 BOOLEAN,"
                + "ANULAR_ZONA_INAL_3 BOOLEAN,"
                + "ANULAR_ZONA_INAL_4 BOOLEAN,"
                + "ANULAR_ZONA_INAL_5 BOOLEAN,"
                + "ANULAR_ZONA_INAL_6 BOOLEAN,"
                + "ANULAR_ZONA_INAL_7 BOOLEAN,"
                + "ANULAR_ZONA_INAL_8 BOOLEAN,"
                + "ANULAR_ZONA_INAL_9 BOOLEAN,"

                + "ICONO_SPGR_ON TEXT,"
                + "ICONO_SPGR_OFF TEXT,"
                + "ICONO_SAL_AUX_1_ON TEXT,"
                + "ICONO_SAL_AUX_1_OFF TEXT,"
                + "ICONO_SAL_AUX_2_ON TEXT,"
                + "ICONO_SAL_AUX_2_OFF TEXT,"
                + "ANULAR_ZN_CABLEADAS BOOLEAN,"
                + "ANULAR_ZN_INALAMBRICAS BOOLEAN,"
                + "EQUIPO TEXT DEFAULT 'NINGUNO',"
                + "ACTIVAR_CANALES BOOLEAN DEFAULT TRUE,"
                + "ACTIVAR_CANAL_1 BOOLEAN DEFAULT TRUE,"
                + "ACTIVAR_CANAL_2 BOOLEAN DEFAULT TRUE,"
                + "ACTIVAR_CANAL_3 BOOLEAN DEFAULT TRUE,"
                + "ANULAR_ZONA_11 BOOLEAN,"
                + "ANULAR_ZONA_12 BOOLEAN,"
                + "ANULAR_ZONA_21 BOOLEAN,"
                + "ANULAR_ZONA_22 BOOLEAN,"
                + "ANULAR_ZONA_31 BOOLEAN,"
                + "ANULAR_ZONA_32 BOOLEAN,"
                + "ESTADO_G100 BOOLEAN,"
                + "VERSION_G100 TEXT DEFAULT 'v6',"
                + "ACTIVADO_INTERIOR BOOLEAN DEFAULT FALSE"
                + ")";

        db.execSQL(sql);

        // One ETIQUETAS row per profile. Its _id is not a key of its own but the _id of the
        // PERFILES row it labels, and ON DELETE CASCADE removes it together with that row once
        // foreign keys are on. leerPerfiles joins the two tables on this column.
        sql = "CREATE TABLE IF NOT EXISTS ETIQUETAS (" +
                "_id INTEGER REFERENCES PERFILES (_id) ON DELETE CASCADE," +
                "SPGR TEXT," +
                "SALIDA_AUX_1 TEXT," +
                "SALIDA_AUX_2 TEXT," +
                "ENTRADA_AUX_1 TEXT," +
                "ENTRADA_AUX_2 TEXT," +
                "ZONA_1 TEXT," +
                "ZONA_2 TEXT," +
                "ZONA_3 TEXT," +
                "ZONA_4 TEXT," +
                "ZONA_5 TEXT," +
                "ZONA_6 TEXT," +
                "ZONA_7 TEXT," +
                "ZONA_8 TEXT," +
                "ZONA_9 TEXT," +
                "ZONA_10 TEXT,"

                + "ZONA_INAL_1 TEXT,"
                + "ZONA_INAL_2 TEXT,"
                + "ZONA_INAL_3 TEXT,"
                + "ZONA_INAL_4 TEXT,"
                + "ZONA_INAL_5 TEXT,"
                + "ZONA_INAL_6 TEXT,"
                + "ZONA_INAL_7 TEXT,"
                + "ZONA_INAL_8 TEXT,"
                + "ZONA_INAL_9 TEXT,"

                + "CANAL_1 TEXT DEFAULT '', "
                + "CANAL_2 TEXT DEFAULT '', "
                + "CANAL_3 TEXT DEFAULT '', "

                + "ZONA_11 TEXT,"
                + "ZONA_12 TEXT,"
                + "ZONA_21 TEXT,"
                + "ZONA_22 TEXT,"
                + "ZONA_31 TEXT,"
                + "ZONA_32 TEXT"

                + ")";

        db.execSQL(sql);

        // Holds any number of user entries per profile, linked through ID_PERIFL. The table has no
        // primary key, so actualizarPerfil replaces a profile's set by deleting it and inserting
        // it again rather than updating rows in place.
        sql = "CREATE TABLE IF NOT EXISTS USUARIOS ("
                + "ID_PERIFL INTEGER REFERENCES PERFILES (_id) ON DELETE CASCADE,"
                + "COMANDO TEXT NOT NULL, "
                + "DESCRIPCION TEXT NOT NULL, "
                + "EDITABLE BOOLEAN DEFAULT FALSE, "
                + "HABILITADO BOOLEAN DEFAULT FALSE"
                + ")";

        db.execSQL(sql);

        // A credential table keyed by USUARIO; the methods below only ever address the row named
        // USER.
        sql = "CREATE TABLE IF NOT EXISTS LOGIN ("
                + "USUARIO TEXT PRIMARY KEY NOT NULL, "
                + "CLAVE TEXT NOT NULL"
                + ")";

        db.execSQL(sql);

        // Seeds the USER row that getClaveDeAcceso reads and actualizarClaveDeAcceso updates. That
        // update creates no row when the row is missing, so the key can only be stored because
        // this insert ran.
        sql = "INSERT INTO LOGIN(USUARIO, CLAVE) VALUES ('USER','')";
        db.execSQL(sql);
    }

    /**
     * SQLiteOpenHelper runs this inside one transaction and sets newVersion in that same
     * transaction after it returns, so each step's own transaction is nested in that outer one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases deliberately fall through: a database at version N runs every step from N up to
        // the current version 10, in order. Adding a version means adding a new case before the
        // final break and raising EsquemaBD.VERSION_BD.
        switch (oldVersion) {
            // A version 1 file runs all nine steps. upgradeV1toV2 must come before upgradeV2toV3
            // because the latter copies IMAGEN_PERFIL out of the old table, and that column only
            // exists after the first step.
            case 1:
                upgradeV1toV2(db);
            case 2:
                upgradeV2toV3(db);
            case 3:
                upgradeV3toV4(db);
            case 4:
                upgradeV4toV5(db);
            case 5:
                upgradeV5toV6(db);
            case 6:
                upgradeV6toV7(db);
            // Example: with oldVersion 7, control enters at this case and, with no break in
            // between, runs upgradeV7toV8, upgradeV8toV9 and upgradeV9toV10 in that order. Each
            // step expects the columns the earlier ones have already added.
            case 7:
                upgradeV7toV8(db);
            case 8:
                upgradeV8toV9(db);
            case 9:
                upgradeV9toV10(db);
                break;
            // Reached for any oldVersion outside 1 to 9, and then no step runs.
            default:
                break;
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Se activan los FK
        super.onOpen(db);
        // Runs on every open, not just once. Each access method below closes the database, so the
        // next getReadableDatabase or getWritableDatabase call opens it again and repeats this.
        // SQLite leaves foreign keys off by default, and without this the cascades declared on
        // ETIQUETAS and USUARIOS would not fire in eliminarPerfil.
        db.execSQL("PRAGMA foreign_keys = ON");
    }

    private void upgradeV1toV2(SQLiteDatabase db) {
        // Existing rows take the column default instead of NULL.
        db.execSQL("ALTER TABLE PERFILES ADD COLUMN IMAGEN_PERFIL TEXT DEFAULT ''");
    }

    private void upgradeV2toV3(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = OFF");

        try {
            // Opens a transaction nested inside the one SQLiteOpenHelper holds around onUpgrade.
            // The rename, create, copy and drop below are therefore kept or undone together with
            // the whole upgrade.
            db.beginTransaction();
            // This step rebuilds PERFILES by renaming it, creating the new table and copying the
            // rows back. The new table has only the version 3 columns; the later steps add the
            // rest with ALTER ... ADD COLUMN.
            String sql = "ALTER TABLE PERFILES RENAME TO PERFILES_TEMP";
            db.execSQL(sql);
            // The new table names the fourth flag column ESTADO_ENTRADAS_AUX. The copy below still
            // reads it from the old table under its former name.
            sql = "CREATE TABLE IF NOT EXISTS PERFILES (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "NOMBRE TEXT," +
                    "TELEFONO TEXT," +
                    "CLAVE TEXT," +
                    "ACTIVAR_MICROFONO BOOLEAN," +
                    "ACTIVAR_SAL_AUX_1 BOOLEAN," +
                    "DESACTIVAR_SAL_AUX_1 BOOLEAN," +
                    "ESTADO_ENTRADAS_AUX BOOLEAN," +
                    "ACTIVAR_SAL_AUX_2 BOOLEAN," +
                    "DESACTIVAR_SAL_AUX_2 BOOLEAN," +
                    "ACTIVAR_PANEL BOOLEAN," +
                    "DESACTIVAR_PANEL BOOLEAN," +
                    "ACTIVAR_SPGR BOOLEAN," +
                    "DESACTIVAR_SPGR BOOLEAN," +
                    "ANULAR_ZONA_1 BOOLEAN," +
                    "ANULAR_ZONA_2 BOOLEAN," +
                    "ANULAR_ZONA_3 BOOLEAN," +
                    "ANULAR_ZONA_4 BOOLEAN," +
                    "ANULAR_ZONA_5 BOOLEAN," +
                    "ANULAR_ZONA_6 BOOLEAN," +
                    "ANULAR_ZONA_7 BOOLEAN," +
                    "ANULAR_ZONA_8 BOOLEAN," +
                    "ANULAR_ZONA_9 BOOLEAN," +
                    "ANULAR_ZONA_10 BOOLEAN," +
                    "IMAGEN_PERFIL TEXT DEFAULT '')";
            db.execSQL(sql);
            // INSERT ... SELECT without a column list fills columns by position: the 25 selected
            // columns are the 25 of the new table, ESTADO_ENTRADA_AUX_1 going to ESTADO_ENTRADAS_AUX.
            sql = "INSERT INTO PERFILES " +
                    "SELECT _id,NOMBRE,TELEFONO,CLAVE,ACTIVAR_MICROFONO,ACTIVAR_SAL_AUX_1,DESACTIVAR_SAL_AUX_1," +
                    "ESTADO_ENTRADA_AUX_1,ACTIVAR_SAL_AUX_2,DESACTIVAR_SAL_AUX_2,ACTIVAR_PANEL,DESACTIVAR_PANEL," +
                    "ACTIVAR_SPGR,DESACTIVAR_SPGR,ANULAR_ZONA_1,ANULAR_ZONA_2,ANULAR_ZONA_3,ANULAR_ZONA_4,ANULAR_ZONA_5," +
                    "ANULAR_ZONA_6,ANULAR_ZONA_7,ANULAR_ZONA_8,ANULAR_ZONA_9,ANULAR_ZONA_10," +
                    "IMAGEN_PERFIL " +
                    "FROM PERFILES_TEMP";
            // The old _id values are copied unchanged, so each ETIQUETAS row keeps pointing at the
            // same profile. AUTOINCREMENT then continues above the highest copied id.
            db.execSQL(sql);
            sql = "DROP TABLE PERFILES_TEMP";
            // Runs only after the copy succeeded; if any earlier statement throws, control jumps
            // to the catch and this drop is skipped.
            db.execSQL(sql);
            // Marks this nested level successful; without this call endTransaction rolls the level
            // back even when every statement ran.
            db.setTransactionSuccessful();

        } catch (SQLException e){
            // The error is only printed, but this nested transaction then ends unsuccessful, so the
            // whole onUpgrade transaction rolls back and the version stays as it was.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeV3toV4(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = OFF");

        try {
            db.beginTransaction();
            String sql;
            // SQLite adds only one column per ALTER TABLE ADD COLUMN, hence one statement per
            // column. With the false default, every existing profile reads false for all nine new
            // wireless-zone flags.
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_1 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_2 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_3 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_4 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_5 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_6 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_7 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_8 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_INAL_9 BOOLEAN DEFAULT false";
            db.execSQL(sql);

            // Existing label rows get numbered default texts. For example, the row of a profile
            // made before this step reads 'Zona Inal. 3' in ZONA_INAL_3.
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_1 TEXT DEFAULT 'Zona Inal. 1'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_2 TEXT DEFAULT 'Zona Inal. 2'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_3 TEXT DEFAULT 'Zona Inal. 3'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_4 TEXT DEFAULT 'Zona Inal. 4'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_5 TEXT DEFAULT 'Zona Inal. 5'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_6 TEXT DEFAULT 'Zona Inal. 6'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_7 TEXT DEFAULT 'Zona Inal. 7'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_8 TEXT DEFAULT 'Zona Inal. 8'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_INAL_9 TEXT DEFAULT 'Zona Inal. 9'";
            db.execSQL(sql);
            // All eighteen ALTER statements share this one transaction, so a failure part way
            // through leaves none of the new columns added.
            db.setTransactionSuccessful();

        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeV4toV5(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = OFF");

        try {
            db.beginTransaction();
            String sql;
            // Gives existing profiles default icon names. leerPerfiles passes these as plain
            // strings to the setIcono setters, and actualizarPerfil writes them back unchanged.
            sql = "ALTER TABLE PERFILES ADD COLUMN ICONO_SPGR_ON TEXT DEFAULT 'c_act_spgr'";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ICONO_SPGR_OFF TEXT DEFAULT 'c_des_spgr'";
            db.execSQL(sql);

            sql = "ALTER TABLE PERFILES ADD COLUMN ICONO_SAL_AUX_1_ON TEXT DEFAULT 'c_act_sal_aux'";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ICONO_SAL_AUX_1_OFF TEXT DEFAULT 'c_des_sal_aux'";
            db.execSQL(sql);

            sql = "ALTER TABLE PERFILES ADD COLUMN ICONO_SAL_AUX_2_ON TEXT DEFAULT 'c_act_sal_aux_2'";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ICONO_SAL_AUX_2_OFF TEXT DEFAULT 'c_des_sal_aux_2'";
            db.execSQL(sql);

            db.setTransactionSuccessful();

        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeV5toV6(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = OFF");

        try {
            db.beginTransaction();
            String sql;
            // For existing rows, ANULAR_ZN_CABLEADAS takes true and ANULAR_ZN_INALAMBRICAS takes
            // false. upgradeV6toV7 reads ANULAR_ZN_CABLEADAS to choose a profile's EQUIPO, so a
            // row that took this default of 1 is classed as G100_XANAES there.
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZN_CABLEADAS BOOLEAN DEFAULT true";
            db.execSQL(sql);

            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZN_INALAMBRICAS BOOLEAN DEFAULT false";
            db.execSQL(sql);

            db.setTransactionSuccessful();

        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private void upgradeV6toV7(SQLiteDatabase db) {

        // Unlike in the earlier steps, the transaction is begun before the try, so the
        // endTransaction in finally is only reached after a transaction was actually started.
        db.beginTransaction();
        try {

            String sql;
            db.execSQL("PRAGMA foreign_keys = OFF");


            // Uses the same USUARIOS and LOGIN definitions as onCreate, so a database upgraded
            // from version 6 ends with the same two tables as a fresh one. IF NOT EXISTS makes the
            // CREATE itself raise no error when a table is already there.
            sql = "CREATE TABLE IF NOT EXISTS USUARIOS ("
                    + "ID_PERIFL INTEGER REFERENCES PERFILES (_id) ON DELETE CASCADE,"
                    + "COMANDO TEXT NOT NULL, "
                    + "DESCRIPCION TEXT NOT NULL, "
                    + "EDITABLE BOOLEAN DEFAULT FALSE, "
                    + "HABILITADO BOOLEAN DEFAULT FALSE"
                    + ")";

            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS LOGIN ("
                    + "USUARIO TEXT PRIMARY KEY NOT NULL, "
                    + "CLAVE TEXT NOT NULL"
                    + ")";

            db.execSQL(sql);

            // Seeds the same USER row that onCreate inserts for new databases.
            sql = "INSERT INTO LOGIN(USUARIO, CLAVE) VALUES ('USER','')";
            db.execSQL(sql);

            // Every existing profile starts as 'NINGUNO' here; the two UPDATEs below replace that
            // value wherever the flags decide a device type.
            sql = "ALTER TABLE PERFILES ADD COLUMN EQUIPO TEXT DEFAULT 'NINGUNO'";
            db.execSQL(sql);

            // Example: a profile with ACTIVAR_PANEL, DESACTIVAR_PANEL, ACTIVAR_SPGR,
            // DESACTIVAR_SPGR and ANULAR_ZN_CABLEADAS all at 0 becomes G100_ALONE. A profile with
            // any of them at 1 is caught by the next UPDATE instead and becomes G100_XANAES.
            sql = "UPDATE PERFILES SET EQUIPO = 'G100_ALONE' WHERE ACTIVAR_PANEL = 0 AND DESACTIVAR_PANEL = 0 AND ACTIVAR_SPGR = 0 AND DESACTIVAR_SPGR = 0 AND ANULAR_ZN_CABLEADAS = 0";
            db.execSQL(sql);

            // A row with NULL in some of the five flags and 1 in none matches neither condition,
            // because a comparison with NULL is never true, so it keeps 'NINGUNO'.
            sql = "UPDATE PERFILES SET EQUIPO = 'G100_XANAES' WHERE ACTIVAR_PANEL = 1 OR DESACTIVAR_PANEL = 1 OR ACTIVAR_SPGR = 1 OR DESACTIVAR_SPGR = 1 OR ANULAR_ZN_CABLEADAS = 1";
            db.execSQL(sql);

            // Renueva los nombres de zonas a vacíos a solo para aquellos perfiles que no tienen las etiquetas
            // editadas por el usuario.
            {
                // Only the stock Spanish or English label is matched exactly. For example, 'Zona
                // 4' or 'Zone 4' in ZONA_4 becomes empty, while 'Zona 4 bis' or any other renamed
                // label is left as the user wrote it.
                sql = "UPDATE ETIQUETAS SET ZONA_1 = '' WHERE ZONA_1 = 'Zona 1' OR ZONA_1 = 'Zone 1'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_2 = '' WHERE ZONA_2 = 'Zona 2' OR ZONA_2 = 'Zone 2'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_3 = '' WHERE ZONA_3 = 'Zona 3' OR ZONA_3 = 'Zone 3'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_4 = '' WHERE ZONA_4 = 'Zona 4' OR ZONA_4 = 'Zone 4'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_5 = '' WHERE ZONA_5 = 'Zona 5' OR ZONA_5 = 'Zone 5'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_6 = '' WHERE ZONA_6 = 'Zona 6' OR ZONA_6 = 'Zone 6'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_7 = '' WHERE ZONA_7 = 'Zona 7' OR ZONA_7 = 'Zone 7'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_8 = '' WHERE ZONA_8 = 'Zona 8' OR ZONA_8 = 'Zone 8'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_9 = '' WHERE ZONA_9 = 'Zona 9' OR ZONA_9 = 'Zone 9'";
                db.execSQL(sql);
                sql = "UPDATE ETIQUETAS SET ZONA_10 = '' WHERE ZONA_10 = 'Zona 10' OR ZONA_10 = 'Zone 10'";
                db.execSQL(sql);
            }

            // Added without a default, so existing rows hold NULL in the four channel flags until
            // the UPDATE below. leerPerfiles tests getInt against 1, and the Android cursor
            // returns 0 for NULL, so these profiles read as false.
            sql = "ALTER TABLE PERFILES ADD COLUMN ACTIVAR_CANALES BOOLEAN";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ACTIVAR_CANAL_1 BOOLEAN";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ACTIVAR_CANAL_2 BOOLEAN";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ACTIVAR_CANAL_3 BOOLEAN";
            db.execSQL(sql);

            // Existing label rows get empty channel labels rather than NULL.
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN CANAL_1 TEXT DEFAULT ''";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN CANAL_2 TEXT DEFAULT ''";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN CANAL_3 TEXT DEFAULT ''";
            db.execSQL(sql);

            // Only G100_ALONE profiles get all channels turned on. The EQUIPO classification above
            // must run first, or no row would match.
            sql = "UPDATE PERFILES SET ACTIVAR_CANALES = 1, ACTIVAR_CANAL_1 = 1, ACTIVAR_CANAL_2 = 1, ACTIVAR_CANAL_3 = 1 WHERE EQUIPO = 'G100_ALONE'";
            db.execSQL(sql);

            db.setTransactionSuccessful();

        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    private void upgradeV7toV8(SQLiteDatabase db) {

        db.beginTransaction();
        try {

            String sql;
            db.execSQL("PRAGMA foreign_keys = OFF");

            // The six flags correspond to the ZONA_11 to ZONA_32 labels added below, and all of
            // them start false on existing profiles.
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_11 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_12 BOOLEAN DEFAULT false";
            db.execSQL(sql);

            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_21 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_22 BOOLEAN DEFAULT false";
            db.execSQL(sql);

            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_31 BOOLEAN DEFAULT false";
            db.execSQL(sql);
            sql = "ALTER TABLE PERFILES ADD COLUMN ANULAR_ZONA_32 BOOLEAN DEFAULT false";
            db.execSQL(sql);

            // Example: ZONA_21 gets 'Sensor 1 Zona 2' and ZONA_12 gets 'Sensor 2 Zona 1'. The
            // first digit of the suffix follows the zone in the label and the second follows the
            // sensor.
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_11 TEXT DEFAULT 'Sensor 1 Zona 1'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_12 TEXT DEFAULT 'Sensor 2 Zona 1'";
            db.execSQL(sql);

            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_21 TEXT DEFAULT 'Sensor 1 Zona 2'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_22 TEXT DEFAULT 'Sensor 2 Zona 2'";
            db.execSQL(sql);

            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_31 TEXT DEFAULT 'Sensor 1 Zona 3'";
            db.execSQL(sql);
            sql = "ALTER TABLE ETIQUETAS ADD COLUMN ZONA_32 TEXT DEFAULT 'Sensor 2 Zona 3'";
            db.execSQL(sql);

            // ESTADO_G100 starts false on existing profiles; leerPerfiles passes it to
            // setConsultarEstadoModulo.
            sql = "ALTER TABLE PERFILES ADD COLUMN ESTADO_G100 BOOLEAN DEFAULT false";
            db.execSQL(sql);

            db.setTransactionSuccessful();

        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    private void upgradeV8toV9(SQLiteDatabase db) {

        db.beginTransaction();
        try {

            String sql;
            db.execSQL("PRAGMA foreign_keys = OFF");

            // Existing profiles get 'v6'. leerPerfiles passes this text to
            // Perfil.VersionG100.valueOf, so every stored value must be the exact name of one of
            // its constants, which is also how actualizarPerfil and guardarPerfil write it with
            // name().
            sql = "ALTER TABLE PERFILES ADD COLUMN VERSION_G100 TEXT DEFAULT 'v6'";
            db.execSQL(sql);

            db.setTransactionSuccessful();

        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    private void upgradeV9toV10(SQLiteDatabase db) {

        db.beginTransaction();
        try {

            String sql;
            db.execSQL("PRAGMA foreign_keys = OFF");

            // Adds the column as false for every row, then the UPDATE sets it true only for
            // G100_ATIX_III profiles. This relies on the EQUIPO column, which upgradeV6toV7 adds
            // earlier in the chain.
            sql = "ALTER TABLE PERFILES ADD COLUMN ACTIVADO_INTERIOR BOOLEAN DEFAULT FALSE";
            db.execSQL(sql);

            sql = "UPDATE PERFILES SET ACTIVADO_INTERIOR = TRUE WHERE EQUIPO = 'G100_ATIX_III'";
            db.execSQL(sql);

            db.setTransactionSuccessful();

        } catch (SQLException e){
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    // ******************************************* //
    // Métodos para acceder a la base de datos //
    // ***************************************** //
    public boolean importarBaseDeDatos(File dbImportar) {
        // getDatabasePath gives the location of the file this helper opens under
        // EsquemaBD.NOMBRE_BD, which is where the imported content has to land.
        final String localPath = contextRef.get().getDatabasePath(EsquemaBD.NOMBRE_BD).getPath();
        // Closing first means no connection of this helper holds the file while it is overwritten.
        // The next getReadableDatabase or getWritableDatabase opens the imported file, and if its
        // stored version is lower than EsquemaBD.VERSION_BD, onUpgrade carries it forward.
        close();
        File dbLocal = new File(localPath);
        try {
            encoder.desencriptarArchivo(dbImportar, dbLocal);
            // True means only that the encoder returned without throwing; the content written to
            // the local file is not checked here.
            return true;
        } catch (Exception e) {
            // An exception without a message is logged as "null".
            Log.e(ActivityPrincipal.APP_TAG, String.valueOf(e.getMessage()));
            // Any exception from the encoder ends here: its message is logged under the app tag
            // and the caller gets false.
            return false;
        }
    }

    public File exportarBaseDeDatos() {
        final String localPath = contextRef.get().getDatabasePath(EsquemaBD.NOMBRE_BD).getPath();
        // Closed for the same reason as in importarBaseDeDatos: the file is read directly while no
        // connection of this helper holds it.
        close();
        File dbLocal = new File(localPath);
        File cachePath = contextRef.get().getCacheDir();
        // Uses a fixed name in the cache directory, so each export replaces the content left by
        // the previous one.
        File tempFile = new File(cachePath, "temp.cem");
        try {
            encoder.encriptarArchivo(dbLocal, tempFile);
            return tempFile;
        } catch (Exception e) {
            Log.e(ActivityPrincipal.APP_TAG, String.valueOf(e.getMessage()));
            // Null signals failure, so callers must check it before using the returned file.
            return null;
        }
    }



    /**
     * try-with-resources closes the cursor and then the database, whether or not a row is found.
     */
    public String getClaveDeAcceso() {
        try (SQLiteDatabase db = this.getReadableDatabase();
             Cursor c = db.rawQuery("SELECT CLAVE FROM LOGIN WHERE USUARIO = ?", new String[]{"USER"})) {
           // Returns the CLAVE of the USER row; the NOT NULL constraint on that column keeps it
           // from being NULL.
           if (c.moveToFirst()) return c.getString(0);
        }
        // Reached only when LOGIN has no USER row, so callers get an empty string instead of null.
        return "";
    }

    /**
     * Overwrites the key of the USER row with nuevaClave as given. The row count that update
     * returns is ignored, so a missing USER row changes nothing and the method still returns
     * normally.
     */
    public void actualizarClaveDeAcceso(String nuevaClave) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("CLAVE", nuevaClave);
        db.update("LOGIN", cv, "USUARIO = ?", new String[]{"USER"});
        db.close();
    }

    /**
     * Deletes only the PERFILES row. Its ETIQUETAS row and USUARIOS rows are removed by ON DELETE
     * CASCADE, which depends on onOpen having turned foreign_keys on for this connection.
     */
    public boolean eliminarPerfil(Perfil perfil) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("PERFILES", "_id=?", new String[]{Long.toString(perfil.getID())});
            db.setTransactionSuccessful();
            // True even when no row had that id, because delete reports a count of zero rather
            // than throwing. The finally block still ends the transaction and closes the database
            // after this return value is chosen.
            return true;
        } catch (Exception e) {
            // Any exception lands here without setTransactionSuccessful, so the endTransaction in
            // finally rolls the delete back.
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Writes an existing profile back in one transaction: the PERFILES row, then the ETIQUETAS row
     * with the same _id, then the full USUARIOS list unless the device is G100_ALONE. All rows are
     * matched by perfil.getID(), so the profile must already be stored, as guardarPerfil does when
     * it sets that id.
     */
    public void actualizarPerfil(Perfil perfil) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues cv = new ContentValues();

            cv.put("NOMBRE", perfil.getNombre());
            cv.put("TELEFONO", perfil.getTelefono());
            cv.put("CLAVE", perfil.getClave());

            // Boolean getters go into ContentValues as Boolean, which Android binds as 1 or 0.
            // leerPerfiles relies on this when it tests getInt(...) == 1.
            cv.put("ACTIVAR_MICROFONO", perfil.getActivarMicrofonoModulo());
            cv.put("ACTIVAR_SAL_AUX_1", perfil.getActivarSalidaAuxiliar1());
            cv.put("DESACTIVAR_SAL_AUX_1", perfil.getDesactivarSalidaAuxiliar1());
            cv.put("ESTADO_ENTRADAS_AUX", perfil.getConsultarEntradasAuxiliaresModulo());
            cv.put("ACTIVAR_SAL_AUX_2", perfil.getActivarSalidaAuxiliar2());
            cv.put("DESACTIVAR_SAL_AUX_2", perfil.getDesactivarSalidaAuxiliar2());

            cv.put("ACTIVAR_PANEL", perfil.getActivarPanel());
            cv.put("DESACTIVAR_PANEL", perfil.getDesactivarPanel());
            cv.put("ACTIVAR_SPGR", perfil.getActivarSpgrPanel());
            cv.put("DESACTIVAR_SPGR", perfil.getDesactivarSpgrPanel());

            cv.put("ANULAR_ZONA_1", perfil.getAnularZona1());
            cv.put("ANULAR_ZONA_2", perfil.getAnularZona2());
            cv.put("ANULAR_ZONA_3", perfil.getAnularZona3());
            cv.put("ANULAR_ZONA_4", perfil.getAnularZona4());
            cv.put("ANULAR_ZONA_5", perfil.getAnularZona5());
            cv.put("ANULAR_ZONA_6", perfil.getAnularZona6());
            cv.put("ANULAR_ZONA_7", perfil.getAnularZona7());
            cv.put("ANULAR_ZONA_8", perfil.getAnularZona8());
            cv.put("ANULAR_ZONA_9", perfil.getAnularZona9());
            cv.put("ANULAR_ZONA_10", perfil.getAnularZona10());
            cv.put("IMAGEN_PERFIL", perfil.getPathImagenPerfil());

            cv.put("ICONO_SPGR_ON", perfil.getIconoSpgrOn());
            cv.put("ICONO_SPGR_OFF", perfil.getIconoSpgrOff());
            cv.put("ICONO_SAL_AUX_1_ON", perfil.getIconoSalAux1On());
            cv.put("ICONO_SAL_AUX_1_OFF", perfil.getIconoSalAux1Off());
            cv.put("ICONO_SAL_AUX_2_ON", perfil.getIconoSalAux2On());
            cv.put("ICONO_SAL_AUX_2_OFF", perfil.getIconoSalAux2Off());
            cv.put("ANULAR_ZN_CABLEADAS", perfil.getAnularZonasCableadas());

            // Enums are stored with name() and read back with valueOf in leerPerfiles. Renaming an
            // Equipo or VersionG100 constant therefore breaks reading rows that hold the old name.
            cv.put("EQUIPO", perfil.getEquipo().name());
            cv.put("ACTIVAR_CANALES", perfil.getActivarCanalesDeDisparo());
            cv.put("ACTIVAR_CANAL_1", perfil.getActivarCanal1());
            cv.put("ACTIVAR_CANAL_2", perfil.getActivarCanal2());
            cv.put("ACTIVAR_CANAL_3", perfil.getActivarCanal3());

            cv.put("ANULAR_ZONA_11", perfil.getAnularZona11());
            cv.put("ANULAR_ZONA_12", perfil.getAnularZona12());
            cv.put("ANULAR_ZONA_21", perfil.getAnularZona21());
            cv.put("ANULAR_ZONA_22", perfil.getAnularZona22());
            cv.put("ANULAR_ZONA_31", perfil.getAnularZona31());
            cv.put("ANULAR_ZONA_32", perfil.getAnularZona32());

            cv.put("ESTADO_G100", perfil.getConsultarEstadoModulo());
            cv.put("VERSION_G100", perfil.getVersionG100().name());
            cv.put("ACTIVADO_INTERIOR", perfil.getActivadoInterior());

            String id = Long.toString(perfil.getID());
            // The returned row count is ignored: an id with no PERFILES row changes nothing and
            // raises no exception.
            db.update("PERFILES", cv, "_id=?", new String[]{id});

            // The same ContentValues is reused for ETIQUETAS; clearing it first keeps PERFILES
            // columns out of the update on a table that lacks them.
            cv.clear();
            cv.put("SPGR", perfil.getEtiquetaSpgrPanel());
            cv.put("SALIDA_AUX_1", perfil.getEtiquetaSalidaAuxiliar1());
            cv.put("SALIDA_AUX_2", perfil.getEtiquetaSalidaAuxiliar2());
            cv.put("ENTRADA_AUX_1", perfil.getEtiquetaEntradaAuxiliar1());
            cv.put("ENTRADA_AUX_2", perfil.getEtiquetaEntradaAuxiliar2());
            cv.put("ZONA_1", perfil.getEtiquetaZona1());
            cv.put("ZONA_2", perfil.getEtiquetaZona2());
            cv.put("ZONA_3", perfil.getEtiquetaZona3());
            cv.put("ZONA_4", perfil.getEtiquetaZona4());
            cv.put("ZONA_5", perfil.getEtiquetaZona5());
            cv.put("ZONA_6", perfil.getEtiquetaZona6());
            cv.put("ZONA_7", perfil.getEtiquetaZona7());
            cv.put("ZONA_8", perfil.getEtiquetaZona8());
            cv.put("ZONA_9", perfil.getEtiquetaZona9());
            cv.put("ZONA_10", perfil.getEtiquetaZona10());
            cv.put("CANAL_1", perfil.getEtiquetaCanal1());
            cv.put("CANAL_2", perfil.getEtiquetaCanal2());
            cv.put("CANAL_3", perfil.getEtiquetaCanal3());
            cv.put("ZONA_11", perfil.getEtiquetaZona11());
            cv.put("ZONA_12", perfil.getEtiquetaZona12());
            cv.put("ZONA_21", perfil.getEtiquetaZona21());
            cv.put("ZONA_22", perfil.getEtiquetaZona22());
            cv.put("ZONA_31", perfil.getEtiquetaZona31());
            cv.put("ZONA_32", perfil.getEtiquetaZona32());

            // An ETIQUETAS row has the same _id as its profile, so the same id string selects the
            // label row.
            db.update("ETIQUETAS", cv, "_id=?", new String[]{id});

            // For G100_ALONE the stored USUARIOS rows are neither deleted nor rewritten; they stay
            // as they were.
            if (perfil.getEquipo() != Perfil.Equipo.G100_ALONE) {
                // Se elimina la lista de usuarios guardada y se la vuelve a insertar completa.
                db.delete("USUARIOS", "ID_PERIFL=?", new String[]{id});
                // Because the old rows were deleted first, inserting the whole list leaves the
                // table matching the list exactly, whether entries were removed, edited or
                // reordered, with no need to pair old rows with new ones.
                for (ItemUsuario usuario : perfil.getUsuarios().getListItemUsuarios()) {
                    cv.clear();
                    // The id goes in as a String here, while guardarPerfil puts a long. ID_PERIFL
                    // has INTEGER affinity, so SQLite stores digits-only text such as '7' as the
                    // integer 7, and both forms compare equal in later queries.
                    cv.put("ID_PERIFL", id);
                    cv.put("COMANDO", usuario.getComando());
                    cv.put("DESCRIPCION", usuario.getDescripcion());
                    cv.put("EDITABLE", usuario.isEditable());
                    cv.put("HABILITADO", usuario.isHabilitado());
                    // insertOrThrow, unlike insert, raises SQLException on failure. A single
                    // failing entry therefore stops the loop and keeps the transaction from being
                    // marked successful.
                    db.insertOrThrow("USUARIOS", null, cv);
                }
            }

            // Reached only if every update, delete and insert above ran without an SQLException.
            db.setTransactionSuccessful();
            // Called only after a successful write. When an SQLException goes to the empty catch,
            // the transaction rolls back and limpiarCambios is not called; exceptions of other
            // types still propagate once finally has run.
            perfil.limpiarCambios();
        } catch (SQLException e) {
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran. The database is then
            // closed, as in the other methods, which reopen it on their next call.
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Appends one Perfil per stored profile to lstPerfiles without clearing the list first, so
     * calling it twice on the same list adds each profile twice.
     */
    public void leerPerfiles(List<Perfil> lstPerfiles) {

        // Obtiene una instancia de una base de datos en modo lectura
        SQLiteDatabase db = this.getReadableDatabase();
        // The INNER JOIN keeps only profiles that have an ETIQUETAS row; a PERFILES row without
        // one is not returned. Both tables contribute an _id column, and the join condition makes
        // the two equal, so whichever one getColumnIndexOrThrow finds gives the profile id.
        Cursor cursorPerfiles = db.rawQuery("SELECT * FROM PERFILES INNER JOIN"
                + " ETIQUETAS ON PERFILES._id=ETIQUETAS._id", null);

        try {
            // moveToFirst returns false on an empty result, so nothing is added to the list and
            // the loop body never runs.
            if (cursorPerfiles.moveToFirst()) {
                do {
                    // Column indexes are looked up again for every row. getColumnIndexOrThrow
                    // throws IllegalArgumentException for an unknown column name, and the catch
                    // below handles only SQLException.
                    int colId = cursorPerfiles.getColumnIndexOrThrow("_id");
                    int id = cursorPerfiles.getInt(colId);
                    // The Perfil is built with the resources of the context held in contextRef.
                    Perfil perfil = new Perfil(contextRef.get().getResources(), id);

                    int colEquipo = cursorPerfiles.getColumnIndexOrThrow("EQUIPO");
                    // The stored text must equal a Perfil.Equipo constant name exactly; otherwise
                    // valueOf throws IllegalArgumentException, which is not caught here.
                    perfil.setEquipo(Perfil.Equipo.valueOf(cursorPerfiles.getString(colEquipo)));

                    int colVersionG100 = cursorPerfiles.getColumnIndexOrThrow("VERSION_G100");
                    // A profile carried over from version 8 holds the default 'v6' here, which
                    // must therefore be the exact name of a Perfil.VersionG100 constant.
                    perfil.setVersionG100(Perfil.VersionG100.valueOf(cursorPerfiles.getString(colVersionG100)));

                    int colNombre = cursorPerfiles.getColumnIndexOrThrow("NOMBRE");
                    perfil.setNombre(cursorPerfiles.getString(colNombre));

                    int colTelefono = cursorPerfiles.getColumnIndexOrThrow("TELEFONO");
                    perfil.setTelefono(cursorPerfiles.getString(colTelefono));

                    int colClave = cursorPerfiles.getColumnIndexOrThrow("CLAVE");
                    perfil.setClave(cursorPerfiles.getString(colClave));

                    int colActivarMicrofono = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_MICROFONO");
                    // Booleans are stored as integers, so only 1 reads as true. Both 0 and NULL,
                    // for which getInt returns 0, read as false.
                    perfil.setActivarMicrofonoModulo(cursorPerfiles.getInt(colActivarMicrofono) == 1);

                    int colActivarSalAux1 = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_SAL_AUX_1");
                    perfil.setActivarSalidaAuxiliar1(cursorPerfiles.getInt(colActivarSalAux1) == 1);

                    int colActivarSalAux2 = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_SAL_AUX_2");
                    perfil.setActivarSalidaAuxiliar2(cursorPerfiles.getInt(colActivarSalAux2) == 1);

                    int colDesactivarSalAux1 = cursorPerfiles.getColumnIndexOrThrow("DESACTIVAR_SAL_AUX_1");
                    perfil.setDesactivarSalidaAuxiliar1(cursorPerfiles.getInt(colDesactivarSalAux1) == 1);

                    int colDesactivarSalAux2 = cursorPerfiles.getColumnIndexOrThrow("DESACTIVAR_SAL_AUX_2");
                    perfil.setDesactivarSalidaAuxiliar2(cursorPerfiles.getInt(colDesactivarSalAux2) == 1);

                    int colConsultaEntradasAuxiliares = cursorPerfiles.getColumnIndexOrThrow("ESTADO_ENTRADAS_AUX");
                    perfil.setConsultarEntradasAuxiliaresModulo(cursorPerfiles.getInt(colConsultaEntradasAuxiliares) == 1);

                    int colConsultaEstadoModulo = cursorPerfiles.getColumnIndexOrThrow("ESTADO_G100");
                    perfil.setConsultarEstadoModulo(cursorPerfiles.getInt(colConsultaEstadoModulo) == 1);

                    int colActivarPanel = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_PANEL");
                    perfil.setActivarPanel(cursorPerfiles.getInt(colActivarPanel) == 1);

                    int colDesactivarPanel = cursorPerfiles.getColumnIndexOrThrow("DESACTIVAR_PANEL");
                    perfil.setDesactivarPanel(cursorPerfiles.getInt(colDesactivarPanel) == 1);

                    int colActivarSpgrPanel = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_SPGR");
                    perfil.setActivarSpgrPanel(cursorPerfiles.getInt(colActivarSpgrPanel) == 1);

                    int colDesactivarSpgrPanel = cursorPerfiles.getColumnIndexOrThrow("DESACTIVAR_SPGR");
                    perfil.setDesactivarSpgrPanel(cursorPerfiles.getInt(colDesactivarSpgrPanel) == 1);

                    int colAnularZona1 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_1");
                    perfil.setAnularZona1(cursorPerfiles.getInt(colAnularZona1) == 1);

                    int colAnularZona2 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_2");
                    perfil.setAnularZona2(cursorPerfiles.getInt(colAnularZona2) == 1);

                    int colAnularZona3 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_3");
                    perfil.setAnularZona3(cursorPerfiles.getInt(colAnularZona3) == 1);

                    int colAnularZona4 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_4");
                    perfil.setAnularZona4(cursorPerfiles.getInt(colAnularZona4) == 1);

                    int colAnularZona5 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_5");
                    perfil.setAnularZona5(cursorPerfiles.getInt(colAnularZona5) == 1);

                    int colAnularZona6 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_6");
                    perfil.setAnularZona6(cursorPerfiles.getInt(colAnularZona6) == 1);

                    int colAnularZona7 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_7");
                    perfil.setAnularZona7(cursorPerfiles.getInt(colAnularZona7) == 1);

                    int colAnularZona8 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_8");
                    perfil.setAnularZona8(cursorPerfiles.getInt(colAnularZona8) == 1);

                    int colAnularZona9 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_9");
                    perfil.setAnularZona9(cursorPerfiles.getInt(colAnularZona9) == 1);

                    int colAnularZona10 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_10");
                    perfil.setAnularZona10(cursorPerfiles.getInt(colAnularZona10) == 1);

                    int colAnularZona11 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_11");
                    perfil.setAnularZona11(cursorPerfiles.getInt(colAnularZona11) == 1);

                    int colAnularZona12 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_12");
                    perfil.setAnularZona12(cursorPerfiles.getInt(colAnularZona12) == 1);

                    int colAnularZona21 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_21");
                    perfil.setAnularZona21(cursorPerfiles.getInt(colAnularZona21) == 1);

                    int colAnularZona22 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_22");
                    perfil.setAnularZona22(cursorPerfiles.getInt(colAnularZona22) == 1);

                    int colAnularZona31 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_31");
                    perfil.setAnularZona31(cursorPerfiles.getInt(colAnularZona31) == 1);

                    int colAnularZona32 = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZONA_32");
                    perfil.setAnularZona32(cursorPerfiles.getInt(colAnularZona32) == 1);

                    int colActivadoInterior = cursorPerfiles.getColumnIndexOrThrow("ACTIVADO_INTERIOR");
                    perfil.setActivadoInterior(cursorPerfiles.getInt(colActivadoInterior) == 1);

                    int colEtiquetaSalidaAuxiliar1 = cursorPerfiles.getColumnIndexOrThrow("SALIDA_AUX_1");
                    perfil.setEtiquetaSalidaAuxiliar1(cursorPerfiles.getString(colEtiquetaSalidaAuxiliar1));

                    int colEtiquetaSalidaAuxiliar2 = cursorPerfiles.getColumnIndexOrThrow("SALIDA_AUX_2");
                    perfil.setEtiquetaSalidaAuxiliar2(cursorPerfiles.getString(colEtiquetaSalidaAuxiliar2));

                    int colEtiquetaEntradaAuxiliar1 = cursorPerfiles.getColumnIndexOrThrow("ENTRADA_AUX_1");
                    perfil.setEtiquetaEntradaAuxiliar1(cursorPerfiles.getString(colEtiquetaEntradaAuxiliar1));

                    int colEtiquetaEntradaAuxiliar2 = cursorPerfiles.getColumnIndexOrThrow("ENTRADA_AUX_2");
                    perfil.setEtiquetaEntradaAuxiliar2(cursorPerfiles.getString(colEtiquetaEntradaAuxiliar2));

                    int colEtiquetaSpgrPanel = cursorPerfiles.getColumnIndexOrThrow("SPGR");
                    perfil.setEtiquetaSpgrPanel(cursorPerfiles.getString(colEtiquetaSpgrPanel));

                    int colEtiquetaZona1 = cursorPerfiles.getColumnIndexOrThrow("ZONA_1");
                    perfil.setEtiquetaZona1(cursorPerfiles.getString(colEtiquetaZona1));

                    int colEtiquetaZona2 = cursorPerfiles.getColumnIndexOrThrow("ZONA_2");
                    perfil.setEtiquetaZona2(cursorPerfiles.getString(colEtiquetaZona2));

                    int colEtiquetaZona3 = cursorPerfiles.getColumnIndexOrThrow("ZONA_3");
                    perfil.setEtiquetaZona3(cursorPerfiles.getString(colEtiquetaZona3));

                    int colEtiquetaZona4 = cursorPerfiles.getColumnIndexOrThrow("ZONA_4");
                    perfil.setEtiquetaZona4(cursorPerfiles.getString(colEtiquetaZona4));

                    int colEtiquetaZona5 = cursorPerfiles.getColumnIndexOrThrow("ZONA_5");
                    perfil.setEtiquetaZona5(cursorPerfiles.getString(colEtiquetaZona5));

                    int colEtiquetaZona6 = cursorPerfiles.getColumnIndexOrThrow("ZONA_6");
                    perfil.setEtiquetaZona6(cursorPerfiles.getString(colEtiquetaZona6));

                    int colEtiquetaZona7 = cursorPerfiles.getColumnIndexOrThrow("ZONA_7");
                    perfil.setEtiquetaZona7(cursorPerfiles.getString(colEtiquetaZona7));

                    int colEtiquetaZona8 = cursorPerfiles.getColumnIndexOrThrow("ZONA_8");
                    perfil.setEtiquetaZona8(cursorPerfiles.getString(colEtiquetaZona8));

                    int colEtiquetaZona9 = cursorPerfiles.getColumnIndexOrThrow("ZONA_9");
                    perfil.setEtiquetaZona9(cursorPerfiles.getString(colEtiquetaZona9));

                    int colEtiquetaZona10 = cursorPerfiles.getColumnIndexOrThrow("ZONA_10");
                    perfil.setEtiquetaZona10(cursorPerfiles.getString(colEtiquetaZona10));

                    int colEtiquetaZona11 = cursorPerfiles.getColumnIndexOrThrow("ZONA_11");
                    perfil.setEtiquetaZona11(cursorPerfiles.getString(colEtiquetaZona11));

                    int colEtiquetaZona12 = cursorPerfiles.getColumnIndexOrThrow("ZONA_12");
                    perfil.setEtiquetaZona12(cursorPerfiles.getString(colEtiquetaZona12));

                    int colEtiquetaZona21 = cursorPerfiles.getColumnIndexOrThrow("ZONA_21");
                    perfil.setEtiquetaZona21(cursorPerfiles.getString(colEtiquetaZona21));

                    int colEtiquetaZona22 = cursorPerfiles.getColumnIndexOrThrow("ZONA_22");
                    perfil.setEtiquetaZona22(cursorPerfiles.getString(colEtiquetaZona22));

                    int colEtiquetaZona31 = cursorPerfiles.getColumnIndexOrThrow("ZONA_31");
                    perfil.setEtiquetaZona31(cursorPerfiles.getString(colEtiquetaZona31));

                    int colEtiquetaZona32 = cursorPerfiles.getColumnIndexOrThrow("ZONA_32");
                    perfil.setEtiquetaZona32(cursorPerfiles.getString(colEtiquetaZona32));

                    int colPathImagenPerfil = cursorPerfiles.getColumnIndexOrThrow("IMAGEN_PERFIL");
                    // IMAGEN_PERFIL and the icon columns are plain text passed through unchanged;
                    // a NULL column yields a null string.
                    perfil.setPathImagenPerfil(cursorPerfiles.getString(colPathImagenPerfil));

                    int colIconoSpgrOn = cursorPerfiles.getColumnIndexOrThrow("ICONO_SPGR_ON");
                    perfil.setIconoSpgrOn(cursorPerfiles.getString(colIconoSpgrOn));

                    int colIconoSpgrOff = cursorPerfiles.getColumnIndexOrThrow("ICONO_SPGR_OFF");
                    perfil.setIconoSpgrOff(cursorPerfiles.getString(colIconoSpgrOff));

                    int colIconoSalAux1On = cursorPerfiles.getColumnIndexOrThrow("ICONO_SAL_AUX_1_ON");
                    perfil.setIconoSalAux1On(cursorPerfiles.getString(colIconoSalAux1On));

                    int colIconoSalAux1Off = cursorPerfiles.getColumnIndexOrThrow("ICONO_SAL_AUX_1_OFF");
                    perfil.setIconoSalAux1Off(cursorPerfiles.getString(colIconoSalAux1Off));

                    int colIconoSalAux2On = cursorPerfiles.getColumnIndexOrThrow("ICONO_SAL_AUX_2_ON");
                    perfil.setIconoSalAux2On(cursorPerfiles.getString(colIconoSalAux2On));

                    int colIconoSalAux2Off = cursorPerfiles.getColumnIndexOrThrow("ICONO_SAL_AUX_2_OFF");
                    perfil.setIconoSalAux2Off(cursorPerfiles.getString(colIconoSalAux2Off));

                    int colAnularZonasCableadas = cursorPerfiles.getColumnIndexOrThrow("ANULAR_ZN_CABLEADAS");
                    perfil.setAnularZonasCableadas(cursorPerfiles.getInt(colAnularZonasCableadas) == 1);

                    int colActivarCanalesDeDisparo = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_CANALES");
                    // For a profile upgraded from version 6 that is not G100_ALONE,
                    // ACTIVAR_CANALES and the three channel flags hold NULL, so this comparison
                    // gives false.
                    perfil.setActivarCanalesDeDisparo(cursorPerfiles.getInt(colActivarCanalesDeDisparo) == 1);

                    int colActivarCanal1 = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_CANAL_1");
                    perfil.setActivarCanal1(cursorPerfiles.getInt(colActivarCanal1) == 1);

                    int colActivarCanal2 = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_CANAL_2");
                    perfil.setActivarCanal2(cursorPerfiles.getInt(colActivarCanal2) == 1);

                    int colActivarCanal3 = cursorPerfiles.getColumnIndexOrThrow("ACTIVAR_CANAL_3");
                    perfil.setActivarCanal3(cursorPerfiles.getInt(colActivarCanal3) == 1);

                    int colEtiquetaCanal1 = cursorPerfiles.getColumnIndexOrThrow("CANAL_1");
                    perfil.setEtiquetaCanal1(cursorPerfiles.getString(colEtiquetaCanal1));

                    int colEtiquetaCanal2 = cursorPerfiles.getColumnIndexOrThrow("CANAL_2");
                    perfil.setEtiquetaCanal2(cursorPerfiles.getString(colEtiquetaCanal2));

                    int colEtiquetaCanal3 = cursorPerfiles.getColumnIndexOrThrow("CANAL_3");
                    perfil.setEtiquetaCanal3(cursorPerfiles.getString(colEtiquetaCanal3));

                    // **** Busca la lista de usuario para el perfil actual **** //
                    Cursor cursorUsuarios = db.rawQuery("SELECT * FROM USUARIOS WHERE ID_PERIFL = ?",
                            new String[]{Long.toString(perfil.getID())});

                    // Si el Perfil no es G100_ALONE se carga la lista de usuarios.
                    if (perfil.getEquipo() != Perfil.Equipo.G100_ALONE && cursorUsuarios != null) {
                        // The USUARIOS query runs for every profile, but its rows reach the Perfil
                        // only when the device is not G100_ALONE. This matches how
                        // actualizarPerfil and guardarPerfil write those rows.
                        perfil.getUsuarios().readFromCursor(cursorUsuarios);
                    }
                    // Closed inside the loop, so each profile's cursor is released before the next
                    // profile row is read.
                    if (cursorUsuarios != null) cursorUsuarios.close();

                    // Called after all the setters, just as actualizarPerfil and guardarPerfil
                    // call it after a successful write. A loaded profile therefore ends in the
                    // same state as one that was just saved.
                    perfil.limpiarCambios();
                    // A profile is added only once it is fully loaded. If an SQLException stops
                    // the loop, the profiles read before it stay in lstPerfiles.
                    lstPerfiles.add(perfil);

                } while (cursorPerfiles.moveToNext());
            }
        } catch (SQLException e) {
            // The exception is only printed, so the caller cannot tell a partial list from a
            // complete one.
            e.printStackTrace();
        } finally {
            // Cierra el cursor y la base de datos en modo lectura
            if (cursorPerfiles != null && !cursorPerfiles.isClosed())
                cursorPerfiles.close();
            // After this close, the next call to any method reopens the database and onOpen runs
            // again.
            db.close();
        }
    }

    /**
     * Inserts a new profile into all three tables in one transaction and, on success, stores the
     * generated id in the Perfil. The PERFILES insert must come first: its returned id becomes the
     * _id of the ETIQUETAS row and the ID_PERIFL of each USUARIOS row, and with foreign keys on
     * those rows need an existing parent.
     */
    public void guardarPerfil(Perfil perfil) {

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            ContentValues cv = new ContentValues();
            cv.put("NOMBRE", perfil.getNombre());
            cv.put("TELEFONO", perfil.getTelefono());
            cv.put("CLAVE", perfil.getClave());

            cv.put("ACTIVAR_MICROFONO", perfil.getActivarMicrofonoModulo());
            cv.put("ACTIVAR_SAL_AUX_1", perfil.getActivarSalidaAuxiliar1());
            cv.put("DESACTIVAR_SAL_AUX_1", perfil.getDesactivarSalidaAuxiliar1());
            cv.put("ESTADO_ENTRADAS_AUX", perfil.getConsultarEntradasAuxiliaresModulo());
            cv.put("ACTIVAR_SAL_AUX_2", perfil.getActivarSalidaAuxiliar2());
            cv.put("DESACTIVAR_SAL_AUX_2", perfil.getDesactivarSalidaAuxiliar2());

            cv.put("ACTIVAR_PANEL", perfil.getActivarPanel());
            cv.put("DESACTIVAR_PANEL", perfil.getDesactivarPanel());
            cv.put("ACTIVAR_SPGR", perfil.getActivarSpgrPanel());
            cv.put("DESACTIVAR_SPGR", perfil.getDesactivarSpgrPanel());

            cv.put("ANULAR_ZONA_1", perfil.getAnularZona1());
            cv.put("ANULAR_ZONA_2", perfil.getAnularZona2());
            cv.put("ANULAR_ZONA_3", perfil.getAnularZona3());
            cv.put("ANULAR_ZONA_4", perfil.getAnularZona4());
            cv.put("ANULAR_ZONA_5", perfil.getAnularZona5());
            cv.put("ANULAR_ZONA_6", perfil.getAnularZona6());
            cv.put("ANULAR_ZONA_7", perfil.getAnularZona7());
            cv.put("ANULAR_ZONA_8", perfil.getAnularZona8());
            cv.put("ANULAR_ZONA_9", perfil.getAnularZona9());
            cv.put("ANULAR_ZONA_10", perfil.getAnularZona10());
            cv.put("IMAGEN_PERFIL", perfil.getPathImagenPerfil());

            cv.put("ICONO_SPGR_ON", perfil.getIconoSpgrOn());
            cv.put("ICONO_SPGR_OFF", perfil.getIconoSpgrOff());
            cv.put("ICONO_SAL_AUX_1_ON", perfil.getIconoSalAux1On());
            cv.put("ICONO_SAL_AUX_1_OFF", perfil.getIconoSalAux1Off());
            cv.put("ICONO_SAL_AUX_2_ON", perfil.getIconoSalAux2On());
            cv.put("ICONO_SAL_AUX_2_OFF", perfil.getIconoSalAux2Off());
            cv.put("ANULAR_ZN_CABLEADAS", perfil.getAnularZonasCableadas());

            cv.put("EQUIPO", perfil.getEquipo().name());
            cv.put("ACTIVAR_CANALES", perfil.getActivarCanalesDeDisparo());
            cv.put("ACTIVAR_CANAL_1", perfil.getActivarCanal1());
            cv.put("ACTIVAR_CANAL_2", perfil.getActivarCanal2());
            cv.put("ACTIVAR_CANAL_3", perfil.getActivarCanal3());

            cv.put("ANULAR_ZONA_11", perfil.getAnularZona11());
            cv.put("ANULAR_ZONA_12", perfil.getAnularZona12());
            cv.put("ANULAR_ZONA_21", perfil.getAnularZona21());
            cv.put("ANULAR_ZONA_22", perfil.getAnularZona22());
            cv.put("ANULAR_ZONA_31", perfil.getAnularZona31());
            cv.put("ANULAR_ZONA_32", perfil.getAnularZona32());

            cv.put("ESTADO_G100", perfil.getConsultarEstadoModulo());
            cv.put("VERSION_G100", perfil.getVersionG100().name());
            cv.put("ACTIVADO_INTERIOR", perfil.getActivadoInterior());

            // _id is left out so that AUTOINCREMENT assigns it, for example 12 when the highest id
            // ever used was 11. insertOrThrow returns that new row id, and on failure it throws
            // SQLException instead of returning -1.
            long idPerfilInsertado = db.insertOrThrow("PERFILES", null, cv);

            cv.clear();
            // Setting _id explicitly ties the label row to the profile just inserted; ETIQUETAS
            // has no key of its own that could be generated.
            cv.put("_id", idPerfilInsertado);
            cv.put("SPGR", perfil.getEtiquetaSpgrPanel());
            cv.put("SALIDA_AUX_1", perfil.getEtiquetaSalidaAuxiliar1());
            cv.put("SALIDA_AUX_2", perfil.getEtiquetaSalidaAuxiliar2());
            cv.put("ENTRADA_AUX_1", perfil.getEtiquetaEntradaAuxiliar1());
            cv.put("ENTRADA_AUX_2", perfil.getEtiquetaEntradaAuxiliar2());
            cv.put("ZONA_1", perfil.getEtiquetaZona1());
            cv.put("ZONA_2", perfil.getEtiquetaZona2());
            cv.put("ZONA_3", perfil.getEtiquetaZona3());
            cv.put("ZONA_4", perfil.getEtiquetaZona4());
            cv.put("ZONA_5", perfil.getEtiquetaZona5());
            cv.put("ZONA_6", perfil.getEtiquetaZona6());
            cv.put("ZONA_7", perfil.getEtiquetaZona7());
            cv.put("ZONA_8", perfil.getEtiquetaZona8());
            cv.put("ZONA_9", perfil.getEtiquetaZona9());
            cv.put("ZONA_10", perfil.getEtiquetaZona10());
            cv.put("CANAL_1", perfil.getEtiquetaCanal1());
            cv.put("CANAL_2", perfil.getEtiquetaCanal2());
            cv.put("CANAL_3", perfil.getEtiquetaCanal3());
            cv.put("ZONA_11", perfil.getEtiquetaZona11());
            cv.put("ZONA_12", perfil.getEtiquetaZona12());
            cv.put("ZONA_21", perfil.getEtiquetaZona21());
            cv.put("ZONA_22", perfil.getEtiquetaZona22());
            cv.put("ZONA_31", perfil.getEtiquetaZona31());
            cv.put("ZONA_32", perfil.getEtiquetaZona32());

            db.insertOrThrow("ETIQUETAS", null, cv);

            // A G100_ALONE profile gets no USUARIOS rows at all.
            if (perfil.getEquipo() != Perfil.Equipo.G100_ALONE) {
                for (ItemUsuario usuario : perfil.getUsuarios().getListItemUsuarios()) {
                    cv.clear();
                    cv.put("ID_PERIFL", idPerfilInsertado);
                    cv.put("COMANDO", usuario.getComando());
                    cv.put("DESCRIPCION", usuario.getDescripcion());
                    cv.put("EDITABLE", usuario.isEditable());
                    cv.put("HABILITADO", usuario.isHabilitado());
                    db.insertOrThrow("USUARIOS", null, cv);
                }
            }

            // Reached only when the PERFILES insert, the ETIQUETAS insert and every USUARIOS
            // insert succeeded.
            db.setTransactionSuccessful();
            perfil.limpiarCambios();
            // The id is set only on success; after a rollback the Perfil keeps whatever id it had
            // before.
            perfil.setID(idPerfilInsertado);
        } catch (SQLException e) {
        } finally {
            // Commits when the transaction was marked successful; otherwise the inserts in all
            // three tables are undone together, so no profile is left without its label row.
            db.endTransaction();
            db.close();
        }
    }
}

/*
 * Holds, as string constants, the SQLite names and statements for a database of device profiles in
 * four tables: PERFILES, ETIQUETAS, LOGIN and USUARIOS. It has CREATE statements for a fresh
 * database, ALTER TABLE ... ADD COLUMN statements that grow older tables one column at a time,
 * UPDATE statements that fill derived values once those columns exist, and two read queries. Each
 * statement is built by concatenating the nested classes' column constants, so every statement
 * spells a column the same way. Nothing here runs SQL; the caller picks the statements and their
 * order. Some orders are forced: RENOMBRAR_TABLA_PERFILES, then CREAR_TABLA_PERFILES, then
 * COPIAR_DATOS_A_PERFILES_V3, and any UPDATE only after the columns it names exist, or SQLite
 * reports "no such column". The class is final with a private constructor, so it only serves as a
 * namespace.
 */
package ar.com.torrirel.aal.g100.base_de_datos;

import android.provider.BaseColumns;

/**
 * Clase para definir la base de datos utilizada en la aplicación. 
 * 
 */
final class EsquemaBD 
{    
    // CONSTANTES
    
    static final String NOMBRE_BD = "BdG100";
    /**
     * NOMBRE_BD and VERSION_BD are plain constants that no statement in this class reads. Nothing
     * here records which ALTER or UPDATE statements belong to which version, so that choice lies
     * with the caller.
     */
    static final int VERSION_BD = 10;
    
    /** Clase para definir los campos de la tabla de perfiles. */
    static class Perfiles implements BaseColumns
    {
        /**
         * The string values, not the Java names, are the column names stored on disk. Several
         * differ from their constant: SAL_AUX_1_ON is stored as "ACTIVAR_SAL_AUX_1", and ZN_1_OFF
         * as "ANULAR_ZONA_1". Changing a value leaves the data of existing databases under the old
         * name. COPIAR_DATOS_A_PERFILES_V3 names the 25 columns it fills, _ID through
         * IMAGEN_PERFIL; every column after them takes its DEFAULT or NULL.
         */
        static final String NOMBRE = "NOMBRE";
        /**
         * TELEFONO and CLAVE are TEXT columns, so a number typed with leading zeros or symbols is
         * stored exactly as typed. Both are among the columns the v3 copy carries over by name.
         */
        static final String TELEFONO = "TELEFONO";
        /**
         * Shares the string "CLAVE" with Login.CLAVE, but the two live in different tables.
         * LEER_PERFILES joins only PERFILES and ETIQUETAS, so the two names never meet in one
         * result.
         */
        static final String CLAVE = "CLAVE";
        /**
         * Declared BOOLEAN with no default in CREAR_TABLA_PERFILES, so a fresh row inserted
         * without it holds NULL. AGREGAR_CAMPO_ESTADO_G100 instead gives the rows of an upgraded
         * table false, which is stored as 0.
         */
        static final String ESTADO_G100 = "ESTADO_G100";
        /**
         * SQLite has no boolean storage class. A column declared BOOLEAN gets NUMERIC affinity and
         * stores TRUE/true and FALSE/false as the integers 1 and 0, which is what the "= 1" and "=
         * 0" tests in the UPDATE statements compare against.
         */
        static final String ACTIVAR_MICROFONO = "ACTIVAR_MICROFONO";
        static final String SAL_AUX_1_ON = "ACTIVAR_SAL_AUX_1";
        /**
         * The ON and OFF flags of the first auxiliary output are separate columns, each with its
         * own 0/1 value. The v3 copy moves both by name.
         */
        static final String SAL_AUX_1_OFF = "DESACTIVAR_SAL_AUX_1";
        /**
         * The SQL name here differs from the old column ESTADO_ENTRADA_AUX_1, which the v3 copy
         * reads into it.
         */
        static final String EST_ENT_AUX = "ESTADO_ENTRADAS_AUX";
        /**
         * The second auxiliary output repeats the two-flag pattern of the first, under the stored
         * names ACTIVAR_SAL_AUX_2 and DESACTIVAR_SAL_AUX_2.
         */
        static final String SAL_AUX_2_ON = "ACTIVAR_SAL_AUX_2";
        static final String SAL_AUX_2_OFF = "DESACTIVAR_SAL_AUX_2";
        /**
         * PANEL_ON, PANEL_OFF, SPGR_ON, SPGR_OFF and ANULAR_ZN_CABLEADAS are the five flags that
         * UPDATE_A_G100_XANAES and UPDATE_A_G100_ALONE test to set EQUIPO. A row with PANEL_OFF =
         * 1 and the rest 0 becomes 'G100_XANAES', and a row with all five 0 becomes 'G100_ALONE'.
         * A row with no 1 but a NULL among the five matches neither statement, because NULL = 0 is
         * not true, so it keeps its old EQUIPO.
         */
        static final String PANEL_ON = "ACTIVAR_PANEL";
        static final String PANEL_OFF = "DESACTIVAR_PANEL";
        /**
         * The SPGR flags take part in the EQUIPO choice together with the panel flags. Either one
         * set to 1 is enough on its own to tag the row 'G100_XANAES'.
         */
        static final String SPGR_ON = "ACTIVAR_SPGR";
        static final String SPGR_OFF = "DESACTIVAR_SPGR";
        /**
         * ZN_1_OFF to ZN_10_OFF exist in the v3 table and are copied by name. ZN_11_OFF onward are
         * not, and CREAR_TABLA_PERFILES gives them no default, so after the v3 copy they hold NULL
         * in the new table.
         */
        static final String ZN_1_OFF = "ANULAR_ZONA_1";
        static final String ZN_2_OFF = "ANULAR_ZONA_2";
        static final String ZN_3_OFF = "ANULAR_ZONA_3";
        static final String ZN_4_OFF = "ANULAR_ZONA_4";
        static final String ZN_5_OFF = "ANULAR_ZONA_5";
        static final String ZN_6_OFF = "ANULAR_ZONA_6";
        static final String ZN_7_OFF = "ANULAR_ZONA_7";
        static final String ZN_8_OFF = "ANULAR_ZONA_8";
        static final String ZN_9_OFF = "ANULAR_ZONA_9";
        static final String ZN_10_OFF = "ANULAR_ZONA_10";
        static final String ZN_11_OFF = "ANULAR_ZONA_11";
        static final String ZN_12_OFF = "ANULAR_ZONA_12";
        /**
         * The two-digit numbers 11, 12, 21, 22, 31 and 32 pair with Etiquetas.ZN_11 to ZN_32.
         * Their added default labels run from 'Sensor 1 Zona 1' for 11 to 'Sensor 2 Zona 3' for
         * 32, so the first digit is the zone and the second is the sensor within it.
         */
        static final String ZN_21_OFF = "ANULAR_ZONA_21";
        static final String ZN_22_OFF = "ANULAR_ZONA_22";
        static final String ZN_31_OFF = "ANULAR_ZONA_31";
        static final String ZN_32_OFF = "ANULAR_ZONA_32";
        /**
         * AGREGAR_CAMPO_ZN_INALAMBRICA_1 to _9 add these nine columns with DEFAULT false, while
         * CREAR_TABLA_PERFILES declares them with no default. A row inserted without them
         * therefore reads 0 on an upgraded table and NULL on a freshly created one.
         */
        static final String ZN_INAL_1_OFF = "ANULAR_ZONA_INAL_1";
        static final String ZN_INAL_2_OFF = "ANULAR_ZONA_INAL_2";
        static final String ZN_INAL_3_OFF = "ANULAR_ZONA_INAL_3";
        static final String ZN_INAL_4_OFF = "ANULAR_ZONA_INAL_4";
        static final String ZN_INAL_5_OFF = "ANULAR_ZONA_INAL_5";
        static final String ZN_INAL_6_OFF = "ANULAR_ZONA_INAL_6";
        static final String ZN_INAL_7_OFF = "ANULAR_ZONA_INAL_7";
        static final String ZN_INAL_8_OFF = "ANULAR_ZONA_INAL_8";
        static final String ZN_INAL_9_OFF = "ANULAR_ZONA_INAL_9";
        /**
         * In CREAR_TABLA_PERFILES this column sits between ZN_10_OFF and ZN_INAL_1_OFF. SELECT *
         * returns columns in table order, which on a fresh table is the order of that statement
         * and on an upgraded one is the order the ADD COLUMN statements ran. The positions can
         * therefore differ between the two while the names stay the same.
         */
        static final String IMAGEN_PERFIL = "IMAGEN_PERFIL";
        /**
         * CREAR_TABLA_PERFILES declares the six IC_ columns as plain TEXT, so fresh rows inserted
         * without them hold NULL. AGREGAR_CAMPO_IC_* give existing rows the defaults 'c_act_spgr',
         * 'c_des_spgr', 'c_act_sal_aux', 'c_des_sal_aux', 'c_act_sal_aux_2' and 'c_des_sal_aux_2'.
         */
        static final String IC_SPGR_ON = "ICONO_SPGR_ON";
        static final String IC_SPGR_OFF = "ICONO_SPGR_OFF";
        static final String IC_SAL_AUX_1_ON = "ICONO_SAL_AUX_1_ON";
        static final String IC_SAL_AUX_1_OFF = "ICONO_SAL_AUX_1_OFF";
        static final String IC_SAL_AUX_2_ON = "ICONO_SAL_AUX_2_ON";
        static final String IC_SAL_AUX_2_OFF = "ICONO_SAL_AUX_2_OFF";
        /**
         * TEXT with DEFAULT 'v6' in both CREAR_TABLA_PERFILES and AGREGAR_CAMPO_VERSION_G100, so
         * any row that does not set it reads 'v6' on both fresh and upgraded tables.
         */
        static final String VERSION_G100 = "VERSION_G100";
        /**
         * The ADD COLUMN statements default this column to true and ANULAR_ZN_INALAMBRICAS to
         * false, but CREAR_TABLA_PERFILES gives neither a default. UPDATE_A_G100_XANAES counts
         * ANULAR_ZN_CABLEADAS = 1 as enough on its own. So if it runs after
         * AGREGAR_CAMPO_ANULAR_ZN_CABLEADAS, every existing row that took the true default is
         * tagged 'G100_XANAES'.
         */
        static final String ANULAR_ZN_CABLEADAS = "ANULAR_ZN_CABLEADAS";
        static final String ANULAR_ZN_INALAMBRICAS = "ANULAR_ZN_INALAMBRICAS";
        /**
         * The statements here write three values into EQUIPO: 'NINGUNO' as the default in both the
         * create and AGREGAR_CAMPO_EQUIPO, 'G100_XANAES' and 'G100_ALONE'. The filters on it use
         * "=", which under SQLite's default BINARY collation is case-sensitive, so 'g100_alone'
         * would not match 'G100_ALONE'.
         */
        static final String EQUIPO = "EQUIPO";
        /**
         * In CREAR_TABLA_PERFILES this column and the three ACTIVAR_CANAL_n columns default to
         * TRUE. The ADD COLUMN forms declare them with no default, so existing rows read NULL
         * until UPDATE_ESTADO_CANALES sets them to 1 for 'G100_ALONE' rows. Rows with any other
         * EQUIPO keep NULL.
         */
        static final String ACTIVAR_CANALES = "ACTIVAR_CANALES";
        static final String ACTIVAR_CANAL_1 = "ACTIVAR_CANAL_1";
        static final String ACTIVAR_CANAL_2 = "ACTIVAR_CANAL_2";
        static final String ACTIVAR_CANAL_3 = "ACTIVAR_CANAL_3";
        /**
         * BOOLEAN DEFAULT FALSE in both the create and the ADD COLUMN form.
         * UPDATE_ACTIVADO_INTERIOR sets it to TRUE, stored as 1, only where EQUIPO is
         * 'G100_ATIX_III', a value that none of the statements here writes into EQUIPO.
         */
        static final String ACTIVADO_INTERIOR = "ACTIVADO_INTERIOR";

        
        /** Nombre de esta tabla en la BD. */
        static final String NOMBRE_TABLA = "PERFILES";
    }
    
    /** Clase para definir los campos de la tabla de etiquetas. */
    static class Etiquetas implements BaseColumns
    {
        /**
         * One TEXT label per output, input, zone or channel, kept in a row whose _id matches a
         * PERFILES _id. The stored names differ from the PERFILES flag names, for example "SPGR"
         * here against ACTIVAR_SPGR and DESACTIVAR_SPGR there. So the SELECT * join in
         * LEER_PERFILES yields duplicate names only for _id.
         */
        static final String SPGR = "SPGR";
        /**
         * Labels for the two auxiliary outputs. PERFILES holds their ON and OFF flags, and, in its
         * IC_ columns, ON and OFF icon names.
         */
        static final String SAL_AUX_1 = "SALIDA_AUX_1";
        static final String SAL_AUX_2 = "SALIDA_AUX_2";
        /**
         * ETIQUETAS keeps two input labels, ENTRADA_AUX_1 and ENTRADA_AUX_2, while PERFILES keeps
         * a single input column, ESTADO_ENTRADAS_AUX.
         */
        static final String ENT_AUX_1 = "ENTRADA_AUX_1";
        static final String ENT_AUX_2 = "ENTRADA_AUX_2";
        /**
         * ZN_1 to ZN_10 are the labels that UPDATE_LABEL_ZONA_1 to _10 clear when they still hold
         * 'Zona n' or 'Zone n'. No UPDATE here touches ZN_11 onward or the wireless labels.
         */
        static final String ZN_1 = "ZONA_1";
        static final String ZN_2 = "ZONA_2";
        static final String ZN_3 = "ZONA_3";
        static final String ZN_4 = "ZONA_4";
        static final String ZN_5 = "ZONA_5";
        static final String ZN_6 = "ZONA_6";
        static final String ZN_7 = "ZONA_7";
        static final String ZN_8 = "ZONA_8";
        static final String ZN_9 = "ZONA_9";
        static final String ZN_10 = "ZONA_10";
        static final String ZN_11 = "ZONA_11";
        static final String ZN_12 = "ZONA_12";
        /**
         * ZN_11 to ZN_32 get default labels, for example 'Sensor 1 Zona 2' for ZN_21, only through
         * AGREGAR_CAMPO_LBL_ZN_*. CREAR_TABLA_ETIQUETAS declares them with no default, so a fresh
         * row inserted without them holds NULL.
         */
        static final String ZN_21 = "ZONA_21";
        static final String ZN_22 = "ZONA_22";
        static final String ZN_31 = "ZONA_31";
        static final String ZN_32 = "ZONA_32";
        /**
         * The nine wireless-zone labels follow the same split: existing rows take 'Zona Inal. 1'
         * to 'Zona Inal. 9' from the ADD COLUMN defaults, while fresh rows without a value hold
         * NULL.
         */
        static final String ZN_INAL_1 = "ZONA_INAL_1";
        static final String ZN_INAL_2 = "ZONA_INAL_2";
        static final String ZN_INAL_3 = "ZONA_INAL_3";
        static final String ZN_INAL_4 = "ZONA_INAL_4";
        static final String ZN_INAL_5 = "ZONA_INAL_5";
        static final String ZN_INAL_6 = "ZONA_INAL_6";
        static final String ZN_INAL_7 = "ZONA_INAL_7";
        static final String ZN_INAL_8 = "ZONA_INAL_8";
        static final String ZN_INAL_9 = "ZONA_INAL_9";
        /**
         * CANAL_1 to CANAL_3 default to '' both in CREAR_TABLA_ETIQUETAS and in
         * AGREGAR_ETIQUETA_CANAL_n, so fresh and upgraded rows that skip them read the same value.
         */
        static final String CANAL_1 = "CANAL_1";
        static final String CANAL_2 = "CANAL_2";
        static final String CANAL_3 = "CANAL_3";
        
        /** Nombre de esta tabla en la BD. */
        static final String NOMBRE_TABLA = "ETIQUETAS";
    }
    
    /**
     * CREAR_TABLA_LOGIN declares only USUARIO and CLAVE, so the inherited _ID names no column of
     * LOGIN. USUARIO is the primary key, so INSERT_MASTER_LOGIN, a plain INSERT of the row 'USER',
     * fails with a constraint error if it runs a second time, instead of adding a duplicate.
     */
    static class Login implements BaseColumns
    {
        /**
         * Declared TEXT PRIMARY KEY NOT NULL, so each user name appears at most once and cannot be
         * NULL.
         */
        static final String USUARIO = "USUARIO";
        static final String CLAVE = "CLAVE";
        
        /** Nombre de esta tabla en la BD. */
        static final String NOMBRE_TABLA = "LOGIN";
    }

    /**
     * Each row is tied to a PERFILES row through ID_PERFIL with ON DELETE CASCADE, so deleting a
     * profile while foreign keys are ON also deletes its rows here. No column is a key, so one
     * profile can have any number of rows, even identical ones. CREAR_TABLA_USUARIOS declares no
     * _ID column, so the inherited _ID names none.
     */
    static class Usuarios implements BaseColumns {
        /**
         * The stored column name is the string "ID_PERIFL", not the constant's name.
         * CREAR_TABLA_USUARIOS and LEER_USUARIOS both build their SQL from this constant and so
         * agree; SQL written by hand must use that exact spelling.
         */
        static final String ID_PERFIL = "ID_PERIFL";
        /**
         * COMANDO and DESCRIPCION are TEXT NOT NULL, so an insert that leaves either out, or
         * passes NULL for it, fails.
         */
        static final String COMANDO = "COMANDO";
        static final String DESCRIPCION = "DESCRIPCION";
        /**
         * EDITABLE and HABILITADO read FALSE, stored as 0, when an insert omits them.
         */
        static final String EDITABLE = "EDITABLE";
        static final String HABILITADO = "HABILITADO";

        // Nombre de esta tabla en la BD.
        static final String NOMBRE_TABLA = "USUARIOS";

    }

    
    // SENTENCIAS SQL
    
    static final String HABILITAR_FOREIGN_KEYS = "PRAGMA foreign_keys = ON";
    
    static final String DESHABILITAR_FOREIGN_KEYS = "PRAGMA foreign_keys = OFF";

    /**
     * Gives PERFILES the name PERFILES_TEMP, the exact name that COPIAR_DATOS_A_PERFILES_V3 reads
     * from. It must run before CREAR_TABLA_PERFILES: because of IF NOT EXISTS, the create does
     * nothing while a table named PERFILES is still present. The rename fails if PERFILES_TEMP
     * already exists.
     */
    static final String RENOMBRAR_TABLA_PERFILES =
            "ALTER TABLE " +
            EsquemaBD.Perfiles.NOMBRE_TABLA +
            " RENAME TO " +
            EsquemaBD.Perfiles.NOMBRE_TABLA + "_TEMP";

    /** Sentencia para crear la tabla de perfiles. */
    static final String CREAR_TABLA_PERFILES =
            "CREATE TABLE IF NOT EXISTS " +
            EsquemaBD.Perfiles.NOMBRE_TABLA + " (" +
            Perfiles._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            Perfiles.NOMBRE + " TEXT," +
            Perfiles.TELEFONO + " TEXT," +
            Perfiles.CLAVE + " TEXT," +
            Perfiles.ACTIVAR_MICROFONO + " BOOLEAN," +
            Perfiles.SAL_AUX_1_ON + " BOOLEAN," +
            Perfiles.SAL_AUX_1_OFF + " BOOLEAN," +
            Perfiles.EST_ENT_AUX + " BOOLEAN," +
            Perfiles.SAL_AUX_2_ON + " BOOLEAN," +
            Perfiles.SAL_AUX_2_OFF + " BOOLEAN," +
            Perfiles.PANEL_ON + " BOOLEAN," +
            Perfiles.PANEL_OFF + " BOOLEAN," +
            Perfiles.SPGR_ON + " BOOLEAN," +
            Perfiles.SPGR_OFF + " BOOLEAN," +
            Perfiles.ZN_1_OFF + " BOOLEAN," +
            Perfiles.ZN_2_OFF + " BOOLEAN," +
            Perfiles.ZN_3_OFF + " BOOLEAN," +
            Perfiles.ZN_4_OFF + " BOOLEAN," +
            Perfiles.ZN_5_OFF + " BOOLEAN," +
            Perfiles.ZN_6_OFF + " BOOLEAN," +
            Perfiles.ZN_7_OFF + " BOOLEAN," +
            Perfiles.ZN_8_OFF + " BOOLEAN," +
            Perfiles.ZN_9_OFF + " BOOLEAN," +
            Perfiles.ZN_10_OFF + " BOOLEAN," +
            Perfiles.IMAGEN_PERFIL + " TEXT DEFAULT ''," +
            Perfiles.ZN_INAL_1_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_2_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_3_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_4_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_5_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_6_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_7_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_8_OFF + " BOOLEAN," +
            Perfiles.ZN_INAL_9_OFF + " BOOLEAN," +
            Perfiles.IC_SPGR_ON + " TEXT," +
            Perfiles.IC_SPGR_OFF + " TEXT," +
            Perfiles.IC_SAL_AUX_1_ON + " TEXT," +
            Perfiles.IC_SAL_AUX_1_OFF + " TEXT," +
            Perfiles.IC_SAL_AUX_2_ON + " TEXT," +
            Perfiles.IC_SAL_AUX_2_OFF + " TEXT," +
            Perfiles.ANULAR_ZN_CABLEADAS + " BOOLEAN," +
            Perfiles.ANULAR_ZN_INALAMBRICAS + " BOOLEAN," +
            Perfiles.EQUIPO + " TEXT DEFAULT 'NINGUNO'," +
            Perfiles.ACTIVAR_CANALES + " BOOLEAN DEFAULT TRUE," +
            Perfiles.ACTIVAR_CANAL_1 + " BOOLEAN DEFAULT TRUE," +
            Perfiles.ACTIVAR_CANAL_2 + " BOOLEAN DEFAULT TRUE," +
            Perfiles.ACTIVAR_CANAL_3 + " BOOLEAN DEFAULT TRUE," +
            Perfiles.ZN_11_OFF + " BOOLEAN," +
            Perfiles.ZN_12_OFF + " BOOLEAN," +
            Perfiles.ZN_21_OFF + " BOOLEAN," +
            Perfiles.ZN_22_OFF + " BOOLEAN," +
            Perfiles.ZN_31_OFF + " BOOLEAN," +
            Perfiles.ZN_32_OFF + " BOOLEAN," +
            Perfiles.ESTADO_G100 + " BOOLEAN," +
            Perfiles.VERSION_G100 + " TEXT DEFAULT 'v6'," +
            Perfiles.ACTIVADO_INTERIOR + " BOOLEAN DEFAULT FALSE)";


    /** Sentencia para crear la tabla de etiquetas. */
    static final String CREAR_TABLA_ETIQUETAS =
            "CREATE TABLE IF NOT EXISTS " +
            EsquemaBD.Etiquetas.NOMBRE_TABLA + " (" +
            Etiquetas._ID + 
            " INTEGER REFERENCES" + 
            " " + EsquemaBD.Perfiles.NOMBRE_TABLA + 
            " (" + Perfiles._ID + ")" + 
            " ON DELETE CASCADE," +
            Etiquetas.SPGR + " TEXT," +
            Etiquetas.SAL_AUX_1 + " TEXT," +
            Etiquetas.SAL_AUX_2 + " TEXT," +
            Etiquetas.ENT_AUX_1 + " TEXT," +
            Etiquetas.ENT_AUX_2 + " TEXT," +
            Etiquetas.ZN_1 + " TEXT," +
            Etiquetas.ZN_2 + " TEXT," +
            Etiquetas.ZN_3 + " TEXT," +
            Etiquetas.ZN_4 + " TEXT," +
            Etiquetas.ZN_5 + " TEXT," +
            Etiquetas.ZN_6 + " TEXT," +
            Etiquetas.ZN_7 + " TEXT," +
            Etiquetas.ZN_8 + " TEXT," +
            Etiquetas.ZN_9 + " TEXT," +
            Etiquetas.ZN_10 + " TEXT," +
            Etiquetas.ZN_INAL_1 + " TEXT," +
            Etiquetas.ZN_INAL_2 + " TEXT," +
            Etiquetas.ZN_INAL_3 + " TEXT," +
            Etiquetas.ZN_INAL_4 + " TEXT," +
            Etiquetas.ZN_INAL_5 + " TEXT," +
            Etiquetas.ZN_INAL_6 + " TEXT," +
            Etiquetas.ZN_INAL_7 + " TEXT," +
            Etiquetas.ZN_INAL_8 + " TEXT," +
            Etiquetas.ZN_INAL_9 + " TEXT," +
            Etiquetas.CANAL_1 + " TEXT DEFAULT '', " +
            Etiquetas.CANAL_2 + " TEXT DEFAULT '', " +
            Etiquetas.CANAL_3 + " TEXT DEFAULT '', " +
            Etiquetas.ZN_11 + " TEXT," +
            Etiquetas.ZN_12 + " TEXT," +
            Etiquetas.ZN_21 + " TEXT," +
            Etiquetas.ZN_22 + " TEXT," +
            Etiquetas.ZN_31 + " TEXT," +
            Etiquetas.ZN_32 + " TEXT)";
    
    /** Agrega la columna para anular la ZONA 11. */
    static final String  AGREGAR_CAMPO_ZN_11 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ZN_11_OFF +
                                                " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 12. */
    static final String  AGREGAR_CAMPO_ZN_12 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ZN_12_OFF +
                                                " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 21. */
    static final String  AGREGAR_CAMPO_ZN_21 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ZN_21_OFF +
                                                " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 22. */
    static final String  AGREGAR_CAMPO_ZN_22 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ZN_22_OFF +
                                                " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 31. */
    static final String  AGREGAR_CAMPO_ZN_31 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ZN_31_OFF +
                                                " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 32. */
    static final String  AGREGAR_CAMPO_ZN_32 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                " ADD COLUMN " +
                                                Perfiles.ZN_32_OFF + 
                                                " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 1 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_1 = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                            " ADD COLUMN " +
                                                            Perfiles.ZN_INAL_1_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 2 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_2 = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                            " ADD COLUMN " + 
                                                            Perfiles.ZN_INAL_2_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 3 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_3 = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                            " ADD COLUMN " +
                                                            Perfiles.ZN_INAL_3_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 4 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_4 = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                            " ADD COLUMN " +
                                                            Perfiles.ZN_INAL_4_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 5 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_5 = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                            " ADD COLUMN " + 
                                                            Perfiles.ZN_INAL_5_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 6 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_6 = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                            " ADD COLUMN " +
                                                            Perfiles.ZN_INAL_6_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 7 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_7 = "ALTER TABLE " + 
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                            " ADD COLUMN " + 
                                                            Perfiles.ZN_INAL_7_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 8 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_8 = "ALTER TABLE " + 
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                            " ADD COLUMN " + 
                                                            Perfiles.ZN_INAL_8_OFF + 
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la columna para anular la ZONA 9 INALAMBRICA. */
    static final String  AGREGAR_CAMPO_ZN_INALAMBRICA_9 = "ALTER TABLE " + 
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                            " ADD COLUMN " +
                                                            Perfiles.ZN_INAL_9_OFF +
                                                            " BOOLEAN DEFAULT false";
    
    /** Agrega la etiqueta del sensor 1 de la zona 1. */
    static final String  AGREGAR_CAMPO_LBL_ZN_11 = "ALTER TABLE " +
                                                    EsquemaBD.Etiquetas.NOMBRE_TABLA + 
                                                    " ADD COLUMN " + 
                                                    Etiquetas.ZN_11 +
                                                    " TEXT DEFAULT 'Sensor 1 Zona 1'";
    
    /** Agrega la etiqueta del sensor 2 de la zona 1. */
    static final String  AGREGAR_CAMPO_LBL_ZN_12 = "ALTER TABLE " +
                                                    EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                    " ADD COLUMN " +
                                                    Etiquetas.ZN_12 +
                                                    " TEXT DEFAULT 'Sensor 2 Zona 1'";
    
    /** Agrega la etiqueta del sensor 1 de la zona 2. */
    static final String  AGREGAR_CAMPO_LBL_ZN_21 = "ALTER TABLE " +
                                                    EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                    " ADD COLUMN " +
                                                    Etiquetas.ZN_21 +
                                                    " TEXT DEFAULT 'Sensor 1 Zona 2'";
    
    /** Agrega la etiqueta del sensor 2 de la zona 2. */
    static final String  AGREGAR_CAMPO_LBL_ZN_22 = "ALTER TABLE "+
                                                    EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                    " ADD COLUMN " +
                                                    Etiquetas.ZN_22 +
                                                    " TEXT DEFAULT 'Sensor 2 Zona 2'";
    
    /** Agrega la etiqueta del sensor 1 de la zona 3. */
    static final String  AGREGAR_CAMPO_LBL_ZN_31 = "ALTER TABLE " +
                                                    EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                    " ADD COLUMN " +
                                                    Etiquetas.ZN_31 +
                                                    " TEXT DEFAULT 'Sensor 1 Zona 3'";
    
    /** Agrega la etiqueta del sensor 2 de la zona 3. */
    static final String  AGREGAR_CAMPO_LBL_ZN_32 = "ALTER TABLE " +
                                                    EsquemaBD.Etiquetas.NOMBRE_TABLA + 
                                                    " ADD COLUMN " +
                                                    Etiquetas.ZN_32 +
                                                    " TEXT DEFAULT 'Sensor 2 Zona 3'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 1. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_1 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_1 +
                                                        " TEXT DEFAULT 'Zona Inal. 1'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 2. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_2 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_2 +
                                                        " TEXT DEFAULT 'Zona Inal. 2'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 3. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_3 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA + 
                                                        " ADD COLUMN "+ 
                                                        Etiquetas.ZN_INAL_3 +
                                                        " TEXT DEFAULT 'Zona Inal. 3'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 4. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_4 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA + 
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_4 +
                                                        " TEXT DEFAULT 'Zona Inal. 4'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 5. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_5 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA + 
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_5 +
                                                        " TEXT DEFAULT 'Zona Inal. 5'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 6. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_6 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_6 + 
                                                        " TEXT DEFAULT 'Zona Inal. 6'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 7. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_7 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA + 
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_7 +
                                                        " TEXT DEFAULT 'Zona Inal. 7'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 8. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_8 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_8 + 
                                                        " TEXT DEFAULT 'Zona Inal. 8'";
    
    /** Agrega la etiqueta de la ZONA INALAMBRICA 9. */
    static final String  AGREGAR_CAMPO_LBL_ZN_INAL_9 = "ALTER TABLE " +
                                                        EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                        " ADD COLUMN " +
                                                        Etiquetas.ZN_INAL_9 +
                                                        " TEXT DEFAULT 'Zona Inal. 9'";
    
    
    /** Sentencia para crear la tabla de login. */
    static final String CREAR_TABLA_LOGIN =
            "CREATE TABLE IF NOT EXISTS " +
            EsquemaBD.Login.NOMBRE_TABLA + " (" +
            Login.USUARIO +
            " TEXT PRIMARY KEY NOT NULL, " +
            Login.CLAVE +
            " TEXT NOT NULL)";

    /** Sentencia para crear la tabla de usuarios. */
    static final String CREAR_TABLA_USUARIOS =
            "CREATE TABLE IF NOT EXISTS " +
                    EsquemaBD.Usuarios.NOMBRE_TABLA + " (" +
                    Usuarios.ID_PERFIL + 
                    " INTEGER REFERENCES" + 
                    " " + EsquemaBD.Perfiles.NOMBRE_TABLA + 
                    " (" + Perfiles._ID + ")" + 
                    " ON DELETE CASCADE," +
                    Usuarios.COMANDO +
                    " TEXT NOT NULL, " +
                    Usuarios.DESCRIPCION +
                    " TEXT NOT NULL, " +
                    Usuarios.EDITABLE +
                    " BOOLEAN DEFAULT FALSE, " +
                    Usuarios.HABILITADO +
                    " BOOLEAN DEFAULT FALSE)";

    /** Sentencia para incorporar la clave Master por defecto. */
    static final String INSERT_MASTER_LOGIN = "INSERT INTO "
            + EsquemaBD.Login.NOMBRE_TABLA + "(" +
            Login.USUARIO + ", " +
            Login.CLAVE + ") VALUES ('USER','')";

    /** Sentencia para agregar al perfil el tipo de G100. */
    static final String AGREGAR_CAMPO_EQUIPO = "ALTER TABLE " + 
                                                EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                " ADD COLUMN " + 
                                                Perfiles.EQUIPO + 
                                                " TEXT DEFAULT 'NINGUNO'";
    
    
    /** Sentencia para agregar al perfil la imagen por defecto. */
    static final String AGREGAR_CAMPO_IAMGEN = "ALTER TABLE " + 
                                                EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                " ADD COLUMN " + 
                                                Perfiles.IMAGEN_PERFIL + 
                                                " TEXT DEFAULT ''"; 
    
    /** Sentencia para agregar al perfil el icono por defecto de SPGR activado. */
    static final String AGREGAR_CAMPO_IC_SPGR_ON = "ALTER TABLE " + 
                                                    EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                    " ADD COLUMN " + 
                                                    Perfiles.IC_SPGR_ON + 
                                                    " TEXT DEFAULT 'c_act_spgr'"; 
    /** Sentencia para agregar al perfil el icono por defecto de SPGR desactivado. */
    static final String AGREGAR_CAMPO_IC_SPGR_OFF = "ALTER TABLE "+                                                 
                                                    EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                    " ADD COLUMN " +
                                                    Perfiles.IC_SPGR_OFF + 
                                                    " TEXT DEFAULT 'c_des_spgr'";
    /** Sentencia para agregar al perfil el icono por defecto de la salida aux. 1 activada. */
    static final String AGREGAR_CAMPO_IC_SAL_AUX_1_ON = "ALTER TABLE "+
                                                        EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                        " ADD COLUMN " +
                                                        Perfiles.IC_SAL_AUX_1_ON + 
                                                        " TEXT DEFAULT 'c_act_sal_aux'";
    /** Sentencia para agregar al perfil el icono por defecto de la salida aux. 1 desactivada. */
    static final String AGREGAR_CAMPO_IC_SAL_AUX_1_OFF = "ALTER TABLE " +
                                                        EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                        " ADD COLUMN " +
                                                        Perfiles.IC_SAL_AUX_1_OFF + 
                                                        " TEXT DEFAULT 'c_des_sal_aux'";
    /** Sentencia para agregar al perfil el icono por defecto de la salida aux. 2 activada. */
    static final String AGREGAR_CAMPO_IC_SAL_AUX_2_ON = "ALTER TABLE " +
                                                        EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                        " ADD COLUMN " + 
                                                        Perfiles.IC_SAL_AUX_2_ON + 
                                                        " TEXT DEFAULT 'c_act_sal_aux_2'";
    /** Sentencia para agregar al perfil el icono por defecto de la salida aux. 2 desactivada. */
    static final String AGREGAR_CAMPO_IC_SAL_AUX_2_OFF = "ALTER TABLE " +
                                                        EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                        " ADD COLUMN " +
                                                        Perfiles.IC_SAL_AUX_2_OFF + 
                                                        " TEXT DEFAULT 'c_des_sal_aux_2'";
    /** Sentencia para agregar al perfil el campo para anular zonas cableadas. */
    static final String AGREGAR_CAMPO_ANULAR_ZN_CABLEADAS = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                            " ADD COLUMN " +
                                                            Perfiles.ANULAR_ZN_CABLEADAS +
                                                            " BOOLEAN DEFAULT true";
    
    /** Sentencia para agregar al perfil el campo para anular zonas inalámbricas. */
    static final String AGREGAR_CAMPO_ANULAR_ZN_INALAMBRICAS = "ALTER TABLE " + 
                                                                EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                                " ADD COLUMN " +
                                                                Perfiles.ANULAR_ZN_INALAMBRICAS + 
                                                                " BOOLEAN DEFAULT false";
    
    /** Sentencia para agregar al perfil el estado del G100. */
    static final String AGREGAR_CAMPO_ESTADO_G100 = "ALTER TABLE " +
                                                    EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                    " ADD COLUMN " +
                                                    Perfiles.ESTADO_G100 + 
                                                    " BOOLEAN DEFAULT false";
    
    /** Sentencia para agregar al perfil la versión del G100. */
    static final String AGREGAR_CAMPO_VERSION_G100 = "ALTER TABLE " + 
                                                        EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                        " ADD COLUMN " +
                                                        Perfiles.VERSION_G100 + 
                                                        " TEXT DEFAULT 'v6'";


    /**
     * Unlike CREAR_TABLA_PERFILES, this adds the column with no DEFAULT, so rows already present
     * read NULL. Running it on a table made by CREAR_TABLA_PERFILES fails with a duplicate column
     * error, because SQLite rejects ADD COLUMN for a name that already exists; the same holds for
     * every ADD COLUMN statement here.
     */
    static final String AGREGAR_CAMPO_ACTIVAR_CANALES = "ALTER TABLE " +
                                                        EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                        " ADD COLUMN " +
                                                        Perfiles.ACTIVAR_CANALES  +
                                                        " BOOLEAN";

    /**
     * Despite the constant's name, this adds the PERFILES flag ACTIVAR_CANAL_1, not a label. The
     * CANAL_1 label column of ETIQUETAS is added by AGREGAR_ETIQUETA_CANAL_1.
     */
    static final String AGREGAR_CAMPO_CANAL_1 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ACTIVAR_CANAL_1  +
                                                " BOOLEAN";

    /**
     * Adds the ACTIVAR_CANAL_2 flag with no default, so existing rows read NULL until
     * UPDATE_ESTADO_CANALES runs.
     */
    static final String AGREGAR_CAMPO_CANAL_2 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ACTIVAR_CANAL_2  +
                                                " BOOLEAN";

    /**
     * Adds the ACTIVAR_CANAL_3 flag, which ends up like the other channel flags: 1 for
     * 'G100_ALONE' rows after UPDATE_ESTADO_CANALES, NULL for the rest.
     */
    static final String AGREGAR_CAMPO_CANAL_3 = "ALTER TABLE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " ADD COLUMN " +
                                                Perfiles.ACTIVAR_CANAL_3  +
                                                " BOOLEAN";

    /**
     * Targets ETIQUETAS. With DEFAULT '', rows already present read '' rather than NULL, the same
     * value CREAR_TABLA_ETIQUETAS gives new rows.
     */
    static final String AGREGAR_ETIQUETA_CANAL_1 = "ALTER TABLE " +
                                                    Etiquetas.NOMBRE_TABLA +
                                                   " ADD COLUMN " +
                                                    Etiquetas.CANAL_1 +
                                                    " TEXT DEFAULT ''";

    /**
     * Same as the channel 1 label, for CANAL_2.
     */
    static final String AGREGAR_ETIQUETA_CANAL_2 = "ALTER TABLE " +
                                                    Etiquetas.NOMBRE_TABLA +
                                                    " ADD COLUMN " +
                                                    Etiquetas.CANAL_2 +
                                                    " TEXT DEFAULT ''";

    /**
     * Same as the channel 1 label, for CANAL_3.
     */
    static final String AGREGAR_ETIQUETA_CANAL_3 = "ALTER TABLE " +
                                                    Etiquetas.NOMBRE_TABLA +
                                                    " ADD COLUMN " +
                                                    Etiquetas.CANAL_3 +
                                                    " TEXT DEFAULT ''";

    /**
     * DEFAULT FALSE fills existing rows with 0, and UPDATE_ACTIVADO_INTERIOR then raises the
     * 'G100_ATIX_III' rows to 1. That UPDATE names this column, so running it before this
     * statement fails with no such column.
     */
    static final String AGREGAR_CAMPO_ACTIVADO_INTERIOR = "ALTER TABLE " +
                                                            EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                            " ADD COLUMN " +
                                                            Perfiles.ACTIVADO_INTERIOR +
                                                            " BOOLEAN DEFAULT FALSE";

    /** Sentencia para establecer como Xanaes los equipos que usan panel, SPGR o zonas cableadas. */
    static final String UPDATE_A_G100_XANAES = "UPDATE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA + 
                                                " SET " +
                                                Perfiles.EQUIPO + 
                                                " = 'G100_XANAES'" + 
                                                " WHERE " +
                                                Perfiles.PANEL_ON + 
                                                " = 1 OR " +
                                                Perfiles.PANEL_OFF + 
                                                " = 1 OR " +
                                                Perfiles.SPGR_ON + 
                                                " = 1 OR " +
                                                Perfiles.SPGR_OFF + 
                                                " = 1 OR " +
                                                Perfiles.ANULAR_ZN_CABLEADAS + 
                                                " = 1";

    /**
     * Filters on EQUIPO, so it finds only rows already tagged 'G100_ALONE'; rows that
     * UPDATE_A_G100_ALONE tags after it has run are not reached. For example, a 'G100_ALONE' row
     * with four NULL channel flags ends with all four at 1, while a 'G100_XANAES' row keeps NULL.
     * Running it twice changes nothing more.
     */
    static final String UPDATE_ESTADO_CANALES = "UPDATE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA +
                                                " SET " +
                                                Perfiles.ACTIVAR_CANALES + " = 1, " +
                                                Perfiles.ACTIVAR_CANAL_1 +  " = 1, " +
                                                Perfiles.ACTIVAR_CANAL_2 +  " = 1, " +
                                                Perfiles.ACTIVAR_CANAL_3 +  " = 1" +
                                                " WHERE " +
                                                Perfiles.EQUIPO + " = 'G100_ALONE'";

    /**
     * Clears ZN_1 only when it holds exactly 'Zona 1' or 'Zone 1'. "=" under SQLite's default
     * BINARY collation is case- and space-sensitive, so 'zona 1', 'Zona 1 ' or a label such as
     * 'Garage' stay as they are, and NULL never matches. A second run finds only '' and changes
     * nothing.
     */
    static final String UPDATE_LABEL_ZONA_1 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_1 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_1 + " = " + "'Zona 1'" +
                                                " OR " +
                                                Etiquetas.ZN_1 + " = " + "'Zone 1'";


    /**
     * Same rule for ZN_2: 'Zona 2' or 'Zone 2' becomes '', and every other value, including 'Zona
     * 20', is kept.
     */
    static final String UPDATE_LABEL_ZONA_2 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_2 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_2 + " = " + "'Zona 2'" +
                                                " OR " +
                                                Etiquetas.ZN_2 + " = " + "'Zone 2'";

    /**
     * Same rule for ZN_3. Each statement touches only its own column, so clearing every one of the
     * ten zone labels takes all ten statements.
     */
    static final String UPDATE_LABEL_ZONA_3 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_3 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_3 + " = " + "'Zona 3'" +
                                                " OR " +
                                                Etiquetas.ZN_3 + " = " + "'Zone 3'";

    /**
     * Same rule for ZN_4. A row whose ZN_4 is 'Zone 4' ends with '', while its ZN_5 is left for
     * UPDATE_LABEL_ZONA_5.
     */
    static final String UPDATE_LABEL_ZONA_4 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_4 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_4 + " = " + "'Zona 4'" +
                                                " OR " +
                                                Etiquetas.ZN_4 + " = " + "'Zone 4'";

    /**
     * Same rule for ZN_5. Both the Spanish and the English text are matched, so either 'Zona 5' or
     * 'Zone 5' is cleared.
     */
    static final String UPDATE_LABEL_ZONA_5 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_5 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_5 + " = " + "'Zona 5'" +
                                                " OR " +
                                                Etiquetas.ZN_5 + " = " + "'Zone 5'";

    /**
     * Same rule for ZN_6. ETIQUETAS rows of every profile are updated at once, since there is no
     * filter on _id.
     */
    static final String UPDATE_LABEL_ZONA_6 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_6 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_6 + " = " + "'Zona 6'" +
                                                " OR " +
                                                Etiquetas.ZN_6 + " = " + "'Zone 6'";

    /**
     * Same rule for ZN_7. A label like 'Zona 7 patio' is not equal to 'Zona 7' and is kept.
     */
    static final String UPDATE_LABEL_ZONA_7 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_7 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_7 + " = " + "'Zona 7'" +
                                                " OR " +
                                                Etiquetas.ZN_7 + " = " + "'Zone 7'";

    /**
     * Same rule for ZN_8. The statement only changes rows that match, so it runs the same on an
     * empty table, where it updates nothing.
     */
    static final String UPDATE_LABEL_ZONA_8 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_8 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_8 + " = " + "'Zona 8'" +
                                                " OR " +
                                                Etiquetas.ZN_8 + " = " + "'Zone 8'";

    /**
     * Same rule for ZN_9, which matches 'Zona 9' or 'Zone 9' exactly.
     */
    static final String UPDATE_LABEL_ZONA_9 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_9 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_9 + " = " + "'Zona 9'" +
                                                " OR " +
                                                Etiquetas.ZN_9 + " = " + "'Zone 9'";

    /**
     * The number is part of the literal, so 'Zona 10' matches here while 'Zona 1' does not, and
     * UPDATE_LABEL_ZONA_1 never touches 'Zona 10'. The match is by equality, not by prefix.
     */
    static final String UPDATE_LABEL_ZONA_10 = "UPDATE " +
                                                EsquemaBD.Etiquetas.NOMBRE_TABLA +
                                                " SET " +
                                                Etiquetas.ZN_10 + " = ''" +
                                                " WHERE " +
                                                Etiquetas.ZN_10 + " = " + "'Zona 10'" +
                                                " OR " +
                                                Etiquetas.ZN_10 + " = " + "'Zone 10'";

    /**
     * Sentencia para copiar los datos de la tabla temporal de la v3 a la actual. The column list
     * names the 25 columns of the v3 table; every column after them takes its DEFAULT or NULL.
     */
    static final String COPIAR_DATOS_A_PERFILES_V3 =
        "INSERT INTO " +
        EsquemaBD.Perfiles.NOMBRE_TABLA + " (" +
        Perfiles._ID + "," + Perfiles.NOMBRE + "," + Perfiles.TELEFONO + "," + Perfiles.CLAVE + "," +
        Perfiles.ACTIVAR_MICROFONO + "," + Perfiles.SAL_AUX_1_ON + "," + Perfiles.SAL_AUX_1_OFF + "," +
        Perfiles.EST_ENT_AUX + "," + Perfiles.SAL_AUX_2_ON + "," + Perfiles.SAL_AUX_2_OFF + "," +
        Perfiles.PANEL_ON + "," + Perfiles.PANEL_OFF + "," + Perfiles.SPGR_ON + "," + Perfiles.SPGR_OFF + "," +
        Perfiles.ZN_1_OFF + "," + Perfiles.ZN_2_OFF + "," + Perfiles.ZN_3_OFF + "," + Perfiles.ZN_4_OFF + "," +
        Perfiles.ZN_5_OFF + "," + Perfiles.ZN_6_OFF + "," + Perfiles.ZN_7_OFF + "," + Perfiles.ZN_8_OFF + "," +
        Perfiles.ZN_9_OFF + "," + Perfiles.ZN_10_OFF + "," + Perfiles.IMAGEN_PERFIL + ") " +
        "SELECT " +
        Perfiles._ID + "," +
        Perfiles.NOMBRE + "," +
        Perfiles.TELEFONO + "," +
        Perfiles.CLAVE + "," +
        Perfiles.ACTIVAR_MICROFONO + "," +
        Perfiles.SAL_AUX_1_ON + "," +
        Perfiles.SAL_AUX_1_OFF + "," +
        "ESTADO_ENTRADA_AUX_1" + "," +
        Perfiles.SAL_AUX_2_ON + "," +
        Perfiles.SAL_AUX_2_OFF + "," +
        Perfiles.PANEL_ON + "," +
        Perfiles.PANEL_OFF + "," +
        Perfiles.SPGR_ON + "," +
        Perfiles.SPGR_OFF + "," +
        Perfiles.ZN_1_OFF + "," +
        Perfiles.ZN_2_OFF + "," +
        Perfiles.ZN_3_OFF + "," +
        Perfiles.ZN_4_OFF + "," +
        Perfiles.ZN_5_OFF + "," +
        Perfiles.ZN_6_OFF + "," +
        Perfiles.ZN_7_OFF + "," +
        Perfiles.ZN_8_OFF + "," +
        Perfiles.ZN_9_OFF + "," +
        Perfiles.ZN_10_OFF + "," +
        Perfiles.IMAGEN_PERFIL + " " +
        "FROM PERFILES_TEMP";
    
    /** Sentencia para actualizar el tipo de equipo como G100 Alone. */
    static final String UPDATE_A_G100_ALONE =   "UPDATE " +
                                                EsquemaBD.Perfiles.NOMBRE_TABLA + " " +
                                                "SET " +
                                                Perfiles.EQUIPO + " = " +
                                                "'G100_ALONE' " +
                                                "WHERE " +
                                                Perfiles.PANEL_ON + " = 0 " + //false
                                                "AND " +
                                                Perfiles.PANEL_OFF + " = 0 " + //false
                                                "AND " +
                                                Perfiles.SPGR_ON + " = 0 " + //false
                                                "AND " +
                                                Perfiles.SPGR_OFF + " = 0 " + //false
                                                "AND " +
                                                Perfiles.ANULAR_ZN_CABLEADAS + " = 0"; //false
    
    /** Sentencia para marcar como activado interior a los equipos G100 ATIX III. */
    static final String UPDATE_ACTIVADO_INTERIOR = "UPDATE " +
                EsquemaBD.Perfiles.NOMBRE_TABLA +
                " SET " +
                Perfiles.ACTIVADO_INTERIOR + " = TRUE " +
                "WHERE " +
                Perfiles.EQUIPO +  " = " + "'G100_ATIX_III'";


    /** Sentencia para consultar todos los perfiles. */
    static final String LEER_PERFILES =
            "SELECT * " +
            "FROM " + EsquemaBD.Perfiles.NOMBRE_TABLA + " " +
            "INNER JOIN " + EsquemaBD.Etiquetas.NOMBRE_TABLA + " " +
            "ON " + EsquemaBD.Perfiles.NOMBRE_TABLA + "." + Perfiles._ID +
            "=" + EsquemaBD.Etiquetas.NOMBRE_TABLA + "." + Etiquetas._ID;
    
    /** Sentencia para consultar los úsuarios de un perfil */
    static final String LEER_USUARIOS =
            "SELECT * " +
                    "FROM " + EsquemaBD.Usuarios.NOMBRE_TABLA + " " +
                    "WHERE " + EsquemaBD.Usuarios.ID_PERFIL + " = ?";
    
    // CONSTRUCTORES
    
    /**
     * Constructor privado y vacío para no permitir crear instancias.
     */
    private EsquemaBD() {}
}

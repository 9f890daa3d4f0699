/*
 * Writes a database by hand with the schema of an earlier version (1 to 9) and one profile, then
 * opens it through BaseDeDatosHelper, which must upgrade it to version 10. escribirBase builds the
 * tables from columnasPerfiles and columnasEtiquetas, which add columns step by step as the
 * version grows, and from version 7 it also adds the USUARIOS and LOGIN tables. leerActualizada
 * then checks the version, the single profile, its name and the empty access key. The database is
 * reset around each test and between the loop iterations so the file always starts from scratch.
 */
package ar.com.torrirel.aal.g100.base_de_datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.AppEnPrueba;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.perfiles.ItemUsuario;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Una base escrita con el esquema de cada versión anterior (1 a 9, deducido de onCreate y de los
 * pasos de onUpgrade) se abre como lo hace la app, queda en la versión 10 y sus perfiles se leen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActualizacionBaseDeDatosTest {

    /**
     * The application context, used to delete, create and open the "BdG100" database file.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Resets before each test so no file left over from another test takes the place of the
        // one written here.
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    @After
    public void tearDown() throws Exception {
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    @Test
    public void desdeLaVersion1() throws Exception {
        // La app arranca sobre la base vieja: la actualiza y la grilla muestra su perfil.
        escribirBase(1);
        // In this test the app itself opens the old file, so the upgrade runs as part of a normal
        // start and the grid shows the old profile.
        ActivityPrincipal activity = AppEnPrueba.iniciarAceptando().get();
        assertTrue(AppEnPrueba.textos(activity.findViewById(R.id.grillaPerfiles)).contains("Casa v1"));
        // Besides reading the profile, leerActualizada checks that the version is now 10.
        List<Perfil> perfiles = leerActualizada(1);
        Perfil p = perfiles.get(0);
        // Desde antes de la v6 la zona cableada se anula por defecto: el perfil queda Xanaes.
        assertEquals(Perfil.Equipo.G100_XANAES, p.getEquipo());
        // The v1 row stored 1 in ESTADO_ENTRADA_AUX_1, the only auxiliary-input column before
        // version 3, and the upgraded profile reports it as true.
        assertTrue(p.getConsultarEntradasAuxiliaresModulo());
        // escribirBase wrote "Zona 2" first and then replaced it, so this shows the upgrade kept
        // the stored label.
        assertEquals("Mi zona 2", p.getEtiquetaZona2());
        // Version 1 had no ICONO_ columns. The expected value is the same default the version-5
        // schema gives ICONO_SPGR_ON.
        assertEquals("c_act_spgr", p.getIconoSpgrOn());

        // La base actualizada admite perfiles nuevos y borra en cascada.
        BaseDeDatosHelper helper = BaseDeDatosHelper.getInstance(context);
        // Saving a new profile shows the upgraded tables accept the columns the current code
        // writes.
        Perfil nuevo = new Perfil(context.getResources(), -1);
        nuevo.setNombre("Nuevo");
        nuevo.setEquipo(Perfil.Equipo.G100_SURI);
        helper.guardarPerfil(nuevo);
        perfiles = new ArrayList<>();
        helper.leerPerfiles(perfiles);
        assertEquals(2, perfiles.size());
        assertTrue(helper.eliminarPerfil(perfiles.get(0)));
        // The old profile got _id 1 as the first row of a new AUTOINCREMENT table. No ETIQUETAS
        // row with that id remaining shows the cascade works after the upgrade.
        assertEquals(0, contar("SELECT COUNT(*) FROM ETIQUETAS WHERE _id = 1"));
    }

    @Test
    public void desdeLaVersion9() throws Exception {
        // Version 9 stored VERSION_G100 as "v7", replacing the column default of "v6".
        Perfil p = actualizarDesde(9).get(0);
        assertEquals(Perfil.VersionG100.v7, p.getVersionG100());
        assertUsuario(p);
    }

    @Test
    public void desdeLasVersiones2a8() throws Exception {
        // Each iteration writes, upgrades and checks one version, then resets so the next version
        // starts from an empty file.
        for (int v = 2; v <= 8; v++) {
            Perfil p = actualizarDesde(v).get(0);
            assertEquals("v" + v, "Casa v" + v, p.getNombre());
            assertEquals("v" + v, Perfil.Equipo.G100_XANAES, p.getEquipo());
            // USUARIOS exists only from version 7 on, so earlier versions have no user to check.
            if (v >= 7) assertUsuario(p);
            AppEnPrueba.reiniciarBaseDeDatos();
        }
    }

    /** Escribe la base de la versión dada con un perfil, la abre con el helper y la lee. */
    private List<Perfil> actualizarDesde(int version) {
        escribirBase(version);
        return leerActualizada(version);
    }

    private void escribirBase(int version) {
        // Removes any file first, since openOrCreateDatabase would otherwise reuse existing
        // tables.
        context.deleteDatabase("BdG100");
        // Opened directly rather than through the helper, so none of the app's create or upgrade
        // code runs while the old schema is written.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("BdG100"), null);
        db.execSQL("CREATE TABLE PERFILES (" + columnasPerfiles(version) + ")");
        db.execSQL("CREATE TABLE ETIQUETAS (" + columnasEtiquetas(version) + ")");
        if (version >= 7) {
            // The column name ID_PERIFL is kept as spelled. LOGIN gets a single row with an empty
            // key, which is what leerActualizada expects getClaveDeAcceso to return.
            db.execSQL("CREATE TABLE USUARIOS (ID_PERIFL INTEGER REFERENCES PERFILES (_id) ON DELETE CASCADE,"
                    + " COMANDO TEXT NOT NULL, DESCRIPCION TEXT NOT NULL, EDITABLE BOOLEAN DEFAULT FALSE,"
                    + " HABILITADO BOOLEAN DEFAULT FALSE)");
            db.execSQL("CREATE TABLE LOGIN (USUARIO TEXT PRIMARY KEY NOT NULL, CLAVE TEXT NOT NULL)");
            db.execSQL("INSERT INTO LOGIN(USUARIO, CLAVE) VALUES ('USER','')");
        }
        ContentValues cv = new ContentValues();
        cv.put("NOMBRE", "Casa v" + version);
        cv.put("TELEFONO", "3511234567");
        cv.put("CLAVE", "1234");
        // This column was renamed in version 3, so the row must use the name that matches its
        // schema.
        cv.put(version >= 3 ? "ESTADO_ENTRADAS_AUX" : "ESTADO_ENTRADA_AUX_1", 1);
        for (String c : new String[]{"ACTIVAR_PANEL", "DESACTIVAR_PANEL", "ACTIVAR_SPGR", "DESACTIVAR_SPGR"})
            cv.put(c, 1);
        // Before version 7 there is no EQUIPO column, yet those versions are still expected to
        // read back as Xanaes after the upgrade.
        if (version >= 7) cv.put("EQUIPO", "G100_XANAES");
        if (version >= 9) cv.put("VERSION_G100", "v7");
        long id = db.insertOrThrow("PERFILES", null, cv);
        cv.clear();
        // The ETIQUETAS row reuses the profile's id as its _id, which is what the cascade is keyed
        // on.
        cv.put("_id", id);
        for (String c : new String[]{"SPGR", "SALIDA_AUX_1", "SALIDA_AUX_2", "ENTRADA_AUX_1", "ENTRADA_AUX_2"})
            cv.put(c, c);
        // ZONA_2 is set here and then replaced at the next put, leaving "Mi zona 2".
        for (int z = 1; z <= 10; z++) cv.put("ZONA_" + z, "Zona " + z);
        if (version >= 8) for (String z : new String[]{"11", "12", "21", "22", "31", "32"}) cv.put("ZONA_" + z, "S" + z);
        cv.put("ZONA_2", "Mi zona 2");
        db.insertOrThrow("ETIQUETAS", null, cv);
        if (version >= 7) {
            cv.clear();
            cv.put("ID_PERIFL", id);
            // The command is entry 1 of usuarios_xanaes, the same value assertUsuario looks for
            // after the upgrade.
            cv.put("COMANDO", comandoUsuario());
            cv.put("DESCRIPCION", "Juan");
            cv.put("EDITABLE", 1);
            cv.put("HABILITADO", 1);
            db.insertOrThrow("USUARIOS", null, cv);
        }
        // The version number is stored in the file, and the helper later compares it with 10 to
        // decide which upgrade steps to run.
        db.setVersion(version);
        // Closed so the helper opens the file fresh.
        db.close();
    }

    private List<Perfil> leerActualizada(int version) {
        BaseDeDatosHelper helper = BaseDeDatosHelper.getInstance(context);
        List<Perfil> perfiles = new ArrayList<>();
        helper.leerPerfiles(perfiles);
        // The version label is added to the message so a failure in the loop shows which starting
        // version broke.
        assertEquals("v" + version, 10, helper.getReadableDatabase().getVersion());
        assertEquals("v" + version, 1, perfiles.size());
        assertEquals("Casa v" + version, perfiles.get(0).getNombre());
        // Version 7 and later stored an empty key in LOGIN, and earlier versions had no LOGIN
        // table at all. Either way, an empty key is expected.
        assertEquals("", helper.getClaveDeAcceso());
        return perfiles;
    }

    private static String columnasPerfiles(int v) {
        // The column list grows with each version. For v=4 it comes to the 14 base columns, 10
        // ANULAR_ZONA_ columns, IMAGEN_PERFIL and 9 ANULAR_ZONA_INAL_ columns, 34 in all.
        StringBuilder s = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT, NOMBRE TEXT, TELEFONO TEXT,"
                + " CLAVE TEXT, ACTIVAR_MICROFONO BOOLEAN, ACTIVAR_SAL_AUX_1 BOOLEAN, DESACTIVAR_SAL_AUX_1 BOOLEAN,"
                + (v >= 3 ? " ESTADO_ENTRADAS_AUX BOOLEAN," : " ESTADO_ENTRADA_AUX_1 BOOLEAN,")
                + " ACTIVAR_SAL_AUX_2 BOOLEAN, DESACTIVAR_SAL_AUX_2 BOOLEAN, ACTIVAR_PANEL BOOLEAN,"
                + " DESACTIVAR_PANEL BOOLEAN, ACTIVAR_SPGR BOOLEAN, DESACTIVAR_SPGR BOOLEAN");
        for (int z = 1; z <= 10; z++) s.append(", ANULAR_ZONA_").append(z).append(" BOOLEAN");
        if (v >= 2) s.append(", IMAGEN_PERFIL TEXT DEFAULT ''");
        if (v >= 4) for (int z = 1; z <= 9; z++) s.append(", ANULAR_ZONA_INAL_").append(z).append(" BOOLEAN DEFAULT false");
        if (v >= 5) s.append(", ICONO_SPGR_ON TEXT DEFAULT 'c_act_spgr', ICONO_SPGR_OFF TEXT DEFAULT 'c_des_spgr',"
                + " ICONO_SAL_AUX_1_ON TEXT DEFAULT 'c_act_sal_aux', ICONO_SAL_AUX_1_OFF TEXT DEFAULT 'c_des_sal_aux',"
                + " ICONO_SAL_AUX_2_ON TEXT DEFAULT 'c_act_sal_aux_2', ICONO_SAL_AUX_2_OFF TEXT DEFAULT 'c_des_sal_aux_2'");
        // Cableadas defaults to true from version 6, while inalambricas defaults to false.
        if (v >= 6) s.append(", ANULAR_ZN_CABLEADAS BOOLEAN DEFAULT true, ANULAR_ZN_INALAMBRICAS BOOLEAN DEFAULT false");
        if (v >= 7) s.append(", EQUIPO TEXT DEFAULT 'NINGUNO', ACTIVAR_CANALES BOOLEAN, ACTIVAR_CANAL_1 BOOLEAN,"
                + " ACTIVAR_CANAL_2 BOOLEAN, ACTIVAR_CANAL_3 BOOLEAN");
        if (v >= 8) for (String z : new String[]{"11", "12", "21", "22", "31", "32"})
            s.append(", ANULAR_ZONA_").append(z).append(" BOOLEAN DEFAULT false");
        if (v >= 8) s.append(", ESTADO_G100 BOOLEAN DEFAULT false");
        // The default is "v6". Only the version-9 row writes "v7".
        if (v >= 9) s.append(", VERSION_G100 TEXT DEFAULT 'v6'");
        return s.toString();
    }

    private static String columnasEtiquetas(int v) {
        // _id references PERFILES with ON DELETE CASCADE, the link checked by the deletion in
        // desdeLaVersion1.
        StringBuilder s = new StringBuilder("_id INTEGER REFERENCES PERFILES (_id) ON DELETE CASCADE, SPGR TEXT,"
                + " SALIDA_AUX_1 TEXT, SALIDA_AUX_2 TEXT, ENTRADA_AUX_1 TEXT, ENTRADA_AUX_2 TEXT");
        for (int z = 1; z <= 10; z++) s.append(", ZONA_").append(z).append(" TEXT");
        if (v >= 4) for (int z = 1; z <= 9; z++) s.append(", ZONA_INAL_").append(z).append(" TEXT");
        // The canal columns appear from version 7, the same step that adds the EQUIPO and
        // ACTIVAR_CANAL_ columns to PERFILES.
        if (v >= 7) s.append(", CANAL_1 TEXT DEFAULT '', CANAL_2 TEXT DEFAULT '', CANAL_3 TEXT DEFAULT ''");
        if (v >= 8) for (String z : new String[]{"11", "12", "21", "22", "31", "32"})
            s.append(", ZONA_").append(z).append(" TEXT");
        return s.toString();
    }

    private String comandoUsuario() {
        // Reads the same resource the app uses, so the stored command matches one of the app's own
        // entries.
        return context.getResources().getStringArray(R.array.usuarios_xanaes)[1];
    }

    private void assertUsuario(Perfil p) {
        // Looks the user up by command, so its position in the list does not matter.
        for (ItemUsuario u : p.getUsuarios().getListItemUsuarios()) {
            if (u.getComando().equals(comandoUsuario())) {
                assertEquals("Juan", u.getDescripcion());
                assertTrue(u.isHabilitado());
                return;
            }
        }
        // Reached only when no user carried the stored command.
        assertFalse("usuario no leído", true);
    }

    private int contar(String sql) {
        SQLiteDatabase db = BaseDeDatosHelper.getInstance(context).getReadableDatabase();
        // Reads the first column of the first row, so the query must return a single number, such
        // as a COUNT.
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}

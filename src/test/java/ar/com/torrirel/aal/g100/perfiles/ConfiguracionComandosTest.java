/*
 * Exercises the profile-edit screen through the new-profile button, choosing the equipo, the panel
 * and G100 tabs, and the dialogs for labels, icons, wired zones and trigger channels. Then it
 * saves, goes back, reopens the profile and checks the views and the saved row. Navigation and
 * saving come from helpers in PerfilesTest. The local helpers find each tab page in the child
 * fragment manager of the detail fragment, so they only work while that screen is open. Each test
 * starts from a reset database with the app already running and the license accepted.
 */
package ar.com.torrirel.aal.g100.perfiles;

import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.boton;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.buscar;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.detalle;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.elegirEquipo;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.elegirItem;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.grilla;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.guardar;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.opcionDePerfil;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.pausa;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.responderTip;
import static ar.com.torrirel.aal.g100.perfiles.PerfilesTest.volver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ar.com.torrirel.aal.g100.ActivityPrincipal;
import ar.com.torrirel.aal.g100.AppEnPrueba;
import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.base_de_datos.BaseDeDatosHelper;
import ar.com.torrirel.aal.g100.comandos.DialogoCanalesDeDisparo;
import ar.com.torrirel.aal.g100.comandos.DialogoIconoPersonalizado;
import ar.com.torrirel.aal.g100.comandos.DialogoOpcionesDeComando;
import ar.com.torrirel.aal.g100.comandos.DialogoZonasCableadas;
import ar.com.torrirel.aal.g100.comandos.FragmentComandosG100;
import ar.com.torrirel.aal.g100.comandos.FragmentComandosPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pestañas de configuración de comandos (panel y G100) de la pantalla de edición: casillas,
 * etiquetas, íconos, zonas cableadas y canales de disparo, guardados con el perfil y leídos de
 * nuevo al reabrirlo; y lo que cada equipo muestra.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionComandosTest
{
    private Application app;
    private ActivityPrincipal activity;

    @Before
    public void antes() throws Exception
    {
        // The database is reset before the app starts, so the grid begins empty and the first
        // saved profile ends up at position 0.
        AppEnPrueba.reiniciarBaseDeDatos();
        app = RuntimeEnvironment.getApplication();
        // Only the activity is kept; this class never drives the lifecycle afterwards.
        activity = AppEnPrueba.iniciarAceptando().get();
        pausa();
    }

    @After
    public void despues() throws Exception
    {
        AppEnPrueba.reiniciarBaseDeDatos();
    }

    @Test
    public void configurarGuardarYReleer()
    {
        // Leaves the detail fragment open for the panel, g100 and pestania helpers.
        activity.findViewById(R.id.fabNuevoPerfil).performClick();
        pausa();
        ((EditText) detalle(activity).requireView().findViewById(R.id.cpoNombrePerfil)).setText("Atix");

        // Sin equipo, la nota de la pestaña del panel abre el selector de equipos.
        View nota = panel().findViewById(R.id.notaSinPanel);
        assertEquals(View.VISIBLE, nota.getVisibility());
        elegirEquipo(activity, nota, Perfil.Equipo.G100_ATIX_III);

        // Pestaña del panel: casillas, etiqueta e ícono de la salida programable, zonas cableadas.
        View panel = panel();
        assertEquals(View.GONE, panel.findViewById(R.id.notaSinPanel).getVisibility());
        // Clicking a label toggles its checkbox; after reopening, chkPanelOff reads unchecked,
        // chkActivadoInterior unchecked and chkSpgrOn checked.
        panel.findViewById(R.id.lblDesactivarPanel).performClick();
        panel.findViewById(R.id.chkActivadoInterior).performClick();
        panel.findViewById(R.id.chkSpgrOn).performClick();
        // Option 1 in the command options opens the label dialog, and option 0 opens the icon
        // chooser that icono then answers.
        opcionDeComando(panel, R.id.imgTagSpgr, 1);
        etiquetas("Portón");
        assertTrue(texto(panel, R.id.lblSpgrOn).endsWith("\"Portón\""));
        opcionDeComando(panel, R.id.imgTagSpgr, 0);
        // The lighting icon becomes the on/off pair c_on_luz and c_off_luz of the programmable
        // output, as the database check at the end asserts.
        icono(R.id.icIluminacion);

        panel.findViewById(R.id.icZnCableadas).performClick();
        pausa();
        DialogoZonasCableadas zonas = buscar(activity, DialogoZonasCableadas.class);
        Dialog dz = zonas.requireDialog();
        // Zone 1 starts checked; the clicks below show the pairing on Atix III, where zone 1 with
        // 11 and zone 2 with 21 cannot both be marked.
        assertTrue(marcada(dz.findViewById(R.id.chkAnulZn1)));
        // En Atix III anular la subzona 11 desmarca la zona 1, y anular la 2 desmarca la 21.
        dz.findViewById(R.id.chkAnulZn11).performClick();
        assertFalse(marcada(dz.findViewById(R.id.chkAnulZn1)));
        // Clicking the label of 21 marks it and unmarks 2, and clicking the label of 2 reverses
        // that, so after reopening 2 is marked and 21 is not.
        dz.findViewById(R.id.lblZn21).performClick();
        assertFalse(marcada(dz.findViewById(R.id.chkAnulZn2)));
        dz.findViewById(R.id.lblZn2).performClick();
        assertFalse(marcada(dz.findViewById(R.id.chkAnulZn21)));
        dz.findViewById(R.id.imgTagZn3).performClick();
        pausa();
        etiquetas("Garage");
        // A zone label is shown on its own line after the zone text.
        assertTrue(texto(dz.getWindow().getDecorView(), R.id.lblZn3).endsWith("\nGarage"));
        boton(zonas, Dialog.BUTTON_POSITIVE);

        // Pestaña G100: casillas, etiquetas de salidas y entradas, ícono, canales de disparo.
        pestania(1);
        View g100 = g100();
        g100.findViewById(R.id.chkInfoG100).performClick();
        g100.findViewById(R.id.lblSalAux1On).performClick();
        opcionDeComando(g100, R.id.imgTagSalAux1, 1);
        etiquetas("Luz patio");
        // This icon goes straight to the icon chooser without the options step; irrigation becomes
        // c_on_riego and c_off_riego for auxiliary output 2.
        g100.findViewById(R.id.icSalAux2On).performClick();
        pausa();
        icono(R.id.icRiego);
        g100.findViewById(R.id.imgTagEntAux).performClick();
        pausa();
        // The auxiliary input takes two labels, later shown as "1- "Puerta"" and "2- "Ventana"" on
        // separate lines.
        etiquetas("Puerta", "Ventana");
        g100.findViewById(R.id.chkCanalesDeDisparo).performClick();
        g100.findViewById(R.id.icCanalesDeDisparo).performClick();
        pausa();
        DialogoCanalesDeDisparo canales = buscar(activity, DialogoCanalesDeDisparo.class);
        Dialog dc = canales.requireDialog();
        // Clicking channel 2's label marks it; after reopening, channel 1 reads unmarked and
        // channel 2 marked.
        dc.findViewById(R.id.lblCanal2).performClick();
        dc.findViewById(R.id.imgTagCanal3).performClick();
        pausa();
        etiquetas("Sirena");
        assertTrue(texto(dc.getWindow().getDecorView(), R.id.lblCanal3).endsWith("\nSirena"));
        boton(canales, Dialog.BUTTON_POSITIVE);

        guardar(activity);
        volver(activity);
        // Answering the tip that follows going back must come before the next option menu is
        // opened.
        responderTip(activity);

        // Al reabrir, todo sale de la base de datos.
        opcionDePerfil(activity, 0, 1);
        panel = panel();
        assertTrue(marcada(panel.findViewById(R.id.chkPanelOn)));
        assertFalse(marcada(panel.findViewById(R.id.chkPanelOff)));
        assertFalse(marcada(panel.findViewById(R.id.chkActivadoInterior)));
        assertTrue(marcada(panel.findViewById(R.id.chkSpgrOn)));
        assertTrue(texto(panel, R.id.lblSpgrOn).endsWith("\"Portón\""));
        panel.findViewById(R.id.icZnCableadas).performClick();
        pausa();
        zonas = buscar(activity, DialogoZonasCableadas.class);
        dz = zonas.requireDialog();
        assertFalse(marcada(dz.findViewById(R.id.chkAnulZn1)));
        assertTrue(marcada(dz.findViewById(R.id.chkAnulZn11)));
        assertTrue(marcada(dz.findViewById(R.id.chkAnulZn2)));
        assertFalse(marcada(dz.findViewById(R.id.chkAnulZn21)));
        assertTrue(texto(dz.getWindow().getDecorView(), R.id.lblZn3).endsWith("\nGarage"));
        boton(zonas, Dialog.BUTTON_POSITIVE);

        pestania(1);
        g100 = g100();
        assertTrue(marcada(g100.findViewById(R.id.chkInfoG100)));
        assertTrue(marcada(g100.findViewById(R.id.chkSalAux1On)));
        assertTrue(marcada(g100.findViewById(R.id.chkCanalesDeDisparo)));
        assertTrue(texto(g100, R.id.lblSalAux1On).contains("\"Luz patio\""));
        assertTrue(texto(g100, R.id.lblEntAux).endsWith("1- \"Puerta\"\n2- \"Ventana\""));
        g100.findViewById(R.id.icCanalesDeDisparo).performClick();
        pausa();
        dc = buscar(activity, DialogoCanalesDeDisparo.class).requireDialog();
        assertFalse(marcada(dc.findViewById(R.id.chkCanal1)));
        assertTrue(marcada(dc.findViewById(R.id.chkCanal2)));
        assertTrue(texto(dc.getWindow().getDecorView(), R.id.lblCanal3).endsWith("\nSirena"));

        List<Perfil> perfiles = new ArrayList<>();
        BaseDeDatosHelper.getInstance(app).leerPerfiles(perfiles);
        Perfil leido = perfiles.get(0);
        // Auxiliary output 1 only received a label, no icon choice, so it holds c_act_sal_aux and
        // c_des_sal_aux.
        assertEquals("c_on_luz|c_off_luz|c_on_riego|c_off_riego|c_act_sal_aux|c_des_sal_aux",
                String.join("|", leido.getIconoSpgrOn(), leido.getIconoSpgrOff(), leido.getIconoSalAux2On(),
                        leido.getIconoSalAux2Off(), leido.getIconoSalAux1On(), leido.getIconoSalAux1Off()));
    }

    @Test
    public void loQueMuestraCadaEquipo()
    {
        // Cada equipo se elige desde la nota "sin equipo" y se guarda; la grilla los muestra todos.
        for (Perfil.Equipo equipo : List.of(Perfil.Equipo.G100_ALONE, Perfil.Equipo.G100_PUCARA,
                Perfil.Equipo.G100_SURI, Perfil.Equipo.G100_XANAES, Perfil.Equipo.G100_ATIX_III)) {
            activity.findViewById(R.id.fabNuevoPerfil).performClick();
            pausa();
            View detalle = detalle(activity).requireView();
            ((EditText) detalle.findViewById(R.id.cpoNombrePerfil)).setText(equipo.name());
            // La nota de la pestaña G100 también abre el selector.
            pestania(1);
            // This time the chooser is reached from the note on the G100 tab instead of the one on
            // the panel tab.
            elegirEquipo(activity, g100().findViewById(R.id.notaSinEquipo), equipo);
            assertEquals(View.GONE, g100().findViewById(R.id.notaSinEquipo).getVisibility());
            // G100_ALONE is the only equipo with no panel.
            boolean solo = equipo == Perfil.Equipo.G100_ALONE;
            // Sin panel se abre en la pestaña G100 y no hay números de usuario.
            assertEquals(solo ? 1 : 0, ((ViewPager) detalle.findViewById(R.id.viewPager)).getCurrentItem());
            assertEquals(solo ? View.GONE : View.VISIBLE, detalle.findViewById(R.id.icNrosUsuario).getVisibility());
            View panel = panel();
            assertEquals(solo ? View.VISIBLE : View.GONE, panel.findViewById(R.id.notaSinPanel).getVisibility());
            // The interior-armed row appears only for Atix III.
            assertEquals(equipo == Perfil.Equipo.G100_ATIX_III ? View.VISIBLE : View.GONE,
                    panel.findViewById(R.id.rowActivadoInterior).getVisibility());
            // The wired-zones dialog is skipped without a panel; so zonasVisibles never needs a
            // list for G100_ALONE.
            if (!solo) {
                panel.findViewById(R.id.icZnCableadas).performClick();
                pausa();
                DialogoZonasCableadas zonas = buscar(activity, DialogoZonasCableadas.class);
                // The equipo name is the assertion message, so a failure names which equipo showed
                // the wrong zones.
                assertEquals(equipo.name(), zonasVisibles(equipo), zonasVisibles(zonas.requireDialog()));
                boton(zonas, Dialog.BUTTON_POSITIVE);
            }
            // El micrófono del módulo sólo existe en la versión v6.
            ((Spinner) detalle.findViewById(R.id.spinnerVG100)).setSelection(1);
            pausa();
            assertEquals(View.GONE, g100().findViewById(R.id.chkMicrofono).getVisibility());

            guardar(activity);
            volver(activity);
            responderTip(activity);
        }
        // Only the cards already on screen are read first; the grid is then scrolled to position
        // 4, the last of five, and read again. Duplicates do no harm because only contains is
        // checked.
        List<String> tarjetas = new ArrayList<>(AppEnPrueba.textos(grilla(activity)));
        grilla(activity).scrollToPosition(4);
        pausa();
        tarjetas.addAll(AppEnPrueba.textos(grilla(activity)));
        for (int id : new int[]{R.string.modulo_g100, R.string.g100_con_pucara, R.string.g100_con_suri,
                R.string.g100_con_xanaes, R.string.g100_con_atix_iii})
            assertTrue(tarjetas.toString(), tarjetas.contains(app.getString(id)));
        List<Perfil> perfiles = new ArrayList<>();
        BaseDeDatosHelper.getInstance(app).leerPerfiles(perfiles);
        assertEquals(5, perfiles.size());
        for (Perfil perfil : perfiles) {
            assertEquals(Perfil.VersionG100.v7, perfil.getVersionG100());
            // Only G100_ALONE profiles are saved with no user list.
            assertEquals(perfil.getEquipo() == Perfil.Equipo.G100_ALONE, perfil.getUsuarios() == null);
        }
    }

    /** Las filas de zonas que cada equipo debe mostrar, como números de zona. */
    private static String zonasVisibles(Perfil.Equipo equipo)
    {
        // The default branch serves Atix III, with main zones 1 to 3 and subzones 11 to 32.
        switch (equipo) {
            case G100_PUCARA: return "[1, 2, 3, 4]";
            case G100_SURI: return "[1, 2, 3, 4, 5]";
            case G100_XANAES: return "[1, 2, 3, 4, 5, 6, 7, 8, 9, 10]";
            default: return "[1, 2, 3, 11, 12, 21, 22, 31, 32]";
        }
    }

    private static String zonasVisibles(Dialog dialogo)
    {
        List<Integer> visibles = new ArrayList<>();
        // The two arrays are parallel: ids[i] is the checkbox of zone zonas[i], so both must
        // change together.
        int[] zonas = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 21, 22, 31, 32};
        int[] ids = {R.id.chkAnulZn1, R.id.chkAnulZn2, R.id.chkAnulZn3, R.id.chkAnulZn4, R.id.chkAnulZn5,
                R.id.chkAnulZn6, R.id.chkAnulZn7, R.id.chkAnulZn8, R.id.chkAnulZn9, R.id.chkAnulZn10,
                R.id.chkAnulZn11, R.id.chkAnulZn12, R.id.chkAnulZn21, R.id.chkAnulZn22, R.id.chkAnulZn31,
                R.id.chkAnulZn32};
        for (int i = 0; i < ids.length; i++)
            if (dialogo.findViewById(ids[i]).isShown())
                visibles.add(zonas[i]);
        // List.toString gives the "[1, 2, 3]" form that the expected strings above use.
        return visibles.toString();
    }

    // ---- Ayudas ----

    private View panel()
    {
        return pagina(FragmentComandosPanel.class);
    }

    private View g100()
    {
        return pagina(FragmentComandosG100.class);
    }

    private View pagina(Class<? extends Fragment> clase)
    {
        // Pages live in the child fragment manager of the detail fragment, not the activity's, and
        // must already have a view.
        Fragment pagina = buscar(detalle(activity).getChildFragmentManager(), clase);
        assertNotNull(clase.getSimpleName(), pagina);
        return pagina.requireView();
    }

    private void pestania(int posicion)
    {
        ((ViewPager) detalle(activity).requireView().findViewById(R.id.viewPager)).setCurrentItem(posicion);
        // The pause lets the new page be created before panel or g100 looks it up.
        pausa();
    }

    private void opcionDeComando(View pagina, int imagen, int opcion)
    {
        pagina.findViewById(imagen).performClick();
        pausa();
        // Opens the options list of a command image and picks the option at the given index.
        elegirItem(buscar(activity, DialogoOpcionesDeComando.class), opcion);
    }

    /** Escribe las etiquetas en DialogoEtiqueta y acepta. */
    private void etiquetas(String... valores)
    {
        DialogoEtiqueta dialogo = buscar(activity, DialogoEtiqueta.class);
        assertNotNull(dialogo);
        // Only two label fields exist, so a third value would go past the end of this array.
        int[] campos = {R.id.cpoEtiqueta1, R.id.cpoEtiqueta2};
        for (int i = 0; i < valores.length; i++)
            ((EditText) dialogo.requireDialog().findViewById(campos[i])).setText(valores[i]);
        // Accepting the dialog is what stores the labels; otherwise they would be lost.
        boton(dialogo, Dialog.BUTTON_POSITIVE);
    }

    private void icono(int id)
    {
        DialogoIconoPersonalizado dialogo = buscar(activity, DialogoIconoPersonalizado.class);
        assertNotNull(dialogo);
        // Picks the icon by its view id inside the chooser; the pause lets the chooser close.
        dialogo.requireDialog().findViewById(id).performClick();
        pausa();
    }

    private static boolean marcada(View casilla)
    {
        // Throws ClassCastException if the id is not a CheckBox.
        return ((CheckBox) casilla).isChecked();
    }

    private static String texto(View vista, int id)
    {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}

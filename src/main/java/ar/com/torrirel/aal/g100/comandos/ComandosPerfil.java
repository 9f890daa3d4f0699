/*
 * Builds the lists of commands that a profile enables, grouped as module, panel, wired-zone and
 * trigger-channel commands, and carries them through Android Parcels. The constructor passes each
 * name array to buscarComandos. For each name, buscarComandos calls the profile's "get"+name
 * getter by reflection and, when it returns true, calls this class's private "crearComando"+name
 * method. That method builds a Comando with its text and icon resources and appends it to one of
 * the lists. Wired zones and channels are looked up only when the profile's flags enable them, and
 * the lists are filled only during construction.
 */
package ar.com.torrirel.aal.g100.comandos;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import ar.com.torrirel.aal.g100.R;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is built once from a Perfil and Resources, and its four lists are then read
 * through the getters or written to a Parcel.
 */
public class ComandosPerfil implements Parcelable {

	/** Paquete donde se buscan los recursos de icono. */
	private static final String PAQUETE = "ar.com.torrirel.aal.g100";
	/** Tipo de recurso de los iconos. */
	private static final String TIPO_RESOURCE = "drawable";

	// estas cadenas se usan para invocar a los métodos get y crearComando
	private static final String[] stringsReflectionModulo =
			{"ConsultarEstadoModulo",
					"ActivarSalidaAuxiliar1",
					"DesactivarSalidaAuxiliar1",
					"ActivarSalidaAuxiliar2",
					"DesactivarSalidaAuxiliar2",
					"ConsultarEntradasAuxiliaresModulo",
					"CambiarClavePrimariaModulo",
					"CambiarClaveSecundariaModulo",
					"ActivarMicrofonoModulo"};

	/**
	 * The order of names here sets the order in which panel commands are appended, so
	 * ActivadoInterior lands after DesactivarPanel. Each name must match both a Perfil getter
	 * "get"+name and a private method "crearComando"+name in this class, or that command is
	 * skipped.
	 */
	private static final String[] stringsReflectionPanel =
			{"ConsultarEstadoPanel",
					"ActivarPanel",
					"DesactivarPanel",
					"ActivadoInterior",
					"ActivarSpgrPanel",
					"DesactivarSpgrPanel"};

	/**
	 * Zones are listed as 1, 11, 12, 2, 21, 22, 3, 31, 32 and then 4 to 10, so zonasCableadas
	 * holds its commands in this order rather than in numeric order.
	 */
	private static final String[] stringsReflectionZonasCableadas =
			{"AnularZona1",
					"AnularZona11",
					"AnularZona12",
					"AnularZona2",
					"AnularZona21",
					"AnularZona22",
					"AnularZona3",
					"AnularZona31",
					"AnularZona32",
					"AnularZona4",
					"AnularZona5",
					"AnularZona6",
					"AnularZona7",
					"AnularZona8",
					"AnularZona9",
					"AnularZona10"};

	/**
	 * Read only when perfil.getActivarCanalesDeDisparo() is true; each name maps to one of the
	 * three crearComandoActivarCanal methods.
	 */
	private static final String[] stringsReflectionCanales =
			{"ActivarCanal1",
					"ActivarCanal2",
					"ActivarCanal3"};

	// ###########################################################################################

	public enum IdComando {
		G100_CONSULTAR_ESTADO,
		G100_ACTIVAR_SAL_AUXILIAR_1,
		G100_DESACTIVAR_SAL_AUXILIAR_1,
		G100_ACTIVAR_SAL_AUXILIAR_2,
		G100_DESACTIVAR_SAL_AUXILIAR_2,
		G100_CONSULTAR_ESTADO_ENTRADAS,
		G100_CAMBIAR_CLAVE_PRIMARIA,
		G100_CAMBIAR_CLAVE_SECUNDARIA,
		G100_ACTIVAR_MICROFONO,

		PANEL_ACTIVAR,
		PANEL_DESACTIVAR,
		PANEL_ACTIVAR_SPGR,
		PANEL_DESACTIVAR_SPGR,
		/**
		 * Used for the single summary entry that goes into the panel list, while the per-zone ids
		 * below go into zonasCableadas.
		 */
		PANEL_ANULAR_ZONAS_CABLEADAS,
		PANEL_ANULAR_ZONA_1,
		PANEL_ANULAR_ZONA_2,
		PANEL_ANULAR_ZONA_3,
		PANEL_ANULAR_ZONA_4,
		PANEL_ANULAR_ZONA_5,
		PANEL_ANULAR_ZONA_6,
		PANEL_ANULAR_ZONA_7,
		PANEL_ANULAR_ZONA_8,
		PANEL_ANULAR_ZONA_9,
		PANEL_ANULAR_ZONA_10,
		PANEL_ANULAR_ZONA_11,
		PANEL_ANULAR_ZONA_12,
		PANEL_ANULAR_ZONA_21,
		PANEL_ANULAR_ZONA_22,
		PANEL_ANULAR_ZONA_31,
		PANEL_ANULAR_ZONA_32,
		PANEL_CONSULTAR_ESTADO,

		/**
		 * The channel ids are the only ones created with -1 for both icons and an empty text.
		 */
		G100_CANAL_1,
		G100_CANAL_2,
		G100_CANAL_3,

		/**
		 * Although it lacks the PANEL_ prefix, this id is added to comandosPanel by
		 * crearComandoActivadoInterior.
		 */
		ACTIVADO_INTERIOR
	}

	// ###########################################################################################
	private final List<Comando> comandosModulo;
	/**
	 * Besides the panel commands, this list can receive the PANEL_ANULAR_ZONAS_CABLEADAS summary
	 * entry as its last element.
	 */
	private final List<Comando> comandosPanel;
	private final List<Comando> zonasCableadas;
	private final List<Comando> canalesDeDisparo;
	/**
	 * Not written to the Parcel, so an instance rebuilt from a Parcel has it null. Only the
	 * crearComando methods read it, and they run only from the public constructor.
	 */
	private       Resources     resources;

	// ###########################################################################################
	/**
	 * Constructor.
	 *
	 * @param perfil El perfil que se debe configurar.
	 */
	public ComandosPerfil(Perfil perfil, Resources resources) {
		super();
		// perfil and resources must be assigned before any buscarComandos call, because the
		// reflected getters run on perfil and the crearComando methods read resources.
		this.perfil = perfil;
		this.resources = resources;
		comandosModulo = new ArrayList<>();
		comandosPanel = new ArrayList<>();
		zonasCableadas = new ArrayList<>();
		canalesDeDisparo = new ArrayList<>();

		// The call order fixes list order: module and panel names are always searched, while zones
		// and channels are searched only when the profile's flags allow them.
		buscarComandos(stringsReflectionModulo);
		buscarComandos(stringsReflectionPanel);
		if (perfil.getAnularZonasCableadas()) {
			buscarComandos(stringsReflectionZonasCableadas);
			// The summary command is created only when at least one zone getter returned true.
			// Because it is created after the panel search, it is appended at the end of
			// comandosPanel.
			if ( ! zonasCableadas.isEmpty()) {
				crearComandoAnularZonasCableadas();
			}
		}
		if (perfil.getActivarCanalesDeDisparo()) {
			buscarComandos(stringsReflectionCanales);
		}
	}

	/**
	 * Returns the list itself, so any change a caller makes to it also changes this object's
	 * contents.
	 */
	public List<Comando> getComandosModulo() {
		return comandosModulo;
	}

	public List<Comando> getComandosZonasCableadas() {
		return zonasCableadas;
	}

	public List<Comando> getComandosPanel() {
		return comandosPanel;
	}

	public List<Comando> getCanalesDeDisparo() {
		return canalesDeDisparo;
	}

	/**
	 * Busca los comandos que se incluyeron en el perfil, usando las cadenas
	 * en el array que entra como parametro.
	 *
	 * @param nombres los nombres de los comandos que se deben buscar.
	 */
	private void buscarComandos(String[] nombres) {
		String nombreGetter;
		Boolean booleanResult;

		for (String nombre : nombres) {
			// For example, "AnularZona11" calls getAnularZona11 on the profile and, if that
			// returns true, crearComandoAnularZona11 here.
			nombreGetter = "get" + nombre;
			try {
				// invoco al getter del perfil al que se refiere este comando
				booleanResult = (Boolean) perfil.getClass().getMethod(nombreGetter).invoke(perfil);
				// el resultado puede ser nulo si la propiedad no tiene valor.
				if ((booleanResult == null) ? false : booleanResult) {
					// invoco a crearComando... si el resultado es positivo
					// tengo que usar el getClass de esta clase para acceder a los métodos privados.
					getClass().getDeclaredMethod("crearComando" + nombre).invoke(this);
				}

			} catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
				// A missing getter or creator, or an exception thrown inside one, is printed and
				// the loop moves on to the next name. The command for that name is then simply
				// absent from its list.
				e.printStackTrace();
			}
		}
	}

	/**
	 * The source of every flag, label and icon name read by reflection and by the crearComando
	 * methods. It is also the first value written to the Parcel.
	 */
	private final Perfil perfil;

	// #############################################################################################
	//
	// Crear Comandos de Canales de Disparo
	//
	// #############################################################################################
	private void crearComandoActivarCanal1() {
		// Channel commands have no icon or text, only the id, and are appended in the order
		// Canal1, Canal2, Canal3 when enabled.
		Comando c = new Comando(IdComando.G100_CANAL_1, -1, -1, "");
		canalesDeDisparo.add(c);
	}

	private void crearComandoActivarCanal2() {
		Comando c = new Comando(IdComando.G100_CANAL_2, -1, -1, "");
		canalesDeDisparo.add(c);
	}

	private void crearComandoActivarCanal3() {
		Comando c = new Comando(IdComando.G100_CANAL_3, -1, -1, "");
		canalesDeDisparo.add(c);
	}
	// ###########################################################################################
	//
	// COMANDOS DEL MODULO
	//
	// ###########################################################################################

	private void crearComandoConsultarEstadoModulo() {
		// Fixed-icon commands pass two drawables: the icon shown in the list and its "c_"
		// counterpart used when the command runs, matching the pairing in getResourcesIdFromIcono.
		String texto = resources.getString(R.string.estado_mod_g100);
		Comando c = new Comando(IdComando.G100_CONSULTAR_ESTADO, R.drawable.info_mod, R.drawable.c_info_mod, texto);
		comandosModulo.add(c);
	}

	private void crearComandoCambiarClavePrimariaModulo() {
		String texto = resources.getString(R.string.cambiar_clave_primaria_2_lineas);
		Comando c = new Comando(IdComando.G100_CAMBIAR_CLAVE_PRIMARIA, R.drawable.clave_1, R.drawable.c_clave_1, texto);
		comandosModulo.add(c);
	}

	private void crearComandoCambiarClaveSecundariaModulo() {
		String texto = resources.getString(R.string.cambiar_clave_secundaria_2_lineas);
		Comando c = new Comando(IdComando.G100_CAMBIAR_CLAVE_SECUNDARIA, R.drawable.clave_2, R.drawable.c_clave_2, texto);
		comandosModulo.add(c);
	}

	private void crearComandoActivarSalidaAuxiliar1() {
		String texto = resources.getString(R.string.activar);
		// The icon name comes from the profile in its "c_" form. getResourcesIdFromIcono turns it
		// into ids[0] for the plain icon and ids[1] for the prefixed one.
		int[] ids = getResourcesIdFromIcono(perfil.getIconoSalAux1On());
		Comando c = new Comando(IdComando.G100_ACTIVAR_SAL_AUXILIAR_1, ids[0], ids[1], texto);
		// The activate and deactivate commands for output 1 take the same profile label, so both
		// show the same name.
		c.setEtiquetas(perfil.getEtiquetaSalidaAuxiliar1());
		comandosModulo.add(c);
	}

	private void crearComandoDesactivarSalidaAuxiliar1() {
		String texto = resources.getString(R.string.desactivar);
		int[] ids = getResourcesIdFromIcono(perfil.getIconoSalAux1Off());
		Comando c = new Comando(IdComando.G100_DESACTIVAR_SAL_AUXILIAR_1, ids[0], ids[1], texto);
		c.setEtiquetas(perfil.getEtiquetaSalidaAuxiliar1());
		comandosModulo.add(c);
	}

	private void crearComandoActivarSalidaAuxiliar2() {
		String texto = resources.getString(R.string.activar);
		int[] ids = getResourcesIdFromIcono(perfil.getIconoSalAux2On());
		Comando c = new Comando(IdComando.G100_ACTIVAR_SAL_AUXILIAR_2, ids[0], ids[1], texto);
		c.setEtiquetas(perfil.getEtiquetaSalidaAuxiliar2());
		comandosModulo.add(c);
	}

	private void crearComandoDesactivarSalidaAuxiliar2() {
		String texto = resources.getString(R.string.desactivar);
		int[] ids = getResourcesIdFromIcono(perfil.getIconoSalAux2Off());
		Comando c = new Comando(IdComando.G100_DESACTIVAR_SAL_AUXILIAR_2, ids[0], ids[1], texto);
		c.setEtiquetas(perfil.getEtiquetaSalidaAuxiliar2());
		comandosModulo.add(c);
	}

	private void crearComandoConsultarEntradasAuxiliaresModulo() {
		String texto = resources.getString(R.string.estado_entradas_aux_2_lineas);
		Comando c = new Comando(IdComando.G100_CONSULTAR_ESTADO_ENTRADAS, R.drawable.est_ent_aux, R.drawable.c_est_ent_aux, texto);
		// Two labels are set, one per auxiliary input, unlike the single-label output commands.
		c.setEtiquetas(perfil.getEtiquetaEntradaAuxiliar1(), perfil.getEtiquetaEntradaAuxiliar2());
		comandosModulo.add(c);
	}

	private void crearComandoActivarMicrofonoModulo() {
		String texto = resources.getString(R.string.activar_microfono_2_lineas);
		Comando c = new Comando(IdComando.G100_ACTIVAR_MICROFONO, R.drawable.act_mic, R.drawable.c_act_mic, texto);
		comandosModulo.add(c);
	}

	// ###########################################################################################
	//
	// COMANDOS DEL PANEL
	//
	// ###########################################################################################

	private void crearComandoActivarPanel() {
		String texto = resources.getString(R.string.activar_panel_2_lineas);
		Comando c = new Comando(IdComando.PANEL_ACTIVAR, R.drawable.act_panel, R.drawable.c_act_panel, texto);
		comandosPanel.add(c);
	}

	private void crearComandoActivadoInterior() {
		String texto = resources.getString(R.string.activado_interior_2_lineas);
		Comando c = new Comando(IdComando.ACTIVADO_INTERIOR, R.drawable.act_interior, R.drawable.c_act_interior, texto);
		comandosPanel.add(c);
	}

	private void crearComandoDesactivarPanel() {
		String texto = resources.getString(R.string.desactivar_panel_2_lineas);
		Comando c = new Comando(IdComando.PANEL_DESACTIVAR, R.drawable.des_panel, R.drawable.c_des_panel, texto);
		comandosPanel.add(c);
	}

	private void crearComandoActivarSpgrPanel() {
		String texto = resources.getString(R.string.activar);
		int[]  ids   = getResourcesIdFromIcono(perfil.getIconoSpgrOn());
		Comando c = new Comando(IdComando.PANEL_ACTIVAR_SPGR, ids[0], ids[1], texto);
		// The SPGR on and off commands both take the label from getEtiquetaSpgrPanel and their
		// icons from profile names, as the auxiliary outputs do.
		c.setEtiquetas(perfil.getEtiquetaSpgrPanel());
		comandosPanel.add(c);
	}

	private void crearComandoDesactivarSpgrPanel() {
		String texto = resources.getString(R.string.desactivar);
		int[]  ids = getResourcesIdFromIcono(perfil.getIconoSpgrOff());
		Comando c = new Comando(IdComando.PANEL_DESACTIVAR_SPGR, ids[0], ids[1], texto);
		c.setEtiquetas(perfil.getEtiquetaSpgrPanel());
		comandosPanel.add(c);
	}

	private void crearComandoConsultarEstadoPanel() {
		String texto = resources.getString(R.string.estado_panel);
		// The plain icon is info_panel, but the running icon is c_info_mod, the same one the
		// module status command uses.
		Comando c = new Comando(IdComando.PANEL_CONSULTAR_ESTADO, R.drawable.info_panel, R.drawable.c_info_mod, texto);
		comandosPanel.add(c);
	}

	// ###########################################################################################
	//
	// COMANDOS DE ZONAS CABLEADAS
	//
	// ###########################################################################################

	private void crearComandoAnularZonasCableadas() {
		String  texto = resources.getString(R.string.anular_zona_2_lineas);
		// The summary entry has no zone number or label and goes into comandosPanel, not
		// zonasCableadas.
		Comando c = new Comando(IdComando.PANEL_ANULAR_ZONAS_CABLEADAS, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		comandosPanel.add(c);
	}

	private void crearComandoAnularZona1() {
		// The anular_zona string is a format string filled with the zone number, for example "1".
		// datosExtra then carries the digit tied to that zone.
		String  texto = String.format(resources.getString(R.string.anular_zona), "1");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_1, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona1());
		c.setDatosExtra("1");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona2() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "2");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_2, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona2());
		c.setDatosExtra("2");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona3() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "3");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_3, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona3());
		c.setDatosExtra("3");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona4() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "4");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_4, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona4());
		c.setDatosExtra("4");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona5() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "5");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_5, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona5());
		c.setDatosExtra("5");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona6() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "6");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_6, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona6());
		c.setDatosExtra("6");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona7() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "7");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_7, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona7());
		c.setDatosExtra("7");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona8() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "8");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_8, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona8());
		c.setDatosExtra("8");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona9() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "9");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_9, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona9());
		c.setDatosExtra("9");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona10() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "10");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_10, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona10());
		// Zone 10 stores "0" as its datosExtra rather than "10", so every zone's value stays a
		// single digit.
		c.setDatosExtra("0");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona11() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "11");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_11, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona11());
		// Zones 11, 12, 21, 22, 31 and 32 store "4" through "9", the same digits as zones 4 to 9.
		// So datosExtra alone does not tell zone 11 from zone 4; only the IdComando differs.
		c.setDatosExtra("4");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona12() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "12");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_12, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona12());
		c.setDatosExtra("5");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona21() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "21");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_21, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona21());
		c.setDatosExtra("6");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona22() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "22");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_22, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona22());
		c.setDatosExtra("7");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona31() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "31");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_31, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona31());
		c.setDatosExtra("8");
		zonasCableadas.add(c);
	}

	private void crearComandoAnularZona32() {
		String  texto = String.format(resources.getString(R.string.anular_zona), "32");
		Comando c     = new Comando(IdComando.PANEL_ANULAR_ZONA_32, R.drawable.anular_zona, R.drawable.c_anular_zona, texto);
		c.setEtiquetas(perfil.getEtiquetaZona32());
		c.setDatosExtra("9");
		zonasCableadas.add(c);
	}

	private int[] getResourcesIdFromIcono(String icono) {
		// Expects a name with a two-character prefix such as "c_": with "c_x", ids[0] is looked up
		// as "x" and ids[1] as "c_x". substring(2) drops any first two characters, throws on a
		// name shorter than two, and a null name throws NullPointerException. getIdentifier
		// returns 0 for a name with no matching drawable.
		int[] ids = new int[2];

		// elimino "c_", porque es el icono del comando, no el original
		String nombreSinPrefijo = icono.substring(2);

		// icono que se muestra en esta actividad (sin el c_)
		ids[0] = resources.getIdentifier(nombreSinPrefijo, TIPO_RESOURCE, PAQUETE);
		// icono que se muestra cuando se ejecuta el comando (con el c_)
		ids[1] = resources.getIdentifier(icono, TIPO_RESOURCE, PAQUETE);
		// Index 0 is the icon shown in the list; index 1 is the icon shown while the command runs.
		return ids;
	}

	// ###########################################################################################
	//
	// PARCELABLE
	//
	// ###########################################################################################

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (perfil, then module, panel, zone and channel lists) must match the read
		// order in the Parcel constructor exactly, or the lists would be read into the wrong
		// fields.
		dest.writeParcelable(perfil, flags);
		dest.writeTypedList(comandosModulo);
		dest.writeTypedList(comandosPanel);
		dest.writeTypedList(zonasCableadas);
		dest.writeTypedList(canalesDeDisparo);
	}

	/**
	 * Rebuilds only perfil and the four lists; resources is not in the Parcel and stays null.
	 */
	protected ComandosPerfil(Parcel in) {
		// Perfil's class loader is passed so the framework can find the Perfil class when reading.
		perfil = in.readParcelable(Perfil.class.getClassLoader());
		comandosModulo = in.createTypedArrayList(Comando.CREATOR);
		comandosPanel = in.createTypedArrayList(Comando.CREATOR);
		zonasCableadas = in.createTypedArrayList(Comando.CREATOR);
		canalesDeDisparo = in.createTypedArrayList(Comando.CREATOR);
	}

	/**
	 * Para que funcione Parcelable.
	 */
	public static final Creator<ComandosPerfil> CREATOR = new Creator<ComandosPerfil>() {
		/**
		 * Crea la clase.
		 *
		 * @param origin el original donde se recuperan los atributos.
		 * @return Una instancia recuperada del parcel.
		 */
		@Override
		public ComandosPerfil createFromParcel(Parcel origin) {
			// Delegates to the Parcel constructor, which reads fields in the order writeToParcel
			// wrote them.
			return new ComandosPerfil(origin);
		}

		/**
		 * Crea varios (si es que hacen falta)
		 *
		 * @param size cantidad de instancias que se deben crear.
		 * @return arreglo con las instancias creadas.
		 */
		@Override
		public ComandosPerfil[] newArray(int size) {
			// Returns an array of nulls of the requested size, as Parcelable.Creator expects.
			return new ComandosPerfil[size];
		}
	};
}

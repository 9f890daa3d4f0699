/*
 * Receives extra-command dialog clicks: a Comando on positive, icon name on negative.
 */
package ar.com.torrirel.aal.g100.comandos;

public interface OnClickDialogoExtraComandoListener {
	void onDialogPositiveButtonClick(Comando comando);
	void onDialogNegativeButtonClick(String iconoOn);
}

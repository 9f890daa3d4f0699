/*
 * Turns a Comando into an SMS body and sends it to the profile's phone: getSmsFromComando puts the
 * profile's getClave() value before a two-letter code chosen by command id, appending
 * getDatosExtra() for the zone, microphone and CAMBIAR_CLAVE commands, and sendCommand passes the
 * result to the default SmsManager with a sent-status PendingIntent. No instances exist; both
 * methods are static.
 */
package ar.com.torrirel.aal.g100.sms;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;

import androidx.annotation.NonNull;

import ar.com.torrirel.aal.g100.comandos.Comando;
import ar.com.torrirel.aal.g100.perfiles.Perfil;

public class SmsSender {

    private SmsSender() {}

    /**
     * An unmapped command id throws before any SMS is sent, and the exception reaches the caller
     * unchanged.
     */
    public static void sendCommand( Context context, Comando comando, Perfil perfil ) throws Exception {
        String s = getSmsFromComando( perfil.getClave(), comando, perfil.getVersionG100() );
        // Android 12 and above require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is added there; with request code 0 and the same SMS_SENT action, each
        // send updates one shared PendingIntent rather than creating a new one.
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent piSent =
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) ?
                        // Android 11 o menor
                        PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), PendingIntent.FLAG_UPDATE_CURRENT) :
                        // Android 12 o mayor.
                        PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // A null service center address uses the default one, and no delivery-report intent is
        // passed.
        SmsManager.getDefault().sendTextMessage(perfil.getTelefono(), null, s, piSent, null );
    }

    private static String getSmsFromComando( String clave, @NonNull Comando comando, Perfil.VersionG100 version ) throws Exception {
        switch( comando.getId() ) {
            case PANEL_ACTIVAR:
                return clave + "AP";
            case PANEL_DESACTIVAR:
                return clave + "DP";
            case ACTIVADO_INTERIOR:
                return clave + "AI";
            case PANEL_ACTIVAR_SPGR:
                return clave + "AS";
            case PANEL_DESACTIVAR_SPGR:
                return clave + "DS";
            case PANEL_ANULAR_ZONA_1:
            case PANEL_ANULAR_ZONA_2:
            case PANEL_ANULAR_ZONA_3:
            case PANEL_ANULAR_ZONA_4:
            case PANEL_ANULAR_ZONA_5:
            case PANEL_ANULAR_ZONA_6:
            case PANEL_ANULAR_ZONA_7:
            case PANEL_ANULAR_ZONA_8:
            case PANEL_ANULAR_ZONA_9:
            case PANEL_ANULAR_ZONA_10:
            case PANEL_ANULAR_ZONA_11:
            case PANEL_ANULAR_ZONA_12:
            case PANEL_ANULAR_ZONA_21:
            case PANEL_ANULAR_ZONA_22:
            case PANEL_ANULAR_ZONA_31:
            case PANEL_ANULAR_ZONA_32:
                // Every zone id sends the same AZ code, so the zone is told only by
                // getDatosExtra(); clave 1234 with extra 5 yields 1234AZ5.
                return clave + "AZ" + comando.getDatosExtra();
            case PANEL_CONSULTAR_ESTADO:
                return clave + "ES";
            case G100_ACTIVAR_MICROFONO:
                return clave + "MI" + comando.getDatosExtra();
            case G100_CONSULTAR_ESTADO:
                // Only v6 reuses ES, the panel status code; any other version, null included, gets
                // EG.
                if( version == Perfil.VersionG100.v6 )
                    return clave + "ES";
                else
                    return clave + "EG";
            case G100_CONSULTAR_ESTADO_ENTRADAS:
                return clave + "EN";
            case G100_CAMBIAR_CLAVE_PRIMARIA:
                return clave + "CU" + comando.getDatosExtra();
            case G100_CAMBIAR_CLAVE_SECUNDARIA:
                return clave + "CS" + comando.getDatosExtra();
            case G100_ACTIVAR_SAL_AUXILIAR_1:
                return clave + "A1";
            case G100_DESACTIVAR_SAL_AUXILIAR_1:
                return clave + "D1";
            case G100_ACTIVAR_SAL_AUXILIAR_2:
                return clave + "A2";
            case G100_DESACTIVAR_SAL_AUXILIAR_2:
                return clave + "D2";
            default:
                throw new Exception( "Unknown command" );
        }
    }
}

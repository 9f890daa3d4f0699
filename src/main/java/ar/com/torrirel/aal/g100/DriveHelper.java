package ar.com.torrirel.aal.g100;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Esta clase permite cargar en el servicio <em>Google Drive</em> los archivos
 * de backup de la base de datos. También permite listar y descargar los backup
 * que se hubieren hecho.<br>
 * El constructor requiere de una instancia autorizada de {@link Drive}. Las
 * operaciones se ejecutan en un único hilo secundario.
 */
public class DriveHelper
{
    private final Drive mDriveService;
    /**
     * One single thread runs every call in order, so an upload, a listing and a download never
     * overlap.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    public DriveHelper(Drive driveService)
    {
        mDriveService = driveService;
    }

    /**
     * Subir al servicio el archivo indicado. El archivo será renombrado con la
     * cadena <code>BdG100_</code> y la marca de fecha/hora para no permitir
     * que se sobrescriba el mismo.
     *
     * @param archivo Objeto con el acceso al archivo que se va a subir
     * @return El resultado es el ID asignado al archivo.
     */
    public Task<String> uploadFile(final java.io.File archivo)
    {
        // The name is built on the calling thread at call time, not when the task runs. "HH" is the
        // 24-hour clock, so 01:30 and 13:30 give 05-03-24_013000 and 05-03-24_133000.
        SimpleDateFormat fmt = new SimpleDateFormat("dd-MM-yy_HHmmss", Locale.getDefault());
        String mark = fmt.format(new Date());
        String nombre = "BdG100_" + mark + ".cem";

        return Tasks.call(mExecutor, () -> {
            com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                    .setName(nombre);
            // A null content type leaves the type to the service to decide.
            FileContent mediaContent = new FileContent(null, archivo);
            // Only the id field is asked for, so every other field of the returned file is left
            // unset.
            com.google.api.services.drive.model.File file = mDriveService.files().create(metadata, mediaContent)
                    .setFields("id")
                    .execute();

            // Sólo se pide el ID
            return file.getId();
        });
    }

    /**
     * Obtener las referencias de todos los archivos que concuerden con el
     * formato de nombre del backup y que no estén en la papelera. Se recorren
     * todas las páginas de resultados.
     *
     * @return Lista de todos los backup encontrados para este usuario en Google
     * Drive. Si no hay archivos la lista se obtiene vacía.
     */
    public Task<ArrayList<ArchivoDeBackup>> leerBackups()
    {
        return Tasks.call(mExecutor, new Callable<ArrayList<ArchivoDeBackup>>() {
            @Override
            public ArrayList<ArchivoDeBackup> call() throws Exception
            {
                ArrayList<ArchivoDeBackup> resultado = new ArrayList<>();
                String token = null;
                do
                {
                    // Obtener la referencia de los archivos con el patrón de búsqueda indicado.
                    FileList list = mDriveService.files().list()
                            .setQ("name contains 'BdG100_' and name contains '.cem' and trashed = false")
                            .setSpaces("drive")
                            .setFields("nextPageToken, files(id, name)")
                            .setPageToken(token)
                            .execute();

                    for (com.google.api.services.drive.model.File f : list.getFiles())
                        resultado.add(new ArchivoDeBackup(f.getId(), f.getName()));

                    // A null page token ends the loop; the first request is sent with a null token
                    // so it starts at the first page.
                    token = list.getNextPageToken();
                } while (token != null);

                return resultado;
            }
        });

    }

    /**
     * Leer el archivo con el identificador indicado. El archivo es almacenado
     * en la ruta definida por el primer parámetro. Equivale a llamar
     * <code>files().get(id)</code> seguido de
     * <code>executeMediaAndDownloadTo(OutputStream)</code>.<br>
     * El archivo de salida es sobrescrito. El archivo almacenado en Google
     * Drive no se modifica.
     *
     * @param archivoDestino Objeto con el acceso al archivo de salida. Debe
     * poder ser escrito por el usuario actual para evitar excepciones.
     * @param idArchivo ID asignado por Google Drive
     * @return Sólo se devuelve <code>null</code> para determinar el momento en
     * qué termina la tarea.
     */
    public Task<Object> descargarArchivo(final java.io.File archivoDestino, final String idArchivo)
    {
        return Tasks.call(mExecutor, new Callable<Object>() {

            @Override
            public Object call() throws Exception
            {
                // The destination is truncated as soon as it is opened, so a failed download
                // leaves it empty or partly written.
                try (FileOutputStream salida = new FileOutputStream(archivoDestino))
                {
                    mDriveService.files().get(idArchivo).executeMediaAndDownloadTo(salida);
                }
                // Completion of the task, not its value, tells the caller the file is ready.
                return null;
            }
        });
    }
}

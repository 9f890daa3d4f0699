/*
 * Stand-in replacement of the Google Drive service (Drive v3 REST API), for runs and tests.
 * Google Drive itself can't be reached from here, so this small server answers, on 127.0.0.1, only
 * what the real Drive client (google-api-services-drive + google-http-client) sends for
 * DriveHelper's three calls:
 *  - files.create with media, by the resumable upload protocol: POST upload/drive/v3/files
 *    ?uploadType=resumable with the JSON metadata, answered with the session URL in "Location";
 *    then one PUT of the whole content to that URL, answered with the new file's id and name;
 *  - files.list with q: its "name contains '...'" terms, joined by "and", are evaluated over the
 *    stored files, and every match is answered in one page. No file here is ever trashed, so the
 *    term "trashed = false" holds for all of them;
 *  - files.get with alt=media: the stored bytes, as the Range that the client's downloader asks.
 * It keeps each file's id, name and bytes in memory. The app's Drive client is pointed at it
 * through the "g100.drive.rootUrl" system property (see FragmentGrillaPerfiles.initDriveService).
 */
package ar.com.torrirel.aal.g100.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public final class ServidorDrive
{
    /** Name of the system property the app reads for the Drive client's root URL. */
    public static final String PROPIEDAD_ROOT_URL = "g100.drive.rootUrl";

    private static final String SERVICIO = "/drive/v3/files";
    private static final String SUBIDA = "/upload/drive/v3/files";
    private static final Pattern TERMINO = Pattern.compile("name contains '([^']*)'|trashed = false");
    private static final Pattern RANGO = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A stored file: its id, name and bytes. */
    public static final class Archivo
    {
        private final String id;
        private final String nombre;
        private final byte[] bytes;

        Archivo(String id, String nombre, byte[] bytes)
        {
            this.id = id;
            this.nombre = nombre;
            this.bytes = bytes;
        }

        public String getId() { return id; }

        public String getNombre() { return nombre; }

        public byte[] getBytes() { return bytes.clone(); }

        JsonObject aJson()
        {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", nombre);
            return o;
        }
    }

    private final Map<String, Archivo> archivos = new LinkedHashMap<>();
    /** Name of the file of each resumable upload session, by the session's id. */
    private final Map<String, String> sesiones = new HashMap<>();
    private final List<String> solicitudes = new ArrayList<>();
    private int ultimoId;
    private HttpServer servidor;

    /** Starts listening on 127.0.0.1, on a port the system chooses. */
    public synchronized void start() throws IOException
    {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    /** Not synchronized: stopping waits for the request being served, which takes the lock. */
    public void stop()
    {
        servidor.stop(0);
    }

    /** The root URL to give the Drive client, e.g. "http://127.0.0.1:40123/". */
    public synchronized String getRootUrl()
    {
        return "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
    }

    /** The stored files, in the order they were created. */
    public synchronized List<Archivo> getArchivos()
    {
        return new ArrayList<>(archivos.values());
    }

    /** Stores a file as if it had been uploaded by someone else; returns its id. */
    public synchronized String agregarArchivo(String nombre, byte[] bytes)
    {
        return guardar(nombre, bytes.clone()).id;
    }

    /** Every request received, as "METHOD /path?query", in order. */
    public synchronized List<String> getSolicitudes()
    {
        return new ArrayList<>(solicitudes);
    }

    private Archivo guardar(String nombre, byte[] bytes)
    {
        // Ids here are sequential decimal numbers, drawn from the same counter as upload session
        // ids, unlike Drive's opaque string ids.
        Archivo a = new Archivo(String.valueOf(++ultimoId), nombre, bytes);
        archivos.put(a.id, a);
        return a;
    }

    private synchronized void atender(HttpExchange ex) throws IOException
    {
        try
        {
            String metodo = ex.getRequestMethod();
            String ruta = ex.getRequestURI().getPath();
            String consulta = ex.getRequestURI().getRawQuery();
            solicitudes.add(metodo + " " + ruta + (consulta == null ? "" : "?" + consulta));
            Map<String, String> params = parametros(consulta);
            if (metodo.equals("POST"))
            {
                // The metadata is gzipped by the client.
                JsonObject meta = JsonParser.parseString(new String(leerCuerpo(ex), StandardCharsets.UTF_8)).getAsJsonObject();
                String idSesion = String.valueOf(++ultimoId);
                sesiones.put(idSesion, meta.get("name").getAsString());
                ex.getResponseHeaders().set("Location", getRootUrl() + SUBIDA.substring(1) + "?upload_id=" + idSesion);
                ex.sendResponseHeaders(200, -1);
            }
            else if (metodo.equals("PUT"))
                enviarJson(ex, guardar(sesiones.remove(params.get("upload_id")), leerCuerpo(ex)).aJson());
            else if (ruta.equals(SERVICIO))
                listar(ex, params.get("q"));
            else
                descargar(ex, archivos.get(ruta.substring(SERVICIO.length() + 1)));
        }
        finally
        {
            ex.close();
        }
    }

    private void listar(HttpExchange ex, String q) throws IOException
    {
        List<String> partes = new ArrayList<>();
        // Only "name contains" and "trashed = false" terms are served; any other q term throws
        // here, where Drive would evaluate it. All matches come in one page, with no
        // nextPageToken.
        for (String termino : q.split(" and "))
        {
            Matcher m = TERMINO.matcher(termino.trim());
            if (!m.matches())
                throw new IllegalArgumentException("Term not served: " + termino);
            if (m.group(1) != null)
                partes.add(m.group(1));
        }
        JsonArray lista = new JsonArray();
        for (Archivo a : archivos.values())
            if (partes.stream().allMatch(a.nombre::contains))
                lista.add(a.aJson());
        JsonObject respuesta = new JsonObject();
        respuesta.add("files", lista);
        enviarJson(ex, respuesta);
    }

    private void descargar(HttpExchange ex, Archivo a) throws IOException
    {
        // A download without a Range header fails here, where Drive returns the whole file.
        Matcher m = RANGO.matcher(ex.getRequestHeaders().getFirst("Range"));
        if (!m.matches())
            throw new IllegalArgumentException("Range not served");
        int desde = Integer.parseInt(m.group(1));
        // An end past the last byte is cut to it, as HTTP allows; a start past it throws here
        // instead of Drive's 416 reply.
        int hasta = m.group(2).isEmpty() ? a.bytes.length - 1
                : (int) Math.min(Long.parseLong(m.group(2)), a.bytes.length - 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + desde + "-" + hasta + "/" + a.bytes.length);
        enviar(ex, 206, Arrays.copyOfRange(a.bytes, desde, hasta + 1));
    }

    private static byte[] leerCuerpo(HttpExchange ex) throws IOException
    {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        return in.readAllBytes();
    }

    private static Map<String, String> parametros(String consulta)
    {
        Map<String, String> params = new HashMap<>();
        if (consulta != null)
            for (String par : consulta.split("&"))
            {
                int igual = par.indexOf('=');
                params.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        return params;
    }

    private static void enviarJson(HttpExchange ex, JsonObject json) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        enviar(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void enviar(HttpExchange ex, int codigo, byte[] bytes) throws IOException
    {
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in replacement of the Google Drive service (Drive v3 REST API), for runs and tests.
 * Google Drive itself can't be reached from here, so this small server answers, on 127.0.0.1, only
 * what the real Drive client (google-api-services-drive + google-http-client) sends for
 * DriveHelper's three calls:
 *  - files.create with media, by the resumable upload protocol: POST upload/drive/v3/files
 *    ?uploadType=resumable with the JSON metadata, answered with the session URL in "Location";
 *    then PUT of the content (in one or more Content-Range chunks) to that URL;
 *  - files.list with q, spaces, fields and pageToken: the q terms "name contains '...'",
 *    "name = '...'" and "trashed = true|false", joined by "and", are evaluated over the stored files;
 *  - files.get with alt=media: the stored bytes (honouring a Range header).
 * It keeps each file's id, name and bytes in memory. The app's Drive client is pointed at it
 * through the "g100.drive.rootUrl" system property (see FragmentGrillaPerfiles.initDriveService).
 */
package ar.com.torrirel.aal.g100.drive;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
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
    private static final Pattern RANGO_SUBIDA = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");
    private static final Pattern RANGO_DESCARGA = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A stored file: its id, name, bytes and whether it is in the trash. */
    public static final class Archivo
    {
        private final String id;
        private final String nombre;
        private final byte[] bytes;
        private volatile boolean enPapelera;

        Archivo(String id, String nombre, byte[] bytes)
        {
            this.id = id;
            this.nombre = nombre;
            this.bytes = bytes;
        }

        public String getId() { return id; }

        public String getNombre() { return nombre; }

        public byte[] getBytes() { return bytes.clone(); }

        public boolean isEnPapelera() { return enPapelera; }

        JsonObject aJson()
        {
            JsonObject o = new JsonObject();
            o.addProperty("kind", "drive#file");
            o.addProperty("id", id);
            o.addProperty("name", nombre);
            o.addProperty("mimeType", "application/octet-stream");
            o.addProperty("trashed", enPapelera);
            o.addProperty("size", String.valueOf(bytes.length));
            return o;
        }
    }

    /** A resumable upload in progress: the metadata of its POST and the bytes received so far. */
    private static final class Sesion
    {
        final String nombre;
        final String fields;
        final ByteArrayOutputStream recibido = new ByteArrayOutputStream();
        Archivo terminado;

        Sesion(String nombre, String fields)
        {
            this.nombre = nombre;
            this.fields = fields;
        }
    }

    private final int tamanioPagina;
    private final Map<String, Archivo> archivos = new LinkedHashMap<>();
    private final Map<String, Sesion> sesiones = new HashMap<>();
    private final List<String> solicitudes = new ArrayList<>();
    private final SecureRandom azar = new SecureRandom();
    private HttpServer servidor;

    /** A server whose listings return at most 100 files a page, Drive's default page size. */
    public ServidorDrive()
    {
        this(100);
    }

    /** @param tamanioPagina files per page of a listing when the request names no pageSize */
    public ServidorDrive(int tamanioPagina)
    {
        this.tamanioPagina = tamanioPagina;
    }

    /** Starts listening on 127.0.0.1, on a port the system chooses. */
    public synchronized void start() throws IOException
    {
        if (servidor != null)
            return;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    public void stop()
    {
        HttpServer detener;
        synchronized (this)
        {
            detener = servidor;
            servidor = null;
        }
        // Stopped outside the lock: it waits for the request being served, which takes the lock.
        if (detener != null)
            detener.stop(0);
    }

    /** The root URL to give the Drive client, e.g. "http://127.0.0.1:40123/". */
    public synchronized String getRootUrl()
    {
        if (servidor == null)
            throw new IllegalStateException("server not started");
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

    /** Moves a stored file to the trash, so "trashed = false" leaves it out. */
    public synchronized void moverAPapelera(String id)
    {
        Archivo a = archivos.get(id);
        if (a == null)
            throw new IllegalArgumentException("no file " + id);
        a.enPapelera = true;
    }

    /** Every request received, as "METHOD /path?query", in order. */
    public synchronized List<String> getSolicitudes()
    {
        return new ArrayList<>(solicitudes);
    }

    private Archivo guardar(String nombre, byte[] bytes)
    {
        String id;
        do
        {
            id = nuevoId();
        } while (archivos.containsKey(id));
        Archivo a = new Archivo(id, nombre, bytes);
        archivos.put(id, a);
        return a;
    }

    private String nuevoId()
    {
        String letras = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        StringBuilder sb = new StringBuilder("1");
        for (int i = 0; i < 32; i++)
            sb.append(letras.charAt(azar.nextInt(letras.length())));
        return sb.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void atender(HttpExchange ex) throws IOException
    {
        try
        {
            String metodo = ex.getRequestMethod();
            String ruta = ex.getRequestURI().getPath();
            String consulta = ex.getRequestURI().getRawQuery();
            Map<String, String> params = parametros(consulta);
            byte[] cuerpo = leerCuerpo(ex);
            synchronized (this)
            {
                solicitudes.add(metodo + " " + ruta + (consulta == null ? "" : "?" + consulta));
                if (ruta.equals(SUBIDA) && metodo.equals("POST"))
                    iniciarSubida(ex, params, cuerpo);
                else if (ruta.equals(SUBIDA) && metodo.equals("PUT"))
                    continuarSubida(ex, params, cuerpo);
                else if (ruta.equals(SERVICIO) && metodo.equals("GET"))
                    listar(ex, params);
                else if (ruta.startsWith(SERVICIO + "/") && metodo.equals("GET"))
                    obtener(ex, params, ruta.substring(SERVICIO.length() + 1));
                else
                    error(ex, 404, "notFound", "Not Found");
            }
        }
        catch (SolicitudInvalida e)
        {
            synchronized (this)
            {
                error(ex, 400, "invalid", e.getMessage());
            }
        }
        finally
        {
            ex.close();
        }
    }

    private void iniciarSubida(HttpExchange ex, Map<String, String> params, byte[] cuerpo) throws IOException
    {
        if (!"resumable".equals(params.get("uploadType")))
            throw new SolicitudInvalida("Only uploadType=resumable is served");
        String nombre = "Untitled";
        if (cuerpo.length > 0)
        {
            JsonElement meta = JsonParser.parseString(new String(cuerpo, StandardCharsets.UTF_8));
            if (!meta.isJsonObject())
                throw new SolicitudInvalida("Metadata is not a JSON object");
            JsonElement n = meta.getAsJsonObject().get("name");
            if (n != null && !n.isJsonNull())
                nombre = n.getAsString();
        }
        String idSesion = nuevoId();
        sesiones.put(idSesion, new Sesion(nombre, params.get("fields")));
        String consulta = ex.getRequestURI().getRawQuery();
        ex.getResponseHeaders().set("Location", getRootUrl() + SUBIDA.substring(1) + "?" + consulta + "&upload_id=" + idSesion);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, -1);
    }

    private void continuarSubida(HttpExchange ex, Map<String, String> params, byte[] cuerpo) throws IOException
    {
        Sesion s = sesiones.get(params.get("upload_id"));
        if (s == null)
        {
            error(ex, 404, "notFound", "No upload session " + params.get("upload_id"));
            return;
        }
        if (s.terminado != null)
        {
            enviarJson(ex, 200, filtrar(s.terminado.aJson(), s.fields));
            return;
        }
        // Without Content-Range the body is the whole file.
        long total = cuerpo.length;
        String rango = ex.getRequestHeaders().getFirst("Content-Range");
        if (rango != null)
        {
            Matcher m = RANGO_SUBIDA.matcher(rango.trim());
            if (!m.matches())
                throw new SolicitudInvalida("Bad Content-Range: " + rango);
            total = m.group(3).equals("*") ? -1 : Long.parseLong(m.group(3));
            if (m.group(1) != null)
            {
                long desde = Long.parseLong(m.group(1));
                long hasta = Long.parseLong(m.group(2));
                if (hasta - desde + 1 != cuerpo.length || desde > s.recibido.size())
                    throw new SolicitudInvalida("Content-Range " + rango + " does not match the body or the bytes received");
                // A chunk sent again overwrites what was received from its first byte on.
                byte[] previo = s.recibido.toByteArray();
                s.recibido.reset();
                s.recibido.write(previo, 0, (int) desde);
                s.recibido.write(cuerpo);
            }
            else if (cuerpo.length > 0)
                throw new SolicitudInvalida("Content-Range " + rango + " with a body");
        }
        else
        {
            s.recibido.reset();
            s.recibido.write(cuerpo);
        }
        if (total >= 0 && s.recibido.size() >= total)
        {
            if (s.recibido.size() > total)
                throw new SolicitudInvalida("More bytes received than the declared total");
            s.terminado = guardar(s.nombre, s.recibido.toByteArray());
            enviarJson(ex, 200, filtrar(s.terminado.aJson(), s.fields));
        }
        else
        {
            // 308: resume incomplete; Range tells the client what has been kept.
            if (s.recibido.size() > 0)
                ex.getResponseHeaders().set("Range", "bytes=0-" + (s.recibido.size() - 1));
            ex.sendResponseHeaders(308, -1);
        }
    }

    private void listar(HttpExchange ex, Map<String, String> params) throws IOException
    {
        String espacios = params.get("spaces");
        if (espacios != null && !Arrays.asList(espacios.split("\\s*,\\s*")).contains("drive"))
            throw new SolicitudInvalida("Only the drive space is served");
        Filtro filtro = params.containsKey("q") ? new Filtro(params.get("q")) : null;
        List<Archivo> coinciden = new ArrayList<>();
        for (Archivo a : archivos.values())
            if (filtro == null ? !a.enPapelera : filtro.acepta(a))
                coinciden.add(a);

        int pagina = tamanioPagina;
        if (params.containsKey("pageSize"))
            pagina = enteroValido(params.get("pageSize"), "pageSize");
        int desde = 0;
        String token = params.get("pageToken");
        if (token != null && !token.isEmpty())
        {
            if (!token.startsWith("p"))
                throw new SolicitudInvalida("Invalid pageToken");
            desde = enteroValido(token.substring(1), "pageToken");
        }
        int hasta = Math.min(coinciden.size(), desde + pagina);

        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("kind", "drive#fileList");
        if (hasta < coinciden.size())
            respuesta.addProperty("nextPageToken", "p" + hasta);
        respuesta.addProperty("incompleteSearch", false);
        JsonArray lista = new JsonArray();
        for (int i = desde; i < hasta; i++)
            lista.add(coinciden.get(i).aJson());
        respuesta.add("files", lista);
        enviarJson(ex, 200, filtrar(respuesta, params.get("fields")));
    }

    private void obtener(HttpExchange ex, Map<String, String> params, String id) throws IOException
    {
        Archivo a = archivos.get(id);
        if (a == null)
        {
            error(ex, 404, "notFound", "File not found: " + id + ".");
            return;
        }
        if (!"media".equals(params.get("alt")))
        {
            enviarJson(ex, 200, filtrar(a.aJson(), params.get("fields")));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        String rango = ex.getRequestHeaders().getFirst("Range");
        Matcher m = rango == null ? null : RANGO_DESCARGA.matcher(rango.trim());
        if (m != null && m.matches() && a.bytes.length > 0)
        {
            int desde = (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE);
            int hasta = m.group(2).isEmpty() ? a.bytes.length - 1
                    : (int) Math.min(Long.parseLong(m.group(2)), a.bytes.length - 1);
            if (desde >= a.bytes.length)
            {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + a.bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + desde + "-" + hasta + "/" + a.bytes.length);
            enviar(ex, 206, Arrays.copyOfRange(a.bytes, desde, hasta + 1));
        }
        else
            enviar(ex, 200, a.bytes);
    }

    private static int enteroValido(String texto, String nombre)
    {
        try
        {
            int n = Integer.parseInt(texto);
            if (n >= 0)
                return n;
        }
        catch (NumberFormatException ignored)
        {
        }
        throw new SolicitudInvalida("Invalid " + nombre + ": " + texto);
    }

    private static byte[] leerCuerpo(HttpExchange ex) throws IOException
    {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parametros(String consulta)
    {
        Map<String, String> params = new HashMap<>();
        if (consulta == null)
            return params;
        for (String par : consulta.split("&"))
        {
            if (par.isEmpty())
                continue;
            int igual = par.indexOf('=');
            String clave = igual < 0 ? par : par.substring(0, igual);
            String valor = igual < 0 ? "" : par.substring(igual + 1);
            params.put(URLDecoder.decode(clave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void enviarJson(HttpExchange ex, int codigo, JsonElement json) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        enviar(ex, codigo, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void enviar(HttpExchange ex, int codigo, byte[] bytes) throws IOException
    {
        ex.sendResponseHeaders(codigo, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0)
            try (OutputStream out = ex.getResponseBody())
            {
                out.write(bytes);
            }
    }

    /** Drive's JSON error body, which the client turns into a GoogleJsonResponseException. */
    private static void error(HttpExchange ex, int codigo, String razon, String mensaje) throws IOException
    {
        JsonObject detalle = new JsonObject();
        detalle.addProperty("domain", "global");
        detalle.addProperty("reason", razon);
        detalle.addProperty("message", mensaje);
        JsonArray errores = new JsonArray();
        errores.add(detalle);
        JsonObject cuerpo = new JsonObject();
        cuerpo.addProperty("code", codigo);
        cuerpo.addProperty("message", mensaje);
        cuerpo.add("errors", errores);
        JsonObject raiz = new JsonObject();
        raiz.add("error", cuerpo);
        enviarJson(ex, codigo, raiz);
    }

    private static final class SolicitudInvalida extends RuntimeException
    {
        SolicitudInvalida(String mensaje)
        {
            super(mensaje);
        }
    }

    // ---------------------------------------------------------------- fields

    /**
     * Keeps only the fields named in a "fields" selector such as "nextPageToken, files(id, name)";
     * a missing selector or "*" keeps everything.
     */
    private static JsonElement filtrar(JsonObject objeto, String fields)
    {
        if (fields == null || fields.trim().isEmpty() || fields.trim().equals("*"))
            return objeto;
        int[] pos = {0};
        Map<String, Map<String, ?>> seleccion = leerSeleccion(fields, pos);
        if (pos[0] != fields.length())
            throw new SolicitudInvalida("Invalid field selection " + fields);
        return aplicar(objeto, seleccion);
    }

    private static Map<String, Map<String, ?>> leerSeleccion(String s, int[] pos)
    {
        Map<String, Map<String, ?>> seleccion = new LinkedHashMap<>();
        while (true)
        {
            saltarEspacios(s, pos);
            int inicio = pos[0];
            while (pos[0] < s.length() && (Character.isLetterOrDigit(s.charAt(pos[0])) || s.charAt(pos[0]) == '_'))
                pos[0]++;
            if (inicio == pos[0])
                throw new SolicitudInvalida("Invalid field selection " + s);
            String campo = s.substring(inicio, pos[0]);
            saltarEspacios(s, pos);
            Map<String, Map<String, ?>> hijos = null;
            if (pos[0] < s.length() && s.charAt(pos[0]) == '(')
            {
                pos[0]++;
                hijos = leerSeleccion(s, pos);
                if (pos[0] >= s.length() || s.charAt(pos[0]) != ')')
                    throw new SolicitudInvalida("Invalid field selection " + s);
                pos[0]++;
                saltarEspacios(s, pos);
            }
            seleccion.put(campo, hijos);
            if (pos[0] < s.length() && s.charAt(pos[0]) == ',')
                pos[0]++;
            else
                return seleccion;
        }
    }

    private static void saltarEspacios(String s, int[] pos)
    {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0])))
            pos[0]++;
    }

    @SuppressWarnings("unchecked")
    private static JsonElement aplicar(JsonElement elemento, Map<String, ? extends Map<String, ?>> seleccion)
    {
        if (seleccion == null)
            return elemento;
        if (elemento.isJsonArray())
        {
            JsonArray resultado = new JsonArray();
            for (JsonElement e : elemento.getAsJsonArray())
                resultado.add(aplicar(e, seleccion));
            return resultado;
        }
        if (!elemento.isJsonObject())
            return elemento;
        JsonObject resultado = new JsonObject();
        for (Map.Entry<String, ? extends Map<String, ?>> e : seleccion.entrySet())
        {
            JsonElement valor = elemento.getAsJsonObject().get(e.getKey());
            if (valor != null)
                resultado.add(e.getKey(), aplicar(valor, (Map<String, ? extends Map<String, ?>>) e.getValue()));
        }
        return resultado;
    }

    // ---------------------------------------------------------------- q

    /**
     * The part of Drive's query language DriveHelper uses: terms joined by "and", each one of
     * name contains 'text', name = 'text', name != 'text', trashed = true|false, trashed != ....
     * "contains" is taken as a substring match, without Drive's word tokenizing.
     */
    private static final class Filtro
    {
        private interface Termino
        {
            boolean acepta(Archivo a);
        }

        private final List<Termino> terminos = new ArrayList<>();
        private final String q;
        private int pos;

        Filtro(String q)
        {
            this.q = q;
            do
            {
                terminos.add(termino());
            } while (palabraSiguiente("and"));
            saltar();
            if (pos != q.length())
                throw invalida();
        }

        boolean acepta(Archivo a)
        {
            for (Termino t : terminos)
                if (!t.acepta(a))
                    return false;
            return true;
        }

        private Termino termino()
        {
            String campo = palabra();
            String operador = operador();
            if (campo.equals("name"))
            {
                String valor = cadena();
                switch (operador)
                {
                    case "contains": return a -> a.nombre.contains(valor);
                    case "=": return a -> a.nombre.equals(valor);
                    case "!=": return a -> !a.nombre.equals(valor);
                }
            }
            else if (campo.equals("trashed") && !operador.equals("contains"))
            {
                String literal = palabra();
                if (!literal.equals("true") && !literal.equals("false"))
                    throw invalida();
                boolean valor = Boolean.parseBoolean(literal);
                boolean igual = operador.equals("=");
                return a -> (a.enPapelera == valor) == igual;
            }
            throw invalida();
        }

        private String palabra()
        {
            saltar();
            int inicio = pos;
            while (pos < q.length() && Character.isLetter(q.charAt(pos)))
                pos++;
            if (inicio == pos)
                throw invalida();
            return q.substring(inicio, pos);
        }

        private boolean palabraSiguiente(String esperada)
        {
            saltar();
            int fin = pos + esperada.length();
            if (q.regionMatches(true, pos, esperada, 0, esperada.length())
                    && (fin == q.length() || Character.isWhitespace(q.charAt(fin))))
            {
                pos = fin;
                return true;
            }
            return false;
        }

        private String operador()
        {
            saltar();
            if (q.startsWith("!=", pos))
            {
                pos += 2;
                return "!=";
            }
            if (q.startsWith("=", pos))
            {
                pos++;
                return "=";
            }
            if (palabraSiguiente("contains"))
                return "contains";
            throw invalida();
        }

        /** A '...' literal; \' and \\ are escapes. */
        private String cadena()
        {
            saltar();
            if (pos >= q.length() || q.charAt(pos) != '\'')
                throw invalida();
            pos++;
            StringBuilder sb = new StringBuilder();
            while (pos < q.length() && q.charAt(pos) != '\'')
            {
                char c = q.charAt(pos++);
                if (c == '\\' && pos < q.length())
                    c = q.charAt(pos++);
                sb.append(c);
            }
            if (pos >= q.length())
                throw invalida();
            pos++;
            return sb.toString();
        }

        private void saltar()
        {
            while (pos < q.length() && Character.isWhitespace(q.charAt(pos)))
                pos++;
        }

        private SolicitudInvalida invalida()
        {
            return new SolicitudInvalida("Invalid Value: q = " + q);
        }
    }
}

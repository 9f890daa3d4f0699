package ar.com.torrirel.aal.g100.base_de_datos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encripta y desencripta los archivos de backup de la base de datos.
 * <p>
 * Usa AES-256 en modo GCM. El archivo encriptado empieza con una cabecera
 * (la marca {@code G100BK}, la versión del formato y el vector de
 * inicialización aleatorio) seguida del contenido encriptado con su
 * etiqueta de autenticación. La cabecera también se autentica, así que
 * cualquier archivo que no haya sido generado por esta clase, o que haya sido
 * alterado, se rechaza con una excepción antes de escribir el destino.
 * </p>
 */
public class Encoder {

    /** Marca con la que empiezan los archivos de backup. */
    private static final byte[] MARCA = "G100BK".getBytes(StandardCharsets.US_ASCII);
    /** Versión del formato del archivo. */
    private static final byte VERSION = 1;
    /** Largo en bytes del vector de inicialización de GCM. */
    private static final int LARGO_IV = 12;
    /** Largo en bits de la etiqueta de autenticación de GCM. */
    private static final int LARGO_TAG_BITS = 128;
    /** Largo de la cabecera: marca, versión y vector de inicialización. */
    private static final int LARGO_CABECERA = MARCA.length + 1 + LARGO_IV;
    /** Frase de la que se deriva la clave de encriptación. */
    private static final String FRASE_CLAVE = "ar.com.torrirel.aal.g100.backup.BdG100";

    /**
     * GCM needs no padding, so the ciphertext is as long as the plaintext plus the 16-byte tag.
     */
    private static final String TRANSFORMACION = "AES/GCM/NoPadding";

    private final SecretKeySpec clave;
    private final SecureRandom random;

    public Encoder() {
        clave = new SecretKeySpec(derivarClave(), "AES");
        // Used only to draw a fresh IV for each encrypted file.
        random = new SecureRandom();
    }

    /**
     * Encripta un archivo.
     *
     * @param origen  Archivo a encriptar.
     * @param destino Archivo donde se escribe el resultado (se sobrescribe).
     * @throws IOException Si no se puede leer el origen, escribir el destino o
     *                     encriptar el contenido.
     */
    public void encriptarArchivo(File origen, File destino) throws IOException {
        byte[] contenido = leerArchivo(origen);

        // Header layout is 6 marker bytes, then 1 version byte, then 12 IV bytes, for 19 bytes in
        // total.
        byte[] cabecera = new byte[LARGO_CABECERA];
        System.arraycopy(MARCA, 0, cabecera, 0, MARCA.length);
        cabecera[MARCA.length] = VERSION;
        byte[] iv = new byte[LARGO_IV];
        // A new random IV for every file. GCM must never use the same IV twice with the same key.
        random.nextBytes(iv);
        System.arraycopy(iv, 0, cabecera, MARCA.length + 1, LARGO_IV);

        byte[] encriptado;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMACION);
            cipher.init(Cipher.ENCRYPT_MODE, clave, new GCMParameterSpec(LARGO_TAG_BITS, iv));
            // The whole header is authenticated, so a changed marker, version or IV makes
            // decryption fail.
            cipher.updateAAD(cabecera);
            // The result is the ciphertext followed by the 16-byte tag. For an empty source it is
            // just the tag.
            encriptado = cipher.doFinal(contenido);
        } catch (GeneralSecurityException e) {
            throw new IOException("No se pudo encriptar el archivo " + origen.getName() + ": " + e, e);
        }

        // The destination is opened only after encryption has succeeded, so a failure leaves it
        // untouched.
        try (OutputStream out = new FileOutputStream(destino)) {
            out.write(cabecera);
            out.write(encriptado);
        }
    }

    /**
     * Desencripta un archivo generado por {@link #encriptarArchivo(File, File)}.
     * Todo el contenido se desencripta y se verifica en memoria antes de
     * escribir el destino, así que si el origen no es un backup válido el
     * destino queda como estaba.
     *
     * @param origen  Archivo encriptado.
     * @param destino Archivo donde se escribe el contenido original (se sobrescribe).
     * @throws IOException Si el origen no es un backup válido, o si no se puede
     *                     leer el origen o escribir el destino.
     */
    public void desencriptarArchivo(File origen, File destino) throws IOException {
        byte[] contenido = leerArchivo(origen);

        // A valid file has at least 19 header bytes plus 16 tag bytes, which is 35. An empty
        // backup is exactly 35 bytes.
        if (contenido.length < LARGO_CABECERA + LARGO_TAG_BITS / 8) {
            throw new IOException("El archivo " + origen.getName()
                    + " no es un backup válido: es demasiado corto (" + contenido.length + " bytes)");
        }
        // The marker and version checks give specific messages. The tag check would reject these
        // files anyway.
        if (!Arrays.equals(Arrays.copyOfRange(contenido, 0, MARCA.length), MARCA)) {
            throw new IOException("El archivo " + origen.getName()
                    + " no es un backup válido: no tiene la marca de G100");
        }
        if (contenido[MARCA.length] != VERSION) {
            throw new IOException("El archivo " + origen.getName()
                    + " no es un backup válido: versión de formato desconocida " + contenido[MARCA.length]);
        }

        byte[] desencriptado;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMACION);
            // The IV is read in place from bytes 7 to 18 of the buffer.
            cipher.init(Cipher.DECRYPT_MODE, clave,
                    new GCMParameterSpec(LARGO_TAG_BITS, contenido, MARCA.length + 1, LARGO_IV));
            // This must be byte for byte the same authenticated data that was given when
            // encrypting.
            cipher.updateAAD(contenido, 0, LARGO_CABECERA);
            // On a tag mismatch doFinal throws AEADBadTagException, a GeneralSecurityException,
            // and returns no plaintext.
            desencriptado = cipher.doFinal(contenido, LARGO_CABECERA, contenido.length - LARGO_CABECERA);
        } catch (GeneralSecurityException e) {
            throw new IOException("El archivo " + origen.getName()
                    + " no es un backup válido o está dañado: " + e, e);
        }

        try (OutputStream out = new FileOutputStream(destino)) {
            out.write(desencriptado);
        }
    }

    /**
     * Deriva la clave AES de 256 bits a partir de la frase de la clase.
     */
    private static byte[] derivarClave() {
        try {
            // The SHA-256 digest is always 32 bytes, which is exactly an AES-256 key.
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            return sha.digest(FRASE_CLAVE.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // SHA-256 está disponible en todas las plataformas Java y Android
            throw new IllegalStateException("SHA-256 no disponible", e);
        }
    }

    /**
     * Lee un archivo completo en memoria.
     */
    private static byte[] leerArchivo(File archivo) throws IOException {
        // The whole file is held in memory. Encrypting keeps both the plaintext and the
        // ciphertext, about twice the file size.
        try (InputStream in = new FileInputStream(archivo)) {
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int leidos;
            while ((leidos = in.read(buffer)) != -1) {
                salida.write(buffer, 0, leidos);
            }
            return salida.toByteArray();
        }
    }
}

package ar.com.torrirel.aal.g100;

/**
 * Datos de acceso del usuario para su manejo por la aplicación: el hash de la
 * clave maestra y el hash de la clave de usuario.
 */
public final class Usuario
{
    /**
     * Hash de la clave maestra
     */
    private final String masterHash;

    /**
     * Hash de la clave de usuario
     */
    private String userHash;

    /**
     * Crear el objeto con las claves del maestro y del usuario.
     * @param master Hash de la clave maestra
     * @param user Hash de la clave de usuario
     */
    Usuario(String master, String user)
    {
        // Neither hash is checked for null; a null hash makes the matching check below throw.
        this.masterHash = master;
        this.userHash = user;
    }

    public String getMasterHash()
    {
        return masterHash;
    }

    public String getUserHash()
    {
        return userHash;
    }

    public void setUserHash(String newUserHash)
    {
        this.userHash = newUserHash;
    }

    /**
     * Indicar si el parámetro coincide con la contraseña maestra
     * @param clave Clave que se quiere validar
     * @return <code>true</code> si coinciden las claves
     */
    public boolean isMaster(String clave)
    {
        // This is an exact, case-sensitive string comparison, so the caller must pass a value in
        // the same form as the stored hash.
        return masterHash.equals(clave);
    }

    /**
     * Indicar si el parámetro coincide con la contraseña usuario
     * @param clave Clave que se quiere validar
     * @return <code>true</code> si coinciden las claves
     */
    public boolean isUser(String clave)
    {
        // This is also exact and case-sensitive, and it always uses the latest value given to
        // setUserHash.
        return userHash.equals(clave);
    }
}

package com.selbezo.param;

/**
 * Clase para almacenar los parametros.
 *
 */
class Parametro {

    /** Nombre del parámetro. */
    private String nombre = null;

    /** Indica si es un parámetro obligatorio o no. */
    private boolean obligatorio = true;

    /** Valor por defecto que toma el parámetro. */
    private String valorDefecto = null;

    /** Valor que toma el parámetro. */
    private String valorParametro = null;

    /** Si puede repetirse el valor del parámetro. */
    private boolean valorUnico = true;

    /** Valores permitidos. */
    protected String[] m_valores = null;

    /**
     * Constructor.
     */
    Parametro() {
    }

    /**
     * Constructor.
     */
    protected Parametro(String nombre, boolean obligatorio,
                        String valorDefecto, boolean valorUnico) {

    }

    /**
     * Obtiene el nombre del parámetro.
     * @return nombre Nombre del parámetro
     */
    String getNombre() {
        // Holds one parameter definition and, after parse, the value read for it. New instances
        // start as mandatory and unique.
        return nombre;
    }

    /**
     * Asigna el nombre del parámetro.
     * @param nombre Nombre del parámetro
     */
    void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /**
     * Indica si el parámetro es obligatorio.
     * @return true/false Si el parámetro es obligatorio o no
     */
    boolean isObligatorio() {
        return obligatorio;
    }

    /**
     * Asigna si el valor del parametro es obligatorio o no.
     * @param obligatorio true si el parámetro es obligatorio
     */
    void setObligatorio(boolean obligatorio) {
        this.obligatorio = obligatorio;
    }

    /**
     * Obtiene el valor por defecto del parámetro.
     * @return valorDefecto Valor por defecto del parámetro
     */
    String getValorDefecto() {
        return valorDefecto;
    }

    /**
     * Establece el valor por defecto del parámetro.
     * @param valorDefecto Valor por defecto
     */
    void setValorDefecto(String valorDefecto) {
        this.valorDefecto = valorDefecto;
    }

    /**
     * Obtiene el valor del parámetro.
     * @return valorParametro Valor del parametro
     */
    String getValorParametro() {
        return valorParametro;
    }

    /**
     * Establece el valor del parámetro.
     * @param valorParametro Valor del parámetro.
     */
    void setValorParametro(String valorParametro) {
        this.valorParametro = valorParametro;
    }

    /**
     * Indica si el valor del parámetro puede repetirse o no.
     * @return true/false Si el valor puede repetirse
     */
    boolean isValorUnico() {
        return valorUnico;
    }

    /**
     * Establece si puede o no repetirse el valor del parámetro.
     * @param valorUnico Si el valor no puede repetirse
     */
    void setValorUnico(boolean valorUnico) {
        this.valorUnico = valorUnico;
    }

    /**
     * Establece los valores posibles para el parametro.
     * @param p_valores Lista de posibles valores.
     */
    void setValores(String[] p_valores) {
        m_valores = p_valores;
    }

    /**
     * Obtiene los valores posibles para el parametro.
     * @return Lista de posibles valores.
     */
    public String[] valores() {
        return m_valores;
    }

    /**
     * Verifica si el valor del parametro es correcto.
     * @return boolean True si es correcto
     */
    public boolean validaValores() {
        // A null list means any value is allowed.
        if (m_valores == null) {
            return true;
        }
        // revisar todos los valores
        for (int i = 0; i < m_valores.length; i++) {
            // A null entry in the list, or no command-line value, also passes, so a default is
            // never checked against the list. Matching ignores case: with {"S", "N"}, "s" passes.
            if (m_valores[i] == null
                    || (getValorParametro() == null)
                    || (m_valores[i].equalsIgnoreCase(getValorParametro()))) {
                return true;
            }
        }
        return false;
    }

}

package com.selbezo.param;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Clase que se encarga de obtener los parámetros de la línea de comandos. En
 * ellos se utiliza la convención que cada parámetro debe comenzar con "/".
 * Después deberán especificarse el nombre, seguido de ":" y seguido del
 * valor que queremos almacenar.
 *
 * Los parámetros se definen con "setParametro" y el array de String se
 * analiza y valida mediante el método "parse", que arroja los errores
 * que se produzcan.
 *
 */
public class AnalizarLineaComandos {

    /** Número de error 1. */
    private static final String NUM_ERROR1 = "0001";

    /** Texto de error 1. */
    private static final String TEXTO_ERROR1 = " Error en el formato de " + "parámetro";

    /** Número de error 2. */
    private static final String NUM_ERROR2 = "0002";

    /** Texto de error 2. */
    private static final String TEXTO_ERROR2 = " Error, este nombre de parámetro no existe";

    /** Número de error 3. */
    private static final String NUM_ERROR3 = "0003";

    /** Texto de error 3. */
    private static final String TEXTO_ERROR3 = " Error, Tiene un parámetro con valor obligatorio";

    /** Número de error 4. */
    private static final String NUM_ERROR4 = "0004";

    /** Número de error 5. */
    private static final String NUM_ERROR5 = "0005";

    /** Texto de error 4. */
    private static final String TEXTO_ERROR4 = " Error, Tiene un parámetro con valor único";

    /** Texto de error 5. */
    private static final String TEXTO_ERROR5 = " Error, Valor no permitido";

    /** Buffer auxiliar. */
    private StringBuffer sParametro;

    /** Lista de parametros. */
    private Collection listaParametros = new ArrayList();

    /**
     * Define un nuevo parámetro para el programa con los siguientes atributos:
     *             <b>nombre : </b> Nombre del parámetro
     *             <b>obligatorio : </b> Indica si debe introducirse el parámetro
     *             en la linea de comandos
     *             <b>valorDefecto : </b> Valor que se obtendrá al pedirlo si no
     *             se ha especificó en la linea de comandos.
     *             <b>valorUnico : </b> Indica si el valor puede repetirse
     *             o no dentro de los parámetros
     * @param nombre Nombre del parametro
     * @param obligatorio Si es de obligado cumplimiento
     * @param valorDefecto Valor por defecto
     * @param valorUnico Si podrá repetirse
     * @param valores Valores permitidos
     */
    public void setParametro(String nombre, boolean obligatorio, String valorDefecto, boolean valorUnico, String[] valores) {
        // Names are stored upper-cased so validaNombreParametro can match them with equals against
        // the upper-cased name it reads. A null name is stored unchanged.
        Parametro parametro = new Parametro();
        if (nombre == null) {
            parametro.setNombre(nombre);
        } else {
            parametro.setNombre(nombre.toUpperCase());
        }
        parametro.setObligatorio(obligatorio);
        parametro.setValorDefecto(valorDefecto);
        parametro.setValorUnico(valorUnico);

        parametro.setValores(valores);

        // Definition order matters: validaValorUnico and buscaValorRepetido identify parameters by
        // their position in this list. Defining a name twice adds a second entry, but lookups only
        // ever reach the first.
        listaParametros.add(parametro);
    }

    /**
     * Same as the five-argument version without an allowed-values list, so valores stays null and
     * validaValores accepts any value.
     */
    public void setParametro(String nombre, boolean obligatorio, String valorDefecto, boolean valorUnico) {
        Parametro parametro = new Parametro();
        if (nombre == null) {
            parametro.setNombre(nombre);
        } else {
            parametro.setNombre(nombre.toUpperCase());
        }
        parametro.setObligatorio(obligatorio);
        parametro.setValorDefecto(valorDefecto);
        parametro.setValorUnico(valorUnico);

        listaParametros.add(parametro);
    }

    /**
     * Obtiene el valor de un parámetro específico.
     * @param nombre Nombre del parametro
     */
    public String getParametro(String nombre) throws AnalizarLineaComandoException {
        // The lookup ignores case. A value given on the command line takes precedence over the
        // default. If neither is present, or no parameter has this name, the exception text is
        // just "ERROR".
        String valor = "";
        for (Iterator iter = listaParametros.iterator(); iter.hasNext();) {
            Parametro parametro = (Parametro) iter.next();
            if (parametro.getNombre().equalsIgnoreCase(nombre)) {
                if (parametro.getValorParametro() != null && parametro.getValorParametro() != "") {
                    valor = parametro.getValorParametro();
                } else if (parametro.getValorDefecto() != null && parametro.getValorDefecto() != "") {
                    valor = parametro.getValorDefecto();
                } else {
                    throw new AnalizarLineaComandoException("ERROR");
                }
                return valor;
            }
        }
        throw new AnalizarLineaComandoException("ERROR");
    }

    /**
     * Analiza los parámetros de entrada desde el arrayPar.
     * @param argumentos Cadena de char donde están los parametros
     * @throws AnalizarLineaComandoException Si algún parámetro no es correcto
     */
    public void parse(String argumentos[]) throws AnalizarLineaComandoException {
        // Format is checked before the name because validaNombreParametro relies on ':' being at
        // index 2. Matching an argument stores its value, so a repeated argument overwrites the
        // earlier one. With an empty array only the checks after the loop run, and they cover
        // every defined parameter rather than the arguments given.
        for (int i = 0; i < argumentos.length; i++) {
            // Compruebo el formato del parámetro.
            if (!validaFormatoParametro(argumentos[i])) {
                throw new AnalizarLineaComandoException(generaMensaje(NUM_ERROR1, argumentos[i], TEXTO_ERROR1).toString());
            }
            // El nombre del parámetro debe existir.
            if (!validaNombreParametro(argumentos[i])) {
                // The format check has already guaranteed more than three characters, so this is
                // the "/X:" prefix.
                throw new AnalizarLineaComandoException(generaMensaje(NUM_ERROR2, argumentos[i].substring(0, 3), TEXTO_ERROR2).toString());
            }
        }
        // Valores obligatorios que no estén vacíos.
        if (!validaValorObligatorio()) {
            // sParametro holds "/NAME:" of the parameter that failed, because
            // validaValorObligatorio rebuilds it before testing each parameter.
            throw new AnalizarLineaComandoException(generaMensaje(NUM_ERROR3, sParametro.toString(), TEXTO_ERROR3).toString());
        }
        // Valores únicos que no estén repetidos.
        if (!validaValorUnico()) {
            throw new AnalizarLineaComandoException(generaMensaje(NUM_ERROR4, sParametro.toString(), TEXTO_ERROR4).toString());
        }

        // The first parameter in definition order whose value is not in its allowed list, or null
        // if none.
        Parametro param = validaValoresPermitidos();
        if (param != null) {
            throw new AnalizarLineaComandoException(generaMensaje(NUM_ERROR5, "/" + param.getNombre() + ":", TEXTO_ERROR5).toString());
        }

    }

    /**
     * Genera el mensaje de error.
     * @param numeroError Numero error
     * @param cadena Cadena donde se produce
     * @param textoError Descripción del error
     * @return Texto con el error
     */
    private StringBuffer generaMensaje(String numeroError, String cadena, String textoError) {
        // Example: ("0001", "/A:", TEXTO_ERROR1) gives "0001 /A: Error en el formato de
        // parámetro". The TEXTO_ERROR constants start with a space; a null cadena leaves out the
        // middle part.
        StringBuffer sError = new StringBuffer();
        sError.append(numeroError);
        if (cadena != null) {
            sError.append(" ");
            sError.append(cadena);
        }
        sError.append(textoError);

        return sError;
    }

    /**
     * Valida el formato del parametro.
     * @param cadena Cadena donde se encuentra el parametro
     * @return true/false Verdadero si es correcto
     */
    private boolean validaFormatoParametro(String cadena) {
        // Compruebo el primer carácter.
        if (cadena.length() == 0 || cadena.charAt(0) != '/') {
            // The accepted form is "/X:value": a slash, a one-character name, ':' at index 2 and
            // at least one value character. "/A:1" passes; "/A:" fails on length; "/AB:1" fails on
            // the colon position.
            return false;
        }
        // El signo ":" debe estar en posición 2.
        int iPosicion = cadena.indexOf(":");
        // indexOf finds the first colon, so the value itself may contain further colons.
        if (iPosicion == -1) {
            return false;
        }
        if (iPosicion != 2) {
            return false;
        }
        // El número de caracteres debe ser mayor que 3.
        if (cadena.length() <= 3) {
            return false;
        }
        // Si se han cumplido todas las validaciones el formato es correcto.
        return true;
    }

    /**
     * Valida el nombre del parametro.
     * @param cadena Cadena con parámetros
     * @return true/false Verdadero si es correcto
     */
    private boolean validaNombreParametro(String cadena) {
        // Debe existir un parámetro con este nombre.
        int iPosicion = cadena.indexOf(":")-1;
        // The name is the single character before the colon. Only parameters defined with a
        // one-character name can ever match, and matching ignores its case.
        String sParametroStr = cadena.substring(iPosicion, iPosicion + 1);

        // para cada parametro compruebo si tiene el mismo nombre
        for (Iterator iter = listaParametros.iterator(); iter.hasNext();) {
            Parametro parametro = (Parametro) iter.next();
            if (parametro.getNombre().equals(sParametroStr.toUpperCase())) {
                // Obtengo el valor de parámetro y lo almaceno.
                String valor = cadena.substring(iPosicion + 2, cadena.length());
                parametro.setValorParametro(valor);
                return true;
            }
        }
        return false;
    }

    /**
     * Método que comprueba si ha sido obligatorio introducir un valor para un parámetro determinado.
     * @return true si todos los parámetros tienen valor, o valor por defecto si no son obligatorios
     */
    private boolean validaValorObligatorio() {
        // Each parameter must end up with a non-empty value. A mandatory one needs it from the
        // command line; an optional one may use its default instead.
        for (Iterator iter = listaParametros.iterator(); iter.hasNext();) {
            Parametro parametro = (Parametro) iter.next();
            // The capacity is only initial; the buffer grows for longer names.
            sParametro = new StringBuffer(4);
            sParametro.append('/');
            sParametro.append(parametro.getNombre());
            sParametro.append(':');
            if (parametro.isObligatorio()) {

                if (parametro.getValorParametro() == null || parametro.getValorParametro().equals("")) {
                    return false;
                }
            } else {
                // Si es no obligatorio y está vacío debe tener valor por defecto.
                if ((parametro.getValorParametro() == null || parametro.getValorParametro().equals("")) && (parametro.getValorDefecto() == null || parametro.getValorDefecto().equals(""))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Método que comprueba si se introdujo el valor de un parámetro teniendo en cuenta los valores permitidos.
     * @return Primer parámetro con un valor no permitido, o null si todos son correctos
     */
    private Parametro validaValoresPermitidos() {
        boolean esPermitido;
        for (Iterator iter = listaParametros.iterator(); iter.hasNext();) {
            Parametro parametro = (Parametro) iter.next();
            esPermitido = parametro.validaValores();
            if (!esPermitido) {
                return parametro;
            }
        }
        return null;
    }

    /**
     * Método que comprueba si ha sido repetido un valor para un parámetro determinado.
     * @return true si ningún parámetro de valor único tiene su valor repetido
     */
    private boolean validaValorUnico() {

        // argc is this parameter's position in listaParametros, so buscaValorRepetido can skip it.
        // It is incremented for every parameter, unique or not, to stay aligned with that method's
        // counter.
        int argc = 0;
        for (Iterator iter = listaParametros.iterator(); iter.hasNext();) {
            Parametro parametro = (Parametro) iter.next();
            sParametro = new StringBuffer(4);
            sParametro.append('/');
            sParametro.append(parametro.getNombre());
            sParametro.append(':');
            if (parametro.isValorUnico()) {

                // The effective value is the command-line value, or else the default.
                String valorAux = new String();
                if (parametro.getValorParametro() == null || parametro.getValorParametro().equals("")) {
                    if (parametro.getValorDefecto() == null || parametro.getValorDefecto().equals("")) {
                        return false;
                    }
                    valorAux = parametro.getValorDefecto();
                } else {
                    valorAux = parametro.getValorParametro();
                }
                if (buscaValorRepetido(argc, valorAux)) {
                    return false;
                }
            }
            argc++;
        }

        return true;
    }

    /**
     * Método que busca un valor repetido en el resto de parámetros.
     * @param argc Posición del parámetro que se excluye de la búsqueda
     * @param argv Valor a buscar
     * @return true si otro parámetro tiene el mismo valor
     */
    private boolean buscaValorRepetido(int argc, String argv) {

        // Compares against every other parameter, including ones not marked unique, and is
        // case-sensitive. Example: A unique with value "1" and B with default "1" counts as
        // repeated.
        int argc1 = 0;
        for (Iterator iter = listaParametros.iterator(); iter.hasNext();) {
            Parametro parametro = (Parametro) iter.next();
            if (argc != argc1) {
                if (parametro.getValorParametro() == null || parametro.getValorParametro().equals("")) {
                    // Si se introdujo el valor por defecto
                    if (parametro.getValorDefecto().equals(argv)) {
                        return true;
                    }
                } else {
                    if (parametro.getValorParametro().equals(argv)) {
                        return true;
                    }
                }
            }
            argc1++;
        }

        return false;
    }
}
